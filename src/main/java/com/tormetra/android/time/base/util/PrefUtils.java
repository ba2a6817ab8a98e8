/*
 * Copies customer number and name from the licence, and device id and UID from the device
 * registration, into the app preferences; each pair is written only when its source is non-null.
 */
package com.tormetra.android.time.base.util;

import android.content.Context;

import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.synclog.SyncUtils;
import com.tormetra.android.synclog.pojo.DeviceRegistration;
import com.tormetra.android.time.base.repository.WitimePreferencesRepository;
import com.tormetra.base.SyncApp;

public final class PrefUtils {

    public synchronized static void setCustomerInfos(Context context) {
        try {
            WitimePreferencesRepository prefRepo = new WitimePreferencesRepository();
            Licence l = LicenceController.getLicence(context);
            if(l != null) {
                prefRepo.setCustomer(context, l.getCustomer());
                prefRepo.setCustomerName(context, l.getName());
            }
            DeviceRegistration devReg = SyncUtils.getDeviceRegistration(SyncApp.getSqlHelper(context));
            if(devReg != null) {
                prefRepo.setDeviceId(context, devReg.getDevice_id());
                prefRepo.setDeviceUID(context, devReg.getUid());
            }
        } catch (Exception e) {
            // Any failure, including in the licence or registration lookup, is printed and
            // swallowed, so values already written stay stored and nothing reaches the caller.
            e.printStackTrace();
        }
    }

}
