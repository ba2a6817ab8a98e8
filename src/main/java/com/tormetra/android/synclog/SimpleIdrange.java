/*
 * Jackson-mapped answer of the next-idrange endpoint. Unknown properties are ignored, and fields
 * missing from the JSON stay 0.
 */
package com.tormetra.android.synclog;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Content of {"simpleIdrange":{...}} from the older next-idrange endpoint: one range begin..end.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleIdrange {

	private long status;
	/**
	 * begin and end are kept as the server sends them; their order is not checked here.
	 */
	private long begin;
	private long end;

	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public long getBegin() {
		return begin;
	}

	public void setBegin(long begin) {
		this.begin = begin;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}
}
