package com.tormetra.android.licence.gui;

/**
 * Answer of Dialog.promptLicence.
 */
public interface PromptLicenceListener {

	/**
	 * The texts as entered, possibly empty.
	 */
	void onOK(String customer, String licenceNumber);

	void onCancel();

}
