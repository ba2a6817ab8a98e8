/*
 * Books processings that have a start time and are not yet synced. It selects them, passes each to
 * a type-specific booker inside one sync save transaction, and logs how long the commit takes.
 * Only processings of type witime get a booker; others are skipped.
 */
package com.tormetra.android.time.base.service;

import android.util.Log;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.sqlite.stat.WriteStatement;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.List;

public class WibaseSyncService extends WibaseSyncServiceBase {

	private static final String LOGTAG = (WibaseSyncService.class.getName());

	public WibaseSyncService() {
		super(WibaseSyncService.class.getName());
	}

	@Override
	protected void bookProcessings(List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements) {

		dbc = WibaseDatabaseController.getInstance(getSqlHelper());

		// unsynced processings with a start time are booked

		String whereClause = "start > ? AND synced = ?";
		// Both values bind as strings, selecting rows with start above 0 and synced equal to 0.
		String[] whereArgs = { "0", "0" };
		List<SimpleProcessing> sps = dbc.getSqlHelper().select(SimpleProcessing.class, whereClause, whereArgs);

		if (sps != null) {
			// Opening the transaction before the loop puts every booking into a single commit.
			beginForSyncSaveTransaction();
			for (SimpleProcessing sp : sps) {
				bookProcessings(sp);
			}

			long start = DatetimeUtils.currentTimeMillisUTC();
			commitForSyncSaveTransaction();
			long end = DatetimeUtils.currentTimeMillisUTC();

			long delta = end - start;

			Log.d(LOGTAG, delta + " millis needed for commitForSyncSaveTransaction");
		}

	}

	private void bookProcessings(SimpleProcessing sp) {

		// A null type throws NullPointerException here, since equals is called on it.
		if (sp.getType().equals("witime")) {

			Booker booker = new WitimeBooker(this);
			booker.book(sp);
		}

	}

}
