/*
 * Shared constants for weight formatting, text assembly, supported locale codes and licence module
 * names.
 */
package com.tormetra.android.time.base;

public final class Constants {

    /**
     * DecimalFormat patterns: 2.5 formats as "2.500" with this one and as "2.5" with the short
     * one.
     */
    public final static String WEIGHT_FORMAT_PATTERN = "0.000";
    public final static String WEIGHT_FORMAT_PATTERN_SHORT = "0.0";

    public final static String EOL = System.getProperty("line.separator");

    public final static String SPACE = " ";

    public final static String BULLET = "&#8226";

    public final static String KG = "kg";

    public final static String[] LOCALES_AVAILABLE = {"de", "pl", "ro", "hu", "bg", "hr"};

    public final static class Licence {
        public final static String MODULE_NAME_WIFRUIT = "wifruit";
        public final static String MODULE_NAME_WIFRUIT_WEIGH = "wifruit_weigh";
    }
}
