/*
 * Returns the last simple amount of processing pid as a presence amount, optionally narrowed by a
 * tag and barcode taken from the parameter values.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public abstract class LastPresenceAmountRetriever extends WitimeDataRetrieverBase {

	public LastPresenceAmountRetriever(WitimeDataBroker broker, String key) {
		super(broker, key);
	}

	@Override
	public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
		String tag = null;
		String barcode = null;
		// Values are read by position and the key names are not checked: values {"T1"} give tag T1
		// and barcode null, while values {"T1","B7"} add barcode B7.
		if(paramKeys != null && paramKeys.length > 0 && paramValues != null && paramValues.length > 0){
			tag = paramValues[0];
			if(paramValues.length > 1){
				barcode = paramValues[1];
			}
		}
		return getDatabaseController().getLastSimpleAmountAsPresenceAmount(pid, tag, barcode, isWeighing(), true);
	}

	protected abstract boolean isWeighing();

}
