package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

/**
 * Sets a transient flag under this applier's key: false for the data Boolean false, true for any
 * other data, such as the null that the multiprocessing dialogs pass.
 */
public class TimerecordInMultiprocessingApplier extends WitimeDataApplierBase
{
	public TimerecordInMultiprocessingApplier (WitimeDataBroker broker, String key)
	{
		super (broker, key);
	}

	@Override
	public boolean apply (Context context, long processing_id, Object data)
	{
		WitimeDataBroker broker = getBroker();
		// TimerecordApplier reads "timerecordInMultiprocessing" and resets it to false after a
		// single scan.
		broker.applyTransientData(processing_id, getKey(), !Boolean.FALSE.equals(data));
		return true;
	}	
	
}
