package com.tormetra.android.common.pojo;

import com.tormetra.android.common.poji.Identifiable;

import java.io.Serializable;

/**
 * Base for objects identified by a long id. The id is the primary key column of the
 * subclass's table when the subclass is stored.
 */
public class IdentityBase implements Identifiable, Serializable {

	private long id;

	public IdentityBase() {

	}

	public IdentityBase(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[id=" + id + "]";
	}
}
