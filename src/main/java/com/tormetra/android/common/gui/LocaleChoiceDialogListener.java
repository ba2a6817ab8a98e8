package com.tormetra.android.common.gui;

/**
 * Answer of Dialog.singleLocaleChoice: the chosen language code, e.g. "de".
 */
public interface LocaleChoiceDialogListener {

    void onChoice(String languageCode);

}
