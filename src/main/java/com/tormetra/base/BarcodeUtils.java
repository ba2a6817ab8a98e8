/*
 * Recognises and builds the app's barcode strings, which are told apart by their first letter and
 * length: P or L plus six id characters for person and location codes, K and 14 characters for
 * stock codes, and B followed by P or N for rating codes. Every check first strips
 * non-alphanumeric characters, then requires a non-empty alphanumeric result before testing prefix
 * and length. Ids are written and read in base 62 through NumberUtils, padded or unpadded with
 * leading zeros. The getters return -1 when the code does not match, and the creators return null
 * for ids of zero or less. All methods are synchronized on the class.
 */
package com.tormetra.base;

import com.tormetra.android.common.util.NumberUtils;
import com.tormetra.android.common.util.StringUtils;

public final class BarcodeUtils {

    /**
     * The + requires at least one character, so an empty string fails.
     */
    private static final String PATTERN_ONLY_ALPHANUMERIC = "^[a-zA-Z0-9]+$";

    /**
     * Nimmt ein Barcode und versucht es durch alle bekannten Barcodeformate laufen zu lassen.
     * Erkennt der Parser kein bekanntes Format, dann wird false zurückgegeben.
     */
    public static synchronized boolean isKnownBarcodeFormat(String barcode) {
        return isPersoncode(barcode) || isStockcode(barcode)
                || isLocationcode(barcode) || isRatingcode(barcode);
    }

    public static synchronized boolean isPersoncode(String barcode) {
        String cleanedBarcode = maybeCleanBarcode(barcode);
        if (isValidPattern(cleanedBarcode)) {
            // For example, "P-00A1b2" is cleaned to "P00A1b2", which has 7 characters and a P
            // prefix, so it matches.
            return cleanedBarcode.length() == 7 && cleanedBarcode.startsWith("P");
        }
        return false;
    }


    public static synchronized boolean isStockcode(String barcode) {
        String cleanedBarcode = maybeCleanBarcode(barcode);
        if (isValidPattern(cleanedBarcode)) {
            return cleanedBarcode.length() == 14 && cleanedBarcode.startsWith("K");
        }
        return false;
    }


    public static synchronized boolean isLocationcode(String barcode) {
        String cleanedBarcode = maybeCleanBarcode(barcode);
        if (isValidPattern(cleanedBarcode)) {
            return cleanedBarcode.length() == 7 && cleanedBarcode.startsWith("L");
        }
        return false;
    }


    public static synchronized boolean isRatingcode(String barcode) {
        String cleanedBarcode = maybeCleanBarcode(barcode);
        if (isValidPattern(cleanedBarcode)) {
            int strLength = cleanedBarcode.length();
            // Lengths 2 to 8 are accepted, so "BP" alone counts as a rating code, but only
            // 8-character codes carry an id.
            return strLength > 1 && strLength <= 8 && cleanedBarcode.startsWith("B");
        }
        return false;
    }

    public static synchronized boolean isPositiveRatingcode(String barcode) {
        String cleanedBarcode = maybeCleanBarcode(barcode);
        // isRatingcode guarantees a length of at least 2, so charAt(1) is always in range here.
        if (isRatingcode(cleanedBarcode)) {
            return cleanedBarcode.charAt(1) == 'P'; // zweiter Buchstabe nach B
        } else {
            return false;
        }
    }

    public static synchronized boolean isNegativeRatingcode(String barcode) {
        String cleanedBarcode = maybeCleanBarcode(barcode);
        if (isRatingcode(cleanedBarcode)) {
            return cleanedBarcode.charAt(1) == 'N'; // zweiter Buchstabe nach B
        } else {
            return false;
        }
    }


