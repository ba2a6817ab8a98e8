/*
 * Handles two intent actions delivered to an activity, matched case-insensitively. The auto-close
 * action shows an info dialog and, once it is confirmed, finishes the listed processings with an
 * end type and a close time. The reminder action asks whether to finish the current processing
 * when it has due active processing events, and a "no" answer deactivates those events so they
 * stop triggering the reminder. Database changes run only inside the dialog callbacks, after the
 * user answers.
 */
package com.tormetra.android.time.base.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.InfoDialogListener;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.action.FinishProcessingAction;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Constants;
import com.tormetra.android.time.base.db.WitimeDB;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.content.AutoFunctionExecutor;
import com.tormetra.base.pojo.simple.SimpleProcessingEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WitimeAutoFunctionExecutor<T extends Activity> implements AutoFunctionExecutor<T> {

    private static final String LOGTAG = WitimeAutoFunctionExecutor.class.getName();
    private static boolean DIALOG_OPENED = false;

    @Override
    public void execute(T activity, Intent intent) {
        // A null intent or a null action does nothing.
        if(intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equalsIgnoreCase("com.tormetra.android.synclog.auto_close_processing")) {
                    long[] pIds = intent.getLongArrayExtra("com.tormetra.android.synclog.auto_close_processing_ids");
                    // A missing close time defaults to 0 and is passed on unchanged in the finish
                    // parameters.
                    final long closeTime = intent.getLongExtra("com.tormetra.android.synclog.auto_close_processing_time", 0);
                    if (pIds.length > 0) {
                        String title;
                        String message;
                        // A single id uses the singular strings. More ids build the message from
                        // prefix, count and suffix, so three ids give prefix + " 3 " + suffix.
                        if (pIds.length == 1) {
                            title = activity.getString(R.string.autoclose_processing_single_title);
                            message = activity.getString(R.string.autoclose_processing_single_message);
                        } else {
                            title = activity.getString(R.string.autoclose_processing_multiple_title);
                            String prefix = activity.getString(R.string.autoclose_processing_multiple_message_prefix);
                            String suffix = activity.getString(R.string.autoclose_processing_multiple_message_suffix);
                            message = prefix + " " + pIds.length + " " + suffix;
                        }
                        final long[] pidsToFinish = pIds;
                        InfoDialogListener dialogListener = new InfoDialogListener() {
                            @Override
                            public void onOk() {
                                // Location changes are cleared only when at least one processing
                                // was found for the ids.
                                WibaseDatabaseController dbc = getDatabaseController(activity);
                                List<Processing> processings = ProcessingUtils.getProcessingsByIds(activity, pidsToFinish);
                                if (processings != null && !processings.isEmpty()) {
                                    dbc.deleteSimpleLocationChange();
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("PROCESSINGENDTYPE_ID", 3L);
                                    params.put("CLOSE_TIME", closeTime);
                                    // The finish action is chosen from the first processing and
                                    // then applied to the whole list, with the end type id and the
                                    // close time as parameters.
                                    FinishProcessingAction action = ProcessingUtils.getFinishProcessingAction(processings.get(0));
                                    action.finishWithoutSummary(activity, processings, params);
                                }
                            }
                        };
                        Dialog.info(activity, title, message, dialogListener);
                        // The sound plays right after the dialog is shown, not after confirmation.
                        WiMediaPlayer.play(activity, R.raw.ending);
                    }
                } else if (action.equalsIgnoreCase("com.tormetra.android.synclog.remind_close_processing")) {
                    // Only the processing that ProcessingUtils returns for this activity is
                    // considered.
                    final Processing processing = ProcessingUtils.getProcessing(activity);
                    if (processing != null) {
                        long pid = processing.getId();
                        final WiSQLiteOpenHelper sqlHelper = WitimeDB.getSqlHelper(activity);
                        // An event is due when it is active and its eventtime is not later than
                        // now in UTC milliseconds, so future reminders stay silent until their
                        // time passes.
                        String whereClause = "processing_id = ? and active = ? AND eventtime <= ?";
                        String[] whereArgs = new String[]{pid+"", "1", DatetimeUtils.currentTimeMillisUTC()+""};
                        final List<SimpleProcessingEvent> spes = sqlHelper.select(SimpleProcessingEvent.class, whereClause, whereArgs );
                        if(spes != null && !spes.isEmpty()){
                            String title = activity.getString(R.string.auto_remind_close_processing_title);
                            StringBuffer message = new StringBuffer();
                            message.append(activity.getString(R.string.auto_remind_close_processing_message)).append(Constants.EOL).append(Constants.EOL).append(activity.getString(R.string.auto_remind_close_processing_question));
                            YesNoDialogListener listener = new YesNoDialogListener() {
                                @Override
                                public void onYes() {
                                    FinishProcessingAction action = ProcessingUtils.getFinishProcessingAction(processing);
                                    List<Processing> processings = new ArrayList<>();
                                    processings.add(processing);
                                    // A "yes" answer finishes the processing with an empty
                                    // parameter map, while the auto-close path passes an end type
                                    // and a close time.
                                    action.finishWithoutSummary(activity, processings, new HashMap<>());
                                }

                                @Override
                                public void onNo() {
                                    // A "no" answer marks each due event inactive and saves it, so
                                    // the next reminder query does not select the same events
                                    // again.
                                    for(SimpleProcessingEvent spe: spes){
                                        spe.setActive(false);
                                        sqlHelper.update(spe);
                                    }
                                }
                            };
                            Dialog.yesNo(activity, title, message.toString(), listener);
                        }
                    }
                }
            }
        }
    }

    private synchronized static boolean isDialogOpened(){
        return DIALOG_OPENED;
    }

    private synchronized static void setDialogOpened(boolean opened){
        DIALOG_OPENED = opened;
    }

    /**
     * Obtains the controller for the SQL helper that SyncApp gives for this context.
     */
    private WibaseDatabaseController getDatabaseController(Context context) {
        return WibaseDatabaseController.getInstance(SyncApp.getSqlHelper(context));
    }
}
