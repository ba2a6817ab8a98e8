package com.tormetra.android.session.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A login session of a person (user_id). created is the UTC start in millis; active stays true
 * until the session is destroyed.
 */
public class SessionContext extends IdentityBase {

	private long user_id;
	private long created;
	private boolean active;

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
