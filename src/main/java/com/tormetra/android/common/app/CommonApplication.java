package com.tormetra.android.common.app;

import android.app.Application;

import com.tormetra.android.common.util.LocaleUtils;

/**
 * Base Application of the apps. Applies the chosen app language at start, so the default locale
 * (used for number and date formats outside of activities, e.g. in services) is the chosen one.
 */
public class CommonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LocaleUtils.setActiveLocale(this);
    }

}
