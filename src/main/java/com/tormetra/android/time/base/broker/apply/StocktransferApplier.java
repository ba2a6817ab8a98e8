/*
 * Stores a new stock transfer for the current processing. The transfer is bound to the given
 * processing id and marked unfinished before the controller inserts it. Null data stores nothing.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleStocktransfer;

public class StocktransferApplier extends WitimeDataApplierBase
{
	public StocktransferApplier (WitimeDataBroker broker, String key)
	{
		super (broker, key);
	}

	@Override
	public boolean apply (Context context, long processing_id, Object data)
	{
		SimpleStocktransfer simplestocktransfer = (SimpleStocktransfer)data;
		if (simplestocktransfer != null)
		{
			simplestocktransfer.setProcessing_id(processing_id);
			// Every transfer is inserted as unfinished, whatever the incoming object said.
			simplestocktransfer.setFinished(false);
			WibaseDatabaseController dbcontroller = getDatabaseController();
			dbcontroller.insertSimpleStocktransferDelocalized(simplestocktransfer);
		}
		// The result is true even when nothing was inserted.
		return true;
	}
}
