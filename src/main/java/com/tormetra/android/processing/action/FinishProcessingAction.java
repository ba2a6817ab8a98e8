/*
 * Confirms and completes a processing, then routes the app onward. doAction validates the
 * processing, takes its finish summarizer class and picks one of two dialog flows. One shows a
 * summary dialog that may redirect to the first incomplete step. The other checks every step and
 * either starts a step that may not be cancelled or offers to finish and cancel the rest. Both
 * flows reach doFinish only after onBeforeFinish allows it. doFinish and finishWithoutSummary run
 * the before hook and finish the processing. They then open the multiprocessing switch activity if
 * processings remain active, else the stored after-finish class, else they close the activity.
 */
package com.tormetra.android.processing.action;

import android.app.Activity;
import android.content.Intent;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.processing.Multiprocessing;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingSummarizer;
import com.tormetra.android.processing.ProcessingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FinishProcessingAction implements ProcessingAction {

    

    private static final String LOGTAG = FinishProcessingAction.class.getName();

    /**
     * Where to go once no processing remains active. doFinish and finishWithoutSummary overwrite
     * it from the processing before use.
     */
    private Class<? extends Activity> activityClassToStartAfterFinishAll;

    public Class<? extends Activity> getActivityClassToStartAfterFinishAll() {
        return activityClassToStartAfterFinishAll;
    }

    public void setActivityClassToStartAfterFinishAll(Class<? extends Activity> activityClassToStartAfterFinishAll) {
        this.activityClassToStartAfterFinishAll = activityClassToStartAfterFinishAll;
    }

    private Class<? extends ProcessingSummarizer> summarizerClass;

    public Class<? extends ProcessingSummarizer> getSummarizerClass() {
        return summarizerClass;
    }

    public void setSummarizerClass(Class<? extends ProcessingSummarizer> summarizerClass) {
        this.summarizerClass = summarizerClass;
    }

    /**
     * newInstance needs an accessible no-argument constructor. Any failure yields null, and the
     * dialog then shows only the finish description.
     */
    protected ProcessingSummarizer getSummarizer() {
        ProcessingSummarizer summarizer = null;
        if(summarizerClass != null) {
            try {
                summarizer = summarizerClass.newInstance();
            } catch (Exception e) {
                //nothing to do
            }
        }
        return summarizer;
    }

    /**
     * Returns null when no summarizer could be built.
     */
    protected String getSummary(Activity activity, Processing processing) {
        String summary = null;
        ProcessingSummarizer summarizer = getSummarizer();
        if(summarizer != null) {
            summary = summarizer.summarize(activity, processing);
        }
        return summary;
    }

    @Override
    public void doAction(ProcessingActionDefinition actionDefinition, final Activity activity, final Processing processing, Object data) {
        ProcessingUtils.validateProcessing(activity, processing);

        // Overwrites any summarizer set through the setter. Without a finish summarizer class this
        // action finishes with the cancel option and navigation to the first incomplete step.
        setSummarizerClass(processing.getFinishSummarizerClass());

        // The flow is chosen from the class alone, so a summarizer that fails to instantiate still
        // leads to finishWithSummary, just without a summary.
        if(summarizerClass != null) {
            finishWithSummary(activity, processing, null);
        } else {
            finishWithCancelOptionAndNavigationToFirstIncomplete(activity, processing, null);
        }
    }

    protected void finishWithSummary(final Activity activity, final Processing processing, final Map<String, Object> extraData) {
        String finishTitle = processing.getFinishTitle();
        String finishMessage = processing.getFinishDescription();
        String summary = getSummary(activity, processing);
        // Example: the summary "3 items" and the description "Finish now?" give "3 items\n\nFinish
        // now?".
        if(summary != null) {
            finishMessage = summary + "\n\n" + finishMessage;
        }
        Dialog.yesNo(activity, finishTitle, finishMessage, new YesNoDialogListener() {
            @Override
            public void onYes() {
                // If onBeforeFinish returns false, the finish is dropped. Otherwise
                // maybeGoToFirstIncompleteStepForFinish gets the chance to redirect before
                // doFinish runs.
                if(onBeforeFinish(activity, processing, extraData)) {
                    if (!ProcessingUtils.maybeGoToFirstIncompleteStepForFinish(activity, processing)) {
                        //if there are no incomplete steps left: finish
                        doFinish(activity, processing, extraData);
                    }
                }
            }

            @Override
            public void onNo() {
                //do nothing
            }
        });
    }

    /**
     * Walks the steps in order. Each incomplete step that allows cancel adds its cancel
     * description. The first incomplete step that does not allow cancel is started and ends the
     * walk, and then no dialog is shown. Example: with step A complete, B incomplete and
     * cancellable, and C incomplete and not cancellable, the walk collects B's text and starts C.
     * If C were complete instead, the cancel dialog would list B.
     */
    protected void finishWithCancelOptionAndNavigationToFirstIncomplete(final Activity activity, final Processing processing, final Map<String, Object> extraData) {

        boolean allStepsComplete = true;
        boolean allStepsComplete_or_cancel_allowed = true;
        List<String> cancelStepDescriptions = new ArrayList<>();
        for (ProcessingStep processingStep : processing.getSteps()) {
            boolean processingStepComplete = processingStep.isComplete();
            if (!processingStepComplete) {
                if (allStepsComplete) {
                    allStepsComplete = false;
                }
                boolean processingStepCancelAllowed = processingStep.isCancelAllowed();
                if (processingStepCancelAllowed) {
                    cancelStepDescriptions.add(processingStep.getCancelDescription());
                } else {
                    if (allStepsComplete_or_cancel_allowed) {
                        // go to first incomplete step that may not be cancelled
                        allStepsComplete_or_cancel_allowed = false;
                        processing.startStep(activity, processingStep);
                        break;
                    }
                }
            }
        }
        // The plain finish dialog appears only when no step was incomplete.
        if(allStepsComplete) {
            String finishTitle = processing.getFinishTitle();
            String finishMessage = processing.getFinishDescription();
            Dialog.yesNo(activity, finishTitle, finishMessage, new YesNoDialogListener() {
                @Override
                public void onYes() {
                    if(onBeforeFinish(activity, processing, extraData)) {
                        doFinish(activity, processing, extraData);
                    }
                }

                @Override
                public void onNo() {
                    //do nothing
                }
            });
        } else if(allStepsComplete_or_cancel_allowed) {
            // Reached when some steps are incomplete but each of them allows cancel. The message
            // lists them as "- description" lines, then a blank line, then the processing's cancel
            // description.
            String cancelTitle = processing.getCancelTitle();
            StringBuffer cancelMessage = new StringBuffer();
            boolean firstEntry = true;
            for(String cancelStepDescription : cancelStepDescriptions) {
                if(!firstEntry) {
                    cancelMessage.append("\n");
                }
                cancelMessage.append("- ");
                cancelMessage.append(cancelStepDescription);
                firstEntry = false;
            }
            cancelMessage.append("\n\n");
            cancelMessage.append(processing.getCancelDescription());
            Dialog.yesNo(activity, cancelTitle, cancelMessage.toString(), new YesNoDialogListener() {
                @Override
                public void onYes() {
                    // Accepting finishes despite the listed incomplete steps, though
                    // onBeforeFinish can still stop it.
                    if(onBeforeFinish(activity, processing, extraData)) {
                        doFinish(activity, processing, extraData);
                    }
                }

                @Override
                public void onNo() {
                    //do nothing
                }
            });
        }
    }

    /**
     * doOperationsBeforeFinish runs before ProcessingUtils.finishProcessing and onAfterFinish runs
     * after it, so the hooks sit on either side of the finish call.
     */
    public void doFinish(Activity activity, Processing processing, Map<String, Object> extraData) {
        // Read here rather than in doAction, so a finish reached through any flow uses the
        // processing's own target.
        setActivityClassToStartAfterFinishAll(processing.getActivityClassToStartAfterFinish());

        doOperationsBeforeFinish(activity, processing, extraData);

        String doneTitle = processing.getDoneTitle();
        String doneMessage = processing.getDoneDescription();

        ProcessingUtils.finishProcessing(activity, processing, extraData);
        onAfterFinish(activity, processing, extraData);

        // If a processing is still active, the multiprocessing switch activity starts as a fresh
        // task with the old task cleared, so back cannot return to the finished steps.
        if (ProcessingUtils.areProcessingsActive(activity)) {
            Multiprocessing multiprocessing = ProcessingUtils.getMultiprocessing(activity);
            Intent intent = new Intent(activity, multiprocessing.getSwitchActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        } else {
            onAfterFinishAll(activity);
            // With no target configured, the current activity just closes.
            if(activityClassToStartAfterFinishAll != null) {
                Intent intent = new Intent(activity, activityClassToStartAfterFinishAll);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            } else {
                activity.finish();
            }
        }
    }

    public void finishWithoutSummary(Activity activity, final List<Processing> processings, final Map<String, Object> extraData) {
        finishWithoutSummary(activity, processings, extraData, true);
    }

    /**
     * Finishes every given processing with no dialog and no onBeforeFinish check, then routes
     * once. A null or empty list does nothing. The target field ends up with the last processing's
     * after-finish class: for [P1, P2], P2's class is used when nothing stays active.
     */
    public void finishWithoutSummary(Activity activity, final List<Processing> processings, final Map<String, Object> extraData, boolean proceed) {
        if ((processings == null) || (processings.isEmpty())) {
            return;
        }

        for (Processing processing : processings) {
            setActivityClassToStartAfterFinishAll(processing.getActivityClassToStartAfterFinish());

            doOperationsBeforeFinish(activity, processing, extraData);

            //mark the processing as finished
            ProcessingUtils.finishProcessing(activity, processing, extraData);
            onAfterFinish(activity, processing, extraData);
        }

        if (ProcessingUtils.areProcessingsActive(activity)) {
            Multiprocessing multiprocessing = ProcessingUtils.getMultiprocessing(activity);
            Intent intent = new Intent(activity, multiprocessing.getSwitchActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        } else {
            onAfterFinishAll(activity);
            if(activityClassToStartAfterFinishAll != null) {
                Intent intent = new Intent(activity, activityClassToStartAfterFinishAll);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            } else {
                activity.finish();
            }
        }
    }

    /**
     * An override returning false stops every dialog-driven finish. finishWithoutSummary and
     * direct doFinish calls never consult it.
     */
    protected boolean onBeforeFinish(Activity activity, Processing processing, Map<String, Object> extraData) {
        //possible override
        return true;
    }

    protected void onAfterFinish(Activity context, Processing processing, Map<String, Object> extraData) {
        //possible override
    }

    protected void onAfterFinishAll(Activity context) {
        //possible override
    }

    /**
     * By default this runs ProcessingUtils.cancelProcessing ahead of finishProcessing. An override
     * that does not call super drops that call.
     */
    protected void doOperationsBeforeFinish(Activity activity, Processing processing, Map<String, Object> extraData) {
        ProcessingUtils.cancelProcessing(activity, processing);
    }

}
