/*
 * Holds the configuration of one step in a tree of processing screens, as set-up data that other
 * code reads and never runs here. putSubstep links a child under an action string: it stores the
 * child in this step's substeps map and writes this step and the action into the child, so that
 * isSubstep, getRoot and getActionChain can later walk upward through parent links. Nine option
 * slots, seven header and two footer, each hold a label key, a button prefix, a dialog title, an
 * ordered label-to-action choice map and a visibility evaluator class. The string-keyed dispatch
 * methods pick a slot by its case-insensitive name. Collaborators are stored as Class references,
 * several with default classes, and the maps and Properties are handed out live, so callers that
 * change them change the step. Substeps must be attached through putSubstep or a
 * put*SubstepDialogChoice method before the tree-walking methods can see them.
 */
package com.tormetra.android.processing;

import com.tormetra.android.common.poji.SelectableWrapper;
import com.tormetra.android.common.pojo.SelectableWrapperBase;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.eval.VisibilityEvaluator;
import com.tormetra.android.processing.eval.VisibleEvaluator;
import com.tormetra.android.processing.pojo.ProcessableBase;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Every setter accepts any value, null included, so a step can be filled field by field in any
 * order. Only putSubstep and the put*SubstepDialogChoice methods change more than one field at
 * once, and they also change the child step passed to them. Ordering through compareTo reads
 * nothing but sequence.
 */
public class ProcessingStep extends ProcessableBase implements Comparable<ProcessingStep> {

    /**
     * False unless set, since the field is a primitive boolean with no initializer.
     */
    public boolean isHideInOverview() {
        return hideInOverview;
    }

    public void setHideInOverview(boolean hideInOverview) {
        this.hideInOverview = hideInOverview;
    }

    /**
     * The only value compareTo reads. It starts at 0, so steps whose sequence is never set all
     * compare as equal to one another.
     */
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * The boolean flags from here to finishProcessingOnOK have no initializer and so start false.
     * Each is read only through its own getter.
     */
    private boolean hideInOverview;
    private int sequence;
    private boolean autostartNextStepOnOK;
    private boolean autostartPreviousStepOnCancel;
    private boolean autoselectIfSingleRecord;
    private boolean backToRootStepOnApply;
    private boolean finishProcessingOnOK;
    /**
     * Stays null until setActivityClass runs, because unlike the validator, cancellation,
     * evaluator and invocation checker classes it has no default.
     */
    private Class<? extends IProcessingStepActivity> activityClass;
    /**
     * Created once per instance and never replaced, because there is no setter. Entries come only
     * through putActivityClassOption or through changes to the object that the getter returns.
     */
    private Properties activityClassOptions = new Properties();
    /**
     * Null until set. There is no default broker class.
     */
    private Class<? extends ProcessingDataBroker> dataBrokerClass;
    private String dataRetrieveKey;
    /**
     * Two parallel arrays that both start null. Nothing here checks that they have the same length
     * or that an index in one matches an index in the other.
     */
    private String[] dataRetrieveParamKeys;
    private String[] dataRetrieveParamValues;
    private String dataApplyKey;
    private String dataDeleteKey;
    /**
     * Defaults to SelectableWrapperBase, so a step gets a wrapper class without any setup. Setting
     * null removes that default.
     */
    private Class<? extends SelectableWrapper> dataWrapperClass = SelectableWrapperBase.class;
    /**
     * Written by putSubstep on the child, or directly through setParentStep. isSubstep, getRoot
     * and appendActionChain follow it upward until they reach a step with no parent.
     */
    private ProcessingStep parentStep;
    /**
     * Also the key under which the parent keeps this step in its substeps map. putSubstep writes
     * both at the same time, and getActionChain reads it at each level of the tree.
     */
    private String substepAction; //Aktion, mittels der dieser Schritt vom Parent aufgerufen wird.
    /**
     * A HashMap, so iterating over substeps gives no defined order. Each action holds at most one
     * step, and a later putSubstep with the same action replaces the earlier one.
     */
    private Map<String, ProcessingStep> substeps = new HashMap<String, ProcessingStep>();
    /**
     * Filled only by the four-argument putSubstep and by the dataApplyKey variants of the choice
     * methods. Its keys are the same action strings as in substeps, but the two maps are not kept
     * in step.
     */
    private Map<String, String> substepsDataApplyKeys = new HashMap<String, String>();
    /**
     * Kept apart from substeps. One action string can have both an action definition and a
     * substep, and neither lookup checks the other map.
     */
    private Map<String, ProcessingActionDefinition> actionDefinitions = new HashMap<String, ProcessingActionDefinition>(); //Definiert die Aktion(en), die ausgefuehrt werden sollen, wenn auf einen bestimmen Button in dieser Activity geklickt wird.
    /**
     * Explicitly null, which is how a step with no listener is represented. The other collaborator
     * classes below have default classes instead.
     */
    private Class<? extends ProcessingStepListener> listenerClass = null;
    /**
     * Defaults to DefaultProcessingStepValidator, so every step has a validator class unless it is
     * set to null.
     */
    private Class<? extends ProcessingStepValidator> validatorClass = DefaultProcessingStepValidator.class;
    private String validatorDataRetrieveKey;
    /**
     * Like activityClassOptions, created once with no setter and filled through
     * putValidatorClassOption.
     */
    private Properties validatorClassOptions = new Properties();
    private String incompleteDescription;
    /**
     * Starts true, while cancelAllowed further down starts false. The two flags are independent,
     * and nothing here derives one from the other.
     */
    private boolean cancelAllowedForFinishProcessing = true;
    /**
     * The cancellation fields that follow repeat the data-retrieval fields: a retrieve key,
     * parallel parameter key and value arrays that start null, and an apply key.
     */
    private Class<? extends ProcessingStepCancellation> cancellationClass = DefaultProcessingStepCancellation.class;
    private String cancellationDataRetrieveKey;
    private String[] cancellationDataRetrieveParamKeys;
    private String[] cancellationDataRetrieveParamValues;
    private String cancellationDataApplyKey;
    /**
     * Defaults to DefaultProcessingStepEvaluator. The invocation checker on the next line also has
     * a default class.
     */
    private Class<? extends ProcessingStepEvaluator> evaluatorClass = DefaultProcessingStepEvaluator.class;
    private Class<? extends ProcessingStepInvocationChecker> invocationCheckerClass = DefaultProcessingStepInvocationChecker.class;

    /**
     * The explicit false has the same effect as the default value of a primitive boolean.
     */
    private boolean servicePause = false;
    /**
     * A plain reference to another step. Setting it does not add that step to substeps or change
     * its parentStep or substepAction, so it plays no part in getRoot or getActionChain.
     */
    private ProcessingStep directNavigationStep;
    private String directNavigationLabel;
    private ProcessingStep secondDirectNavigationStep;
    private String secondDirectNavigationLabel;

    /**
     * Die TopHeaderOption ist ein Optionsmenupunkt, der ueber der Kopfzeile angelegt wird.
     * Den Label dieses Buttons erhaelt man, indem man diesen Key auf die Liste der retrieveDataParamKeys anwendet,
     * um die retrieveDataParamValues zu ermitteln.
     * Dieser Label wird zusammen mit dem topHeaderOptionButtonPrefix als Label der Button genommen.
     */
    private String topHeaderOptionButtonLabelRetrieveKey;
    /**
     * Together with the label key above, this is the first of five fields that every option slot
     * repeats: label key, prefix, dialog title, choice map and visibility evaluator class.
     */
    private String topHeaderOptionButtonPrefix;
    private String topHeaderOptionSubstepChoiceDialogTitle;
    /**
     * A LinkedHashMap from label to action string, so iteration returns labels in the order they
     * were first put. Putting an existing label again changes its action but keeps its position.
     */
    private Map<String, String> topHeaderOptionSubstepDialogChoices = new LinkedHashMap<String, String>();
    /**
     * Each option slot's visibility evaluator class starts as VisibleEvaluator. These classes are
     * read only through their own getters; no string-keyed dispatch method returns them.
     */
    private Class<? extends VisibilityEvaluator> topHeaderOptionVisibilityEvaluatorClass = VisibleEvaluator.class;


