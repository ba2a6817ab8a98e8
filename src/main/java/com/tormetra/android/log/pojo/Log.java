package com.tormetra.android.log.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A log line kept in the database. created is the UTC timestamp in millis, level the log level
 * (e.g. "E" for errors).
 */
public class Log extends IdentityBase {

	private long created;
	private String level;
	private String tag;
	private String message;

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
