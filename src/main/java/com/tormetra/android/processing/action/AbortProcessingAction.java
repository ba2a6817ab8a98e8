/*
 * Asks the user to confirm termination and, on yes, aborts the processing and decides where the
 * app goes next. doAction copies the processing's after-abort activity class into a field and
 * shows a yes/no dialog, whose yes callback runs doOperationsBeforeAbort and then doAbort. doAbort
 * aborts and calls onAfterAbort. It then opens the multiprocessing switch activity while
 * processings remain active; otherwise it calls onAfterAbortAll and starts the stored class or
 * closes the activity. The empty protected methods are hooks for subclasses.
 */
package com.tormetra.android.processing.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.processing.Multiprocessing;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.R;

import java.util.Map;

public class AbortProcessingAction implements ProcessingAction {

    

    /**
     * Target for when no processing is active. Each doAction overwrites it from the processing, so
     * a value set through the setter beforehand is lost.
     */
    private Class<? extends Activity> activityClassToStartAfterAbortAll;

    public Class<? extends Activity> getActivityClassToStartAfterAbortAll() {
        return activityClassToStartAfterAbortAll;
    }

    public void setActivityClassToStartAfterAbortAll(Class<? extends Activity> activityClassToStartAfterAbortAll) {
        this.activityClassToStartAfterAbortAll = activityClassToStartAfterAbortAll;
    }

    @Override
    public void doAction(ProcessingActionDefinition actionDefinition, final Activity activity, final Processing processing, Object data) {

        setActivityClassToStartAfterAbortAll(processing.getActivityClassToStartAfterAbort());

        String abortTitle = activity.getString(R.string.terminate);
        String abortMessage = activity.getString(R.string.terminate_really);
        Dialog.yesNo(activity, abortTitle, abortMessage, new YesNoDialogListener() {
            @Override
            public void onYes() {
                // No extra data is gathered on this path, so abortProcessing and every hook
                // receive null.
                Map<String, Object> extraData = null;
                doOperationsBeforeAbort(activity, processing, extraData);
                doAbort(activity, processing, extraData);
            }

            @Override
            public void onNo() {
                //do nothing
            }
        });

    }

    protected void doOperationsBeforeAbort(Activity activity, Processing processing, Map<String, Object> extraData) {

    }

    protected void doAbort(Activity activity, Processing processing, Map<String, Object> extraData) {
        ProcessingUtils.abortProcessing(activity, processing, extraData);
        onAfterAbort(activity, processing, extraData);

        if(ProcessingUtils.areProcessingsActive(activity)) {
            Multiprocessing multiprocessing = ProcessingUtils.getMultiprocessing(activity);
            Intent intent = new Intent(activity, multiprocessing.getSwitchActivityClass());
            // NEW_TASK combined with CLEAR_TASK drops the activities of the current task, so back
            // cannot return to the aborted step screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        } else {
            onAfterAbortAll(activity);
            if(activityClassToStartAfterAbortAll != null) {
                Intent intent = new Intent(activity, activityClassToStartAfterAbortAll);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            } else {
                // Without a target, the current activity simply closes.
                activity.finish();
            }
        }
    }

    protected void onAfterAbort(Context context, Processing processing, Map<String, Object> extraData) {

    }

    protected void onAfterAbortAll(Context context) {

    }

}
