/*
 * Returns the crops for the activity of processing pid as simple crops, or null when the
 * processing does not exist.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.pojo.simple.SimpleProcessing;

public class CropsByActivityRetriever extends WitimeDataRetrieverBase {

	public CropsByActivityRetriever(WitimeDataBroker broker, String key) {
		super(broker, key);
	}

	@Override
	public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
		SimpleProcessing sp = getSimpleProcessing(pid);
		if(sp != null){
			// Uses the loaded processing's own id and activity id rather than pid.
			return getDatabaseController().getCropsByActivityIdAsSimpleCrops(sp.getId(), sp.getActivity_id());
		}else{
			return null;
		}
	}

}
