/*
 * Plain bean of the sync settings. Every value is a string kept exactly as set, with no checks, no
 * defaults and no joining of the base url with the endpoints, so any field is null until assigned
 * and readers must handle that.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.common.poji.Identifiable;

/**
 * The sync configuration, stored as the row with id SyncService.SYNC_CONF_ID: server base url and
 * endpoints, profiles, basic auth, the device uid given at registration and the profile version
 * of the last select.
 */
public class SyncConf implements Identifiable {

	/**
	 * The id is a primitive long, so a conf that was never given an id reads as 0, not null.
	 */
	private long id;
	private String servicebaseurl;
	private String selectendpoint;
	private String saveendpoint;
	private String registerdeviceendpoint;
	/**
	 * Both id range endpoints are kept. The idrange interface version from
	 * SyncInterfacesConfigurator decides which one is called: version 2 uses idrangeendpoint, and
	 * any other version uses this older one.
	 */
	private String nextidrangeendpoint;
	private String idrangeendpoint;
	/**
	 * The select and save profiles are separate fields, and nothing here ties one to the other.
	 */
	private String selectprofile;
	private String saveprofile;
	private String basicauth;
	private String deviceuid;
	private String profileversion;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public String getServicebaseurl() {
		return servicebaseurl;
	}

	public void setServicebaseurl(String servicebaseurl) {
		this.servicebaseurl = servicebaseurl;
	}

	public String getSelectendpoint() {
		return selectendpoint;
	}

	public void setSelectendpoint(String selectendpoint) {
		this.selectendpoint = selectendpoint;
	}

	public String getSaveendpoint() {
		return saveendpoint;
	}

	public void setSaveendpoint(String saveendpoint) {
		this.saveendpoint = saveendpoint;
	}

	public String getRegisterdeviceendpoint() {
		return registerdeviceendpoint;
	}

	public void setRegisterdeviceendpoint(String registerdeviceendpoint) {
		this.registerdeviceendpoint = registerdeviceendpoint;
	}

	public String getNextidrangeendpoint() {
		return nextidrangeendpoint;
	}

	public void setNextidrangeendpoint(String nextidrangeendpoint) {
		this.nextidrangeendpoint = nextidrangeendpoint;
	}

	public String getIdrangeendpoint() {
		return idrangeendpoint;
	}

	public void setIdrangeendpoint(String idrangeendpoint) {
		this.idrangeendpoint = idrangeendpoint;
	}

	public String getSelectprofile() {
		return selectprofile;
	}

	public void setSelectprofile(String selectprofile) {
		this.selectprofile = selectprofile;
	}

	public String getSaveprofile() {
		return saveprofile;
	}

	public void setSaveprofile(String saveprofile) {
		this.saveprofile = saveprofile;
	}

	public String getBasicauth() {
		return basicauth;
	}

	public void setBasicauth(String basicauth) {
		this.basicauth = basicauth;
	}

	public String getDeviceuid() {
		return deviceuid;
	}

	public void setDeviceuid(String deviceuid) {
		this.deviceuid = deviceuid;
	}

	public String getProfileversion() {
		return profileversion;
	}

	public void setProfileversion(String profileversion) {
		this.profileversion = profileversion;
	}
}
