/*
 * Accepts data under its key without storing or changing anything and always returns true.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class TimerecordTransientApplier extends WitimeDataApplierBase
{
	public TimerecordTransientApplier(WitimeDataBroker broker, String key)
	{
		super (broker, key);
	}

	@Override
	public boolean apply (Context context, long processing_id, Object data)
	{
		//nothing to do here
		return true;
	}	
	
}
