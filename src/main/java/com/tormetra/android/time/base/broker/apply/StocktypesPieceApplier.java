/*
 * Enables only piece counting, so stock types stored for weighing are neither deleted nor
 * replaced.
 */
package com.tormetra.android.time.base.broker.apply;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class StocktypesPieceApplier extends StocktypesApplier
{
	public StocktypesPieceApplier (WitimeDataBroker broker, String key)
	{
		super (broker, key);
	}

	@Override
	protected boolean isPiece()
	{
		return true;
	}

	@Override
	protected boolean isWeighing()
	{
		return false;
	}
}
