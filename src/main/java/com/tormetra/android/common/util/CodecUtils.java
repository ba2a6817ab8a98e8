package com.tormetra.android.common.util;

import java.nio.charset.StandardCharsets;

public final class CodecUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private CodecUtils() {
    }

    /**
     * Upper-case hex without separators, two digits per byte; for example {0x04, (byte)0xA2}
     * gives "04A2". Null gives null.
     */
    public static synchronized String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[v >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Repairs text whose UTF-8 bytes were read as ISO-8859-1 somewhere on the way (e.g. "MÃ¼ller"
     * becomes "Müller"). Text without such sequences, or that does not decode cleanly, is
     * returned unchanged.
     */
    public static synchronized String encodingHack(String s) {
        if (s == null || s.isEmpty() || !looksDoubleEncoded(s)) {
            return s;
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0xFF) {
                // not representable in ISO-8859-1, so it was not produced by that misreading
                return s;
            }
        }
        String repaired = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        if (repaired.indexOf('\uFFFD') >= 0) {
            return s;
        }
        return repaired;
    }

    /**
     * A lead byte of a two-byte UTF-8 sequence (0xC2-0xDF) read as a character, followed by a
     * continuation byte (0x80-0xBF).
     */
    private static boolean looksDoubleEncoded(String s) {
        for (int i = 0; i < s.length() - 1; i++) {
            char c = s.charAt(i);
            char n = s.charAt(i + 1);
            if (c >= 0xC2 && c <= 0xDF && n >= 0x80 && n <= 0xBF) {
                return true;
            }
        }
        return false;
    }

}
