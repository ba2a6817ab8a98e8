package com.tormetra.android.common.gui;

/**
 * Answer of Dialog.yesNoNeutral; the neutral button cancels.
 */
public interface YesNoNeutralDialogListener extends YesNoDialogListener {

    void onNeutral();

}
