package com.tormetra.android.common.gui;

/**
 * Answer of Dialog.pickNumber. onAbort gets the preset value back.
 */
public interface NumberPickerDialogListener {

    void onOk(int number);

    void onAbort(int preset);

}
