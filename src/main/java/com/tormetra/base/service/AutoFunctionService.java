/*
 * IntentService base that lazily obtains a shared database controller built from the application's
 * SQLite helper. getSqlHelper goes through getDatabaseController, so the cached controller is
 * refreshed before its helper is returned.
 */
package com.tormetra.base.service;

import android.app.IntentService;
import android.content.Intent;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;

public class AutoFunctionService extends IntentService{
	
	private static final String LOGTAG = AutoFunctionService.class.getName();
	
	private WibaseDatabaseController dbc;
	
	public AutoFunctionService() {
		super(AutoFunctionService.class.getName());
		WiLog.d(LOGTAG, "created");
	}

	public AutoFunctionService(String name) {
		super(name);
		WiLog.d(LOGTAG, "created");
	}

	/**
	 * Fetches the controller again when dbc is null and also when its helper has gone null, so a
	 * controller whose helper was dropped is replaced by a fresh one from getInstance.
	 */
	protected WibaseDatabaseController getDatabaseController(){
		if(dbc == null || dbc.getSqlHelper() == null){
			dbc = WibaseDatabaseController.getInstance(SyncApp.getSqlHelper(this));
		}
		return dbc;
	}
	
	protected WiSQLiteOpenHelper getSqlHelper(){
		return getDatabaseController().getSqlHelper();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
	}	
}
