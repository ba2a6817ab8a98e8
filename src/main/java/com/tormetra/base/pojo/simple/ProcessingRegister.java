package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A started processing kept across restarts: the id is the processing id, type the processing
 * type name it is rebuilt from.
 */
public class ProcessingRegister extends IdentityBase {

	private String type;
	private long user_id;
	private String userinfo;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(String userinfo) {
		this.userinfo = userinfo;
	}

}
