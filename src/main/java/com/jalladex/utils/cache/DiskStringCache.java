/*
 * Stores string values on disk through a DiskLruCache, one value per entry, under an MD5 hex
 * digest of the caller's key. getString and contains read a snapshot and close it on every path.
 * putString opens an editor, writes UTF-8 bytes through writeString, then commits or aborts. clear
 * replaces diskCache with a freshly opened cache.
 */
package com.jalladex.utils.cache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskStringCache {
	private final String digestAlgorithm = "MD5";
	private final String charset = "UTF-8";
	private final int defaultSizeLimit = 10 * 1024 * 1024; // 10MiB
	private final int valueCount = 1;

	private DiskLruCache diskCache;
	private File directory;
	private int appVersion;
	private int sizeLimit;

	public DiskStringCache(File directory, int appVersion, int sizeLimit)
			throws IOException {
		this.directory = directory;
		this.appVersion = appVersion;
		this.sizeLimit = sizeLimit;

		openCache();
	}

	private void openCache() throws IOException {
		// A non-positive sizeLimit falls back to 10 MiB. valueCount 1 gives each entry a single
		// value at index 0, the index used by getString and writeString.
		this.diskCache = DiskLruCache.open(this.directory, this.appVersion,
				this.valueCount, (this.sizeLimit > 0) ? this.sizeLimit
						: defaultSizeLimit);
	}

	public String getString(String key) throws IOException {
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = this.diskCache.get(hashKey(key));
			if (snapshot == null) {
				return null;
			}
			return snapshot.getString(0);
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
	}

	public boolean contains(String key) throws IOException {
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = this.diskCache.get(hashKey(key));

			return snapshot != null;
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
	}

	public void putString(String key, String value) throws IOException {
		DiskLruCache.Editor editor = null;
		try {
			editor = this.diskCache.edit(hashKey(key));
			// DiskLruCache returns a null editor while another edit of the same entry is open, so
			// this write is skipped without error.
			if (editor == null) {
				return;
			}

			// The entry is committed only when writeString reports true.
			if (writeString(value, editor)) {
				this.diskCache.flush();
				editor.commit();
			} else {
				editor.abort();
			}
		} catch (IOException e) {
			// Aborting releases the entry's edit lock before the exception is rethrown.
			if (editor != null) {
				editor.abort();
			}
			throw e;
		}
	}

	public void clear() throws IOException {
		this.diskCache.delete();
		// Reopening is needed because delete closes the current cache instance.
		this.openCache();
	}

	protected boolean writeString(String value, DiskLruCache.Editor editor)
			throws IOException {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(editor.newOutputStream(0));
			out.write(value.getBytes(this.charset));
		} finally {
			if (out != null) {
				out.close();
			}
		}

		return true;
	}

	protected String hashKey(String key) throws UnsupportedEncodingException {
		try {
			MessageDigest messageDigest = MessageDigest
					.getInstance(digestAlgorithm);
			messageDigest.update(key.getBytes(charset));

			// Signum 1 keeps the number non-negative. toString(16) drops leading zeros, so a key
			// may be shorter than 32 hex digits.
			return new BigInteger(1, messageDigest.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			return key;
		}
	}
}
