/*
 * Deletes TimerecordMobile rows that are synced, at or below the last saved synclog id for that
 * type, and started before a retention cut-off, together with their TimerecordRaw and
 * TimerecordRawStatus rows. The protected method pages through matching rows in charges ordered by
 * start and id, with a cursor on (start, id). It hands each charge to the private overload, which
 * keeps any record whose raw entry has an end that is not booked and deletes the rest.
 */
package com.tormetra.base;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.simple.TimerecordRaw;
import com.tormetra.base.pojo.simple.TimerecordRawStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class TimerecordSyncAppCleaner extends BaseSyncAppCleaner {

	private static final String LOGTAG = TimerecordSyncAppCleaner.class.getName();
	
	protected void cleanTimerecords(WiSQLiteOpenHelper sqlHelper, long maxMillisToKeepTimerecords, int chargeSize) {
		
		WiLog.d(LOGTAG, "cleaning timerecords start");
		
		
		long nowUtc = DatetimeUtils.currentTimeMillisUTC();
		long minStart = 0; //Delete every TimerecordMobile which has been synced to backend
		// Only records starting before this bound are removed; with now = 1,000,000 and
		// maxMillisToKeepTimerecords = 600,000, only start < 400,000 qualifies.
		long maxStart = nowUtc - maxMillisToKeepTimerecords;
		long lastTimerecordMobileSynclogId = getLastSavedSynclogId(sqlHelper, TimerecordMobile.class);
		
		List<TimerecordMobile> trms;
		
		// The first "start > ?" drops rows with start 0 or below, while the parenthesised pair is
		// the paging cursor, filled from whereArgs[1..3] and matching every positive start on the
		// first pass.
		String where = "start > ? AND (start > ? OR (start = ? AND id > ?)) AND start < ? AND id > ? AND synclogid <= ? AND synced = ?";
		String[] whereArgs = {
			"" + minStart, 
			"" + minStart, 
			"" + minStart, 
			"0",
			"" + maxStart, 
			"0",
			"" + lastTimerecordMobileSynclogId,
			"1"
		};
		int chargeCnt = 0;
		// process in charges ordered by start and id, continuing after the last record of a full charge
		while ((trms = sqlHelper.select(TimerecordMobile.class, where, whereArgs, "start, id", chargeSize)) != null && !trms.isEmpty()) {
			WiLog.d(LOGTAG, "cleaning timerecords charge #" + (++chargeCnt) + " (start >= " + whereArgs[1] + ", size = " + trms.size() + ")");
			cleanTimerecords(sqlHelper, trms);
			// A charge shorter than chargeSize is the last one, so no further query is needed.
			if (trms.size() != chargeSize) {
				break;
			}
			TimerecordMobile lastTrm = trms.get(chargeSize - 1);
			if (lastTrm == null) {
				break;
			}
			long startOfLast = trms.get(chargeSize - 1).getStart();
			if (startOfLast <= 0) {
				break;
			}
			// Moving the lower bound past the last record is needed because rows kept for an
			// unbooked end stay in the table and would otherwise be selected again on every pass.
			whereArgs[1] = "" + startOfLast; 
			// If the last record of a full charge has start 5000 and id 42, the next query selects
			// start > 5000 or start = 5000 with id > 42, so ties on start are neither skipped nor
			// repeated.
			whereArgs[2] = "" + startOfLast; 
			whereArgs[3] = "" + lastTrm.getId(); 
		}
		
		WiLog.d(LOGTAG, "cleaning timerecords end");
		
	}
	
	/**
	 * Sorts one charge into three delete lists and then deletes them, status rows first, then raw
	 * rows, then mobile rows.
	 */
	private void cleanTimerecords(WiSQLiteOpenHelper sqlHelper, List<TimerecordMobile> trms) {
		
		List<TimerecordMobile> trmToDel = new ArrayList<TimerecordMobile>();
		List<TimerecordRaw> trrToDel = new ArrayList<TimerecordRaw>();
		List<TimerecordRawStatus> trrStatusToDel = new ArrayList<TimerecordRawStatus>();
		
		TimerecordRaw trr;
		for (TimerecordMobile trm : trms) {
			long id = trm.getId();
			trr = sqlHelper.select(TimerecordRaw.class, "timerecordmobile_id", "" + id);
			if (trr != null) {
				// Such a record stays, together with its raw and status rows, and the caller's
				// cursor moves past it.
				if (trr.getEnd() > 0 && !trr.isEndbooked()) {
					WiLog.d(LOGTAG, "delete from TimerecordMobile with id " + trm.getId() + " prevented, because end is not booked!");
					continue;
				}
				trmToDel.add(trm);
				trrToDel.add(trr);
				List<TimerecordRawStatus> trrStatusses = sqlHelper.select(TimerecordRawStatus.class, "timerecordraw_id = ?", new String[] { "" + trr.getId() });
				if (trrStatusses != null && !trrStatusses.isEmpty()) {
					trrStatusToDel.addAll(trrStatusses);
				}
				continue;
			}
			// A mobile record without a raw row is deleted on its own.
			trmToDel.add(trm);
		}
		
		sqlHelper.deleteList(trrStatusToDel);
		WiLog.d(LOGTAG, "cleaning timerecords: " + trrStatusToDel.size() + " TimerecordRawStatus deleted");
		
		sqlHelper.deleteList(trrToDel);
		WiLog.d(LOGTAG, "cleaning timerecords: " + trrToDel.size() + " TimerecordRaw deleted");
		
		sqlHelper.deleteList(trmToDel);
		WiLog.d(LOGTAG, "cleaning timerecords: " + trmToDel.size() + " TimerecordMobile deleted");
		
	}

}
