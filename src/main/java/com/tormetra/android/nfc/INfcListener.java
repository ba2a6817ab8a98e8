package com.tormetra.android.nfc;

/**
 * Receives what ActivityNfcExtension reads: the id of a scanned tag, and the user's refusal to switch
 * NFC on.
 */
public interface INfcListener {

	/**
	 * The id (Tag.getId()) of a tag that was read, never empty.
	 */
	void tagIdRead(byte[] tagId);

	/**
	 * The user declined to switch NFC on.
	 */
	void activationCancelled();

	/**
	 * Whether an NFC intent that launched the activity is processed in onCreate.
	 */
	boolean processNfcIntentsOnCreate();

	/**
	 * Asked only when a launching NFC intent is not processed: whether the activity then finishes.
	 */
	boolean finishActivityWhenNfcIntentOnCreate();

}