    /**
     * Die HeaderOption ist ein Optionsmenupunkt, der ueber der Kopfzeile angelegt wird.
     * Den Label dieses Buttons erhaelt man, indem man diesen Key auf die Liste der retrieveDataParamKeys anwendet,
     * um die retrieveDataParamValues zu ermitteln.
     * Dieser Label wird zusammen mit dem headerOptionButtonPrefix als Label der Button genommen.
     */
    private String headerOptionButtonLabelRetrieveKey;
    /**
     * Slot addressed by the name "onHeaderOption" in the dispatch methods.
     */
    private String headerOptionButtonPrefix;
    private String headerOptionSubstepChoiceDialogTitle;
    /**
     * Filled by putHeaderOptionSubstepDialogChoice, which also registers the substep under the
     * chosen action.
     */
    private Map<String, String> headerOptionSubstepDialogChoices = new LinkedHashMap<String, String>();
    private Class<? extends VisibilityEvaluator> headerOptionVisibilityEvaluatorClass = VisibleEvaluator.class;


    /**
     * Die SecondHeaderOption ist ein Optionsmenupunkt, der ueber der Kopfzeile angelegt wird.
     * Den Label dieses Buttons erhaelt man, indem man diesen Key auf die Liste der retrieveDataParamKeys anwendet,
     * um die retrieveDataParamValues zu ermitteln.
     * Dieser Label wird zusammen mit dem secondHeaderOptionButtonPrefix als Label der Button genommen.
     */
    private String secondHeaderOptionButtonLabelRetrieveKey;
    /**
     * Slot addressed by "onSecondHeaderOption".
     */
    private String secondHeaderOptionButtonPrefix;
    private String secondHeaderOptionSubstepChoiceDialogTitle;
    private Map<String, String> secondHeaderOptionSubstepDialogChoices = new LinkedHashMap<String, String>();
    private Class<? extends VisibilityEvaluator> secondHeaderOptionVisibilityEvaluatorClass = VisibleEvaluator.class;

    /**
     * Die ThirdHeaderOption ist ein Optionsmenupunkt, der ueber der Kopfzeile angelegt wird.
     * Den Label dieses Buttons erhaelt man, indem man diesen Key auf die Liste der retrieveDataParamKeys anwendet,
     * um die retrieveDataParamValues zu ermitteln.
     * Dieser Label wird zusammen mit dem thirdHeaderOptionButtonPrefix als Label der Button genommen.
     */
    private String thirdHeaderOptionButtonLabelRetrieveKey;
    /**
     * Slot addressed by "onThirdHeaderOption".
     */
    private String thirdHeaderOptionButtonPrefix;
    private String thirdHeaderOptionSubstepChoiceDialogTitle;
    private Map<String, String> thirdHeaderOptionSubstepDialogChoices = new LinkedHashMap<String, String>();
    private Class<? extends VisibilityEvaluator> thirdHeaderOptionVisibilityEvaluatorClass = VisibleEvaluator.class;

    /**
     * Die FourthHeaderOption ist ein Optionsmenupunkt, der ueber der Kopfzeile angelegt wird.
     * Den Label dieses Buttons erhaelt man, indem man diesen Key auf die Liste der retrieveDataParamKeys anwendet,
     * um die retrieveDataParamValues zu ermitteln.
     * Dieser Label wird zusammen mit dem fourthHeaderOptionButtonPrefix als Label der Button genommen.
     */
    private String fourthHeaderOptionButtonLabelRetrieveKey;
    /**
     * Slot addressed by "onFourthHeaderOption".
     */
    private String fourthHeaderOptionButtonPrefix;
    private String fourthHeaderOptionSubstepChoiceDialogTitle;
    private Map<String, String> fourthHeaderOptionSubstepDialogChoices = new LinkedHashMap<String, String>();
    private Class<? extends VisibilityEvaluator> fourthHeaderOptionVisibilityEvaluatorClass = VisibleEvaluator.class;

    /**
     * Die FifthHeaderOption ist ein Optionsmenupunkt, der ueber der Kopfzeile angelegt wird.
     * Den Label dieses Buttons erhaelt man, indem man diesen Key auf die Liste der retrieveDataParamKeys anwendet,
     * um die retrieveDataParamValues zu ermitteln.
     * Dieser Label wird zusammen mit dem fifthHeaderOptionButtonPrefix als Label der Button genommen.
     */
    private String fifthHeaderOptionButtonLabelRetrieveKey;
    /**
     * Slot addressed by "onFifthHeaderOption".
     */
    private String fifthHeaderOptionButtonPrefix;
    private String fifthHeaderOptionSubstepChoiceDialogTitle;
    private Map<String, String> fifthHeaderOptionSubstepDialogChoices = new LinkedHashMap<String, String>();
    private Class<? extends VisibilityEvaluator> fifthHeaderOptionVisibilityEvaluatorClass = VisibleEvaluator.class;

    /**
     * Die SixthHeaderOption ist ein Optionsmenupunkt, der ueber der Kopfzeile angelegt wird.
     * Den Label dieses Buttons erhaelt man, indem man diesen Key auf die Liste der retrieveDataParamKeys anwendet,
     * um die retrieveDataParamValues zu ermitteln.
     * Dieser Label wird zusammen mit dem sixthHeaderOptionButtonPrefix als Label der Button genommen.
     */
    private String sixthHeaderOptionButtonLabelRetrieveKey;
    /**
     * Slot addressed by "onSixthHeaderOption".
     */
    private String sixthHeaderOptionButtonPrefix;
    private String sixthHeaderOptionSubstepChoiceDialogTitle;
    private Map<String, String> sixthHeaderOptionSubstepDialogChoices = new LinkedHashMap<String, String>();
    private Class<? extends VisibilityEvaluator> sixthHeaderOptionVisibilityEvaluatorClass = VisibleEvaluator.class;

    /**
     * Die FooterOption ist ein Optionsmenupunkt, der am Fuss der Maske angelegt wird.
     * Den Label dieses Buttons erhaelt man, indem man diesen Key auf die Liste der retrieveDataParamKeys anwendet,
     * um die retrieveDataParamValues zu ermitteln.
     * Dieser Label wird zusammen mit dem footerOptionButtonPrefix als Label der Button genommen.
     */
    private String footerOptionButtonLabelRetrieveKey;
    /**
     * Slot addressed by "onFooterOption" in the footer dispatch methods, which know only this slot
     * and the second footer slot.
     */
    private String footerOptionButtonPrefix;
    private String footerOptionSubstepChoiceDialogTitle;
    private Map<String, String> footerOptionSubstepDialogChoices = new LinkedHashMap<String, String>();
    private Class<? extends VisibilityEvaluator> footerOptionVisibilityEvaluatorClass = VisibleEvaluator.class;

    /**
     * Die SecondFooterOption ist ein zweiter Optionsmenupunkt, der am Fuss der Maske angelegt wird.
     * Den Label dieses Buttons erhaelt man, indem man diesen Key auf die Liste der retrieveDataParamKeys anwendet,
     * um die retrieveDataParamValues zu ermitteln.
     * Dieser Label wird zusammen mit dem secondFooterOptionButtonPrefix als Label der Button genommen.
     */
    private String secondFooterOptionButtonLabelRetrieveKey;
    /**
     * Slot addressed by "onSecondFooterOption".
     */
    private String secondFooterOptionButtonPrefix;
    private String secondFooterOptionSubstepChoiceDialogTitle;
    private Map<String, String> secondFooterOptionSubstepDialogChoices = new LinkedHashMap<String, String>();
    private Class<? extends VisibilityEvaluator> secondFooterOptionVisibilityEvaluatorClass = VisibleEvaluator.class;
    /**
     * Both direct navigation icons start at the same Android drawable resource id,
     * R.drawable.nav_switch, and each can be overridden on its own.
     */
    private int directNavigationIconResId = R.drawable.nav_switch;
    private Class<? extends VisibilityEvaluator> directNavigationStepVisibilityEvaluatorClass = VisibleEvaluator.class;
    private int secondDirectNavigationIconResId = R.drawable.nav_switch;
    private Class<? extends VisibilityEvaluator> secondDirectNavigationStepVisibilityEvaluatorClass = VisibleEvaluator.class;
    /**
     * Starts false, the default value of a primitive boolean.
     */
    private boolean cancelAllowed;
    private String cancelDescription;

