package com.tormetra.android.synclog;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.List;

/**
 * Content of {"idrangeResponse":{...}}: status 200 on success, new ranges and the checks of the
 * ranges the client sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdrangeResponse {

	private long status;
	private List<Remoteidrange> idrange;
	private List<Clientidcheck> idrangeCheck;

	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public List<Remoteidrange> getIdrange() {
		return idrange;
	}

	public void setIdrange(List<Remoteidrange> idrange) {
		this.idrange = idrange;
	}

	public List<Clientidcheck> getIdrangeCheck() {
		return idrangeCheck;
	}

	public void setIdrangeCheck(List<Clientidcheck> idrangeCheck) {
		this.idrangeCheck = idrangeCheck;
	}
}
