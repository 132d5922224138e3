package util;

import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the member card password, as the server takes it: AES/CBC/PKCS5Padding with KEY, the
 * random 16-byte IV put before the cipher text, all in Base64.
 */
public class Encryptor {
    /**
     * The key shared with the server.
     */
    public static final String KEY = "jalladex-card-16";

    public static String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            // A fresh random IV on every call makes the same password encrypt differently each
            // time. The server takes it from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key's UTF-8 bytes are the AES key. Their count must be 16, 24 or 32, or init
            // throws.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(text.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + cipherText.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(cipherText, 0, out, iv.length, cipherText.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            // Every failure, null text included, is rethrown unchecked.
            throw new IllegalStateException("AES is not available", e);
        }
    }
}
