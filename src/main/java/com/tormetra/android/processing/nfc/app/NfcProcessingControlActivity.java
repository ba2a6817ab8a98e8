/*
 * Adds NFC handling to a processing control screen by passing its create, resume, pause and
 * new-intent events to an ActivityNfcExtension, with this activity acting as the NFC listener.
 */
package com.tormetra.android.processing.nfc.app;

import android.content.Intent;
import android.os.Bundle;

import com.tormetra.android.nfc.ActivityNfcExtension;
import com.tormetra.android.nfc.INfcListener;
import com.tormetra.android.processing.app.ProcessingControlActivity;

public abstract class NfcProcessingControlActivity extends ProcessingControlActivity implements INfcListener{
	
	private ActivityNfcExtension nfcExt;

	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		// Built after super.onCreate; the other lifecycle overrides call nfcExt and depend on it
		// being set here.
		nfcExt = new ActivityNfcExtension(this, this);
        nfcExt.onCreate();
    }
    
	@Override
	protected void onResume(){
		super.onResume();
		nfcExt.onResume();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		nfcExt.onPause();
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		nfcExt.onNewIntent(intent);
	}
	
	@Override
	public boolean processNfcIntentsOnCreate(){
		return true;
	}
	
	@Override
	public boolean finishActivityWhenNfcIntentOnCreate(){
		return true;
	}

	@Override
	public void activationCancelled() {}


}
