/*
 * Serves a step activity: it supplies the processing, the active step and substep, the data
 * broker, the listener and the validator, and it routes clicks on header and footer options. Each
 * component is looked up through ProcessingUtils on first request and cached. The constructor
 * requests all of them at once, and a null result is looked up again on the next getter call. An
 * option id is tried first as an action definition, then as a substep name, and finally as the key
 * of a choice dialog whose chosen value names the substep to start. A locale change rebuilds the
 * active processings and finishes the activity with ResultCodes.CURRENT.
 */
package com.tormetra.android.processing.app;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.SingleChoiceDialogListener;
import com.tormetra.android.common.util.AppCompatUtils;
import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.processing.Constants.ResultCodes;
import com.tormetra.android.processing.IProcessingStepActivity;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingStepListener;
import com.tormetra.android.processing.ProcessingStepValidator;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.R;
import com.tormetra.android.processing.action.ProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;

import java.util.Map;

/**
 * T must be both an Activity and an IProcessingStepActivity, so one reference serves the Android
 * calls and the step contract.
 */
public class ProcessingStepExtension<T extends Activity & IProcessingStepActivity> {

    private T activity;
    private Processing processing;
    private ProcessingStep activeStep;
    private ProcessingStep activeSubstep;
    private ProcessingDataBroker dataBroker;
    private ProcessingStepListener listener;
    private ProcessingStepValidator validator;

    public ProcessingStepExtension(T activity) {
        this.activity = activity;
        // Fills every cache at once, so later getters return these instances and do not look them
        // up again.
        getProcessing();
        getActiveStep();
        getActiveSubstep();
        getDataBroker();
        getListener();
        getValidator();
    }

    //components

    public T getActivity() {
        return activity;
    }

    public Processing getProcessing() {
        // A null lookup is not cached, so a later call tries again.
        if (processing == null) {
            processing = ProcessingUtils.getProcessing(activity);
        }
        return processing;
    }

    public ProcessingStep getActiveStep() {
        if (activeStep == null) {
            activeStep = ProcessingUtils.getActiveProcessingStep(activity);
        }
        return activeStep;
    }

    public ProcessingStep getActiveSubstep() {
        if (activeSubstep == null) {
            activeSubstep = ProcessingUtils.getActiveProcessingSubstep(activity);
        }
        return activeSubstep;
    }

    /**
     * The substep wins: when a substep is active it is returned, otherwise the main step.
     */
    public ProcessingStep getActiveSubstepOrStep() {
        ProcessingStep step = getActiveSubstep();
        if (step == null) {
            step = getActiveStep();
        }
        return step;
    }

    public ProcessingDataBroker getDataBroker() {
        if (dataBroker == null) {
            dataBroker = ProcessingUtils.createDataBroker(activity);
        }
        return dataBroker;
    }

    public ProcessingStepListener getListener() {
        if (listener == null) {
            listener = ProcessingUtils.getProcessingStepListener(activity);
        }
        return listener;
    }

    public ProcessingStepValidator getValidator() {
        if (validator == null) {
            validator = ProcessingUtils.getProcessingStepValidator(activity);
        }
        return validator;
    }

    //action bar

    public void setActionBarTitles(ActionBar actionBar) {

        Activity activity = getActivity();
        Processing processing = getProcessing();


        // The titles stay unchanged when the activity or the processing is missing.
        if (activity != null && processing != null) {
            String title = activity.getString(R.string.app_name);
            String subtitle = processing.getUserinfo();
            AppCompatUtils.setActionBarTitles(actionBar, title, subtitle);
        }


    }

    //header option

