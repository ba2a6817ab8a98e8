package com.tormetra.android.common.util;

/**
 * Number conversion for radixes up to 62 (barcodes use base 62). Digits are 0-9, a-z, A-Z, so
 * for radixes up to 36 the results equal Long.toString / Long.parseLong.
 */
public final class NumberUtils {

    private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private NumberUtils() {
    }

    /**
     * Parses a number in the given radix; null or empty text gives 0 (all leading zeros were
     * removed). An invalid digit throws NumberFormatException.
     */
    public static synchronized long valueOf(String s, int radix) {
        checkRadix(radix);
        if (s == null) {
            return 0;
        }
        String t = s.trim();
        if (t.isEmpty()) {
            return 0;
        }
        boolean negative = false;
        int start = 0;
        if (t.charAt(0) == '-') {
            negative = true;
            start = 1;
        }
        if (start >= t.length()) {
            throw new NumberFormatException("no digits in '" + s + "'");
        }
        long value = 0;
        long limit = negative ? Long.MIN_VALUE : -Long.MAX_VALUE;
        for (int i = start; i < t.length(); i++) {
            char c = t.charAt(i);
            int d = DIGITS.indexOf(radix <= 36 ? Character.toLowerCase(c) : c);
            if (d < 0 || d >= radix) {
                throw new NumberFormatException("invalid digit '" + t.charAt(i) + "' for radix " + radix + " in '" + s + "'");
            }
            if (value < limit / radix || value * radix < limit + d) {
                throw new NumberFormatException("value out of range for radix " + radix + " in '" + s + "'");
            }
            value = value * radix - d;
        }
        return negative ? value : -value;
    }

    /**
     * Writes the number in the given radix without leading zeros; 0 gives "0".
     */
    public static synchronized String toString(long value, int radix) {
        checkRadix(radix);
        if (value == 0) {
            return "0";
        }
        boolean negative = value < 0;
        StringBuilder sb = new StringBuilder();
        long v = value;
        while (v != 0) {
            int d = (int) Math.abs(v % radix);
            sb.append(DIGITS.charAt(d));
            v = v / radix;
        }
        if (negative) {
            sb.append('-');
        }
        return sb.reverse().toString();
    }

    private static void checkRadix(int radix) {
        if (radix < 2 || radix > DIGITS.length()) {
            throw new IllegalArgumentException("radix " + radix + " not in 2.." + DIGITS.length());
        }
    }

}
