package com.tormetra.android.synclog;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Content of {"simpleDevice":{...}}, the answer to a device registration: status 200, the uid the
 * device syncs under, its server id and its numerical order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleDevice {

	private long status;
	private String uid;
	private long id;
	private long numericalorder;

	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getNumericalorder() {
		return numericalorder;
	}

	public void setNumericalorder(long numericalorder) {
		this.numericalorder = numericalorder;
	}
}
