package com.tormetra.android.licence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.log.WiLog;

/**
 * Runs the periodic licence refresh (every 12 hours, scheduled by LicenceController.initService):
 * asks the licence server again for the stored licence. LicenceController replaces the stored
 * licence with the answer; no dialogs are shown from here.
 */
public class LicenceServiceBroadcastReceiver extends BroadcastReceiver {

	private static final String LOGTAG = LicenceServiceBroadcastReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		try {
			boolean requested = LicenceController.refreshLicence(appContext);
			WiLog.d(LOGTAG, "LICENCE REFRESH " + (requested ? "REQUESTED" : "SKIPPED: NO LICENCE STORED"));
		} catch (Exception ex) {
			WiLog.e(LOGTAG, "LICENCE REFRESH FAILED", ex);
		}
	}

}
