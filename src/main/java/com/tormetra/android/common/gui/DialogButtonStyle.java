package com.tormetra.android.common.gui;

import android.graphics.Typeface;

/**
 * Look of one dialog button (Dialog.yesNoHtml): a background drawable and a typeface. Unset
 * values (0, null) keep the default look.
 */
public class DialogButtonStyle {

    private int drawableResourceId;
    private Typeface typeface;

    public int getDrawableResourceId() {
        return drawableResourceId;
    }

    public void setDrawableResourceId(int drawableResourceId) {
        this.drawableResourceId = drawableResourceId;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

}
