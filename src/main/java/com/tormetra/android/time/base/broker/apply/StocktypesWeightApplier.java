/*
 * Enables only weighing, so stock types stored for piece counting are neither deleted nor
 * replaced.
 */
package com.tormetra.android.time.base.broker.apply;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class StocktypesWeightApplier extends StocktypesApplier
{
	public StocktypesWeightApplier (WitimeDataBroker broker, String key)
	{
		super (broker, key);
	}

	@Override
	protected boolean isPiece()
	{
		return false;
	}

	@Override
	protected boolean isWeighing()
	{
		return true;
	}
}
