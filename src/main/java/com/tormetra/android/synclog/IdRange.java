package com.tormetra.android.synclog;

import com.tormetra.android.common.poji.Identifiable;

/**
 * A block of server ids for new rows, inclusive at both ends. next is the id handed out next;
 * remoteId is the server's id of the range and valid is set once the server has confirmed it
 * (interface version 2).
 */
public class IdRange implements Identifiable {

	private long id;
	private long next;
	private long end;
	private Long remoteId;
	private boolean valid;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public long getNext() {
		return next;
	}

	public void setNext(long next) {
		this.next = next;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public Long getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(Long remoteId) {
		this.remoteId = remoteId;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public String toString() {
		return "IdRange{id=" + id + ", next=" + next + ", end=" + end + ", remoteId=" + remoteId + ", valid=" + valid + "}";
	}
}
