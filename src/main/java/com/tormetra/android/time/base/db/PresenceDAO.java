/*
 * Moves a pending group of presences to another processing after a location change, and reminds
 * the user when such a change is left unfinished. A pending change is the controller's single
 * SimpleLocationChange together with its SimplePresenceLocationChange entries.
 * mayBePresencesLocationChange applies it to a processing either at once or after a yes/no dialog.
 * doPresencesLocationChange then restarts each presence's time record by tag or barcode, deletes
 * the pending change, and returns to the source processing or recreates the screen.
 */
package com.tormetra.android.time.base.db;

import android.app.Activity;
import android.content.Context;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Utils;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.simple.SimpleLocationChange;
import com.tormetra.base.pojo.simple.SimplePresenceLocationChange;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.List;

public final class PresenceDAO {

    public static synchronized void mayBePresencesLocationChange(Context context, long simpleProcessingId){
        WibaseDatabaseController dbc = WitimeDB.getDatabaseController(context);
        // Does nothing when the processing id is unknown.
        SimpleProcessing sp = dbc.getSimpleProcessing(simpleProcessingId);
        if(sp!=null)
            mayBePresencesLocationChange(context, sp);
    }

    public static synchronized void mayBePresencesLocationChange(Context context, SimpleProcessing sp){
        WibaseDatabaseController dbc = WitimeDB.getDatabaseController(context);
        SimpleLocationChange slc = dbc.getSimpleLocationChange();
        if(slc!=null){
            List<SimplePresenceLocationChange> splcs = dbc.getSimplePresenceLocationChanges();
            if(splcs!=null && !splcs.isEmpty()){
                long pid = sp.getId();
                // The change is applied only to a processing other than its source, and only if
                // that processing has a location and a processing type activation. The unbraced if
                // governs the whole if/else below.
                if(slc.getSource_processing_id()!=pid && dbc.getLocationId(pid)>0 && dbc.getLastProcessingtypeActivation(pid)!=null)
                    if(slc.isImmediateclockin()){
                        doPresencesLocationChange(context, sp, slc, splcs);
                    } else {
                        String title = context.getString(R.string.presence_locationchange_title);
                        String description = context.getString(R.string.presence_locationchange_now_description);
                        // Reset each time a dialog opens, so that within that dialog repeated yes
                        // clicks apply the change only once.
                        HAS_BEEN_CLICKED = false;
                        Dialog.yesNo(context, title, description, new YesNoDialogListener() {
                            @Override
                            public void onYes() {
                                if(!HAS_BEEN_CLICKED){
                                    HAS_BEEN_CLICKED = true;
                                    doPresencesLocationChange(context, sp, slc, splcs);
                                }
                            }
                            @Override
                            public void onNo() {
                            }
                        });
                    }
            }
        }
    }


    /**
     * onProceed follows a yes in the reminder dialog and onCancel follows a no. onNotReminded is
     * called straight away when no reminder is shown.
     */
    public interface RemindListener {
        void onProceed();
        void onCancel();
        void onNotReminded();
    }

    /**
     * Shared by both dialogs in this class. Each new dialog resets it before it is shown.
     */
    private static boolean HAS_BEEN_CLICKED = false;


    public static synchronized void mayBeRemindOfUnfinishedPresencesLocationChange(Context context, long simpleProcessingId, RemindListener listener, boolean validateOnlyActiveProcessing, boolean autoProceed){
        WibaseDatabaseController dbc = WitimeDB.getDatabaseController(context);
        // When the id is unknown, no listener callback fires, not even onNotReminded.
        SimpleProcessing sp = dbc.getSimpleProcessing(simpleProcessingId);
        if(sp!=null){
            mayBeRemindOfUnfinishedPresencesLocationChange(context, sp, listener, validateOnlyActiveProcessing, autoProceed);
        }
    }

