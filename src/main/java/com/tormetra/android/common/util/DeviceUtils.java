/*
 * Asks the user for a phone number through a dialog, and reads the SIM serial number when the
 * phone-state permission has been granted. The short getPhonenumber builds the dialog texts from
 * string resources and hands them to the full overload, which forwards the entered number to the
 * caller's Listener.
 */
package com.tormetra.android.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.PromptPhonenumberDialogListener;
import com.tormetra.android.core.R;

public final class DeviceUtils {

    private static final String LOGTAG = DeviceUtils.class.getName();

    public static synchronized void getPhonenumber(final Context context, final Listener listener, boolean simSerialNumberChange) {
        Resources res = context.getResources();
        String title = res.getString(R.string.enter_phonenumber_title);
        String description = "";
        // When the SIM serial number has changed, that notice comes first, separated from the
        // usual description by a blank line.
        if (simSerialNumberChange) {
            description += res.getString(R.string.sim_serial_number_changed) + "\n\n";
        }
        description += res.getString(R.string.enter_phonenumber_description);
        String invalidMessage = res.getString(R.string.enter_phonenumber_invalid);
        // Passed to the dialog as its preset value.
        String presetValue = "0049";
        getPhonenumber(context, title, description, invalidMessage, presetValue, listener);
    }

    public static synchronized void getPhonenumber(
            final Context context,
            String dialogTitle, String dialogDescription, String invalidMessage,
            String presetValue, final Listener listener) {
        // The listener is only called from onPhonenumberOK, so the caller hears nothing unless the
        // dialog reports an accepted number.
        Dialog.promptPhonenumber(context, dialogTitle, dialogDescription, presetValue,
                invalidMessage, new PromptPhonenumberDialogListener() {
            @Override
            public void onPhonenumberOK(String phonenumber) {
                listener.onGetPhonenumberDone(phonenumber);
            }
        });
    }

    public static synchronized String getSimSerialNumber(Context context) {
        String simSerialNumber = null;
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the method returns null instead of calling the
        // TelephonyManager.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            simSerialNumber = tm.getSimSerialNumber();
        }
        return simSerialNumber;
    }

    public interface Listener {
        public void onGetPhonenumberDone(String phonenumber);
    }

}
