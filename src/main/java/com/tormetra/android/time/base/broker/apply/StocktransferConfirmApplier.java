/*
 * Writes back a list of stock transfers row by row through the SQL helper. It returns true whether
 * or not the list was null.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleStocktransfer;

import java.util.List;

public class StocktransferConfirmApplier extends WitimeDataApplierBase
{
	public StocktransferConfirmApplier (WitimeDataBroker broker, String key)
	{
		super (broker, key);
	}

	@Override
	public boolean apply (Context context, long processing_id, Object data)
	{
		List<SimpleStocktransfer> simplestocktransfers = (List<SimpleStocktransfer>)data;
		// Only null is guarded; an empty list performs no updates.
		if (simplestocktransfers != null)
		{
			WibaseDatabaseController dbcontroller = getDatabaseController();
			WiSQLiteOpenHelper sqlHelper = dbcontroller.getSqlHelper();
			for (SimpleStocktransfer simplestocktransfer : simplestocktransfers)
			{
				// Each transfer is updated on its own with no shared transaction here, so a
				// failure partway leaves the earlier updates in place.
				sqlHelper.update(simplestocktransfer);
			}
		}
		return true;
	}
}
