package com.tormetra.android.synclog;

import java.util.List;

/**
 * Body of the idrange request (interface version 2): the device, the number of ids still missing
 * and the ranges the client holds, for the server to check.
 */
public class IdrangeRequest {

	private String deviceid;
	private long minIdsNeeded;
	private List<Remoteidrange> currentIdrange;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public long getMinIdsNeeded() {
		return minIdsNeeded;
	}

	public void setMinIdsNeeded(long minIdsNeeded) {
		this.minIdsNeeded = minIdsNeeded;
	}

	public List<Remoteidrange> getCurrentIdrange() {
		return currentIdrange;
	}

	public void setCurrentIdrange(List<Remoteidrange> currentIdrange) {
		this.currentIdrange = currentIdrange;
	}
}
