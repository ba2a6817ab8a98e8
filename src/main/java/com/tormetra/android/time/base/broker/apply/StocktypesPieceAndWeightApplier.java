/*
 * Enables both modes, so each stock type is deleted, inserted and activated for piece counting and
 * again for weighing.
 */
package com.tormetra.android.time.base.broker.apply;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class StocktypesPieceAndWeightApplier extends StocktypesApplier
{
	public StocktypesPieceAndWeightApplier (WitimeDataBroker broker, String key)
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
		return true;
	}
}