    /**
     * A plain flag. Whatever acts on OK reads it through this getter.
     */
    public boolean isAutostartNextStepOnOK() {
        return autostartNextStepOnOK;
    }

    public void setAutostartNextStepOnOK(boolean autostartNextStepOnOK) {
        this.autostartNextStepOnOK = autostartNextStepOnOK;
    }

    public boolean isAutostartPreviousStepOnCancel() {
        return autostartPreviousStepOnCancel;
    }

    public void setAutostartPreviousStepOnCancel(boolean autostartPreviousStepOnCancel) {
        this.autostartPreviousStepOnCancel = autostartPreviousStepOnCancel;
    }

    public boolean isAutoselectIfSingleRecord() {
        return autoselectIfSingleRecord;
    }

    public void setAutoselectIfSingleRecord(boolean autoselectIfSingleRecord) {
        this.autoselectIfSingleRecord = autoselectIfSingleRecord;
    }

    /**
     * A plain flag. This class does not itself return to getRoot when it is set.
     */
    public boolean isBackToRootStepOnApply() {
        return backToRootStepOnApply;
    }

    public void setBackToRootStepOnApply(boolean backToRootStepOnApply) {
        this.backToRootStepOnApply = backToRootStepOnApply;
    }

    public boolean isFinishProcessingOnOK() {
        return finishProcessingOnOK;
    }

    public void setFinishProcessingOnOK(boolean finishProcessingOnOK) {
        this.finishProcessingOnOK = finishProcessingOnOK;
    }

