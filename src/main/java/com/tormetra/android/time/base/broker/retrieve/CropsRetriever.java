/*
 * Returns all crops as simple crops for the loaded processing, or null when processing pid does
 * not exist.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.pojo.simple.SimpleProcessing;

public class CropsRetriever extends WitimeDataRetrieverBase {

	public CropsRetriever(WitimeDataBroker broker, String key) {
		super(broker, key);
	}

	@Override
	public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
		SimpleProcessing sp = getSimpleProcessing(pid);
		if(sp != null){
			return getDatabaseController().getCropsAsSimpleCrops(sp.getId());
		}else{
			return null;
		}
	}

}
