/*
 * Static helpers used across the app. They provide a cached database controller, the icons and
 * labels for protocol entries, the choice of next step after a presence location change, and
 * values read from the sync configuration row. Every method is static synchronized, so all of them
 * share the lock on the Utils class and two threads cannot run any of them at the same time.
 */
package com.tormetra.android.time.base;

import android.app.Activity;
import android.content.Context;

import com.tormetra.android.honeywell.util.HoneywellUtils;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.time.R;
import com.tormetra.base.ProtocolEntryResources;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;

import java.util.ArrayList;
import java.util.List;

public final class Utils {

    /**
     * Cached controller. getDatabaseController rebuilds it whenever it is null or its SQL helper
     * is null.
     */
    private static WibaseDatabaseController dbc;

    public synchronized static WibaseDatabaseController getDatabaseController(Context context) {
        if(dbc == null || dbc.getSqlHelper() == null){
            dbc = WibaseDatabaseController.getInstance(SyncApp.getSqlHelper(context));
        }
        return dbc;
    }

    /**
     * Builds a new ProtocolEntryResources on each call. Labels come from the context's string
     * resources, icons from drawable ids, and rating images are given by name.
     */
    public synchronized static ProtocolEntryResources getProtocolEntryResources(Context context){
        ProtocolEntryResources res = new ProtocolEntryResources();
        res.setUnknownPersonLabel(context.getString(R.string.unknown_person_genderboth));
        res.setTimerecordStartIconResourceId(R.drawable.ic_access_time_light_24dp);
        res.setTimerecordEndIconResourceId(R.drawable.ic_alarm_on_light_24dp);
        res.setAmountPieceIconResourceId(R.drawable.ic_format_list_numbered_light_24dp);
        res.setAmountWeightIconResourceId(R.drawable.ic_scale_light_24dp);
        res.setAmountPieceLabel(context.getString(R.string.piece));
        res.setAmountWeightLabel(context.getString(R.string.weight));
        res.setRatingNeutralImageName("thumb_straight_small");
        res.setRatingPositiveImageName("thumb_up_small");
        res.setRatingNegativeImageName("thumb_down_small");
        return res;
    }


    /**
     * If the active processings are 5 and 7 and the current id is 5, one other remains, so
     * multiprocessing proceeds. If only 5 is active, or the active list is null, none remain and a
     * processing is started.
     */
    public synchronized static void proceedForPresenceLocationChange(Activity context, long currentProcessingId) {
        List<Processing>processings = ProcessingUtils.getProcessingsActive(context);
        List<Processing> other = filterOutOtherProcessings(processings, currentProcessingId);
        if(other.size() == 0){
            ProcessingUtils.startProcessing(context);
        } else {
            ProcessingUtils.proceedMultiprocessing(context);
        }
    }

    /**
     * Keeps the processings whose id differs from pid; a null input yields an empty list.
     */
    private synchronized static List<Processing> filterOutOtherProcessings(List<Processing> processings, long pid) {
        List<Processing> other = new ArrayList<>();
        if(processings != null){
            for(Processing p:processings){
                if(p.getId() != pid){
                    other.add(p);
                }
            }
        }
        return other;
    }

    public synchronized static String getDeviceUID(Context context){
        SyncConf syncConf = getSyncConf(context);
        // Returns null when getSyncConf yields no configuration.
        if(syncConf != null) {
            return syncConf.getDeviceuid();
        }
        return null;
    }

    /**
     * Reads the SyncConf row whose id is 1.
     */
    public synchronized static SyncConf getSyncConf(Context context) {
        return SyncApp.getSqlHelper(context).select(SyncConf.class, 1L);
    }

    /**
     * False on Honeywell devices, true on every other device.
     */
    public static synchronized boolean isDispatchKeyEventActive() {
        return !HoneywellUtils.isHoneywellDevice();
    }
}