    public static synchronized long getRatingreasonId(String barcode) {
        String cleanedBarcode = maybeCleanBarcode(barcode);
        long ratingreasonId = -1;
        // Shorter rating codes return -1. For "BP000012", characters 2 to 7 give "000012", which
        // becomes "12" after removing leading zeros and is then decoded with radix 62.
        if (isRatingcode(cleanedBarcode) && cleanedBarcode.length() == 8) {
            String codedRatingreasonId = cleanedBarcode.substring(2, 8);
            codedRatingreasonId = StringUtils.removeLeadingZeros(codedRatingreasonId);
            ratingreasonId = NumberUtils.valueOf(codedRatingreasonId, 62);
        }
        return ratingreasonId;
    }


    /**
     * Liest die Person-ID aus einem Personcode (Zeichen 1-6) oder einem Stockcode (Zeichen 8-13),
     * jeweils im Format Base62.
     */
    public static synchronized long getPersonId(String cleanedBarcode) {
        // Remains -1 when the input is neither a person code nor a stock code.
        long personId = -1;
        if (isPersoncode(cleanedBarcode)) {
            String codedPersonId = cleanedBarcode.substring(1, 7);
            codedPersonId = StringUtils.removeLeadingZeros(codedPersonId);
            personId = NumberUtils.valueOf(codedPersonId, 62);
        } else if (isStockcode(cleanedBarcode)) {
            // In a stock code, characters 1 to 7 are not read here; only the last six characters
            // are decoded.
            String codedPersonId = cleanedBarcode.substring(8, 14);
            codedPersonId = StringUtils.removeLeadingZeros(codedPersonId);
            personId = NumberUtils.valueOf(codedPersonId, 62);
        }
        return personId;
    }


    public static synchronized long getLocationId(String cleanedBarcode) {
        long locationId = -1;
        if (isLocationcode(cleanedBarcode)) {
            String codedLocationId = cleanedBarcode.substring(1, 7);
            codedLocationId = StringUtils.removeLeadingZeros(codedLocationId);
            locationId = NumberUtils.valueOf(codedLocationId, 62);
        }
        return locationId;
    }


    public static synchronized String createPersoncode(long personId) {
        // Zero and negative ids produce null rather than a code.
        if (personId > 0) {
            String codedPersonId = NumberUtils.toString(personId, 62);
            // The six-character width matches the substring(1, 7) that getPersonId decodes.
            codedPersonId = StringUtils.addLeadingZeros(codedPersonId, 6);
            String personcode = "P" + codedPersonId;
            return personcode;
        }
        return null;
    }


    public static synchronized String createLocationcode(long locationId) {
        if (locationId > 0) {
            String codedLocationId = NumberUtils.toString(locationId, 62);
            codedLocationId = StringUtils.addLeadingZeros(codedLocationId, 6);
            String locationcode = "L" + codedLocationId;
            return locationcode;
        }
        return null;
    }


    public static synchronized String createRatingcode(boolean positiv, long ratingreasonId) {
        if (ratingreasonId > 0) {
            String codedRatingreasonId = NumberUtils.toString(ratingreasonId, 62);
            codedRatingreasonId = StringUtils.addLeadingZeros(codedRatingreasonId, 6);
            String ratingcode = null;
            if (positiv) {
                // The second letter, P or N, is what isPositiveRatingcode and isNegativeRatingcode
                // check.
                ratingcode = "BP" + codedRatingreasonId;
            } else {
                ratingcode = "BN" + codedRatingreasonId;
            }
            return ratingcode;
        }
        return null;
    }


    public static synchronized String maybeCleanBarcode(String barcode) {
        if (barcode != null) {
            // Java's \p{Alnum} is ASCII-only by default, so umlauts, spaces and separators are all
            // removed; for example, "L 00-0a1" becomes "L000a1".
            return barcode.replaceAll("[^\\p{Alnum}]", "");
        }
        // null is passed through unchanged, and isValidPattern then rejects it.
        return barcode;
    }


    public static synchronized boolean isValidPattern(String cleanedBarcode) {
        if (cleanedBarcode != null) {
            // After cleaning, this fails only for an empty string.
            return cleanedBarcode.matches(PATTERN_ONLY_ALPHANUMERIC);
        } else {
            return false;
        }
    }
}
