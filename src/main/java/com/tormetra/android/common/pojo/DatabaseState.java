package com.tormetra.android.common.pojo;

/**
 * Single row (id 1) holding when the database was last cleaned, as a UTC timestamp in millis.
 */
public class DatabaseState extends IdentityBase {

	private long lastclean;

	public long getLastclean() {
		return lastclean;
	}

	public void setLastclean(long lastclean) {
		this.lastclean = lastclean;
	}

}
