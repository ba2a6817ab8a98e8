package com.tormetra.android.common.gui;

/**
 * Answer of Dialog.yesNo and Dialog.yesNoHtml.
 */
public interface YesNoDialogListener {

    void onYes();

    void onNo();

}
