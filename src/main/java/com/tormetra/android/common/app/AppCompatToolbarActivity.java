package com.tormetra.android.common.app;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.common.util.LocaleUtils;

/**
 * Base of the AppCompat screens. The screens use a theme without window action bar and put their
 * own Toolbar from the layout in place with setSupportActionBar. Texts come in the chosen app
 * language.
 */
public abstract class AppCompatToolbarActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.setActiveLocale(base));
    }

}
