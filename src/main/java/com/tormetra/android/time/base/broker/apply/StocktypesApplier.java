/*
 * Replaces the stock types of a processing for piece counting, weighing or both, as chosen by the
 * two abstract flags. apply first deletes the existing stock types for each enabled mode. It then
 * inserts every incoming stock type once per enabled mode, each with its own activation starting
 * now and a global activation update. Subclasses only choose the flags.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleStocktype;
import com.tormetra.base.pojo.simple.StocktypeActivation;

import java.util.List;

public abstract class StocktypesApplier extends WitimeDataApplierBase
{
	public StocktypesApplier (WitimeDataBroker broker, String key)
	{
		super (broker, key);
	}

	@Override
	public boolean apply(Context context, long processing_id, Object data)
	{
		WibaseDatabaseController dbcontroller = getDatabaseController();
		boolean isPiece = isPiece();
		boolean isWeight = isWeighing();
		if (isPiece)
		{
			// The deletes run before the null check, so null data still clears the enabled modes
			// and then returns false.
			dbcontroller.deleteSimpleStocktypes(processing_id, false);
		}
		if (isWeight)
		{
			dbcontroller.deleteSimpleStocktypes(processing_id, true);
		}
		if(data == null)
		{
			return false;
		}
		List<SimpleStocktype> stocktypes = (List<SimpleStocktype>) data;
		// With both flags set, the same object is inserted twice: first with weighing false and
		// then with weighing true.
		for(SimpleStocktype stocktype : stocktypes)
		{
			if (isPiece)
			{
				apply(context, dbcontroller, processing_id, stocktype, false);	
			}
			if (isWeight)
			{
				apply(context, dbcontroller, processing_id, stocktype, true);
			}
		}
		return true;
	}
	
	/**
	 * Inserts one stock type for one mode and records an activation that starts at the current
	 * time.
	 */
	private void apply(Context context, WibaseDatabaseController dbcontroller, long processing_id, SimpleStocktype stocktype, boolean weighing)
	{
		// The flag is written onto the incoming object, so it keeps the last mode inserted.
		stocktype.setWeighing(weighing);
		dbcontroller.insertSimpleStocktypesDelocalized(stocktype);
		StocktypeActivation stocktypeActivation = new StocktypeActivation();
		stocktypeActivation.setWeighing(weighing);
		// The activation takes its processing id from the stock type; the processing_id argument
		// is only passed to the global update.
		stocktypeActivation.setProcessing_id(stocktype.getProcessing_id());
		stocktypeActivation.setStocktype_id(stocktype.getStocktype_id());
		long currentTimeUtc = DatetimeUtils.currentTimeMillisUTC();
		stocktypeActivation.setActivefrom(currentTimeUtc);
		dbcontroller.insertWithNextPositiveId(stocktypeActivation);
		// This runs once per inserted mode, so a stock type in both modes updates the global
		// activation twice.
		updateGlobalStocktypeActivation(context, processing_id, stocktype.getStocktype_id());	
	}
	
	/**
	 * True when the stock types should be stored for piece counting.
	 */
	protected abstract boolean isPiece();
	
	/**
	 * True when the stock types should be stored for weighing.
	 */
	protected abstract boolean isWeighing();
}
