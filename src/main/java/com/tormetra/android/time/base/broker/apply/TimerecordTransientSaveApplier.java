/*
 * Applies a Presence to the time records of processing pid by editing the record found by the
 * presence's tag, or else by its barcode, using the presence's creation time. When that edit
 * succeeds, the newest incomplete time record is passed back through the broker under a transient
 * key. The simple breaks and presence location changes for the same tag and barcode are then
 * deleted.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;
import android.util.Log;

import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.TimerecordRaw;

public class TimerecordTransientSaveApplier extends WitimeDataApplierBase {

	private final static String LOGTAG = TimerecordTransientSaveApplier.class.getName();

	public TimerecordTransientSaveApplier(WitimeDataBroker broker, String key) {
		super(broker, key);
	}

	@Override
	public boolean apply(Context context, long pid, Object data) {
		if(data != null && data instanceof Presence){
			WitimeDataBroker broker = getBroker();
			WibaseDatabaseController dbc = getDatabaseController();
			Presence p = (Presence)data;
			Log.d(LOGTAG, "SAVE: p.id = " + p.getId() + ", p.tag = " + p.getTag() + ", p.barcode = " + p.getBarcode());
			boolean r = false;
			String tag = p.getTag();
			String barcode = p.getBarcode();
			boolean multiprocessing = false;
			// The check against other processings runs only for multiprocessing presences;
			// otherwise false is passed to the edit.
			if(p.isMultiprocessing()){
				multiprocessing = dbc.isTimerecordActiveInOtherProcessing(pid, tag, barcode);
			}
			// The tag wins over the barcode; when both are null or empty, no edit happens and no
			// cleanup follows.
			if(null != tag && !tag.isEmpty()){
				r = dbc.editTimerecordByTag(pid, tag, p.getCreationTime(), multiprocessing);
			}else if(null != barcode && !barcode.isEmpty()){
				r = dbc.editTimerecordByBarcode(pid, barcode, p.getCreationTime(), multiprocessing);
			}
			if(r)
			{
				TimerecordRaw trr = dbc.getLastIncompleteTimerecordRaw(tag, barcode, null);
				broker.applyData(context, pid, "transient.lastStartTimerecordRaw", trr);
				dbc.deleteSimpleBreaks(pid, tag, barcode);
				dbc.deleteSimplePresenceLocationChange(tag, barcode);
			}
		}
		// Returns true in every case, including data that is not a Presence and failed edits.
		return true;
	}

}
