/*
 * Sets the creator person id of processing pid to the given Long, saves the processing, then
 * deletes its processing parts; returns false when data is null or no processing exists.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleProcessing;

public class UserIdApplier extends WitimeDataApplierBase {

	public UserIdApplier(WitimeDataBroker broker, String key) {
		super(broker, key);
	}

	@Override
	public boolean apply(Context context, long pid, Object data) {
		if(data != null){
			SimpleProcessing sp = getSimpleProcessing(pid);
			if(sp != null){
				WibaseDatabaseController dbc = getDatabaseController();
				// Any data that is not a Long fails here with a ClassCastException.
				Long userId = (Long)data;
				sp.setCreator_person_id(userId.longValue());
				dbc.updateOrInsert(sp);
				dbc.deleteSimpleProcessingparts(pid);
				return true;
			}
		}
		return false;
	}

}
