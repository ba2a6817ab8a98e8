package com.tormetra.android.synclog.pojo;

import com.tormetra.android.common.poji.Identifiable;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * The local record (id SYNC_CONF_ID) of this device's registration at the sync server. It is
 * sent as the body of the register call; the server answers with the device id and the
 * numerical order. register flags that a (re-)registration is due on the next sync.
 */
public class DeviceRegistration implements Identifiable {

	private long id;
	private String uid;
	private String namespace;
	private String version;
	private String callnumber;
	private String simserialnumber;
	private long device_id;
	private long numericalorder;
	private boolean register;

	public DeviceRegistration() {
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCallnumber() {
		return callnumber;
	}

	public void setCallnumber(String callnumber) {
		this.callnumber = callnumber;
	}

	public String getSimserialnumber() {
		return simserialnumber;
	}

	public void setSimserialnumber(String simserialnumber) {
		this.simserialnumber = simserialnumber;
	}

	public long getDevice_id() {
		return device_id;
	}

	public void setDevice_id(long device_id) {
		this.device_id = device_id;
	}

	public long getNumericalorder() {
		return numericalorder;
	}

	public void setNumericalorder(long numericalorder) {
		this.numericalorder = numericalorder;
	}

	// local flag only, not part of the request body
	@JsonIgnore
	public boolean isRegister() {
		return register;
	}

	@JsonIgnore
	public void setRegister(boolean register) {
		this.register = register;
	}
}
