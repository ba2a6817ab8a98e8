/*
 * Manages the app language through a fixed list of supported language codes with display labels
 * and flag icons, plus a language code stored in the default SharedPreferences. A code can be
 * applied from the preferences, an intent extra or a choice dialog. setLocale changes the JVM
 * default locale and the context's configuration, then stores the code. getActiveLocale reads the
 * stored code, otherwise derives one with "de" as fallback, and stores whatever it returns. On API
 * 17 and later only the context returned by setLocale or setActiveLocale carries the new locale.
 */
package com.tormetra.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.LocaleChoiceDialogListener;
import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LocaleUtils {

    private static final String LOGTAG = LocaleUtils.class.getName();

    /**
     * The order of supported codes, which isLocaleSupported checks for membership; unlike the two
     * maps, this list stays modifiable.
     */
    public static List<String> LOCALES;
    public static Map<String, String> LOCALE_LABELS;
    /**
     * Flag drawable ids per code, built over the same seven codes as LOCALE_LABELS.
     */
    public static Map<String, Integer> LOCALE_ICON_RESOURCE_IDS;

    /**
     * The intent extra read by setLocaleByIntent; its value must be a language code.
     */
    public static final String LOCALE_INTENT_EXTRA = "LANGSELECT";

    private static final String ACTIVE_LANGUAGE_CODE_SHARED_PREFERENCE_KEY = "com.tormetra.android.ACTIVE_LANGUAGE_CODE";

    static {

        LOCALES = new ArrayList<>();
        LOCALES.add("de");
        LOCALES.add("pl");
        LOCALES.add("en");
        LOCALES.add("ro");
        LOCALES.add("bg");
        LOCALES.add("hu");
        LOCALES.add("hr");

        Map<String, String> tmpLabelsMap = new HashMap<>();
        tmpLabelsMap.put("de", "Deutsch");
        tmpLabelsMap.put("pl", "Polski");
        tmpLabelsMap.put("en", "English");
        tmpLabelsMap.put("ro", "Română");
        tmpLabelsMap.put("bg", "български");
        tmpLabelsMap.put("hu", "Magyar");
        tmpLabelsMap.put("hr", "Hrvatski");
        LOCALE_LABELS   = Collections.unmodifiableMap(tmpLabelsMap);

        Map<String, Integer> tmpIconsMap = new HashMap<>();
        tmpIconsMap.put("de", R.drawable.flag_de);
        tmpIconsMap.put("pl", R.drawable.flag_pl);
        tmpIconsMap.put("en", R.drawable.flag_en);
        tmpIconsMap.put("ro", R.drawable.flag_ro);
        tmpIconsMap.put("bg", R.drawable.flag_bg);
        tmpIconsMap.put("hu", R.drawable.flag_hu);
        tmpIconsMap.put("hr", R.drawable.flag_hr);
        LOCALE_ICON_RESOURCE_IDS = Collections.unmodifiableMap(tmpIconsMap);

    }

    /**
     * Re-applies the stored or derived code to a context. The returned context must be used, since
     * on API 17 and later the original one is left unchanged.
     */
    public static synchronized Context setActiveLocale(Context context) {
        return setLocale(context, getActiveLocale(context));
    }

    public static synchronized Context setLocale(Context context, String languageCode) {
        // A null context, or a null or empty code, leaves everything untouched and returns the
        // context that was passed in.
        if (context != null && languageCode != null && !languageCode.isEmpty()) {
            Locale locale = new Locale(languageCode);
            Locale.setDefault(locale);
            Resources res = context.getResources();
            Configuration config = new Configuration(res.getConfiguration());
            // From API 17 a new configuration context is created; older versions update the shared
            // Resources in place, so there the passed context itself changes.
            if (Build.VERSION.SDK_INT >= 17) {
                config.setLocale(locale);
                context = context.createConfigurationContext(config);
            } else {
                config.locale = locale;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
            // Stored only after the locale is applied, so getActiveLocale returns this code from
            // then on.
            persistActiveLanguageCode(context, languageCode);
        }
        return context;
    }

    public static synchronized void setLocaleByIntent(Context context, Intent intent) {
		if (intent != null) {
            String languageCode = intent.getStringExtra(LOCALE_INTENT_EXTRA);
            setLocale(context, languageCode);
		}
    }

    public static synchronized void setLocaleByChoice(final Context context, String[] locales) {
        setLocaleByChoice(context, locales, null);
    }

    /**
     * The context returned by setLocale is not kept here; the optional listener gets the chosen
     * code after it has been applied and stored.
     */
    public static synchronized void setLocaleByChoice(final Context context, String[] locales, final LocaleChangedListener listener) {
        Dialog.singleLocaleChoice(context, locales, new LocaleChoiceDialogListener() {
            @Override
            public void onChoice(String languageCode) {
                setLocale(context, languageCode);
                if (listener != null) {
                    listener.localeChanged(languageCode);
                }
            }
        });
    }

    public static synchronized String getActiveLocale(Context context) {
        String activeLanguageCode = getActiveLanguageCode(context);
        // Without a stored code, API levels below 24 try the system configuration's language,
        // while 24 and later read nothing and so end at "de". For example, a system language "pl"
        // yields "pl", and "fr" is unsupported and yields "de".
        if (activeLanguageCode == null) {
            if (Build.VERSION.SDK_INT < 24) {
                Resources res = context.getResources();
                if (res != null) {
                    Configuration config = res.getConfiguration();
                    if (config != null && config.locale != null) {
                        activeLanguageCode = config.locale.getLanguage();
                    }
                }
            }
            if (activeLanguageCode != null) {
                activeLanguageCode = activeLanguageCode.toLowerCase();
                if (activeLanguageCode.startsWith("de")) {
                    activeLanguageCode = "de";
                } else if (!isLocaleSupported(activeLanguageCode)) {
                    activeLanguageCode = "de";
                }
            } else {
                activeLanguageCode = "de";
            }
        }
        WiLog.d(LOGTAG, "active locale: " + activeLanguageCode);
        // The result is written back on every call, so a derived fallback becomes the stored
        // choice afterwards.
        persistActiveLanguageCode(context, activeLanguageCode);
        return activeLanguageCode;
    }

    public static synchronized boolean isLocaleSupported(String languageCode) {
        if (languageCode != null && !languageCode.isEmpty()) {
            // An exact, case-sensitive match, so "DE" is not supported while "de" is.
            return LOCALES.contains(languageCode);
        } else {
            return false;
        }
    }

    public static synchronized String getActiveLocaleLabel(Context context) {
        String locale = getActiveLocale(context);
        if (locale != null && !locale.isEmpty()) {
            // Looked up in lower case; a code outside the label map gives null.
            return LOCALE_LABELS.get(locale.toLowerCase());
        } else {
            return null;
        }
    }

    public static synchronized Integer getActiveLocaleIconResourceId(Context context) {
        String locale = getActiveLocale(context);
        if (locale != null && !locale.isEmpty()) {
            return LOCALE_ICON_RESOURCE_IDS.get(locale.toLowerCase());
        } else {
            return null;
        }
    }

    /**
     * Unknown codes are skipped, so the label list lines up by index with the input only when
     * every code is known; getIconResourceIdsForLocales filters the same way.
     */
    public static synchronized List<String> getLabelsForLocales(String[] locales) {
        List<String> labels = new ArrayList<>();
        if (locales != null) {
            for (String locale: locales) {
                String labelForLocale = LOCALE_LABELS.get(locale.toLowerCase());
                if (labelForLocale != null) {
                    labels.add(labelForLocale);
                }
            }
        }
        return labels;
    }

    public static synchronized List<Integer> getIconResourceIdsForLocales(String[] locales) {
        List<Integer> iconResources = new ArrayList<>();
        if (locales != null) {
            for (String locale: locales) {
                Integer iconResource = LOCALE_ICON_RESOURCE_IDS.get(locale.toLowerCase());
                if (iconResource != null) {
                    iconResources.add(iconResource);
                }
            }
        }
        return iconResources;
    }

    /**
     * apply writes to disk asynchronously, but the in-memory preferences hold the new value at
     * once, so a following getActiveLanguageCode reads it.
     */
    private static synchronized void persistActiveLanguageCode(Context context, String languageCode) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putString(ACTIVE_LANGUAGE_CODE_SHARED_PREFERENCE_KEY, languageCode);
        e.apply();
    }

    private static synchronized String getActiveLanguageCode(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(ACTIVE_LANGUAGE_CODE_SHARED_PREFERENCE_KEY, null);
    }

    public interface LocaleChangedListener {
        public void localeChanged(String languageCode);
    }

}
