package com.tormetra.android.common.app;

import android.app.ListActivity;
import android.content.Context;

import com.tormetra.android.common.util.LocaleUtils;

/**
 * Base of the plain (framework) list activities: shows its texts in the chosen app language.
 */
public abstract class CommonListActivity extends ListActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.setActiveLocale(base));
    }

}
