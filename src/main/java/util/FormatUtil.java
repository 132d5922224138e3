package util;

import java.text.DecimalFormat;

/**
 * Number parsing and formatting and string checks. Bad or empty numbers parse as 0.
 */
public class FormatUtil {

    public static boolean isEmpty(String s) {
        // Blank counts as empty: "  " is empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * True for a real value: not empty, not "0" and not "null".
     */
    public static boolean hasValue(String s) {
        return isNotEmpty(s) && !s.trim().equals("0") && !s.trim().equals("null");
    }

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isMobile(String s) {
        return s != null && s.trim().matches("1\\d{10}");
    }

    public static boolean isValidCard(String cardNum) {
        // Only letters and digits after trimming, so a space inside fails.
        return isNotEmpty(cardNum) && cardNum.trim().matches("[0-9A-Za-z]+");
    }

    public static int parseInt(String s) {
        if (isEmpty(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // A decimal falls back to the float parse and is cut toward zero: "3.7" gives 3 and
            // "-3.7" gives -3. Too large for int gives Integer.MAX_VALUE; other text gives 0.
            return (int) parseFloat(s);
        }
    }

    public static float parseFloat(String s) {
        if (isEmpty(s)) {
            return 0f;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * At most two decimals, trailing zeros dropped: 105f gives "105", 35.5f gives "35.5".
     */
    public static String formatFloat(float f) {
        // Rounds half-even, DecimalFormat's default, and uses the default locale's decimal sign.
        return new DecimalFormat("0.##").format(f);
    }

    public static String formatPrice(float f) {
        return formatFloat(f);
    }

    public static String formatPrice(String s) {
        return formatFloat(parseFloat(s));
    }

    public static String formatMoney(float f) {
        return formatFloat(f);
    }

    public static String formatMoney(String s) {
        return formatFloat(parseFloat(s));
    }
}
