package com.tormetra.android.common.poji;

/**
 * An object with a numeric id (the primary key of its table).
 */
public interface Identifiable {

	long getId();

	void setId(long id);
}
