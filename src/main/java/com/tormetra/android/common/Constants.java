package com.tormetra.android.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Constants shared by the common library.
 */
public final class Constants {

	private Constants() {
	}

	public static final class LOCALE {

		/**
		 * Server language id (language_id of ResourceLangitem) per app language code. The codes are
		 * those of LocaleUtils.LOCALES, numbered in that order.
		 */
		public static final Map<String, Long> ID;

		static {
			Map<String, Long> m = new HashMap<>();
			m.put("de", 1L);
			m.put("pl", 2L);
			m.put("en", 3L);
			m.put("ro", 4L);
			m.put("bg", 5L);
			m.put("hu", 6L);
			m.put("hr", 7L);
			ID = Collections.unmodifiableMap(m);
		}

		private LOCALE() {
		}
	}
}
