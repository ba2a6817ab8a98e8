/*
 * Replaces the simple location types of a processing with the list given as payload, clearing the
 * processing's simple crops first; a null payload returns false without touching the database.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;

import java.util.List;

public class LocationtypesApplier extends WitimeDataApplierBase {

	public LocationtypesApplier(WitimeDataBroker broker, String transientDataKey) {
		super(broker, transientDataKey);
	}

	@Override
	public boolean apply(Context context, long processing_id, Object data) {

		if(data == null) {
			return false;
		}

		WibaseDatabaseController dbc = getDatabaseController();
		// Crop rows are removed along with the location types, so no crop rows from the previous
		// selection stay behind for this processing.
		dbc.deleteSimpleCrops(processing_id);
		dbc.deleteSimpleLocationtypes(processing_id);
		dbc.insertSimpleLocationtypesDelocalized((List)data);

		return true;
	}

}