    /**
     * Null unless set, because activityClass has no default.
     */
    public Class<? extends IProcessingStepActivity> getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class<? extends IProcessingStepActivity> activityClass) {
        this.activityClass = activityClass;
    }

    /**
     * Returns the live Properties object, so changes made by the caller change this step's options
     * directly.
     */
    public Properties getActivityClassOptions() {
        return activityClassOptions;
    }

    /**
     * Properties is a Hashtable, so a null key or null value throws NullPointerException. Putting
     * an existing key replaces its value.
     */
    public void putActivityClassOption(String key, String value) {
        this.activityClassOptions.put(key, value);
    }

    public Class<? extends ProcessingDataBroker> getDataBrokerClass() {
        return dataBrokerClass;
    }

    public void setDataBrokerClass(Class<? extends ProcessingDataBroker> dataBrokerClass) {
        this.dataBrokerClass = dataBrokerClass;
    }

    public String getDataRetrieveKey() {
        return dataRetrieveKey;
    }

    public void setDataRetrieveKey(String dataRetrieveKey) {
        this.dataRetrieveKey = dataRetrieveKey;
    }

    /**
     * Returns the stored array itself, so changing an element changes this step's parameters.
     */
    public String[] getDataRetrieveParamKeys() {
        return dataRetrieveParamKeys;
    }

    /**
     * Stores the caller's array reference, so later changes to that array show through this step.
     */
    public void setDataRetrieveParamKeys(String[] dataRetrieveParamKeys) {
        this.dataRetrieveParamKeys = dataRetrieveParamKeys;
    }

    public String[] getDataRetrieveParamValues() {
        return dataRetrieveParamValues;
    }

    /**
     * Expected to line up index by index with the parameter keys, but no length check is made.
     */
    public void setDataRetrieveParamValues(String[] dataRetrieveParamValues) {
        this.dataRetrieveParamValues = dataRetrieveParamValues;
    }

    public String getDataApplyKey() {
        return dataApplyKey;
    }

    public void setDataApplyKey(String dataApplyKey) {
        this.dataApplyKey = dataApplyKey;
    }

    public String getDataDeleteKey() {
        return dataDeleteKey;
    }

    public void setDataDeleteKey(String dataDeleteKey) {
        this.dataDeleteKey = dataDeleteKey;
    }

    public Class<? extends SelectableWrapper> getDataWrapperClass() {
        return dataWrapperClass;
    }

    /**
     * Passing null replaces the SelectableWrapperBase default with null.
     */
    public void setDataWrapperClass(Class<? extends SelectableWrapper> dataWrapperClass) {
        this.dataWrapperClass = dataWrapperClass;
    }

    /**
     * Depends only on parentStep being non-null. A step whose parent was set through
     * setParentStep, without putSubstep, counts as a substep even if the parent's substeps map
     * does not contain it.
     */
    public boolean isSubstep() {
        return this.getParentStep() != null;
    }

    public ProcessingStep getParentStep() {
        return parentStep;
    }

    /**
     * Sets only this side of the link. The parent's substeps map and this step's substepAction
     * stay as they were, which is why putSubstep is the usual way to attach a child.
     */
    public void setParentStep(ProcessingStep parentStep) {
        this.parentStep = parentStep;
    }

    /**
     * Recurses through parent links until it reaches a step with no parent. For root R with child
     * A and grandchild B, B.getRoot() calls A.getRoot(), which calls R.getRoot(), which returns R.
     * The recursion depth equals the step's depth in the tree.
     */
    public ProcessingStep getRoot() {
        if (!this.isSubstep()) {
            return this;
        } else {
            return this.getParentStep().getRoot();
        }
    }

    /**
     * Liefert eine Aktionskette, die die einzelnen Aktionen der Processing-Schritte
     * im Baum von der Wurzel bis zur entsprechenden Aktion enthaelt.
     * Die einzelnen Aktionen stehen mit "-" voneinander getrennt.
     *
     * @return Aktionskette
     */
    public String getActionChain() {
        // A step without its own substepAction, such as the root, returns null instead of an empty
        // chain. Example: root R has no action, A is attached under "edit" and B under "detail". B
        // starts the buffer with "detail", appendActionChain on A prepends "edit-" to give
        // "edit-detail", and R's null action ends the walk.
        String action = this.getSubstepAction();
        if (action != null) {
            // The buffer starts with the deepest action, and ancestors are inserted in front of
            // it, so the result reads from the root downward.
            StringBuffer sb = new StringBuffer();
            sb.append(action);
            appendActionChain(sb, this.getParentStep());
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Ends at the first ancestor whose action is null, or when the parent link runs out. An
     * ancestor above a step with a null action is never reached, even if it has an action of its
     * own.
     */
    private void appendActionChain(StringBuffer sb, ProcessingStep step) {
        if (step != null) {
            String action = step.getSubstepAction();
            if (action != null) {
                // Inserting at position 0 with a trailing "-" places each ancestor's action ahead
                // of the text already built. Appending would give the chain in reverse order.
                sb.insert(0, action + "-");
                appendActionChain(sb, step.getParentStep());
            }
        }
    }

    /**
     * Returns the live map. Putting an entry into it directly skips setting the child's parentStep
     * and substepAction, so such a child is missing from getRoot and getActionChain.
     */
    public Map<String, ProcessingStep> getSubsteps() {
        return substeps;
    }

    public String getSubstepAction() {
        return substepAction;
    }

    public void setSubstepAction(String substepAction) {
        this.substepAction = substepAction;
    }

    /**
     * Returns null for an action that has no substep, and hasSubstep relies on that.
     */
    public ProcessingStep getSubstep(String onAction) {
        return substeps.get(onAction);
    }

    /**
     * Registers the substep first, then records the apply key under the same action. A null
     * dataApplyKey is stored as a real null value, so getSubstepDataApplyKey then returns null,
     * just as for an action that was never given a key.
     */
    public void putSubstep(String onAction, ProcessingStep step, String dataApplyKey) {
        this.putSubstep(onAction, step);
        this.substepsDataApplyKeys.put(onAction, dataApplyKey);
    }

    /**
     * Changes the child as well as this step. A step attached under two parents, or under two
     * actions, keeps only the parent and action from the last call, while the earlier map entries
     * still point to it.
     */
    public void putSubstep(String onAction, ProcessingStep step) {
        // A null step throws NullPointerException here, before anything has been stored in
        // substeps.
        step.setParentStep(this);
        step.setSubstepAction(onAction);
        // Does not touch substepsDataApplyKeys, so an apply key recorded earlier for the same
        // action stays in place when the step is replaced by this overload.
        substeps.put(onAction, step);
    }

    /**
     * Every value stored through putSubstep is non-null, because a null step fails on
     * setParentStep. For those entries a null lookup means the action is absent.
     */
    public boolean hasSubstep(String onAction) {
        return this.getSubstep(onAction) != null;
    }

    public Map<String, String> getSubstepsDataApplyKeys() {
        return substepsDataApplyKeys;
    }

    /**
     * Null both when no key was recorded and when the key was recorded as null.
     */
    public String getSubstepDataApplyKey(String onAction) {
        return this.substepsDataApplyKeys.get(onAction);
    }

    /**
     * A later definition for the same action replaces the earlier one, and a null definition makes
     * getActionDefinition return null as if none were set.
     */
    public void putActionDefinition(String onAction, ProcessingActionDefinition definition) {
        this.actionDefinitions.put(onAction, definition);
    }

    public ProcessingActionDefinition getActionDefinition(String onAction) {
        return this.actionDefinitions.get(onAction);
    }

    public Class<? extends ProcessingStepListener> getListenerClass() {
        return listenerClass;
    }

    public void setListenerClass(Class<? extends ProcessingStepListener> listenerClass) {
        this.listenerClass = listenerClass;
    }

    public Class<? extends ProcessingStepValidator> getValidatorClass() {
        return validatorClass;
    }

    public void setValidatorClass(Class<? extends ProcessingStepValidator> validatorClass) {
        this.validatorClass = validatorClass;
    }

    public String getValidatorDataRetrieveKey() {
        return validatorDataRetrieveKey;
    }

    public void setValidatorDataRetrieveKey(String validatorDataRetrieveKey) {
        this.validatorDataRetrieveKey = validatorDataRetrieveKey;
    }

    public Properties getValidatorClassOptions() {
        return validatorClassOptions;
    }

    public void putValidatorClassOption(String key, String value) {
        this.validatorClassOptions.put(key, value);
    }

    public String getIncompleteDescription() {
        return incompleteDescription;
    }

    public void setIncompleteDescription(String incompleteDescription) {
        this.incompleteDescription = incompleteDescription;
    }

    /**
     * Prefix des Buttons am Kopf der Maske
     */
    public String getHeaderOptionButtonPrefix(String onHeaderOption) {
        // A null name skips all comparisons and falls through to the final return null.
        if (onHeaderOption != null) {
            // The comparison ignores case, so "ONHEADEROPTION" and "onheaderoption" both select
            // the first header slot. For "onThirdHeaderOption" the third branch returns
            // thirdHeaderOptionButtonPrefix.
            if (onHeaderOption.equalsIgnoreCase("onHeaderOption")) {
                return this.getHeaderOptionButtonPrefix();
            } else if (onHeaderOption.equalsIgnoreCase("onSecondHeaderOption")) {
                return this.getSecondHeaderOptionButtonPrefix();
            } else if (onHeaderOption.equalsIgnoreCase("onThirdHeaderOption")) {
                return this.getThirdHeaderOptionButtonPrefix();
            } else if (onHeaderOption.equalsIgnoreCase("onFourthHeaderOption")) {
                return this.getFourthHeaderOptionButtonPrefix();
            } else if (onHeaderOption.equalsIgnoreCase("onFifthHeaderOption")) {
                return this.getFifthHeaderOptionButtonPrefix();
            } else if (onHeaderOption.equalsIgnoreCase("onSixthHeaderOption")) {
                return this.getSixthHeaderOptionButtonPrefix();
            } else if (onHeaderOption.equalsIgnoreCase("onTopHeaderOption")) {
                // The top header slot is matched last, but because every name is different the
                // order of the branches does not change the result.
                return this.getTopHeaderOptionButtonPrefix();
            }
        }
        // Reached for null, for any name not among the seven header slot names, and for footer
        // slot names such as "onFooterOption".
        return null;
    }

    /**
     * Label des Buttons am Kopf der Maske
     */
    public String getHeaderOptionButtonLabelRetrieveKey(String onHeaderOption) {
        // Uses the same seven case-insensitive names as the prefix lookup above. Unknown or null
        // names give null.
        if (onHeaderOption != null) {
            if (onHeaderOption.equalsIgnoreCase("onHeaderOption")) {
                return this.getHeaderOptionButtonLabelRetrieveKey();
            } else if (onHeaderOption.equalsIgnoreCase("onSecondHeaderOption")) {
                return this.getSecondHeaderOptionButtonLabelRetrieveKey();
            } else if (onHeaderOption.equalsIgnoreCase("onThirdHeaderOption")) {
                return this.getThirdHeaderOptionButtonLabelRetrieveKey();
            } else if (onHeaderOption.equalsIgnoreCase("onFourthHeaderOption")) {
                return this.getFourthHeaderOptionButtonLabelRetrieveKey();
            } else if (onHeaderOption.equalsIgnoreCase("onFifthHeaderOption")) {
                return this.getFifthHeaderOptionButtonLabelRetrieveKey();
            } else if (onHeaderOption.equalsIgnoreCase("onSixthHeaderOption")) {
                return this.getSixthHeaderOptionButtonLabelRetrieveKey();
            } else if (onHeaderOption.equalsIgnoreCase("onTopHeaderOption")) {
                return this.getTopHeaderOptionButtonLabelRetrieveKey();
            }
        }
        return null;
    }


    /**
     * Dialogtitel eines Auswahldialogs am Button am Kopf der Maske
     */
    public String getHeaderOptionSubstepChoiceDialogTitle(String onHeaderOption) {
        // Same seven-way lookup, returning the dialog title of the named slot.
        if (onHeaderOption != null) {
            if (onHeaderOption.equalsIgnoreCase("onHeaderOption")) {
                return this.getHeaderOptionSubstepChoiceDialogTitle();
            } else if (onHeaderOption.equalsIgnoreCase("onSecondHeaderOption")) {
                return this.getSecondHeaderOptionSubstepChoiceDialogTitle();
            } else if (onHeaderOption.equalsIgnoreCase("onThirdHeaderOption")) {
                return this.getThirdHeaderOptionSubstepChoiceDialogTitle();
            } else if (onHeaderOption.equalsIgnoreCase("onFourthHeaderOption")) {
                return this.getFourthHeaderOptionSubstepChoiceDialogTitle();
            } else if (onHeaderOption.equalsIgnoreCase("onFifthHeaderOption")) {
                return this.getFifthHeaderOptionSubstepChoiceDialogTitle();
            } else if (onHeaderOption.equalsIgnoreCase("onSixthHeaderOption")) {
                return this.getSixthHeaderOptionSubstepChoiceDialogTitle();
            } else if (onHeaderOption.equalsIgnoreCase("onTopHeaderOption")) {
                return this.getTopHeaderOptionSubstepChoiceDialogTitle();
            }
        }
        return null;
    }


    /**
     * Choices eines Auswahldialogs am Button am Kopf der Maske
     */
    public Map<String, String> getHeaderOptionSubstepDialogChoices(String onHeaderOption) {
        // Returns the slot's live choice map, so changes made by the caller alter that slot.
        // Unknown or null names give null and not an empty map.
        if (onHeaderOption != null) {
            if (onHeaderOption.equalsIgnoreCase("onHeaderOption")) {
                return this.getHeaderOptionSubstepDialogChoices();
            } else if (onHeaderOption.equalsIgnoreCase("onSecondHeaderOption")) {
                return this.getSecondHeaderOptionSubstepDialogChoices();
            } else if (onHeaderOption.equalsIgnoreCase("onThirdHeaderOption")) {
                return this.getThirdHeaderOptionSubstepDialogChoices();
            } else if (onHeaderOption.equalsIgnoreCase("onFourthHeaderOption")) {
                return this.getFourthHeaderOptionSubstepDialogChoices();
            } else if (onHeaderOption.equalsIgnoreCase("onFifthHeaderOption")) {
                return this.getFifthHeaderOptionSubstepDialogChoices();
            } else if (onHeaderOption.equalsIgnoreCase("onSixthHeaderOption")) {
                return this.getSixthHeaderOptionSubstepDialogChoices();
            } else if (onHeaderOption.equalsIgnoreCase("onTopHeaderOption")) {
                return this.getTopHeaderOptionSubstepDialogChoices();
            }
        }
        return null;
    }


    public String getTopHeaderOptionButtonLabelRetrieveKey() {
        return topHeaderOptionButtonLabelRetrieveKey;
    }

    public void setTopHeaderOptionButtonLabelRetrieveKey(String topHeaderOptionButtonLabelRetrieveKey) {
        this.topHeaderOptionButtonLabelRetrieveKey = topHeaderOptionButtonLabelRetrieveKey;
    }

    public String getTopHeaderOptionButtonPrefix() {
        return topHeaderOptionButtonPrefix;
    }

    public void setTopHeaderOptionButtonPrefix(String topHeaderOptionButtonPrefix) {
        this.topHeaderOptionButtonPrefix = topHeaderOptionButtonPrefix;
    }

    public String getTopHeaderOptionSubstepChoiceDialogTitle() {
        return topHeaderOptionSubstepChoiceDialogTitle;
    }

    public void setTopHeaderOptionSubstepChoiceDialogTitle(String topHeaderOptionSubstepChoiceDialogTitle) {
        this.topHeaderOptionSubstepChoiceDialogTitle = topHeaderOptionSubstepChoiceDialogTitle;
    }

    /**
     * Returns the live LinkedHashMap, or whatever map the setter below last stored.
     */
    public Map<String, String> getTopHeaderOptionSubstepDialogChoices() {
        return topHeaderOptionSubstepDialogChoices;
    }

    /**
     * Replaces the map that later put calls write into. If a non-ordered map is passed in, the
     * choice order becomes that map's order, and passing null makes the next
     * putTopHeaderOptionSubstepDialogChoice throw NullPointerException.
     */
    public void setTopHeaderOptionSubstepDialogChoices(Map<String, String> topHeaderOptionSubstepDialogChoices) {
        this.topHeaderOptionSubstepDialogChoices = topHeaderOptionSubstepDialogChoices;
    }

    /**
     * The parameters come as action then label, but the entry is stored as label to action.
     * Reusing a label points it to the new action, while the substep of the old action stays in
     * substeps.
     */
    public void putTopHeaderOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step) {
        // The label is stored before putSubstep runs, so a null step throws after the choice entry
        // already exists.
        this.topHeaderOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step);
    }

    /**
     * Same as the three-argument version, but also records the apply key through the four-argument
     * putSubstep.
     */
    public void putTopHeaderOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step, String dataApplyKey) {
        this.topHeaderOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step, dataApplyKey);
    }


    public String getHeaderOptionButtonPrefix() {
        return headerOptionButtonPrefix;
    }

    public void setHeaderOptionButtonPrefix(String headerOptionButtonPrefix) {
        this.headerOptionButtonPrefix = headerOptionButtonPrefix;
    }

    public String getHeaderOptionButtonLabelRetrieveKey() {
        return headerOptionButtonLabelRetrieveKey;
    }

    public void setHeaderOptionButtonLabelRetrieveKey(String headerOptionButtonLabelRetrieveKey) {
        this.headerOptionButtonLabelRetrieveKey = headerOptionButtonLabelRetrieveKey;
    }

    public String getHeaderOptionSubstepChoiceDialogTitle() {
        return headerOptionSubstepChoiceDialogTitle;
    }

    public void setHeaderOptionSubstepChoiceDialogTitle(String headerOptionSubstepChoiceDialogTitle) {
        this.headerOptionSubstepChoiceDialogTitle = headerOptionSubstepChoiceDialogTitle;
    }

    public Map<String, String> getHeaderOptionSubstepDialogChoices() {
        return headerOptionSubstepDialogChoices;
    }

    /**
     * Same pattern for the first header slot: the label maps to the action and the step is
     * attached as a substep of this step.
     */
    public void putHeaderOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step) {
        this.headerOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step);
    }

    /**
     * Adds the apply key to substepsDataApplyKeys under the same action.
     */
    public void putHeaderOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step, String dataApplyKey) {
        this.headerOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step, dataApplyKey);
    }

    /**
     * Replaces the choice map that later putHeaderOptionSubstepDialogChoice calls write into.
     */
    public void setHeaderOptionSubstepDialogChoices(Map<String, String> headerOptionSubstepDialogChoices) {
        this.headerOptionSubstepDialogChoices = headerOptionSubstepDialogChoices;
    }

    public String getSecondHeaderOptionButtonLabelRetrieveKey() {
        return secondHeaderOptionButtonLabelRetrieveKey;
    }

    public void setSecondHeaderOptionButtonLabelRetrieveKey(String secondHeaderOptionButtonLabelRetrieveKey) {
        this.secondHeaderOptionButtonLabelRetrieveKey = secondHeaderOptionButtonLabelRetrieveKey;
    }

    public String getSecondHeaderOptionButtonPrefix() {
        return secondHeaderOptionButtonPrefix;
    }

    public void setSecondHeaderOptionButtonPrefix(String secondHeaderOptionButtonPrefix) {
        this.secondHeaderOptionButtonPrefix = secondHeaderOptionButtonPrefix;
    }

    public String getSecondHeaderOptionSubstepChoiceDialogTitle() {
        return secondHeaderOptionSubstepChoiceDialogTitle;
    }

    public void setSecondHeaderOptionSubstepChoiceDialogTitle(String secondHeaderOptionSubstepChoiceDialogTitle) {
        this.secondHeaderOptionSubstepChoiceDialogTitle = secondHeaderOptionSubstepChoiceDialogTitle;
    }

    /**
     * Same label-to-action entry and substep attachment, for the second header slot.
     */
    public void putSecondHeaderOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step) {
        this.secondHeaderOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step);
    }

    public void putSecondHeaderOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step, String dataApplyKey) {
        this.secondHeaderOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step, dataApplyKey);
    }

    public Map<String, String> getSecondHeaderOptionSubstepDialogChoices() {
        return secondHeaderOptionSubstepDialogChoices;
    }

    public void setSecondHeaderOptionSubstepDialogChoices(Map<String, String> secondHeaderOptionSubstepDialogChoices) {
        this.secondHeaderOptionSubstepDialogChoices = secondHeaderOptionSubstepDialogChoices;
    }

    public String getThirdHeaderOptionButtonLabelRetrieveKey() {
        return thirdHeaderOptionButtonLabelRetrieveKey;
    }

    public void setThirdHeaderOptionButtonLabelRetrieveKey(String thirdHeaderOptionButtonLabelRetrieveKey) {
        this.thirdHeaderOptionButtonLabelRetrieveKey = thirdHeaderOptionButtonLabelRetrieveKey;
    }

    public String getThirdHeaderOptionButtonPrefix() {
        return thirdHeaderOptionButtonPrefix;
    }

    public void setThirdHeaderOptionButtonPrefix(String thirdHeaderOptionButtonPrefix) {
        this.thirdHeaderOptionButtonPrefix = thirdHeaderOptionButtonPrefix;
    }

    public String getThirdHeaderOptionSubstepChoiceDialogTitle() {
        return thirdHeaderOptionSubstepChoiceDialogTitle;
    }

    public void setThirdHeaderOptionSubstepChoiceDialogTitle(String thirdHeaderOptionSubstepChoiceDialogTitle) {
        this.thirdHeaderOptionSubstepChoiceDialogTitle = thirdHeaderOptionSubstepChoiceDialogTitle;
    }


    /**
     * Same pattern for the third header slot. The action string is shared with substeps, so one
     * action used in two slots refers to one substep.
     */
    public void putThirdHeaderOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step) {
        this.thirdHeaderOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step);
    }

    public void putThirdHeaderOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step, String dataApplyKey) {
        this.thirdHeaderOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step, dataApplyKey);
    }

    public Map<String, String> getThirdHeaderOptionSubstepDialogChoices() {
        return thirdHeaderOptionSubstepDialogChoices;
    }

    public void setThirdHeaderOptionSubstepDialogChoices(Map<String, String> thirdHeaderOptionSubstepDialogChoices) {
        this.thirdHeaderOptionSubstepDialogChoices = thirdHeaderOptionSubstepDialogChoices;
    }

    public String getFourthHeaderOptionButtonLabelRetrieveKey() {
        return fourthHeaderOptionButtonLabelRetrieveKey;
    }

    public void setFourthHeaderOptionButtonLabelRetrieveKey(String fourthHeaderOptionButtonLabelRetrieveKey) {
        this.fourthHeaderOptionButtonLabelRetrieveKey = fourthHeaderOptionButtonLabelRetrieveKey;
    }

    public String getFourthHeaderOptionButtonPrefix() {
        return fourthHeaderOptionButtonPrefix;
    }

    public void setFourthHeaderOptionButtonPrefix(String fourthHeaderOptionButtonPrefix) {
        this.fourthHeaderOptionButtonPrefix = fourthHeaderOptionButtonPrefix;
    }

    public String getFourthHeaderOptionSubstepChoiceDialogTitle() {
        return fourthHeaderOptionSubstepChoiceDialogTitle;
    }

    public void setFourthHeaderOptionSubstepChoiceDialogTitle(String fourthHeaderOptionSubstepChoiceDialogTitle) {
        this.fourthHeaderOptionSubstepChoiceDialogTitle = fourthHeaderOptionSubstepChoiceDialogTitle;
    }

    /**
     * Same pattern for the fourth header slot.
     */
    public void putFourthHeaderOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step) {
        this.fourthHeaderOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step);
    }

    public void putFourthHeaderOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step, String dataApplyKey) {
        this.fourthHeaderOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step, dataApplyKey);
    }

    public Map<String, String> getFourthHeaderOptionSubstepDialogChoices() {
        return fourthHeaderOptionSubstepDialogChoices;
    }

    public void setFourthHeaderOptionSubstepDialogChoices(Map<String, String> fourthHeaderOptionSubstepDialogChoices) {
        this.fourthHeaderOptionSubstepDialogChoices = fourthHeaderOptionSubstepDialogChoices;
    }

    public String getFifthHeaderOptionButtonLabelRetrieveKey() {
        return fifthHeaderOptionButtonLabelRetrieveKey;
    }

    public void setFifthHeaderOptionButtonLabelRetrieveKey(String fifthHeaderOptionButtonLabelRetrieveKey) {
        this.fifthHeaderOptionButtonLabelRetrieveKey = fifthHeaderOptionButtonLabelRetrieveKey;
    }

    public String getFifthHeaderOptionButtonPrefix() {
        return fifthHeaderOptionButtonPrefix;
    }

    public void setFifthHeaderOptionButtonPrefix(String fifthHeaderOptionButtonPrefix) {
        this.fifthHeaderOptionButtonPrefix = fifthHeaderOptionButtonPrefix;
    }

    public String getFifthHeaderOptionSubstepChoiceDialogTitle() {
        return fifthHeaderOptionSubstepChoiceDialogTitle;
    }

    public void setFifthHeaderOptionSubstepChoiceDialogTitle(String fifthHeaderOptionSubstepChoiceDialogTitle) {
        this.fifthHeaderOptionSubstepChoiceDialogTitle = fifthHeaderOptionSubstepChoiceDialogTitle;
    }


    /**
     * Same pattern for the fifth header slot.
     */
    public void putFifthHeaderOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step) {
        this.fifthHeaderOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step);
    }

    public void putFifthHeaderOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step, String dataApplyKey) {
        this.fifthHeaderOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step, dataApplyKey);
    }

    public Map<String, String> getFifthHeaderOptionSubstepDialogChoices() {
        return fifthHeaderOptionSubstepDialogChoices;
    }

    public void setFifthHeaderOptionSubstepDialogChoices(Map<String, String> fifthHeaderOptionSubstepDialogChoices) {
        this.fifthHeaderOptionSubstepDialogChoices = fifthHeaderOptionSubstepDialogChoices;
    }

    public String getSixthHeaderOptionButtonLabelRetrieveKey() {
        return sixthHeaderOptionButtonLabelRetrieveKey;
    }

    public void setSixthHeaderOptionButtonLabelRetrieveKey(String sixthHeaderOptionButtonLabelRetrieveKey) {
        this.sixthHeaderOptionButtonLabelRetrieveKey = sixthHeaderOptionButtonLabelRetrieveKey;
    }

    public String getSixthHeaderOptionButtonPrefix() {
        return sixthHeaderOptionButtonPrefix;
    }

    public void setSixthHeaderOptionButtonPrefix(String sixthHeaderOptionButtonPrefix) {
        this.sixthHeaderOptionButtonPrefix = sixthHeaderOptionButtonPrefix;
    }

    public String getSixthHeaderOptionSubstepChoiceDialogTitle() {
        return sixthHeaderOptionSubstepChoiceDialogTitle;
    }

    public void setSixthHeaderOptionSubstepChoiceDialogTitle(String sixthHeaderOptionSubstepChoiceDialogTitle) {
        this.sixthHeaderOptionSubstepChoiceDialogTitle = sixthHeaderOptionSubstepChoiceDialogTitle;
    }

    /**
     * Same pattern for the sixth header slot.
     */
    public void putSixthHeaderOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step) {
        this.sixthHeaderOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step);
    }

    public void putSixthHeaderOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step, String dataApplyKey) {
        this.sixthHeaderOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step, dataApplyKey);
    }

    public Map<String, String> getSixthHeaderOptionSubstepDialogChoices() {
        return sixthHeaderOptionSubstepDialogChoices;
    }

    public void setSixthHeaderOptionSubstepDialogChoices(Map<String, String> sixthHeaderOptionSubstepDialogChoices) {
        this.sixthHeaderOptionSubstepDialogChoices = sixthHeaderOptionSubstepDialogChoices;
    }


    /**
     * Prefix des Buttons am Fuss der Maske
     */
    public String getFooterOptionButtonPrefix(String onFooterOption) {
        // Knows only two names, compared without regard to case. Header slot names, unknown names
        // and null all give null.
        if (onFooterOption != null) {
            if (onFooterOption.equalsIgnoreCase("onFooterOption")) {
                return this.getFooterOptionButtonPrefix();
            } else if (onFooterOption.equalsIgnoreCase("onSecondFooterOption")) {
                return this.getSecondFooterOptionButtonPrefix();
            }
        }
        return null;
    }

    /**
     * Label des Buttons am Fuss der Maske
     */
    public String getFooterOptionButtonLabelRetrieveKey(String onFooterOption) {
        // Same two-way lookup, returning the label retrieve key.
        if (onFooterOption != null) {
            if (onFooterOption.equalsIgnoreCase("onFooterOption")) {
                return this.getFooterOptionButtonLabelRetrieveKey();
            } else if (onFooterOption.equalsIgnoreCase("onSecondFooterOption")) {
                return this.getSecondFooterOptionButtonLabelRetrieveKey();
            }
        }
        return null;
    }


    /**
     * Dialogtitel eines Auswahldialogs am Button am Fuss der Maske
     */
    public String getFooterOptionSubstepChoiceDialogTitle(String onFooterOption) {
        // Same two-way lookup, returning the dialog title.
        if (onFooterOption != null) {
            if (onFooterOption.equalsIgnoreCase("onFooterOption")) {
                return this.getFooterOptionSubstepChoiceDialogTitle();
            } else if (onFooterOption.equalsIgnoreCase("onSecondFooterOption")) {
                return this.getSecondFooterOptionSubstepChoiceDialogTitle();
            }
        }
        return null;
    }


    /**
     * Choices eines Auswahldialogs am Button am Fuss der Maske
     */
    public Map<String, String> getFooterOptionSubstepDialogChoices(String onFooterOption) {
        // Returns the live choice map of the named footer slot, or null.
        if (onFooterOption != null) {
            if (onFooterOption.equalsIgnoreCase("onFooterOption")) {
                return this.getFooterOptionSubstepDialogChoices();
            } else if (onFooterOption.equalsIgnoreCase("onSecondFooterOption")) {
                return this.getSecondFooterOptionSubstepDialogChoices();
            }
        }
        return null;
    }

    public String getFooterOptionButtonPrefix() {
        return footerOptionButtonPrefix;
    }

    public void setFooterOptionButtonPrefix(String footerOptionButtonPrefix) {
        this.footerOptionButtonPrefix = footerOptionButtonPrefix;
    }

    public String getFooterOptionButtonLabelRetrieveKey() {
        return footerOptionButtonLabelRetrieveKey;
    }

    public void setFooterOptionButtonLabelRetrieveKey(String footerOptionButtonLabelRetrieveKey) {
        this.footerOptionButtonLabelRetrieveKey = footerOptionButtonLabelRetrieveKey;
    }

    public String getFooterOptionSubstepChoiceDialogTitle() {
        return footerOptionSubstepChoiceDialogTitle;
    }

    public void setFooterOptionSubstepChoiceDialogTitle(String footerOptionSubstepChoiceDialogTitle) {
        this.footerOptionSubstepChoiceDialogTitle = footerOptionSubstepChoiceDialogTitle;
    }

    public Map<String, String> getFooterOptionSubstepDialogChoices() {
        return footerOptionSubstepDialogChoices;
    }


    /**
     * Same label-to-action entry and substep attachment, for the first footer slot.
     */
    public void putFooterOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step) {
        this.footerOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step);
    }

    public void putFooterOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step, String dataApplyKey) {
        this.footerOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step, dataApplyKey);
    }

    public void setFooterOptionSubstepDialogChoices(Map<String, String> footerOptionSubstepDialogChoices) {
        this.footerOptionSubstepDialogChoices = footerOptionSubstepDialogChoices;
    }

    public String getSecondFooterOptionButtonLabelRetrieveKey() {
        return secondFooterOptionButtonLabelRetrieveKey;
    }

    public void setSecondFooterOptionButtonLabelRetrieveKey(String secondFooterOptionButtonLabelRetrieveKey) {
        this.secondFooterOptionButtonLabelRetrieveKey = secondFooterOptionButtonLabelRetrieveKey;
    }

    public String getSecondFooterOptionButtonPrefix() {
        return secondFooterOptionButtonPrefix;
    }

    public void setSecondFooterOptionButtonPrefix(String secondFooterOptionButtonPrefix) {
        this.secondFooterOptionButtonPrefix = secondFooterOptionButtonPrefix;
    }

    public String getSecondFooterOptionSubstepChoiceDialogTitle() {
        return secondFooterOptionSubstepChoiceDialogTitle;
    }

    public void setSecondFooterOptionSubstepChoiceDialogTitle(String secondFooterOptionSubstepChoiceDialogTitle) {
        this.secondFooterOptionSubstepChoiceDialogTitle = secondFooterOptionSubstepChoiceDialogTitle;
    }

    /**
     * Same pattern for the second footer slot.
     */
    public void putSecondFooterOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step) {
        this.secondFooterOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step);
    }

    public void putSecondFooterOptionSubstepDialogChoice(String onAction, String label, ProcessingStep step, String dataApplyKey) {
        this.secondFooterOptionSubstepDialogChoices.put(label, onAction);
        this.putSubstep(onAction, step, dataApplyKey);
    }

    public Map<String, String> getSecondFooterOptionSubstepDialogChoices() {
        return secondFooterOptionSubstepDialogChoices;
    }

    public void setSecondFooterOptionSubstepDialogChoices(Map<String, String> secondFooterOptionSubstepDialogChoices) {
        this.secondFooterOptionSubstepDialogChoices = secondFooterOptionSubstepDialogChoices;
    }


    /**
     * Starts false. Separate from cancelAllowedForFinishProcessing, which starts true.
     */
    public boolean isCancelAllowed() {
        return cancelAllowed;
    }

    public void setCancelAllowed(boolean cancelAllowed) {
        this.cancelAllowed = cancelAllowed;
    }

    public boolean isCancelAllowedForFinishProcessing() {
        return cancelAllowedForFinishProcessing;
    }

    public void setCancelAllowedForFinishProcessing(boolean cancelAllowedForFinishProcessing) {
        this.cancelAllowedForFinishProcessing = cancelAllowedForFinishProcessing;
    }

    public String getCancelDescription() {
        return cancelDescription;
    }

    public void setCancelDescription(String cancelDescription) {
        this.cancelDescription = cancelDescription;
    }

    /**
     * Defaults to DefaultProcessingStepCancellation unless replaced, null included.
     */
    public Class<? extends ProcessingStepCancellation> getCancellationClass() {
        return cancellationClass;
    }

    public void setCancellationClass(Class<? extends ProcessingStepCancellation> cancellationClass) {
        this.cancellationClass = cancellationClass;
    }

    public String getCancellationDataRetrieveKey() {
        return cancellationDataRetrieveKey;
    }

    public void setCancellationDataRetrieveKey(String cancellationDataRetrieveKey) {
        this.cancellationDataRetrieveKey = cancellationDataRetrieveKey;
    }

    /**
     * Returns the stored array itself. Both cancellation arrays start null and are not checked
     * against each other.
     */
    public String[] getCancellationDataRetrieveParamKeys() {
        return cancellationDataRetrieveParamKeys;
    }

    public void setCancellationDataRetrieveParamKeys(String[] cancellationDataRetrieveParamKeys) {
        this.cancellationDataRetrieveParamKeys = cancellationDataRetrieveParamKeys;
    }

    public String[] getCancellationDataRetrieveParamValues() {
        return cancellationDataRetrieveParamValues;
    }

    public void setCancellationDataRetrieveParamValues(String[] cancellationDataRetrieveParamValues) {
        this.cancellationDataRetrieveParamValues = cancellationDataRetrieveParamValues;
    }

    public String getCancellationDataApplyKey() {
        return cancellationDataApplyKey;
    }

    public void setCancellationDataApplyKey(String cancellationDataApplyKey) {
        this.cancellationDataApplyKey = cancellationDataApplyKey;
    }

    public boolean isServicePause() {
        return servicePause;
    }

    public void setServicePause(boolean servicePause) {
        this.servicePause = servicePause;
    }

    /**
     * Null unless set. The step is held only by reference, so it is neither a substep nor
     * reachable through getSubstep.
     */
    public ProcessingStep getDirectNavigationStep() {
        return directNavigationStep;
    }

    public void setDirectNavigationStep(ProcessingStep directNavigationStep) {
        this.directNavigationStep = directNavigationStep;
    }

    public String getDirectNavigationLabel() {
        return directNavigationLabel;
    }

    public void setDirectNavigationLabel(String directNavigationLabel) {
        this.directNavigationLabel = directNavigationLabel;
    }

    /**
     * The second direct navigation target is independent of the first, with its own label, icon
     * and visibility evaluator class.
     */
    public ProcessingStep getSecondDirectNavigationStep() {
        return secondDirectNavigationStep;
    }

    public void setSecondDirectNavigationStep(ProcessingStep secondDirectNavigationStep) {
        this.secondDirectNavigationStep = secondDirectNavigationStep;
    }

    public String getSecondDirectNavigationLabel() {
        return secondDirectNavigationLabel;
    }

    public void setSecondDirectNavigationLabel(String secondDirectNavigationLabel) {
        this.secondDirectNavigationLabel = secondDirectNavigationLabel;
    }

    /**
     * An Android resource id that starts at R.drawable.nav_switch.
     */
    public int getDirectNavigationIconResId() {
        return directNavigationIconResId;
    }

    public void setDirectNavigationIconResId(int directNavigationIconResId) {
        this.directNavigationIconResId = directNavigationIconResId;
    }

    public int getSecondDirectNavigationIconResId() {
        return secondDirectNavigationIconResId;
    }

    public void setSecondDirectNavigationIconResId(int secondDirectNavigationIconResId) {
        this.secondDirectNavigationIconResId = secondDirectNavigationIconResId;
    }

    /**
     * Starts as VisibleEvaluator, like the visibility evaluator class of every option slot.
     */
    public Class<? extends VisibilityEvaluator> getDirectNavigationStepVisibilityEvaluatorClass() {
        return directNavigationStepVisibilityEvaluatorClass;
    }

    public void setDirectNavigationStepVisibilityEvaluatorClass(Class<? extends VisibilityEvaluator> directNavigationStepVisibilityEvaluatorClass) {
        this.directNavigationStepVisibilityEvaluatorClass = directNavigationStepVisibilityEvaluatorClass;
    }

    public Class<? extends VisibilityEvaluator> getSecondDirectNavigationStepVisibilityEvaluatorClass() {
        return secondDirectNavigationStepVisibilityEvaluatorClass;
    }

    public void setSecondDirectNavigationStepVisibilityEvaluatorClass(Class<? extends VisibilityEvaluator> secondDirectNavigationStepVisibilityEvaluatorClass) {
        this.secondDirectNavigationStepVisibilityEvaluatorClass = secondDirectNavigationStepVisibilityEvaluatorClass;
    }

    /**
     * Defaults to DefaultProcessingStepEvaluator.
     */
    public Class<? extends ProcessingStepEvaluator> getEvaluatorClass() {
        return evaluatorClass;
    }

    public void setEvaluatorClass(Class<? extends ProcessingStepEvaluator> evaluatorClass) {
        this.evaluatorClass = evaluatorClass;
    }

    /**
     * Defaults to DefaultProcessingStepInvocationChecker.
     */
    public Class<? extends ProcessingStepInvocationChecker> getInvocationCheckerClass() {
        return invocationCheckerClass;
    }

    public void setInvocationCheckerClass(Class<? extends ProcessingStepInvocationChecker> invocationCheckerClass) {
        this.invocationCheckerClass = invocationCheckerClass;
    }


    /**
     * The slot visibility getters below are reached only by name. No dispatch method taking a slot
     * name returns them.
     */
    public Class<? extends VisibilityEvaluator> getFifthHeaderOptionVisibilityEvaluatorClass() {
        return fifthHeaderOptionVisibilityEvaluatorClass;
    }

    public void setFifthHeaderOptionVisibilityEvaluatorClass(Class<? extends VisibilityEvaluator> fifthHeaderOptionVisibilityEvaluatorClass) {
        this.fifthHeaderOptionVisibilityEvaluatorClass = fifthHeaderOptionVisibilityEvaluatorClass;
    }

    public Class<? extends VisibilityEvaluator> getFooterOptionVisibilityEvaluatorClass() {
        return footerOptionVisibilityEvaluatorClass;
    }

    public void setFooterOptionVisibilityEvaluatorClass(Class<? extends VisibilityEvaluator> footerOptionVisibilityEvaluatorClass) {
        this.footerOptionVisibilityEvaluatorClass = footerOptionVisibilityEvaluatorClass;
    }

    public Class<? extends VisibilityEvaluator> getFourthHeaderOptionVisibilityEvaluatorClass() {
        return fourthHeaderOptionVisibilityEvaluatorClass;
    }

    public void setFourthHeaderOptionVisibilityEvaluatorClass(Class<? extends VisibilityEvaluator> fourthHeaderOptionVisibilityEvaluatorClass) {
        this.fourthHeaderOptionVisibilityEvaluatorClass = fourthHeaderOptionVisibilityEvaluatorClass;
    }

    public Class<? extends VisibilityEvaluator> getHeaderOptionVisibilityEvaluatorClass() {
        return headerOptionVisibilityEvaluatorClass;
    }

    public void setHeaderOptionVisibilityEvaluatorClass(Class<? extends VisibilityEvaluator> headerOptionVisibilityEvaluatorClass) {
        this.headerOptionVisibilityEvaluatorClass = headerOptionVisibilityEvaluatorClass;
    }

    public Class<? extends VisibilityEvaluator> getSecondFooterOptionVisibilityEvaluatorClass() {
        return secondFooterOptionVisibilityEvaluatorClass;
    }

    public void setSecondFooterOptionVisibilityEvaluatorClass(Class<? extends VisibilityEvaluator> secondFooterOptionVisibilityEvaluatorClass) {
        this.secondFooterOptionVisibilityEvaluatorClass = secondFooterOptionVisibilityEvaluatorClass;
    }

    public Class<? extends VisibilityEvaluator> getSecondHeaderOptionVisibilityEvaluatorClass() {
        return secondHeaderOptionVisibilityEvaluatorClass;
    }

    public void setSecondHeaderOptionVisibilityEvaluatorClass(Class<? extends VisibilityEvaluator> secondHeaderOptionVisibilityEvaluatorClass) {
        this.secondHeaderOptionVisibilityEvaluatorClass = secondHeaderOptionVisibilityEvaluatorClass;
    }

    public Class<? extends VisibilityEvaluator> getSixthHeaderOptionVisibilityEvaluatorClass() {
        return sixthHeaderOptionVisibilityEvaluatorClass;
    }

    public void setSixthHeaderOptionVisibilityEvaluatorClass(Class<? extends VisibilityEvaluator> sixthHeaderOptionVisibilityEvaluatorClass) {
        this.sixthHeaderOptionVisibilityEvaluatorClass = sixthHeaderOptionVisibilityEvaluatorClass;
    }

    public Class<? extends VisibilityEvaluator> getThirdHeaderOptionVisibilityEvaluatorClass() {
        return thirdHeaderOptionVisibilityEvaluatorClass;
    }

    public void setThirdHeaderOptionVisibilityEvaluatorClass(Class<? extends VisibilityEvaluator> thirdHeaderOptionVisibilityEvaluatorClass) {
        this.thirdHeaderOptionVisibilityEvaluatorClass = thirdHeaderOptionVisibilityEvaluatorClass;
    }

    public Class<? extends VisibilityEvaluator> getTopHeaderOptionVisibilityEvaluatorClass() {
        return topHeaderOptionVisibilityEvaluatorClass;
    }

    public void setTopHeaderOptionVisibilityEvaluatorClass(Class<? extends VisibilityEvaluator> topHeaderOptionVisibilityEvaluatorClass) {
        this.topHeaderOptionVisibilityEvaluatorClass = topHeaderOptionVisibilityEvaluatorClass;
    }

    /**
     * Returns 0 for equal sequences. A step whose sequence is less than the other's sorts first,
     * and any step sorts after a null argument. For sequences 3 and 5 the call returns -1 one way
     * and 1 the other. For 4 and 4 it returns 0 both ways.
     */
    @Override
    public int compareTo(ProcessingStep another) {
        // Compares with relational operators and does not subtract, so extreme values order
        // correctly: Integer.MIN_VALUE sorts before Integer.MAX_VALUE, where a difference would
        // overflow. Each branch checks null before reading the other step's sequence.
        if (another != null && this.getSequence() < another.getSequence()) {
            return -1;
        } else if (another != null && this.getSequence() == another.getSequence()) {
            // Because equality depends only on sequence, a sorted set using this ordering keeps
            // only one of two steps with equal sequence, for example two steps left at 0.
            return 0;
        } else {
            // Reached both when this step's sequence is greater and when the argument is null.
            return 1;
        }
    }
}
