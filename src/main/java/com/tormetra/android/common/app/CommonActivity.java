package com.tormetra.android.common.app;

import android.app.Activity;
import android.content.Context;

import com.tormetra.android.common.util.LocaleUtils;

/**
 * Base of the plain (framework) activities: shows its texts in the chosen app language.
 */
public abstract class CommonActivity extends Activity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.setActiveLocale(base));
    }

}
