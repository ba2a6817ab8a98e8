package com.tormetra.android.synclog;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An id range as the idrange interface (version 2) carries it: the server's range id (idorigin)
 * and the inclusive bounds first..last. Sent back as the client's current ranges, too.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Remoteidrange {

	private Long idorigin;
	private long first;
	private long last;

	public Remoteidrange() {
	}

	public Remoteidrange(Long idorigin, long first, long last) {
		this.idorigin = idorigin;
		this.first = first;
		this.last = last;
	}

	public Long getIdorigin() {
		return idorigin;
	}

	public void setIdorigin(Long idorigin) {
		this.idorigin = idorigin;
	}

	public long getFirst() {
		return first;
	}

	public void setFirst(long first) {
		this.first = first;
	}

	public long getLast() {
		return last;
	}

	public void setLast(long last) {
		this.last = last;
	}

	@Override
	public String toString() {
		return "Remoteidrange{idorigin=" + idorigin + ", first=" + first + ", last=" + last + "}";
	}
}
