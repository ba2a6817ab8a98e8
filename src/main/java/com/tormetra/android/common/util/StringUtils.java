package com.tormetra.android.common.util;

import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Pads with zeros on the left up to length; longer text stays as it is. "1a" with 6 gives
     * "00001a".
     */
    public static synchronized String addLeadingZeros(String s, int length) {
        if (s == null) {
            s = "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    /**
     * "00001a" gives "1a"; only zeros give an empty string; null stays null.
     */
    public static synchronized String removeLeadingZeros(String s) {
        if (s == null) {
            return null;
        }
        int i = 0;
        while (i < s.length() && s.charAt(i) == '0') {
            i++;
        }
        return s.substring(i);
    }

    /**
     * Locale independent, so bean names like "id" always give "Id".
     */
    public static synchronized String firstLetterToUpperCase(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }

    public static synchronized String firstLetterToLowerCase(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return s.substring(0, 1).toLowerCase(Locale.ROOT) + s.substring(1);
    }

}
