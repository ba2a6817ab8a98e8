package com.tormetra.android.synclog.util;

/**
 * Text helpers for values sent to the server.
 */
public final class TextUtils {

	private TextUtils() {
	}

	/**
	 * Removes emoji and the characters that join or modify them (pictographs, dingbats, regional
	 * indicators, skin tones, variation selectors, zero width joiner, keycap). null stays null.
	 */
	public static String removeEmojis(String s) {
		if (s == null || s.isEmpty()) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			int cp = s.codePointAt(i);
			if (!isEmojiCodePoint(cp)) {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	private static boolean isEmojiCodePoint(int cp) {
		return (cp >= 0x1F000 && cp <= 0x1FAFF)   // mahjong .. symbols and pictographs ext. A, flags, skin tones
				|| (cp >= 0x2600 && cp <= 0x27BF)  // miscellaneous symbols, dingbats
				|| (cp >= 0x2B00 && cp <= 0x2BFF)  // arrows and symbols (stars, squares)
				|| (cp >= 0xFE00 && cp <= 0xFE0F)  // variation selectors
				|| (cp >= 0xE0020 && cp <= 0xE007F) // tag characters (subdivision flags)
				|| cp == 0x200D                    // zero width joiner
				|| cp == 0x20E3                    // combining keycap
				|| cp == 0x231A || cp == 0x231B || cp == 0x23F0 || cp == 0x23F3
				|| (cp >= 0x23E9 && cp <= 0x23EC);
	}
}
