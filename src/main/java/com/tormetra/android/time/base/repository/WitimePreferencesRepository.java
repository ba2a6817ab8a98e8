/*
 * Reads and writes four device and customer settings through the base preference methods, each
 * getter and setter pair sharing one key constant. The string getters fall back to an empty string
 * and the device id getter to 0 when nothing is stored, so callers can treat those values as
 * unset.
 */
package com.tormetra.android.time.base.repository;

import android.content.Context;

import com.tormetra.android.common.repo.PreferencesRepositoryBase;

public class WitimePreferencesRepository extends PreferencesRepositoryBase {
    /**
     * These strings are the storage keys; changing one makes values stored under the old key
     * unreachable through these methods.
     */
    private final String DEVICEUID = "deviceuid", DEVICE_ID = "device_id",
            CUSTOMER = "customer", CUSTOMER_NAME = "customer_name";

    public String getDeviceUID(Context context) {
        return super.getPreference(context, DEVICEUID, "");
    }
    public void setDeviceUID(Context context, String deviceUID) {
        super.setPreference(context, DEVICEUID, deviceUID);
    }
    public long getDeviceId(Context context) {
        return super.getPreference(context, DEVICE_ID, 0L);
    }
    public void setDeviceId(Context context, long deviceId) {
        super.setPreference(context, DEVICE_ID, deviceId);
    }
    public String getCustomer(Context context) {
        return super.getPreference(context, CUSTOMER, "");
    }
    public void setCustomer(Context context, String customer) {
        super.setPreference(context, CUSTOMER, customer);
    }
    public String getCustomerName(Context context) {
        return super.getPreference(context, CUSTOMER_NAME, "");
    }
    public void setCustomerName(Context context, String customerName) {
        super.setPreference(context, CUSTOMER_NAME, customerName);
    }
}
