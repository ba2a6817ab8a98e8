package com.tormetra.android.common.gui;

/**
 * Answer of Dialog.info: called when the user confirms the message. It is a Runnable as well,
 * so Dialog.info also takes a plain Runnable or a lambda.
 */
public interface InfoDialogListener extends Runnable {

    void onOk();

    @Override
    default void run() {
        onOk();
    }

}
