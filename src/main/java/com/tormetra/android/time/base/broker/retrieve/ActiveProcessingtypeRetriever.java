/*
 * Returns the last activated processing type for processing pid from the database controller,
 * ignoring the context and parameters.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class ActiveProcessingtypeRetriever extends WitimeDataRetrieverBase {

	public ActiveProcessingtypeRetriever(WitimeDataBroker broker, String key) {
		super(broker, key);
	}

	@Override
	public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
		return getDatabaseController().getProcessingtypeLastActivated(pid);
	}

}