    public void headeroption(View view, String id) {
        // Header options always act on the main step, even while a substep is active.
        ProcessingStep step = getActiveStep();
        if (step != null) {
            Processing processing = getProcessing();
            // Order of checks: an action configured for this id, then a substep with this id, then
            // a choice dialog.
            ProcessingActionDefinition actionDefinition = step.getActionDefinition(id);
            if (processing != null && actionDefinition != null) {
                ProcessingAction action = ProcessingUtils.getProcessingAction(actionDefinition);
                action.doAction(actionDefinition, activity, processing, null);
            } else if (processing != null && step.hasSubstep(id)) {
                //start substep processing
                processing.onStepAction(activity, step, id, null);
            } else {
                // The map's keys are the labels shown and its values are substep ids. With the map
                // {A=s1}, choosing A starts substep s1.
                final Map<String, String> choices = step.getHeaderOptionSubstepDialogChoices(id);
                if (choices != null && !choices.isEmpty()) {
                    String title = step.getHeaderOptionSubstepChoiceDialogTitle(id);
                    // A missing title becomes empty, so the dialog still opens.
                    if (title == null) {
                        title = "";
                    }
                    final CharSequence[] loLabels = choices.keySet().toArray(new CharSequence[0]);
                    Dialog.singleChoice(activity, title, loLabels,
                            new SingleChoiceDialogListener() {
                                @Override
                                public void onChoice(CharSequence charSequence) {
                                    onSubstepDialogChoice(choices.get(charSequence));
                                }
                            });
                }
            }
        }
    }

    /**
     * Works like headeroption but has no choice-dialog fallback: an id that is neither an action
     * nor a substep does nothing.
     */
    public void headeroptionicon(View view, String id) {
        ProcessingStep step = getActiveStep();
        if (step != null) {
            Processing processing = getProcessing();
            ProcessingActionDefinition actionDefinition = step.getActionDefinition(id);
            if (processing != null && actionDefinition != null) {
                ProcessingAction action = ProcessingUtils.getProcessingAction(actionDefinition);
                action.doAction(actionDefinition, activity, processing, null);
            } else if (processing != null && step.hasSubstep(id)) {
                //start substep processing
                processing.onStepAction(activity, step, id, null);
            }
        }
    }

    //footer option

    public void footeroption(View view, String id) {
        // Unlike header options, footer options act on the active substep when there is one.
        ProcessingStep step = getActiveSubstepOrStep();
        if (step != null) {
            Processing processing = getProcessing();
            ProcessingActionDefinition actionDefinition = step.getActionDefinition(id);
            if (processing != null && actionDefinition != null) {
                ProcessingAction action = ProcessingUtils.getProcessingAction(actionDefinition);
                action.doAction(actionDefinition, activity, processing, null);
            } else if (processing != null && step.hasSubstep(id)) {
                //start substep processing
                processing.onStepAction(activity, step, id, null);
            } else {
                // Same fallback as for header options, but it reads the footer's own choice map
                // and title.
                final Map<String, String> choices = step.getFooterOptionSubstepDialogChoices(id);
                if (choices != null && !choices.isEmpty()) {
                    String title = step.getFooterOptionSubstepChoiceDialogTitle(id);
                    if (title == null) {
                        title = "";
                    }
                    final CharSequence[] loLabels = choices.keySet().toArray(new CharSequence[0]);
                    Dialog.singleChoice(activity, title, loLabels,
                            new SingleChoiceDialogListener() {
                                @Override
                                public void onChoice(CharSequence charSequence) {
                                    onSubstepDialogChoice(choices.get(charSequence));
                                }
                            });
                }
            }
        }
    }

    /**
     * The chosen substep is started on the main active step, even when the dialog came from a
     * footer option on a substep.
     */
    private void onSubstepDialogChoice(String substep) {
        Processing processing = getProcessing();
        ProcessingStep step = getActiveStep();
        if (processing != null && step != null) {
            processing.onStepAction(activity, step, substep, null);
        }
    }


    public void changeLocale(String[] locales) {
        final T activity = getActivity();
        if (activity != null) {
            LocaleUtils.setLocaleByChoice(activity, locales, new LocaleUtils.LocaleChangedListener() {
                @Override
                public void localeChanged(String localeId) {
                    ProcessingUtils.reinitializeProcessingsActive(activity);
                    // The activity that started this step receives ResultCodes.CURRENT, with no
                    // data, in its onActivityResult.
                    activity.setResult(ResultCodes.CURRENT, null);
                    activity.finish();
                }
            });
        }
    }
}
