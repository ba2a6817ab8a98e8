package com.tormetra.android.common.gui;

/**
 * Answer of Dialog.singleChoice with labels: the chosen label.
 */
public interface SingleChoiceDialogListener {

    void onChoice(CharSequence choice);

}
