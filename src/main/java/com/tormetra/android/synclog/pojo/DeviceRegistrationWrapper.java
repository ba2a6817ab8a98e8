/*
 * Carries one DeviceRegistration as a bean with an empty constructor and a getter and setter for
 * it.
 */
package com.tormetra.android.synclog.pojo;

/**
 * Request body of the register-device call: {"deviceRegistration":{...}}.
 */
public class DeviceRegistrationWrapper {

	/**
	 * Null until setDeviceRegistration is called; the wrapper keeps the given instance itself.
	 */
	private DeviceRegistration deviceRegistration;

	public DeviceRegistrationWrapper() {
	}

	public DeviceRegistration getDeviceRegistration() {
		return deviceRegistration;
	}

	public void setDeviceRegistration(DeviceRegistration deviceRegistration) {
		this.deviceRegistration = deviceRegistration;
	}
}
