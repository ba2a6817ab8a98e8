/*
 * Replaces the stored simple location types of one processing with a single location type id taken
 * from the payload; a null payload changes nothing and returns false.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;

public class LocationtypeIdApplier extends WitimeDataApplierBase {

	public LocationtypeIdApplier(WitimeDataBroker broker, String transientDataKey) {
		super(broker, transientDataKey);
	}

	@Override
	public boolean apply(Context context, long processing_id, Object data) {

		if(data == null) {
			return false;
		}

		long locationtype_id = (Long)data;

		WibaseDatabaseController dbc = getDatabaseController();
		// Deleting first leaves the processing with just this one location type row instead of
		// adding it to earlier ones.
		dbc.deleteSimpleLocationtypes(processing_id);
		dbc.insertSimpleLocationtypeByLocationtypeId(processing_id, locationtype_id);

		return true;
	}

}
