/*
 * Writes the fields of an edited PresenceAmount back onto its simple amount row, always in
 * non-weighing mode; other payloads are ignored and true is returned.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.common.pojo.PresenceAmount;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.android.time.base.db.WitimeDB;
import com.tormetra.base.WibaseDatabaseController;

public class PresenceAmountEditAmountApplier extends WitimeDataApplierBase {

	public PresenceAmountEditAmountApplier(WitimeDataBroker broker, String transientDataKey) {
		super(broker, transientDataKey);
	}

	@Override
	public boolean apply(Context context, long processing_id, Object data) {

		if(data != null) {

			if(data instanceof PresenceAmount) {
				PresenceAmount pa = (PresenceAmount)data;
				// The controller is obtained from WitimeDB through the given context rather than
				// from the base class helper.
				WibaseDatabaseController dbc = WitimeDB.getDatabaseController(context);
				dbc.updateSimpleAmountByPresenceAmount(processing_id, pa.getId(), pa, false);
			}
		}

		return true;
	}

}
