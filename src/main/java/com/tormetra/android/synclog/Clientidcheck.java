package com.tormetra.android.synclog;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The server's verdict on one of the client's ranges: found by remoteId, or else by its last id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Clientidcheck {

	private Long remoteId;
	private Long last;
	private boolean valid;

	public Long getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(Long remoteId) {
		this.remoteId = remoteId;
	}

	public Long getLast() {
		return last;
	}

	public void setLast(Long last) {
		this.last = last;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public String toString() {
		return "Clientidcheck{remoteId=" + remoteId + ", last=" + last + ", valid=" + valid + "}";
	}
}