    /**
     * Shows a reminder only for an Activity context with a pending change that has at least one
     * presence. When validateOnlyActiveProcessing is set, the change must also have come from this
     * processing. Without a reminder, onNotReminded is called if a listener was given.
     */
    public static synchronized void mayBeRemindOfUnfinishedPresencesLocationChange(Context context, SimpleProcessing sp, RemindListener listener, boolean validateOnlyActiveProcessing, boolean autoProceed){
        WibaseDatabaseController dbc = WitimeDB.getDatabaseController(context);

        long pid = sp.getId();

        String srcLocationDesc = null;
        int presenceCount = 0;
        boolean remind = false;
        if(context instanceof Activity){
            SimpleLocationChange slc = dbc.getSimpleLocationChange();
            if(slc!=null){
                List<SimplePresenceLocationChange> splcs = dbc.getSimplePresenceLocationChanges();
                if(splcs!=null && !splcs.isEmpty()){
                    remind = true;
                    // The source location is optional. When it cannot be found, the "from" part is
                    // left out of the message.
                    Location loc = dbc.getLocationById(dbc.getLocationId(slc.getSource_processing_id()));
                    if(loc!=null)
                        srcLocationDesc = loc.getDescription();
                    presenceCount = splcs.size();
                    if(validateOnlyActiveProcessing && slc.getSource_processing_id()!=pid)
                        remind = false;
                }
            }
        }
        if(remind && context instanceof Activity){
            final Activity ctx = (Activity) context;
            String title = context.getString(R.string.presence_locationchange_title);
            StringBuilder description = new StringBuilder();
            description.append(context.getString(R.string.remind_location_change_prefix));
            if(srcLocationDesc!=null){
                description.append(" ").append(context.getString(R.string.remind_location_change_from));
                description.append(" '").append(srcLocationDesc).append("'");
            }
            description.append(" ").append(context.getString(R.string.remind_location_change_for));
            description.append(" ").append(presenceCount).append(" ");
            // The singular text is used only for a count of exactly 1. Since the list is non-empty
            // here, every other count is 2 or more and gets the plural text.
            if(presenceCount==1){
                description.append(context.getString(R.string.remind_location_change_person_single));
            } else {
                description.append(context.getString(R.string.remind_location_change_person_multiple));
            }
            description.append(" ").append(context.getString(R.string.remind_location_change_suffix)).append("!");
            String yesButtonLabel = context.getString(R.string.remind_location_change_proceed);
            String noButtonLabel = context.getString(R.string.remind_location_change_abort);
            HAS_BEEN_CLICKED = false;
            Dialog.yesNo(context, title, description.toString(), yesButtonLabel, noButtonLabel, new YesNoDialogListener() {
                @Override
                public void onYes() {
                    if(!HAS_BEEN_CLICKED){
                        HAS_BEEN_CLICKED = true;
                        // With autoProceed the change is carried out here before the listener
                        // hears of it. Otherwise only the listener is notified.
                        if(autoProceed)
                            Utils.proceedForPresenceLocationChange(ctx, pid);
                        if(listener!=null)
                            listener.onProceed();
                    }
                }
                @Override
                public void onNo() {
                    // Declining discards the pending change, so it will not be offered again.
                    dbc.deleteSimpleLocationChange();
                    if(listener!=null)
                        listener.onCancel();
                }
            });
        } else if(listener!=null)
            listener.onNotReminded();
    }


    // PRIVATE METHODS

    private static synchronized void doPresencesLocationChange(Context context, SimpleProcessing sp, SimpleLocationChange slc, List<SimplePresenceLocationChange> splcs){
        WibaseDatabaseController dbc = WitimeDB.getDatabaseController(context);
        long pid = sp.getId();
        // Every presence receives the same start time, read once in UTC before the loop.
        long start = DatetimeUtils.currentTimeMillisUTC();
        for(SimplePresenceLocationChange splc:splcs){
            String tag = splc.getTag();
            String code;
            // A non-empty tag takes precedence over the barcode. Entries with neither are skipped.
            if(tag!=null && !tag.isEmpty()){
                dbc.editTimerecordStartForLocationChangeByTag(pid, tag, start, splc.getPre_timerecordstatus_id());
            } else if((code = splc.getBarcode())!=null && !code.isEmpty()){
                dbc.editTimerecordStartForLocationChangeByBarcode(pid, code, start, splc.getPre_timerecordstatus_id());
            }
        }
        // The pending change is deleted after the records are edited, so later calls find nothing
        // to apply.
        dbc.deleteSimpleLocationChange();
        if(context instanceof Activity){
            Activity a = (Activity) context;
            // Resumes the source processing at its saved step index, or recreates the current
            // Activity when backafterclockin is not set. A non-Activity context gets neither.
            if(slc.isBackafterclockin()){
                Processing processing = ProcessingUtils.getProcessingById(a, slc.getSource_processing_id());
                if(processing!=null)
                    ProcessingUtils.proceedProcessing(a, processing, (int)slc.getSource_processingstep_idx());
            } else {
                a.recreate();
            }
        }
    }

}
