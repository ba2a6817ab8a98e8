/*
 * Holds the fixed key given at construction, so concrete retrievers only implement retrieve.
 */
package com.tormetra.android.time.base.broker.retrieve;

public abstract class DataRetrieverBase implements DataRetriever {

	private String key;
	
	public DataRetrieverBase(String key) {
		this.key = key;
	}
	
	@Override
	public String getKey() {
		return key;
	}

}
