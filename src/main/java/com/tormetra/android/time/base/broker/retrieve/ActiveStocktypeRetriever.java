/*
 * Looks up the active stocktype of processing pid through StockDAO, with subclasses choosing the
 * weighing or non-weighing variant.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.android.time.base.db.StockDAO;

public abstract class ActiveStocktypeRetriever extends WitimeDataRetrieverBase {

	public ActiveStocktypeRetriever(WitimeDataBroker broker, String key) {
		super(broker, key);
	}

	@Override
	public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
		return StockDAO.getActiveStocktype(context, pid, isWeighing());
	}

	/**
	 * Passed unchanged as StockDAO's weighing flag on each retrieve.
	 */
	protected abstract boolean isWeighing();

}
