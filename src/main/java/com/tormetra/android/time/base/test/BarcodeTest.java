/*
 * Builds 100000 stock codes for a fixed year and person id, with ticket ids 1 to 100000, and
 * stores each one as a barcode scan row. createStockcode turns the numbers into a prefixed base-62
 * code. insertSimpleBarcodeScan wraps the code in a SimpleBarcodeScan and inserts it through the
 * shared SQLite helper, one row per loop pass.
 */
package com.tormetra.android.time.base.test;

import android.app.Activity;
import android.util.Log;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.common.util.NumberUtils;
import com.tormetra.android.common.util.StringUtils;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;
import com.tormetra.base.pojo.simple.SimpleBarcodeScan;

public class BarcodeTest {
	private static final String LOGTAG = BarcodeTest.class.getName();
	private static final int RADIX = 62;
	private static final int ARITY = 6;
	private static final String STOCKCODE_PREFIX = "K";

	public void execute(Activity context) {
		int barcodeCnt = 100000;
		long year = 19;
		long personId = 585441;

		WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(context);

		// The counter starts at 1 because createStockcode rejects a ticket id of 0 and would
		// return null.
		for (int i = 1; i <= barcodeCnt; i++){
			String barcode = createStockcode(year, i, personId);
			insertSimpleBarcodeScan(sqlHelper, barcode);
		}
	}

	private void insertSimpleBarcodeScan(WiSQLiteOpenHelper sqlHelper, String barcode){
		SimpleBarcodeScan sbs = new SimpleBarcodeScan();
		sbs.setBarcode(barcode);
		// Each row is stamped with the UTC time of its own insert, so scan times rise across the
		// run.
		sbs.setScantime(DatetimeUtils.currentTimeMillisUTC());
		sqlHelper.insertWithNextPositiveId(sbs);
		Log.d(LOGTAG, "barcode inserted: " + sbs.toString());
	}

	private String createStockcode(long year, long ticketId, long personId){
		String result = null;

		// Out-of-range input gives null instead of a code; execute passes year 19 and positive
		// ids, so here the check always passes.
		if (year > 0 && year <= RADIX && ticketId > 0 && personId > 0) {
			String codedYear = NumberUtils.toString(year, RADIX);

			String codedTicketId = NumberUtils.toString(ticketId, RADIX);
			// Ticket and person ids are each padded to ARITY digits, so a code is the prefix,
			// the year digits, then two six-digit base-62 fields.
			codedTicketId = StringUtils.addLeadingZeros(codedTicketId, ARITY);

			String codedPersonId = NumberUtils.toString(personId, RADIX);
			codedPersonId = StringUtils.addLeadingZeros(codedPersonId, ARITY);

			result = STOCKCODE_PREFIX + codedYear + codedTicketId + codedPersonId;
		}

		return result;
	}
}
