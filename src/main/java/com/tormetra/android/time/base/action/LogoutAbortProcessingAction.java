/*
 * After the base action has aborted all processings, ends the session by destroying the active
 * context of the single session controller.
 */
package com.tormetra.android.time.base.action;

import android.content.Context;

import com.tormetra.android.processing.action.AbortProcessingAction;
import com.tormetra.android.session.SingleSessionController;
import com.tormetra.android.session.WibaseSingleSessionController;
import com.tormetra.base.SyncApp;

public class LogoutAbortProcessingAction extends AbortProcessingAction {

	@Override
	protected void onAfterAbortAll(Context context) {
		super.onAfterAbortAll(context);
	       SingleSessionController sc = WibaseSingleSessionController.getInstance(SyncApp.getSqlHelper(context));
	       // With no controller instance, the logout step is skipped.
	       if(sc != null) {sc.destroyActiveContext();}
	}		
	
}
