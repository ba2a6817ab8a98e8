/*
 * Models a multi-step processing and drives navigation between its steps. It holds the configured
 * texts and classes, the ordered step list, and the current step index with the index it replaced.
 * addStep numbers steps 1, 2, 3 and so on, and that number is also the step index used everywhere
 * else. start or proceed must run first to store the control activity, because every main step is
 * launched through it rather than through the Context passed in. startStep asks ProcessingUtils
 * whether the step may be invoked and is needed, skips unneeded steps in the direction of travel,
 * and builds an Intent with ids, broker class, data keys and validator. stepDone maps the result
 * of that activity back to its step and picks the next one.
 */
package com.tormetra.android.processing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tormetra.android.common.util.ActivityPostCalls;
import com.tormetra.android.common.util.ReflectionUtils;
import com.tormetra.android.processing.Constants.ResultCodes;
import com.tormetra.android.processing.action.AbortProcessingAction;
import com.tormetra.android.processing.action.FinishProcessingAction;
import com.tormetra.android.processing.action.ProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.app.ProcessingControlActivity;
import com.tormetra.android.processing.eval.InvisibleEvaluator;
import com.tormetra.android.processing.eval.VisibilityEvaluator;
import com.tormetra.android.processing.exception.NotInvokableException;
import com.tormetra.android.processing.pojo.ProcessableBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Processing extends ProcessableBase {

    private final static String LOGTAG = Processing.class.getName();

    private String type;
    private String name;
    private String title;
    private String description;
    private String cancelTitle;
    private String cancelDescription;
    private String finishTitle;
    private String finishDescription;
    private String incompleteTitle;
    private String incompleteDescription;
    private String doneTitle;
    private String doneDescription;

    private boolean backToRootStepActive;

    private List<ProcessingStep> steps = new ArrayList<ProcessingStep>();

    /**
     * Index held before the last setStepIndex call; it starts at 0 because no step has been
     * current yet.
     */
    private int formerStepIndex = 0;
    /**
     * Current step, 1-based, so it lines up with the sequences that addStep assigns.
     */
    private int stepIndex = 1;
    /**
     * Grows by one in addStep and bounds isNextStepPossible; setStepCount can move it away from
     * the real list size.
     */
    private int stepCount = 0;

    private Class<? extends ProcessingControlActivity> controlActivityClass = ProcessingControlActivity.class;
    /**
     * Set by start, proceed or setControlActivity; while it is null, startStep finds the step but
     * launches nothing, because startStepInternal needs a non-null activity.
     */
    private ProcessingControlActivity controlActivity;
    private Class<? extends ProcessableSummarizer> switchSummarizerClass = DefaultProcessableSummarizer.class;

    private boolean autostartFirstStep;

    private Class<? extends Activity> activityClassToStartAfterFinish;
    private Class<? extends ActivityPostCalls> activityPostCallsClass;

    private Class<? extends ProcessingDataBroker> dataBrokerClass; // Broker interface between dataobject and datastore
    /**
     * Live map filled through putInitData and handed out as is by getInitData.
     */
    private Map<String, Object> initData = new HashMap<>();

    private Class<? extends FinishProcessingAction> finishProcessingActionClass = FinishProcessingAction.class;
    private Class<? extends Activity> activityClassToStartAfterAbort;

    private Class<? extends ProcessingAction> controlHeaderSummaryActionClass;
    private Class<? extends VisibilityEvaluator> controlHeaderSummaryVisibilityEvaluatorClass = InvisibleEvaluator.class;
    private String controlHeaderSummaryLabelRetrieveKey;
    private Integer controlHeaderSummaryIconResId;
    private Class<? extends ProcessingSummarizer> finishSummarizerClass;
    private Class<? extends AbortProcessingAction> abortProcessingActionClass = AbortProcessingAction.class;
    private boolean autoNavigateToFirstIncompleteStep;
    private boolean autoNavigateToFirstVisibleStep;
    private boolean hideProcessingControl;
    private boolean singleStepProcessing;

    private long userId;
    private String userinfo;

    public Class<? extends ActivityPostCalls> getActivityPostCallsClass() {
        return activityPostCallsClass;
    }

    public void setActivityPostCallsClass(Class<? extends ActivityPostCalls> activityPostCallsClass) {
        this.activityPostCallsClass = activityPostCallsClass;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    /**
     * Shifts the old value into formerStepIndex before overwriting it, e.g. moving from 2 to 3
     * leaves former 2 and current 3; setting the same value again also overwrites former.
     */
    public void setStepIndex(int stepIndex) {
        this.formerStepIndex = this.stepIndex;
        this.stepIndex = stepIndex;
    }

    public int getFormerStepIndex() {
        return formerStepIndex;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public boolean isAutostartFirstStep() {
        return autostartFirstStep;
    }

    public void setAutostartFirstStep(boolean autostartFirstStep) {
        this.autostartFirstStep = autostartFirstStep;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }

    public List<ProcessingStep> getSteps() {
        // Sorts the field in place on every call using ProcessingStep's natural order, and returns
        // the live list, so callers that change it change this processing.
        Collections.sort(steps);
        return steps;
    }

    /**
     * Builds a new list from the sorted steps, keeping only those whose isHideInOverview is false.
     */
    public List<ProcessingStep> getStepsVisibleInOverview() {
        List<ProcessingStep> stepsVisible = new ArrayList<ProcessingStep>();
        List<ProcessingStep> steps = getSteps();
        if(steps != null) {
            for(ProcessingStep step : steps) {
                if(step.isHideInOverview() == false) {
                    stepsVisible.add(step);
                }
            }
        }
        return stepsVisible;
    }

    public void addStep(ProcessingStep step) {
        // Increments before assigning, so the first step added gets sequence 1 and the third gets
        // 3; any sequence already set on the step is overwritten.
        stepCount++;
        int sequence = stepCount;
        step.setSequence(sequence);
        steps.add(step);
    }

    /**
     * Linear search by sequence over the unsorted list; returns null when nothing matches, e.g. 0
     * or stepCount + 1.
     */
    public ProcessingStep getStep(int sequence) {
        for (ProcessingStep step : steps) {
            if(step.getSequence() == sequence) {
                return step;
            }
        }
        return null;
    }

    public boolean isNextStepPossible() {
        // With 3 steps, true only at index 1 or 2.
        return getStepIndex() < getStepCount();
    }

    public boolean isPreviousStepPossible() {
        // True at index 2 and above, since index 1 is the first step.
        return getStepIndex() > 1;
    }

    public Class<? extends ProcessingDataBroker> getDataBrokerClass() {
        return dataBrokerClass;
    }

    public void setDataBrokerClass(Class<? extends ProcessingDataBroker> dataBrokerClass) {
        this.dataBrokerClass = dataBrokerClass;
    }

    public Map<String, Object> getInitData() {
        return initData;
    }

    public void putInitData(String key, Object value) {
        this.initData.put(key, value);
    }

    /**
     * Stores the control activity first, so that the optional autostart of step 1 has an activity
     * to launch from.
     */
    public void start(ProcessingControlActivity controlActivity) {
        setControlActivity(controlActivity);
        if(isAutostartFirstStep()) {
            startStep(controlActivity, 1);
        }
    }

    /**
     * Only rebinds the control activity and launches nothing; the current step index is kept.
     */
    public void proceed(ProcessingControlActivity controlActivity) {
        setControlActivity(controlActivity);
    }

    public void setControlActivity(ProcessingControlActivity controlActivity) {
       this.controlActivity = controlActivity;
    }

    public ProcessingControlActivity getControlActivity() {
        return this.controlActivity;
    }

    public boolean isControlActivitySet() {
        return getControlActivity() != null;
    }

    public void startStep(Context context, int stepIndex) {
        // getStep may return null here; that value is passed on unchanged to the three-argument
        // startStep.
        ProcessingStep step = getStep(stepIndex);
        startStep(context, step);
    }

    public void startStep(Context context, ProcessingStep step) {
        startStep(context, step, true);
    }

    /**
     * nextStepIndexWhenNotNeeded picks the direction for skipping: true moves on to the following
     * sequence, false to the preceding one.
     */
    public void startStep(Context context, ProcessingStep step, boolean nextStepIndexWhenNotNeeded) {
        try {
            // May return a different step from the one passed in, or throw NotInvokableException,
            // which the catch below handles.
            step = ProcessingUtils.checkInvocation(context, this, step);

            int stepIndex = step.getSequence();

            if (isNeededStep(context, step)) {
                // The index changes only for a step that is needed, so skipped steps never become
                // current or former.
                setStepIndex(stepIndex);
                // Launches through the stored control activity, not the given context, and with no
                // extra options or data.
                startStepInternal(controlActivity, step, null, null);
            } else {
                // skip steps that are not needed in the direction of navigation
                if (nextStepIndexWhenNotNeeded) {
                    // Recursive skip, e.g. going forward past an unneeded step 2 tries step 3, and
                    // so on until a needed step is found.
                    startStep(context, stepIndex + 1);
                } else {
                    startStep(context, stepIndex - 1);
                }

            }
        } catch (NotInvokableException e) {
            // The exception's title and message go to ProcessingUtils.switchProcessing as extras
            // instead of starting a step.
            Bundle extras = new Bundle();
            extras.putString("PROCESSING_NOT_INVOKABLE_TITLE", e.getTitle());
            extras.putString("PROCESSING_NOT_INVOKABLE_MESSAGE", e.getMessage());
            ProcessingUtils.switchProcessing(context, extras);
        }
    }

    private boolean isNeededStep(Context context, ProcessingStep step) {
        return ProcessingUtils.isNeededStep(context, this, step);
    }

    /**
     * Substeps are launched from the caller's activity and do not change stepIndex.
     */
    public void startSubstep(Activity activity, ProcessingStep substep, Object data) {
        startStepInternal(activity, substep, null, data);
    }

    public void startSubstep(Activity activity, ProcessingStep substep, Properties activityOptions, Object data) {
        startStepInternal(activity, substep, activityOptions, data);
    }

    /**
     * Does nothing unless both activity and step are non-null. Extras are written in order: step
     * activity options, then caller options, then fixed PROCESSING_* keys, then validator options.
     * A later put with the same key replaces an earlier one, so caller options override step
     * options.
     */
    private void startStepInternal(Activity activity, ProcessingStep step, Properties activityOptions, Object data) {
        if(activity != null && step != null) {

            Intent intent = new Intent(activity, step.getActivityClass());
            Properties options = step.getActivityClassOptions();
            if(options != null) {
                String value;
                for(String key : options.stringPropertyNames()) {
                    value = options.getProperty(key);
                    intent.putExtra(key, value);
                }
            }
            if(activityOptions != null) {
                String value;
                for(String key : activityOptions.stringPropertyNames()) {
                    value = activityOptions.getProperty(key);
                    intent.putExtra(key, value);
                }
            }

            // Add variables needed to retrieve and apply data
            intent.putExtra("PROCESSING_ID", getId());
            // This is the field, i.e. the current main step; for a substep it is still the
            // parent's index, not the substep's sequence.
            intent.putExtra("PROCESSING_STEP_INDEX", stepIndex);

            Class<? extends ProcessingDataBroker> dataBrokerClass = step.getDataBrokerClass();
            if(dataBrokerClass == null) {
                // The step's own broker wins; one of the two must be set, because getName() on a
                // null class throws NullPointerException.
                dataBrokerClass = getDataBrokerClass(); // take from process
            }

            intent.putExtra("PROCESSING_DATA_BROKER_CLASS", dataBrokerClass.getName());
            intent.putExtra("PROCESSING_DATA_RETRIEVE_KEY", step.getDataRetrieveKey());

            // The step's configured parameter values are the default and are sent unchanged when
            // no data is given.
            String[] dataRetrieveParamKeys = step.getDataRetrieveParamKeys();
            String[] dataRetrieveParamValues = step.getDataRetrieveParamValues();

            intent.putExtra("PROCESSING_DATA_RETRIEVE_PARAM_KEYS", dataRetrieveParamKeys);

            // With data present, the configured values are dropped and each key is read from the
            // data object by reflection. For keys {"id","type"}, where id reads 42 and type reads
            // null, the sent values are {"42", null}.
            if(data != null && dataRetrieveParamKeys != null && dataRetrieveParamKeys.length > 0) {
                dataRetrieveParamValues = new String[dataRetrieveParamKeys.length];
                for(int i = 0; i < dataRetrieveParamKeys.length; i++) {
                    Object value = ReflectionUtils.tryToGetValue(data, dataRetrieveParamKeys[i]);
                    if(value != null) {
                        dataRetrieveParamValues[i] = value.toString();
                    }
                }
            }
            intent.putExtra("PROCESSING_DATA_RETRIEVE_PARAM_VALUES", dataRetrieveParamValues);

            intent.putExtra("PROCESSING_DATA_APPLY_KEY", step.getDataApplyKey());
            // The wrapper class is dereferenced without a check, so every launched step needs one.
            intent.putExtra("PROCESSING_DATA_WRAPPER_CLASS", step.getDataWrapperClass().getName());
            if(step.getDataDeleteKey() != null) {
                intent.putExtra("PROCESSING_DATA_DELETE_KEY", step.getDataDeleteKey());
            }

            if(step.getListenerClass() != null) {
                intent.putExtra("PROCESSING_STEP_LISTENER_CLASS", step.getListenerClass().getName());
            }

            // The validator class is required in the same way, and its options are added last.
            intent.putExtra("PROCESSING_STEP_VALIDATOR_CLASS", step.getValidatorClass().getName());
            options = step.getValidatorClassOptions();
            if(options != null) {
                String value;
                for(String key : options.stringPropertyNames()) {
                    value = options.getProperty(key);
                    intent.putExtra(key, value);
                }
            }

            if(step.isSubstep()) {
                // Only substeps carry their action chain.
                intent.putExtra("PROCESSING_STEP_SUBSTEP_ACTION", step.getActionChain());
            }

            // The request code is stepIndex, so stepDone can map the result back with
            // getStep(requestCode).
            activity.startActivityForResult(intent, stepIndex);
        }
    }

    /**
     * Does nothing at the last step; otherwise it goes through startStep with forward skipping.
     */
    public void startNextStep(Context context) {
        if (isNextStepPossible()) {
            int nextStepIndex = stepIndex + 1;
            ProcessingStep step = getStep(nextStepIndex);
            startStep(context, step);
        }
    }

    /**
     * Passes false so that unneeded steps are skipped backwards, toward step 1.
     */
    public void startPreviousStep(Context context) {
        if (isPreviousStepPossible()) {
            int previousStepIndex = stepIndex - 1;
            ProcessingStep step = getStep(previousStepIndex);
            startStep(context, step, false);
        }
    }

    /**
     * Restarts the current step; if it is no longer needed, startStep moves forward to the next
     * needed one.
     */
    public void startCurrentStep(Context context) {
        startStep(context, stepIndex);
   }

    /**
     * Handles the result of a finished step and starts another step if the result code asks for it.
     *
     * @param context used to start the other step
     * @return True if another step was started
     */
    public boolean stepDone(Context context, int requestCode, int resultCode, Intent data) {
        boolean otherStepInvoked = false;
        // requestCode is the stepIndex used when launching, so it names the step that was current
        // then; OK, CANCELED, DIRECT and DIRECT_SECOND dereference it, so it must match a
        // sequence.
        ProcessingStep step = getStep(requestCode);
        switch(resultCode) {
            case ResultCodes.OK: // On success, the next step might be started automatically
                if(step.isAutostartNextStepOnOK()) {
                    startNextStep(context);
                    // Reports true once navigation is requested, even if startNextStep did nothing
                    // because this was the last step; PREVIOUS and NEXT below behave the same way.
                    otherStepInvoked = true;
                }
                break;
            case ResultCodes.CANCELED: // On cancel, the previous step might be started automatically
                if(step.isAutostartPreviousStepOnCancel()) {
                    startPreviousStep(context);
                    otherStepInvoked = true;
                }
                break;
            case ResultCodes.PREVIOUS:
                startPreviousStep(context);
                otherStepInvoked = true;
                break;
            case ResultCodes.NEXT:
                startNextStep(context);
                otherStepInvoked = true;
                break;
            case ResultCodes.DIRECT:
                ProcessingStep directNavStep = step.getDirectNavigationStep();
                if(directNavStep != null) {
                    startStep(context, directNavStep);
                    otherStepInvoked = true;
                }
                break;
            case ResultCodes.DIRECT_SECOND:
                ProcessingStep secondDirectNavStep = step.getSecondDirectNavigationStep();
                if(secondDirectNavStep != null) {
                    startStep(context, secondDirectNavStep);
                    otherStepInvoked = true;
                }
                break;
            case ResultCodes.CURRENT:
                // Restarts the step that produced the result, with forward skipping if it is no
                // longer needed.
                startStep(context, requestCode);
                otherStepInvoked = true;
                break;
            case ResultCodes.DIRECT_BY_INDEX:
                if(data != null) {
                    // The default -1 marks a missing extra and starts nothing; 0 passes the check,
                    // but getStep(0) finds no step because sequences start at 1.
                    int stepIndex = data.getIntExtra("STEP_INDEX", -1);
                    if(stepIndex >= 0) {
                        startStep(context, stepIndex);
                        otherStepInvoked = true;
                    }
                }
                break;
            default:
                break;

        }
        return otherStepInvoked;
    }

    public void onStepAction(Activity activity, ProcessingStep step, String onAction, Object data) {
        onStepAction(activity, step, onAction, null, data);
    }

    public void onStepAction(Activity activity, ProcessingStep step, String onAction, Properties options, Object data) {
        // The action name selects the substep; an action without a configured substep is ignored.
        ProcessingStep substep = step.getSubstep(onAction);
        if(substep != null) {
            startSubstep(activity, substep, options, data);
        }
    }

    public String getFinishTitle() {
        return finishTitle;
    }

    public void setFinishTitle(String finishTitle) {
        this.finishTitle = finishTitle;
    }

    public String getFinishDescription() {
        return finishDescription;
    }

    public void setFinishDescription(String finishDescription) {
        this.finishDescription = finishDescription;
    }

    public String getIncompleteTitle() {
        return incompleteTitle;
    }

    public void setIncompleteTitle(String incompleteTitle) {
        this.incompleteTitle = incompleteTitle;
    }

    public String getIncompleteDescription() {
        return incompleteDescription;
    }

    public void setIncompleteDescription(String incompleteDescription) {
        this.incompleteDescription = incompleteDescription;
    }

    public String getDoneTitle() {
        return doneTitle;
    }

    public void setDoneTitle(String doneTitle) {
        this.doneTitle = doneTitle;
    }

    public String getDoneDescription() {
        return doneDescription;
    }

    public void setDoneDescription(String doneDescription) {
        this.doneDescription = doneDescription;
    }

    public String getCancelTitle() {
        return cancelTitle;
    }

    public void setCancelTitle(String cancelTitle) {
        this.cancelTitle = cancelTitle;
    }

    public String getCancelDescription() {
        return cancelDescription;
    }

    public void setCancelDescription(String cancelDescription) {
        this.cancelDescription = cancelDescription;
    }

    public boolean isBackToRootStepActive() {
        return backToRootStepActive;
    }

    public void setBackToRootStepActive(boolean backToRootStepActive) {
        this.backToRootStepActive = backToRootStepActive;
    }

    public Class<? extends ProcessingControlActivity> getControlActivityClass() {
        return controlActivityClass;
    }

    public void setControlActivityClass(Class<? extends ProcessingControlActivity> controlActivityClass) {
        this.controlActivityClass = controlActivityClass;
    }

    public Class<? extends ProcessableSummarizer> getSwitchSummarizerClass() {
        return switchSummarizerClass;
    }

    public void setSwitchSummarizerClass(Class<? extends ProcessableSummarizer> switchSummarizerClass) {
        this.switchSummarizerClass = switchSummarizerClass;
    }

    public Class<? extends FinishProcessingAction> getFinishProcessingActionClass() {
        return finishProcessingActionClass;
    }

    public void setFinishProcessingActionClass(Class<? extends FinishProcessingAction> finishProcessingActionClass) {
        this.finishProcessingActionClass = finishProcessingActionClass;
    }

    public Class<? extends Activity> getActivityClassToStartAfterFinish() {
        return activityClassToStartAfterFinish;
    }

    public void setActivityClassToStartAfterFinish(Class<? extends Activity> activityClassToStartAfterFinish) {
        this.activityClassToStartAfterFinish = activityClassToStartAfterFinish;
    }

    public Class<? extends ProcessingSummarizer> getFinishSummarizerClass() {
        return finishSummarizerClass;
    }

    public void setFinishSummarizerClass(Class<? extends ProcessingSummarizer> finishSummarizerClass) {
        this.finishSummarizerClass = finishSummarizerClass;
    }

    public Class<? extends AbortProcessingAction> getAbortProcessingActionClass() {
        return abortProcessingActionClass;
    }

    public void setAbortProcessingActionClass(Class<? extends AbortProcessingAction> abortProcessingActionClass) {
        this.abortProcessingActionClass = abortProcessingActionClass;
    }

    public Class<? extends Activity> getActivityClassToStartAfterAbort() {
        return activityClassToStartAfterAbort;
    }

    public void setActivityClassToStartAfterAbort(Class<? extends Activity> activityClassToStartAfterAbort) {
        this.activityClassToStartAfterAbort = activityClassToStartAfterAbort;
    }

    @Override
    public String getSummary() {
        // The summary is simply the id as text, e.g. "12".
        return "" + getId();
    }

    public boolean isHideProcessingControl() {
        return hideProcessingControl;
    }

    public void setHideProcessingControl(boolean hideProcessingControl) {
        this.hideProcessingControl = hideProcessingControl;
    }

    public boolean isAutoNavigateToFirstIncompleteStep() {
        return autoNavigateToFirstIncompleteStep;
    }

    public void setAutoNavigateToFirstIncompleteStep(boolean autoNavigateToFirstIncompleteStep) {
        this.autoNavigateToFirstIncompleteStep = autoNavigateToFirstIncompleteStep;
    }

    public boolean isAutoNavigateToFirstVisibleStep() {
        return autoNavigateToFirstVisibleStep;
    }

    public void setAutoNavigateToFirstVisibleStep(boolean autoNavigateToFirstVisibleStep) {
        this.autoNavigateToFirstVisibleStep = autoNavigateToFirstVisibleStep;
    }

    public boolean isSingleStepProcessing() {
        return singleStepProcessing;
    }

    public void setSingleStepProcessing(boolean singleStepProcessing) {
        this.singleStepProcessing = singleStepProcessing;
    }

    @Override
    public boolean isApplyable() {
        // A processing can always be applied, and applying it means finishing it.
        return true;
    }

    /**
     * Ends the processing by running its finish action.
     *
     * @param context the activity the finish action runs on
     */
    @Override
    public void apply(Activity context) {
        finish(context);
    }

    public void finish(Activity activity) {
        // ProcessingUtils supplies the configured finish action instance.
        FinishProcessingAction action = ProcessingUtils.getFinishProcessingAction(this);
        ProcessingActionDefinition definition = new ProcessingActionDefinition();
        // The definition carries only the action class, and doAction receives null as its last
        // argument.
        definition.setActionClass(action.getClass());
        action.doAction(definition, activity, this, null);
    }

    public Class<? extends ProcessingAction> getControlHeaderSummaryActionClass() {
        return controlHeaderSummaryActionClass;
    }

    public void setControlHeaderSummaryActionClass(Class<? extends ProcessingAction> controlHeaderSummaryActionClass) {
        this.controlHeaderSummaryActionClass = controlHeaderSummaryActionClass;
    }

    public Integer getControlHeaderSummaryIconResId() {
        return controlHeaderSummaryIconResId;
    }

    public void setControlHeaderSummaryIconResId(Integer controlHeaderSummaryIconResId) {
        this.controlHeaderSummaryIconResId = controlHeaderSummaryIconResId;
    }

    public String getControlHeaderSummaryLabelRetrieveKey() {
        return controlHeaderSummaryLabelRetrieveKey;
    }

    public void setControlHeaderSummaryLabelRetrieveKey(String controlHeaderSummaryLabelRetrieveKey) {
        this.controlHeaderSummaryLabelRetrieveKey = controlHeaderSummaryLabelRetrieveKey;
    }

    public Class<? extends VisibilityEvaluator> getControlHeaderSummaryVisibilityEvaluatorClass() {
        return controlHeaderSummaryVisibilityEvaluatorClass;
    }

    public void setControlHeaderSummaryVisibilityEvaluatorClass(Class<? extends VisibilityEvaluator> controlHeaderSummaryVisibilityEvaluatorClass) {
        this.controlHeaderSummaryVisibilityEvaluatorClass = controlHeaderSummaryVisibilityEvaluatorClass;
    }
}
