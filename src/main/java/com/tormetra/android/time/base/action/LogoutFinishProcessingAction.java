/*
 * After the base finish of all processings, destroys the active session context through the single
 * session controller, which logs the user out.
 */
package com.tormetra.android.time.base.action;

import android.app.Activity;

import com.tormetra.android.session.SingleSessionController;
import com.tormetra.android.session.WibaseSingleSessionController;
import com.tormetra.base.SyncApp;

public class LogoutFinishProcessingAction extends WitimeFinishProcessingAction {

	@Override
	protected void onAfterFinishAll(Activity context) {
		super.onAfterFinishAll(context);
	       SingleSessionController sc = WibaseSingleSessionController.getInstance(SyncApp.getSqlHelper(context));
	       if(sc != null) {sc.destroyActiveContext();}
	}	
	
}
