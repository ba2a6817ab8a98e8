package com.tormetra.android.synclog;

/**
 * Root object of the idrange request: {"idrangeRequest":{...}}.
 */
public class IdrangeRequestWrapper {

	private IdrangeRequest idrangeRequest;

	public IdrangeRequest getIdrangeRequest() {
		return idrangeRequest;
	}

	public void setIdrangeRequest(IdrangeRequest idrangeRequest) {
		this.idrangeRequest = idrangeRequest;
	}
}
