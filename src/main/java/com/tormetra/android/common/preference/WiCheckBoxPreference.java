package com.tormetra.android.common.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

/**
 * Check box preference whose title wraps instead of being cut off after one line (long setting
 * titles in the translations).
 */
public class WiCheckBoxPreference extends CheckBoxPreference {

    public WiCheckBoxPreference(Context context) {
        super(context);
        init();
    }

    public WiCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WiCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLineTitle(false);
    }

}
