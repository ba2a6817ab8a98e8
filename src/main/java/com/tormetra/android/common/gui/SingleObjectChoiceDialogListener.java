package com.tormetra.android.common.gui;

/**
 * Answer of Dialog.singleChoice with objects: the chosen object itself.
 */
public interface SingleObjectChoiceDialogListener<T> {

    void onChoice(T choice);

}
