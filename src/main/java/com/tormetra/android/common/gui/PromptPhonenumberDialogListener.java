package com.tormetra.android.common.gui;

/**
 * Answer of Dialog.promptPhonenumber: called only with a number that passed the check.
 */
public interface PromptPhonenumberDialogListener {

    void onPhonenumberOK(String phonenumber);

}
