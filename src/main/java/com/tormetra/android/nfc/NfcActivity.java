/*
 * Abstract activity base that routes NFC tags to its subclass. It creates an ActivityNfcExtension
 * with itself as both activity and listener, and forwards onCreate, onResume, onPause and
 * onNewIntent to it, so subclasses only implement tagIdRead.
 */
package com.tormetra.android.nfc;

import android.content.Intent;
import android.os.Bundle;

import com.tormetra.android.common.app.CommonActivity;

/**
 * Activity, die NFC-Scanns verarbeiten kann. Der NFC-Scan wird an die Activity übermittelt, indem die Methode
 * tagIdRead() implementiert wird.
 */
public abstract class NfcActivity extends CommonActivity implements INfcListener {

	private ActivityNfcExtension nfcExt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		nfcExt = new ActivityNfcExtension(this, this);		
		this.nfcExt.onCreate();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.nfcExt.onResume();				
	}
	
	@Override
    protected void onPause() {		
		super.onPause();
		this.nfcExt.onPause();
	}	
	
    @Override
    protected void onNewIntent(Intent intent) {
    	this.nfcExt.onNewIntent(intent);
    }
	
	@Override
	public void activationCancelled() {
	}

	/**
	 * With these defaults, a tag that launched the activity is processed.
	 * finishActivityWhenNfcIntentOnCreate is asked only when this returns false, so the activity
	 * is not finished.
	 */
	@Override
	public boolean processNfcIntentsOnCreate() {
		return true;
	}

	@Override
	public boolean finishActivityWhenNfcIntentOnCreate() {
		return true;
	}


}
