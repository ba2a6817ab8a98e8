/*
 * Logs a presence handed in for correction under this applier's key and changes no stored data. It
 * always returns true.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;
import android.util.Log;

import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class TimerecordTransientCorrectApplier extends WitimeDataApplierBase
{
	private static final String LOGTAG = TimerecordTransientCorrectApplier.class.getName();
	
	public TimerecordTransientCorrectApplier(WitimeDataBroker broker, String key)
	{
		super (broker, key);
	}

	@Override
	public boolean apply (Context context, long processing_id, Object data)
	{
		// The label only prefixes the debug log line.
		String call = "CORRECT";
		if (data != null)
		{
			// Any other data type, like null, is ignored without logging.
			if (data instanceof Presence)
			{
				Presence p = (Presence)data;
				Log.d(LOGTAG, call + ": p.id = " + p.getId() + ", p.tag = " + p.getTag() + ", p.barcode = " + p.getBarcode());
			}
		}
		return true;
	}	
	
}
