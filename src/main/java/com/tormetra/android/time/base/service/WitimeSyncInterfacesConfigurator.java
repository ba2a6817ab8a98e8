package com.tormetra.android.time.base.service;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncInterfacesConfigurator;
import com.tormetra.android.synclog.SyncService;
import com.tormetra.base.SyncApp;

public class WitimeSyncInterfacesConfigurator implements SyncInterfacesConfigurator {

	/**
	 * Chooses the idrange interface version from the profile version.
	 */
	@Override
	public int getIdrangeInterfaceVersion(Context context) {
		// The profile version is read from the database on every call, so the result follows the
		// profile currently stored rather than a cached value.
		WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(context);
		int profileVersionInt = SyncService.getProfileVersionInt(sqlHelper);
		if(profileVersionInt > 12) {
			//Profile versions up to 12 use interface version 1, later ones version 2
			return 2;
		} else {
			return 1;
		}
	}
}
