/*
 * Builds the step definitions for a multi-step Processing used by time, presence, amount, crop,
 * location and stocktransfer entry. Each factory method creates one ProcessingStep and sets its
 * resource-based name and description, the activity class that shows it, and string keys for
 * retrieving, applying and validating data. Activity options are passed as strings, so booleans
 * and numbers are turned into text with "" + value. Some methods also attach substeps or action
 * definitions to a parent step that the caller passes in. init must run before the other
 * factories, because it stores the profile version that useRuleprocessingtypes reads, and many
 * keys and evaluators depend on that check.
 */
package com.tormetra.android.time.base.factory;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.tormetra.android.common.pojo.SelectableColoredWrapperBase;
import com.tormetra.android.login.view.LoginActivity;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.action.ApplyDataProcessingAction;
import com.tormetra.android.processing.action.NavigationAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.nfc.PresenceAmountListValidator;
import com.tormetra.android.processing.nfc.PresenceListValidator;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.action.AbortStocktransferAction;
import com.tormetra.android.time.base.action.ResetActivePlantingAction;
import com.tormetra.android.time.base.app.NfcBtLocationScanActivity;
import com.tormetra.android.time.base.app.NfcBtMultiprocessingPresenceListActivity;
import com.tormetra.android.time.base.app.NfcBtMultiprocessingPresenceScanActivity;
import com.tormetra.android.time.base.app.NfcBtPresenceAmountListWeightActivity;
import com.tormetra.android.time.base.app.NfcBtPresenceAmountScanWeightActivity;
import com.tormetra.android.time.base.app.NfcLocationScanActivity;
import com.tormetra.android.time.base.app.PresenceLocationChangeActivity;
import com.tormetra.android.time.base.app.ProcessingStepListActivity;
import com.tormetra.android.time.base.app.StocktransferAmountActivity;
import com.tormetra.android.time.base.app.StocktransferConfirmActivity;
import com.tormetra.android.time.base.app.StocktransferListActivity;
import com.tormetra.android.time.base.eval.CropNeededEvaluator;
import com.tormetra.android.time.base.eval.CropWithLocationNeededEvaluator;
import com.tormetra.android.time.base.eval.FieldNeededEvaluator;
import com.tormetra.android.time.base.eval.OtherLocationNeededEvaluator;
import com.tormetra.android.time.base.eval.PlantingNeededEvaluator;
import com.tormetra.android.time.base.eval.ProcessingtypeByRulesNeededEvaluator;
import com.tormetra.android.time.base.eval.ProcessingtypeNeededEvaluator;
import com.tormetra.android.time.base.eval.StocktransferVisibilityEvaluator;
import com.tormetra.android.time.base.pojo.SimpleStocktransferWrapper;
import com.tormetra.android.time.base.validate.PlantingRowsValidator;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.SettingMobile;

import java.util.List;

/**
 * Subclasses supply the processing type, activity id and title through the abstract methods. They
 * build their step sequence by combining the protected factories below. The only state this class
 * holds is the profile version read in init.
 */
public abstract class BaseWitimeProcessingCreator extends BaseProcessingCreator {

    /**
     * Uses the fully qualified class name as the log tag; getLoginActivityClass uses it when the
     * reflective lookup fails.
     */
    private static final String LOGTAG = BaseWitimeProcessingCreator.class.getName();
    /**
     * The lowest profile version that turns on rule-based processing types. A profile version of
     * 20 gives false in useRuleprocessingtypes, while 21 or any higher value gives true.
     */
    private static final int RULEPROCESSINGTYPE_PROFILEVERSION = 21;

    public static final boolean TESTMODE = false;
    /**
     * A comma-separated list passed unchanged as the LIST_SORT_TYPES option by
     * putPresenceSorterOptions. The receiving activity reads the ids; nothing in this class parses
     * them.
     */
    private static final String PRESENCE_WRAPPER_SORT_TYPES = "6,7";

    /**
     * Holds 0, the Java default, until init runs. Any factory called before init therefore takes
     * the non-rule branch of useRuleprocessingtypes.
     */
    private int profileVersion;

    /**
     * The database controller is only handed to the base creator; this class does not keep its own
     * reference.
     */
    public BaseWitimeProcessingCreator(WibaseDatabaseController databaseController){
        super(databaseController);
    }

    //-- Main --//

    protected Processing init(Context context, SimpleUser user, List<SettingMobile> settings){
        // Read first so that every step factory called after init sees the version of the current
        // profile. Without this, the rule-type branches would compare against the default 0.
        this.profileVersion = SyncApp.getProfileVersionInt(context);

        // Only the processing header is filled here; steps are added later by the subclass through
        // the factories. The user must not be null, since its id and text are read directly.
        Processing p = new Processing();
        p.setType(getType());
        p.setTitle(getTitle(context));
        p.setUserId(user.getId());
        p.setUserinfo(user.toString());
        // Init data is keyed by plain strings. The user id and the subclass activity id are stored
        // under "userId" and "activityId" for whatever reads the processing's init data.
        p.putInitData("userId", user.getId());
        p.putInitData("activityId", getActivityId());
        return p;
    }

    /**
     * Returns the value cached by init rather than asking SyncApp again. A profile change after
     * init is therefore not seen by this instance.
     */
    protected int getProfileVersion() {
        return profileVersion;
    }

    /**
     * Central switch between the older processing-type keys and evaluators and the rule-based
     * ones. Several factories below choose their retrieve key, apply key or evaluator class from
     * this result.
     */
    protected boolean useRuleprocessingtypes() {
        return getProfileVersion() >= RULEPROCESSINGTYPE_PROFILEVERSION;
    }

    /**
     * Builds the first NFC/Bluetooth location scan. The tag that is read is passed as the "tag"
     * parameter to the "locationtag" retrieval and applied under "locationByTag". Completion is
     * checked through "processing.location". Both options reach the activity as text:
     * manualChoiceActive=true with index 3 becomes "true" and "3".
     */
    protected ProcessingStep createStartLocationScan(Context context, boolean manualChoiceActive, int stepIndexManualChoice) {
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.processing_locationscan_heading));
        ps.setDescription(context.getString(R.string.processing_locationscan_description));
        ps.setActivityClass(NfcBtLocationScanActivity.class);
        ps.setDataRetrieveKey("locationtag");
        ps.setDataRetrieveParamKeys(new String[]{"tag"});
        ps.setDataApplyKey("locationByTag");
        ps.setIncompleteDescription(context.getString(R.string.processing_location_incomplete_description));
        ps.setValidatorDataRetrieveKey("processing.location");
        // Hidden from the overview, like the other location and choice steps in this class.
        ps.setHideInOverview(true);
        ps.putActivityClassOption("OPTION_MANUAL_CHOICE_ACTIVE", "" + manualChoiceActive);
        ps.putActivityClassOption("OPTION_STEP_INDEX_MANUAL_CHOICE", "" + stepIndexManualChoice);
        return ps;
    }

    /**
     * Closing location scan. Unlike the start scan, it uses the NFC-only activity and applies the
     * tag under "endlocationtag". Its validator reads "transient.endlocationtagCalled" instead of
     * the stored location, so completion depends on the transient marker and not on a saved
     * location.
     */
    protected ProcessingStep createEndLocationScan(Context context, boolean manualChoiceActive, int stepIndexAfterAbort) {
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.processing_locationscan_heading));
        ps.setDescription(context.getString(R.string.processing_locationscan_description));
        ps.setActivityClass(NfcLocationScanActivity.class);
        ps.setDataRetrieveKey("locationtag");
        ps.setDataRetrieveParamKeys(new String[]{"tag"});
        ps.setDataApplyKey("endlocationtag");
        ps.setValidatorDataRetrieveKey("transient.endlocationtagCalled");
        ps.setIncompleteDescription(context.getString(R.string.processing_location_incomplete_description));
        // OPTION_START_SCAN is "false" here, while the start scan sets no such option. The
        // activity therefore opens without starting a scan by itself.
        ps.putActivityClassOption("OPTION_START_SCAN","false");
        ps.putActivityClassOption("OPTION_MANUAL_CHOICE_ACTIVE", "" + manualChoiceActive);
        ps.putActivityClassOption("OPTION_STEP_INDEX_AFTER_ABORT_ENDSCAN", "" + stepIndexAfterAbort);
        ps.setHideInOverview(true);
        // The step may be cancelled, but setCancelAllowedForFinishProcessing(false) keeps that
        // cancel permission from also applying when the whole processing is being finished.
        ps.setCancelAllowed(true);
        ps.setCancelAllowedForFinishProcessing(false);
        return ps;
    }

    /**
     * Wraps the abort action class that the given Processing reports into a new definition on each
     * call. Steps never share one definition object; the context argument is not read.
     */
    protected ProcessingActionDefinition createAbortProcessingAction(Context context, Processing processing){
        ProcessingActionDefinition abortActionDef = new ProcessingActionDefinition();
        abortActionDef.setActionClass(processing.getAbortProcessingActionClass());
        return abortActionDef;
    }

    /**
     * Targets the sequence value of the given step at the time of the call, with formerStep false.
     * The target step must already carry the sequence it will have in the processing.
     */
    protected ProcessingActionDefinition createNavigationAction(ProcessingStep step) {
        return createNavigationAction(step.getSequence(), false);
    }

    /**
     * Same as the step overload, but lets the caller use a NavigationAction subclass.
     */
    protected ProcessingActionDefinition createNavigationAction(Class<? extends NavigationAction> actionClass, ProcessingStep step) {
        return createNavigationAction(actionClass, step.getSequence(), false);
    }
    /**
     * Uses the plain NavigationAction class with an explicit index and formerStep flag.
     */
    protected ProcessingActionDefinition createNavigationAction(int stepIndex, boolean formerStep) {
        return createNavigationAction(NavigationAction.class, stepIndex, formerStep);
    }

    /**
     * All navigation overloads end here. The index and the formerStep flag are copied into the
     * definition unchanged, and no range check is made on stepIndex.
     */
    protected ProcessingActionDefinition createNavigationAction(Class<? extends NavigationAction> actionClass, int stepIndex, boolean formerStep) {
        // A null action class falls back to NavigationAction, so callers can pass null to get the
        // default behaviour.
        Class<? extends NavigationAction> effectiveActionClass = (actionClass != null) ? actionClass : NavigationAction.class;
        ProcessingActionDefinition actionDef = new ProcessingActionDefinition();
        actionDef.setActionClass(effectiveActionClass);
        actionDef.setFormerNavigationStep(formerStep);
        actionDef.setNavigationStepIndex(stepIndex);
        return actionDef;
    }

    /**
     * List step for choosing a location type. When autoselectSingleRecord is true and the list
     * holds exactly one entry, it may be taken without user input. OK moves straight to the next
     * step.
     */
    protected ProcessingStep createLocationtypeChoice(Context context, Processing processing, boolean autoselectSingleRecord) {
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.other_location));
        ps.setDescription(context.getString(R.string.other_location_choice));
        ps.setAutostartNextStepOnOK(true);
        ps.setAutoselectIfSingleRecord(autoselectSingleRecord);
        ps.setActivityClass(ProcessingStepListActivity.class);
        ps.setDataRetrieveKey("locationtypes");
        ps.setDataApplyKey("locationtypes");
        ps.setIncompleteDescription(context.getString(R.string.processing_locationtype_incomplete_description));
        ps.setValidatorDataRetrieveKey("processing.locationstypes");
        ps.setHideInOverview(true);
        // The footer button is labelled with the terminate string. It runs the processing's abort
        // action built by createAbortProcessingAction.
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE", "true");
        ps.setFooterOptionButtonPrefix(context.getString(R.string.terminate));
        ProcessingActionDefinition abortActionDef = createAbortProcessingAction(context, processing);
        ps.putActionDefinition("onFooterOption", abortActionDef);
        return ps;
    }

    /**
     * Multi-select list of the currently present presences, fetched with the "presentOnly"
     * parameter. Every entry starts selected, and the selection is applied through
     * "presencesLocationChange".
     */
    protected ProcessingStep createPresencesLocationChange(Context context) {

        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        String locationChangeLabel = context.getString(R.string.presence_locationchange_title);
        String locationChangeDescription = context.getString(R.string.presence_locationchange_description);
        ps.setName(locationChangeLabel);
        ps.setDescription(locationChangeDescription);
        ps.setActivityClass(PresenceLocationChangeActivity.class);
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        ps.setDataRetrieveKey("processing.presences");
        ps.setDataRetrieveParamKeys(new String[]{"presentOnly"});
        ps.setDataApplyKey("presencesLocationChange");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_APPLY_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_ABORT_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_MULTIPLE_SELECT", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SELECT_ALL_ON_START", "true");
        putPresenceSorterOptions(context, ps);
        // The validator option allows the step to count as valid even when no presences are
        // listed, so an empty crew does not block the processing.
        ps.putValidatorClassOption("PROCESSING_VALIDATOR_OPTION_NO_DATA_ALLOWED", "true");
        return ps;
    }

    /**
     * Crop list step. Its evaluator, retrieve key and apply key depend on the flags and on the
     * profile version. For example, optional=true, filterByActivity=false and profile version 21
     * gives CropWithLocationNeededEvaluator, retrieve "crops" and apply "cropWithLocationtype".
     * The same call with version 20 gives CropNeededEvaluator and apply "crops".
     */
    protected ProcessingStep createCropChoice(Context context, Processing processing, boolean optional, boolean filterByActivity, ProcessingStep topHeaderOptionStep){
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        // Only optional crop steps get an evaluator and go back to the previous step on cancel.
        // Mandatory ones have neither, so they are not skipped by an evaluator.
        if (optional) {
            if (useRuleprocessingtypes()) {
                ps.setEvaluatorClass(CropWithLocationNeededEvaluator.class);
            } else {
                ps.setEvaluatorClass(CropNeededEvaluator.class);
            }
            ps.setAutostartPreviousStepOnCancel(true);
        }
        ps.setName(context.getString(R.string.crop_short));
        ps.setDescription(context.getString(R.string.crop_short_choice));
        ps.setAutostartNextStepOnOK(true);
        ps.setActivityClass(ProcessingStepListActivity.class);
        if (filterByActivity) {
                ps.setDataRetrieveKey("crops_by_activity");
        } else {
            ps.setDataRetrieveKey("crops");
        }
        if (useRuleprocessingtypes()) {
            ps.setDataApplyKey("cropWithLocationtype");
        } else {
            ps.setDataApplyKey("crops");
        }
        ps.setIncompleteDescription(context.getString(R.string.crop_short_no_choice));
        ps.setValidatorDataRetrieveKey("processing.crops");
        ps.setHideInOverview(true);

        // A non-null topHeaderOptionStep adds a top header button labelled with the other-location
        // string. The button navigates to that step's sequence; with null, no top header option is
        // set.
        if (topHeaderOptionStep != null) {
            ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_TOP_HEADER_OPTION_ACTIVE", "true");
            ps.setTopHeaderOptionButtonPrefix(context.getString(R.string.other_location));
            ProcessingActionDefinition actionDef = createNavigationAction(topHeaderOptionStep);
            ps.putActionDefinition("onTopHeaderOption", actionDef);
        }

        // Every crop choice gets the terminate footer button wired to the processing's abort
        // action, whatever the flags are.
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE", "true");
        ps.setFooterOptionButtonPrefix(context.getString(R.string.terminate));
        ProcessingActionDefinition abortActionDef = createAbortProcessingAction(context, processing);
        ps.putActionDefinition("onFooterOption", abortActionDef);

        return ps;
    }

    /**
     * Single location list filtered by the chosen location types. The retrieve key changes with
     * the rule-type check, but the result is always applied under "locations". OK moves forward
     * and cancel moves back.
     */
    protected ProcessingStep createLocationChoice(Context context, Processing processing, ProcessingStep headerOptionStep){
        // The rule check is read once into a local here, while other factories call
        // useRuleprocessingtypes inline. Both give the same answer within one call.
        boolean useRpt = useRuleprocessingtypes();
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.processing_location_single_title));
        ps.setDescription(context.getString(R.string.processing_location_single_description));
        ps.setAutostartNextStepOnOK(true);
        ps.setAutostartPreviousStepOnCancel(true);
        ps.setActivityClass(ProcessingStepListActivity.class);
        if (useRpt) {
            ps.setDataRetrieveKey("locationsByLocationtypesUseRuleprocessingtypes");
        } else {
            ps.setDataRetrieveKey("locationsByLocationtypes");
        }
        ps.setDataApplyKey("locations");
        ps.setIncompleteDescription(context.getString(R.string.processing_location_incomplete_description));
        ps.setValidatorDataRetrieveKey("processing.location");
        ps.setHideInOverview(true);

        // With a headerOptionStep, a header button labelled with the other-location string
        // navigates to that step. Without one, only the abort footer is added.
        if (headerOptionStep != null) {
            ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HEADER_OPTION_ACTIVE", "true");
            ps.setHeaderOptionButtonPrefix(context.getString(R.string.other_location));
            ProcessingActionDefinition actionDef = createNavigationAction(headerOptionStep);
            ps.putActionDefinition("onHeaderOption", actionDef);
        }

        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE", "true");
        // The footer is labelled with the abort string, whereas createCropChoice and
        // createLocationtypeChoice use terminate for the same abort action.
        ps.setFooterOptionButtonPrefix(context.getString(R.string.abort));
        ProcessingActionDefinition abortActionDef = createAbortProcessingAction(context, processing);
        ps.putActionDefinition("onFooterOption", abortActionDef);

        return ps;
    }

    //--- RPT ---//

    protected ProcessingStep createProcessingtypeNeededChoice(Context context){
        // Processing-type list step whose evaluator decides whether it is needed. It is the step
        // from which the later RPT location choices branch. The data and evaluator keys switch
        // between the older keys and the rule-based ones.
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.processingtype_change));
        ps.setDescription(context.getString(R.string.processingtype_change));
        ps.setAutostartNextStepOnOK(true);
        ps.setAutostartPreviousStepOnCancel(true);
        // Starts with autoselect off. Only the older branch below turns it on, so under rule types
        // the user always chooses, even if only one entry is listed.
        ps.setAutoselectIfSingleRecord(false);
        ps.setActivityClass(ProcessingStepListActivity.class);

        // Under rule types, navigation is inactive and the footer becomes a back button. In the
        // older branch, neither option is set.
        if (useRuleprocessingtypes()) {
            ps.setEvaluatorClass(ProcessingtypeByRulesNeededEvaluator.class);
            ps.setDataRetrieveKey("processing.processingtypesByRules");
            ps.setDataApplyKey("activateProcessingtypeByRules");
            ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
            ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE", "true");
            ps.setFooterOptionButtonPrefix(context.getString(R.string.back));
        } else {
            ps.setEvaluatorClass(ProcessingtypeNeededEvaluator.class);
            ps.setAutoselectIfSingleRecord(true);
            ps.setDataRetrieveKey("processing.processingtypes");
            ps.setDataApplyKey("activateProcessingtype");
        }

        // Both branches check completion against "processing.processingtypeActive", so either
        // apply key has to leave an active processing type behind.
        ps.setIncompleteDescription(context.getString(R.string.no_data_yet));
        ps.setValidatorDataRetrieveKey("processing.processingtypeActive");
        ps.setHideInOverview(true);

        return ps;
    }

    /**
     * Field choice shown only when FieldNeededEvaluator allows it. It lists locations through the
     * rule-based retrieve key and applies the pick under "locationWithLocationtype". The
     * createPlantingLocationNeededChoice and createOtherLocationNeededChoice steps apply under
     * that same key.
     */
    protected ProcessingStep createFieldLocationNeededChoice(Context context){
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setEvaluatorClass(FieldNeededEvaluator.class);
        ps.setName(context.getString(R.string.processing_field_single_description));
        ps.setDescription(context.getString(R.string.processing_field_single_description));
        ps.setAutostartNextStepOnOK(true);
        ps.setAutostartPreviousStepOnCancel(true);
        ps.setActivityClass(ProcessingStepListActivity.class);
        ps.setDataRetrieveKey("locationsByLocationtypesUseRuleprocessingtypes");
        ps.setDataApplyKey("locationWithLocationtype");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE", "true");
        ps.setFooterOptionButtonPrefix(context.getString(R.string.back));
        ps.setIncompleteDescription(context.getString(R.string.processing_location_incomplete_description));
        // Validated against "processing.fieldLocation", so this step's completion is tracked apart
        // from the planting and general location checks.
        ps.setValidatorDataRetrieveKey("processing.fieldLocation");
        ps.setHideInOverview(true);
        return ps;
    }

    /**
     * Planting choice driven by PlantingNeededEvaluator. It lists children of a parent location
     * through "locationsByParent", so a parent location has to be set by an earlier step for the
     * list to have entries.
     */
    protected ProcessingStep createPlantingLocationNeededChoice(Context context) {
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setEvaluatorClass(PlantingNeededEvaluator.class);
        ps.setName(context.getString(R.string.choose_fieldpart_variety));
        ps.setDescription(context.getString(R.string.choose_fieldpart_variety));
        ps.setAutostartNextStepOnOK(true);
        ps.setAutostartPreviousStepOnCancel(true);
        ps.setActivityClass(ProcessingStepListActivity.class);
        ps.setDataRetrieveKey("locationsByParent");
        ps.setDataApplyKey("locationWithLocationtype");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE", "true");
        ps.setFooterOptionButtonPrefix(context.getString(R.string.back));
        ps.setIncompleteDescription(context.getString(R.string.processing_location_incomplete_description));
        ps.setValidatorDataRetrieveKey("processing.plantingLocation");
        ps.setHideInOverview(true);
        return ps;
    }

    /**
     * General location choice under rule types, driven by OtherLocationNeededEvaluator. It uses
     * the same list and apply keys as the field choice but is validated against
     * "processing.location".
     */
    protected ProcessingStep createOtherLocationNeededChoice(Context context){
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setEvaluatorClass(OtherLocationNeededEvaluator.class);
        ps.setName(context.getString(R.string.processing_location_single_title));
        ps.setDescription(context.getString(R.string.processing_location_single_description));
        ps.setAutostartNextStepOnOK(true);
        ps.setAutostartPreviousStepOnCancel(true);
        ps.setActivityClass(ProcessingStepListActivity.class);
        ps.setDataRetrieveKey("locationsByLocationtypesUseRuleprocessingtypes");
        ps.setDataApplyKey("locationWithLocationtype");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE", "true");
        ps.setFooterOptionButtonPrefix(context.getString(R.string.back));
        ps.setIncompleteDescription(context.getString(R.string.processing_location_incomplete_description));
        ps.setValidatorDataRetrieveKey("processing.location");
        ps.setHideInOverview(true);
        return ps;
    }

    //-- NFC-Pojos --//

    protected ProcessingStep createPresenceTimerecordList(Context context, boolean processingtypeChangeActive, boolean correctionActive) {
        // Main time-recording list, filled from protocol entries and validated by
        // PresenceListValidator against the presence count. Cancelling gives the list of present
        // presences through the cancellation retrieve key. A header option for changing processing
        // types can be added on top.
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.time));
        ps.setDescription(context.getString(R.string.time_uppercase));
        ps.setActivityClass(NfcBtMultiprocessingPresenceListActivity.class);
        ps.setDataRetrieveKey("processing.protocolEntriesForTimerecords");
        // This apply key is replaced below by the correctionActive branch, which decides the final
        // value.
        ps.setDataApplyKey("timerecordByTagOrBarcode");
        ps.setValidatorClass(PresenceListValidator.class);
        ps.setIncompleteDescription(context.getString(R.string.processing_persontimerecord_incomplete_description));
        ps.setCancelAllowed(true);
        ps.setCancelDescription(context.getString(R.string.processing_persontimerecord_cancel_description));
        ps.setCancellationDataRetrieveKey("processing.presences");
        ps.setCancellationDataRetrieveParamKeys(new String[]{"presentOnly"});
        ps.setValidatorDataRetrieveKey("processing.presences.count");

        // Correction mode applies scans to the transient key instead of the stored one, matching
        // the scan step built by createPresenceTimerecordScan with the same flag.
        if (correctionActive) {
            ps.setDataApplyKey("timerecordByTagOrBarcodeTransient");
        } else {
            ps.setDataApplyKey("timerecordByTagOrBarcode");
        }

        // Builds a two-level substep tree under the header button. The header opens a
        // processing-type list; selecting a type opens a multi-select presence list that applies
        // the change and returns to the root step.
        if (processingtypeChangeActive) {

            //-- Presence processingtype change headerOption and substeps --//
            ProcessingStep sps = new ProcessingStep();
            sps.setServicePause(true);
            sps.setName(context.getString(R.string.processingtype_change));
            sps.setDescription(context.getString(R.string.processingtype_change));
            // This uses the ProcessingStepListActivity from the shared processing package, not the
            // one imported from this module's app package.
            sps.setActivityClass(com.tormetra.android.processing.app.ProcessingStepListActivity.class);
            sps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
            // Under rule types, the list comes from the rules-based change key; otherwise it is
            // the plain processing-type list.
            if (useRuleprocessingtypes()) {
                sps.setDataRetrieveKey("processing.processingtypesForChangeByRules");
            } else {
                sps.setDataRetrieveKey("processing.processingtypes");
            }
            sps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_ABORT_ACTIVE", "true");

            ProcessingStep presenceChoice = new ProcessingStep();
            presenceChoice.setServicePause(true);
            presenceChoice.setName(context.getString(R.string.processing_processingtype_presences_change_title));
            presenceChoice.setDescription(context.getString(R.string.processing_processingtype_presences_change_description));
            presenceChoice.setActivityClass(com.tormetra.android.processing.app.ProcessingStepListActivity.class);
            // After the change is applied, control goes back to the root step instead of the
            // processing-type list.
            presenceChoice.setBackToRootStepOnApply(true);
            presenceChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
            presenceChoice.setDataRetrieveKey("processing.presences");
            presenceChoice.setDataRetrieveParamKeys(new String[]{"presentOnly"});
            presenceChoice.setDataApplyKey("presencesProcessingtypeChange");
            presenceChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_APPLY_ACTIVE", "true");
            presenceChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_ABORT_ACTIVE", "true");
            presenceChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_MULTIPLE_SELECT", "true");
            presenceChoice.putValidatorClassOption("PROCESSING_VALIDATOR_OPTION_NO_DATA_ALLOWED", "true");
            // The presence list is registered as the "onSelect" substep of the type list, with
            // "transient.processingtype" passed as the key for the selection.
            sps.putSubstep("onSelect", presenceChoice, "transient.processingtype");

            ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HEADER_OPTION_ACTIVE", "true");
            ps.setHeaderOptionButtonPrefix(context.getString(R.string.processing_processingtype_header_option_button_prefix));
            // The header button text is read from the active processing type, so the label follows
            // whatever type is active at the time.
            ps.setHeaderOptionButtonLabelRetrieveKey("processing.processingtypeActive");
            ps.putSubstep("onHeaderOption", sps);
        }

        return ps;
    }

    /**
     * Scan step for one presence. It is attached straight away as the parent's "onSelect" substep,
     * so parent must not be null; it is not added as a step of its own. The tag, barcode and
     * multiprocessing values are passed as retrieve parameters.
     */
    protected ProcessingStep createPresenceTimerecordScan(Context context, ProcessingStep parent, boolean processingtypeChangeActive, boolean correctionActive) {
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.time));
        ps.setDescription(context.getString(R.string.time_uppercase));
        ps.setActivityClass(NfcBtMultiprocessingPresenceScanActivity.class);
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_APPLY_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        // The go-back delay is fixed here as the string "15000". The presence amount scan takes
        // its delay from a parameter instead.
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_GO_BACK_DELAY", "15000");
        ps.setDataRetrieveParamKeys(new String[]{"tag", "barcode", "multiprocessing"});
        parent.putSubstep("onSelect", ps);

        // Adds a direct processing-type change for the scanned presence. It is reached through the
        // "onProcessingtype" substep, and its apply key is the single-presence
        // "presenceProcessingtypeChange".
        if (processingtypeChangeActive) {

            //-- Presence processingtype single change headerOption and substeps --//

            ProcessingStep ptypeDirectChange = new ProcessingStep();
            ptypeDirectChange.setServicePause(true);
            ptypeDirectChange.setName(context.getString(R.string.processing_processingtype_title));
            ptypeDirectChange.setDescription(context.getString(R.string.processing_processingtype_description));
            ptypeDirectChange.setActivityClass(com.tormetra.android.processing.app.ProcessingStepListActivity.class);
            ptypeDirectChange.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
            if (useRuleprocessingtypes()) {
                ptypeDirectChange.setDataRetrieveKey("processing.processingtypesForChangeByRules");
            } else {
                ptypeDirectChange.setDataRetrieveKey("processing.processingtypes");
            }
            ptypeDirectChange.setDataApplyKey("presenceProcessingtypeChange");
            ptypeDirectChange.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_ABORT_ACTIVE", "true");
            ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_PROCESSINGTYPE_ACTIVE", "true");
            ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_PROCESSINGTYPE_PREFIX", context.getString(R.string.processing_processingtype_presences_change_title));
            ps.putSubstep("onProcessingtype", ptypeDirectChange);
        }

        //-- Correction --//

        if (correctionActive) {
            ps.setDataRetrieveKey("processing.presenceByTagOrBarcodeTransient");
            ps.setDataApplyKey("timerecordByTagOrBarcodeTransient");
            ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CORRECTION_ACTIVE", "true");
        } else {
            ps.setDataRetrieveKey("processing.presenceByTagOrBarcode");
            ps.setDataApplyKey("timerecordByTagOrBarcode");
        }

        return ps;
    }

    /**
     * Multi-select list of present presences with every entry preselected. Applying it sends the
     * selection to "presencesWorkbreak". Sorting options come from putPresenceSorterOptions, and
     * an empty list is allowed by the validator option.
     */
    protected ProcessingStep createWorkbreakChoice(Context context) {
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.work_break));
        ps.setDescription(context.getString(R.string.processing_presences_workbreak_description));
        ps.setActivityClass(com.tormetra.android.processing.app.ProcessingStepListActivity.class);
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        ps.setDataRetrieveKey("processing.presences");
        ps.setDataRetrieveParamKeys(new String[]{"presentOnly"});
        ps.setDataApplyKey("presencesWorkbreak");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_APPLY_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_ABORT_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_MULTIPLE_SELECT", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SELECT_ALL_ON_START", "true");
        putPresenceSorterOptions(context, ps);
        ps.putValidatorClassOption("PROCESSING_VALIDATOR_OPTION_NO_DATA_ALLOWED", "true");
        return ps;
    }

    /**
     * Same layout as the break list, but it lists presences with the "inBreak" parameter, so only
     * those on break are offered. The selection is applied through "presencesWorkcontinue".
     */
    protected ProcessingStep createWorkcontinueChoice(Context context) {
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.work_continue));
        ps.setDescription(context.getString(R.string.processing_presences_workcontinue_description));
        ps.setActivityClass(com.tormetra.android.processing.app.ProcessingStepListActivity.class);
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        ps.setDataRetrieveKey("processing.presences");
        ps.setDataRetrieveParamKeys(new String[]{"inBreak"});
        ps.setDataApplyKey("presencesWorkcontinue");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_APPLY_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_ABORT_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_MULTIPLE_SELECT", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SELECT_ALL_ON_START", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SHOW_LIST_SORT", "true");
        putPresenceSorterOptions(context, ps);
        ps.putValidatorClassOption("PROCESSING_VALIDATOR_OPTION_NO_DATA_ALLOWED", "true");
        return ps;
    }

    /**
     * Ends work for the selected present presences through "presencesWorkend". It uses the same
     * preselection and empty-list rules as the break list.
     */
    protected ProcessingStep createWorkendChoice(Context context) {
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.work_end));
        ps.setDescription(context.getString(R.string.processing_presences_workend_description));
        ps.setActivityClass(com.tormetra.android.processing.app.ProcessingStepListActivity.class);
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        ps.setDataRetrieveKey("processing.presences");
        ps.setDataRetrieveParamKeys(new String[]{"presentOnly"});
        ps.setDataApplyKey("presencesWorkend");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_APPLY_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_ABORT_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_MULTIPLE_SELECT", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SELECT_ALL_ON_START", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SHOW_LIST_SORT", "true");
        putPresenceSorterOptions(context, ps);
        ps.putValidatorClassOption("PROCESSING_VALIDATOR_OPTION_NO_DATA_ALLOWED", "true");
        return ps;
    }

    /**
     * Adds the three list-sort options shared by the presence lists. The sort types are the class
     * constant, and the heading comes from the sort_by string resource.
     */
    protected void putPresenceSorterOptions(Context context, ProcessingStep ps) {
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SHOW_LIST_SORT", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_LIST_SORT_HEADING",context.getString(R.string.sort_by));
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_LIST_SORT_TYPES", BaseWitimeProcessingCreator.PRESENCE_WRAPPER_SORT_TYPES);
    }

    /**
     * List of amount entries per presence, checked by PresenceAmountListValidator. weighingActive
     * switches all three data keys between the weight and piece variants; for example, false gives
     * "processing.protocolEntriesForAmountPiece", "presenceAmountPieceInit" and
     * "processing.presenceamount.piece.count".
     */
    protected ProcessingStep createPresenceAmountList(Context context, boolean weighingActive, boolean locationActive) {
        String pieceString = context.getString(R.string.piece);
        // The name uses the piece string as it is, and the description uses the upper-case form of
        // it.
        String pieceStringUpperCase = pieceString.toUpperCase();

        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(pieceString);
        ps.setDescription(pieceStringUpperCase);
        ps.setActivityClass(NfcBtPresenceAmountListWeightActivity.class);
        ps.setValidatorClass(PresenceAmountListValidator.class);
        ps.setIncompleteDescription("");

        if (weighingActive) {
            ps.setDataRetrieveKey("processing.protocolEntriesForAmountWeight");
            ps.setDataApplyKey("presenceAmountWeightInit");
            ps.setValidatorDataRetrieveKey("processing.presenceamount.weight.count");
        } else {
            ps.setDataRetrieveKey("processing.protocolEntriesForAmountPiece");
            ps.setDataApplyKey("presenceAmountPieceInit");
            ps.setValidatorDataRetrieveKey("processing.presenceamount.piece.count");
        }

        ps.setCancelAllowed(true);
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HEADER_DETAILS_BUTTON_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CORRECTION_ACTIVE", "true");

        // Editing an entry runs ApplyDataProcessingAction with the "presenceAmountEdit" key
        // through the "onEdit" action, separately from the init apply key above.
        ProcessingActionDefinition actionDef = new ProcessingActionDefinition();
        actionDef.setActionClass(ApplyDataProcessingAction.class);
        actionDef.setDataApplyKey("presenceAmountEdit");
        ps.putActionDefinition("onEdit", actionDef);

        // Both flags are passed to the activity as the text "true" or "false", next to the fixed
        // correction and header options.
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_WEIGHING_ACTIVE", "" + weighingActive);
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_LOCATION_ACTIVE", "" + locationActive);
        return ps;
    }

    /**
     * Scan step for recording amounts per tag or barcode. Its keys switch between weight and piece
     * like the amount list, and the boolean flags are all handed to the activity as text options.
     * With stocktypeChangeActive, a packaging change substep is added as well.
     */
    protected ProcessingStep createPresenceAmountScan(Context context, boolean addActive, boolean weighingActive, boolean locationActive, boolean changeLocationActive, boolean stocktypeChangeActive, long goBackDelay) {
        String pieceString = context.getString(R.string.piece);
        String pieceStringUpperCase = pieceString.toUpperCase();

        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(pieceString);
        ps.setDescription(pieceStringUpperCase);
        ps.setActivityClass(NfcBtPresenceAmountScanWeightActivity.class);
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_APPLY_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        if (weighingActive) {
            ps.setDataRetrieveKey("processing.presenceamountWeight.lastWithSum");
            ps.setDataApplyKey("presenceAmountWeightInit");
        } else {
            ps.setDataRetrieveKey("processing.presenceamountPiece.lastWithSum");
            ps.setDataApplyKey("presenceAmountPieceInit");
        }
        ps.setDataRetrieveParamKeys(new String[]{"tag", "barcode"});
        // The delay option is set only for positive values. A goBackDelay of 0 or less leaves it
        // out, so the activity uses whatever it does without that option, while 5000 is passed as
        // "5000".
        if (goBackDelay > 0) {
            ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_GO_BACK_DELAY", "" + goBackDelay);
        }
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_RATING_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CORRECTION_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_ADD_ACTIVE", "" + addActive);
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_WEIGHING_ACTIVE", "" + weighingActive);
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_LOCATION_ACTIVE", "" + locationActive);
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CHANGE_LOCATION_ACTIVE", "" + changeLocationActive);

        // The packaging list is reached through the "onStocktype" substep. Its apply key follows
        // the weighing flag so that the change is made to the weight or piece amounts that this
        // scan records.
        if (stocktypeChangeActive) {

            //-- Packingtype change headerOption and substeps --//
            ProcessingStep stocktypeChange = new ProcessingStep();
            stocktypeChange.setServicePause(true);
            stocktypeChange.setName(context.getString(R.string.packaging));
            stocktypeChange.setDescription(context.getString(R.string.processing_packaging_single_description));
            stocktypeChange.setActivityClass(com.tormetra.android.processing.app.ProcessingStepListActivity.class);
            stocktypeChange.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
            stocktypeChange.setDataRetrieveKey("stocktypesByLocation");
            if (weighingActive) {
                stocktypeChange.setDataApplyKey("presenceAmountWeightChangeStocktype");
            } else {
                stocktypeChange.setDataApplyKey("presenceAmountPieceChangeStocktype");
            }
            stocktypeChange.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_ABORT_ACTIVE", "true");
            ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CHANGE_STOCKTYPE_ACTIVE", "true");
            // Tells the activity which transient key to use for the amount ids whose stock type is
            // being changed.
            ps.putActivityClassOption("PRESENCEAMOUNT_IDS_STOCKTYPE_CHANGE_APPLY_KEY", "transient.presenceAmountIdsStocktypeChange");

            ps.putSubstep("onStocktype", stocktypeChange);
        }

        return ps;
    }

    /**
     * Packaging list step. The apply key follows the two flags: both true gives
     * "stocktypesPieceAndWeight", weighing only gives "stocktypesWeight", and every other case,
     * including both false, gives "stocktypesPiece".
     */
    protected ProcessingStep createStocktypeChoice(Context context, ProcessingStep parent, boolean pieceActive, boolean weighingActive) {
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.packaging));
        ps.setDescription(context.getString(R.string.processing_packaging_single_description));
        ps.setActivityClass(com.tormetra.android.processing.app.ProcessingStepListActivity.class);
        ps.setDataRetrieveKey("stocktypesByLocation");
        if(pieceActive && weighingActive) {
            ps.setDataApplyKey("stocktypesPieceAndWeight");
        } else if(weighingActive) {
            ps.setDataApplyKey("stocktypesWeight");
        } else {
            ps.setDataApplyKey("stocktypesPiece");
        }

        //-- Packingtype header option and substeps --//
        if(parent != null){
            parent.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HEADER_OPTION_ACTIVE", "true");
            parent.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_AUTO_HEADEROPTION_IF_NO_DATA", "true");
            if (weighingActive) {
                parent.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_AUTO_HEADEROPTION_DATA_RETRIEVE_KEY", "processing.activeStocktypeWeight");
                parent.setHeaderOptionButtonLabelRetrieveKey("processing.activeStocktypeWeight");
            } else {
                parent.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_AUTO_HEADEROPTION_DATA_RETRIEVE_KEY", "processing.activeStocktypePiece");
                parent.setHeaderOptionButtonLabelRetrieveKey("processing.activeStocktypePiece");
            }
            parent.setHeaderOptionButtonPrefix(context.getString(R.string.processing_packaging_header_option_button_prefix));
            parent.putSubstep("onHeaderOption", ps);
        }

        return ps;
    }

    /**
     * Crop list that sits in front of packaging on an amount step. parent must not be null,
     * because it is used without a check. The crop step is attached as the parent's header option.
     */
    protected ProcessingStep createCropBeforeStocktypeChoice(Context context, ProcessingStep parent, boolean weighingActive) {
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.processing_crop_single_title));
        ps.setDescription(context.getString(R.string.processing_crop_single_description));
        ps.setActivityClass(ProcessingStepListActivity.class);
        ps.setDataRetrieveKey("crops");
        ps.setDataApplyKey("crops");
        ps.setIncompleteDescription(context.getString(R.string.processing_crop_incomplete_description));
        ps.setValidatorDataRetrieveKey("processing.crops");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_ABORT_ACTIVE", "true");

        //-- Crop set as headeroption and mandatory for PresenceAmountActivity --//

        parent.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HEADER_OPTION_ACTIVE", "true");
        parent.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_AUTO_HEADEROPTION_IF_NO_DATA", "true");
        if (weighingActive) {
            parent.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_AUTO_HEADEROPTION_DATA_RETRIEVE_KEY", "processing.activeStocktypeWeight");
            parent.setHeaderOptionButtonLabelRetrieveKey("processing.activeStocktypeWeight");
        } else {
            parent.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_AUTO_HEADEROPTION_DATA_RETRIEVE_KEY", "processing.activeStocktypePiece");
            parent.setHeaderOptionButtonLabelRetrieveKey("processing.activeStocktypePiece");
        }
        parent.setHeaderOptionButtonPrefix(context.getString(R.string.processing_packaging_header_option_button_prefix));
        parent.putSubstep("onHeaderOption", ps);

        return ps;
    }

    /**
     * Crop list attached to a planting step's second header option, so it is always available
     * instead of opening by itself. parent must not be null.
     */
    protected ProcessingStep createCropBeforePlantingChoice(Context context, ProcessingStep parent) {
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.processing_crop_single_title));
        ps.setDescription(context.getString(R.string.processing_crop_single_description));
        ps.setActivityClass(ProcessingStepListActivity.class);
        ps.setDataRetrieveKey("crops");
        ps.setDataApplyKey("crops");
        ps.setIncompleteDescription(context.getString(R.string.processing_crop_incomplete_description));
        ps.setValidatorDataRetrieveKey("processing.crops");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_ABORT_ACTIVE", "true");

        //-- Crop set as normal headeroption (always active) for planting activity --//
        parent.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SECOND_HEADER_OPTION_ACTIVE", "true");
        parent.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SECOND_HEADER_OPTION_ICON_ACTIVE", "true");
        // The icon resource id is given as a fixed numeric string and is read by the activity, not
        // by this class.
        parent.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SECOND_HEADER_OPTION_ICON_RES_ID", "17301533");
        parent.setSecondHeaderOptionButtonPrefix(context.getString(R.string.active_field) + ":\n");
        parent.setSecondHeaderOptionButtonLabelRetrieveKey("processing.activePlanting");
        parent.putSubstep("onSecondHeaderOption", ps);
        // Tapping the second header icon runs ResetActivePlantingAction with the "plantings" apply
        // key, which is separate from opening the crop list.
        ProcessingActionDefinition actionDef = new ProcessingActionDefinition();
        actionDef.setActionClass(ResetActivePlantingAction.class);
        actionDef.setDataApplyKey("plantings");
        parent.putActionDefinition("onSecondHeaderOptionIcon", actionDef);

        return ps;
    }

    /**
     * Builds the stocktransfer list as its own processing step and reaches it from a second header
     * button on the parent. Its footers finish through a confirm substep or abort back to the
     * parent. The header opens a packaging list, which in turn opens an amount entry. The parent
     * must already have its sequence, because both the abort action and the confirm step target
     * it.
     */
    protected ProcessingStep createStocktransfer(Context context, Processing processing, ProcessingStep parent) {
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.driver));
        ps.setDescription(context.getString(R.string.processing_packagingtransfer_description));
        ps.setActivityClass(StocktransferListActivity.class);
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SELECTABLE", "false");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_DELETABLE", "true");
        ps.putValidatorClassOption("PROCESSING_VALIDATOR_OPTION_NO_DATA_ALLOWED", "true");
        ps.setDataRetrieveKey("processing.stocktransfers");
        // Entries can be deleted but not selected; they are wrapped as SimpleStocktransferWrapper,
        // and deletion uses the "stocktransfer" key.
        ps.setDataWrapperClass(SimpleStocktransferWrapper.class);
        ps.setDataDeleteKey("stocktransfer");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HEADER_OPTION_ACTIVE", "true");
        ps.setHeaderOptionButtonPrefix(context.getString(R.string.processing_stocktransfer_newentry));
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SECOND_FOOTER_OPTION_ACTIVE", "true");
        ps.setSecondFooterOptionButtonPrefix(context.getString(R.string.abort));
        // Abort removes unfinished transfers through the "stocktransferUnfinished" delete key and
        // then returns to the parent step's sequence.
        ProcessingActionDefinition actionDef = new ProcessingActionDefinition();
        actionDef.setActionClass(AbortStocktransferAction.class);
        actionDef.setDataDeleteKey("stocktransferUnfinished");
        actionDef.setNavigationStepIndex(parent.getSequence());
        ps.putActionDefinition("onSecondFooterOption", actionDef);

        ps.setHideInOverview(true);
        ps.setCancelAllowed(true);
        parent.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SECOND_HEADER_OPTION_ACTIVE", "true");
        parent.setSecondHeaderOptionButtonPrefix(context.getString(R.string.driver_pickup));
        // The parent's second header button is shown only when StocktransferVisibilityEvaluator
        // allows it.
        parent.setSecondHeaderOptionVisibilityEvaluatorClass(StocktransferVisibilityEvaluator.class);
        // The step is added to the processing before its sequence is read below. The parent's
        // navigation action is built only after this, so it targets ps as it stands once it
        // belongs to the processing.
        processing.addStep(ps);
        // The actionDef variable is reused for a new definition. The abort definition above is
        // already stored on ps, so it is not changed here.
        actionDef = new ProcessingActionDefinition();
        actionDef.setActionClass(NavigationAction.class);
        actionDef.setNavigationStepIndex(ps.getSequence());
        parent.putActionDefinition("onSecondHeaderOption", actionDef);

        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE", "true");
        ps.setFooterOptionButtonPrefix(context.getString(R.string.finish));
        ProcessingStep confirmStocktransfer = new ProcessingStep();
        confirmStocktransfer.setName(context.getString(R.string.processing_packagingtransfer_confirm_title));
        confirmStocktransfer.setDescription(context.getString(R.string.processing_packagingtransfer_confirm_description));
        confirmStocktransfer.setActivityClass(StocktransferConfirmActivity.class);
        confirmStocktransfer.setDataRetrieveKey("processing.stocktransfers");
        confirmStocktransfer.setDataApplyKey("stocktransferConfirm");
        // The confirm screen looks up a person by tag through the given retrieve key and
        // parameter. After confirmation it goes to the parent's sequence, passed as text.
        confirmStocktransfer.putActivityClassOption("OPTION_PERSON_RETRIEVE_KEY", "personMobileByTag");
        confirmStocktransfer.putActivityClassOption("OPTION_PERSON_RETRIEVE_PARAM_KEY", "tag");
        confirmStocktransfer.putActivityClassOption("OPTION_STEP_INDEX_AFTER_CONFIRM", "" + parent.getSequence());
        ps.putSubstep("onFooterOption", confirmStocktransfer);

        ProcessingStep stocktransferStocktype = new ProcessingStep();
        stocktransferStocktype.setName(context.getString(R.string.packaging));
        stocktransferStocktype.setDescription(context.getString(R.string.processing_packaging_single_description));
        stocktransferStocktype.setActivityClass(com.tormetra.android.processing.app.ProcessingStepListActivity.class);
        stocktransferStocktype.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        stocktransferStocktype.setDataRetrieveKey("stocktypesByLocation");
        // The header option opens a packaging list. Selecting a type stores it under
        // "transient.stocktype", which the amount step then reads as its retrieve key.
        ps.putSubstep("onHeaderOption", stocktransferStocktype);

        ProcessingStep stocktransferAmount = new ProcessingStep();
        stocktransferAmount.setName(context.getString(R.string.processing_packagingtransfer_amount_title));
        stocktransferAmount.setDescription(context.getString(R.string.processing_packagingtransfer_amount_description));
        stocktransferAmount.setActivityClass(StocktransferAmountActivity.class);
        stocktransferAmount.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        stocktransferAmount.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_APPLY_ACTIVE", "true");
        stocktransferAmount.setDataRetrieveKey("transient.stocktype");
        stocktransferAmount.setDataApplyKey("stocktransfer");
        // After the amount is applied, control returns to the root step, which is the
        // stocktransfer list, and not to the packaging list.
        stocktransferAmount.setBackToRootStepOnApply(true);
        stocktransferStocktype.putSubstep("onSelect", stocktransferAmount, "transient.stocktype");

        return ps;
    }

    /**
     * Multi-select list of planting rows, shown with SelectableColoredWrapperBase and checked by
     * PlantingRowsValidator against the same "processing.plantingrows" key it lists from. It can
     * be cancelled, but not when the processing is being finished.
     */
    protected ProcessingStep createRowsEntry(Context context){
        ProcessingStep ps = new ProcessingStep();
        ps.setServicePause(true);
        ps.setName(context.getString(R.string.processing_plantingrows_multiple_title));
        ps.setDescription(context.getString(R.string.processing_plantingrows_multiple_description));
        ps.setActivityClass(ProcessingStepListActivity.class);
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_MULTIPLE_SELECT", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_APPLY_ACTIVE", "true");
        ps.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        ps.setDataRetrieveKey("processing.plantingrows");
        ps.setDataApplyKey("plantingsrows");
        ps.setDataWrapperClass(SelectableColoredWrapperBase.class);
        ps.setValidatorClass(PlantingRowsValidator.class);
        ps.setValidatorDataRetrieveKey("processing.plantingrows");
        ps.setIncompleteDescription(context.getString(R.string.processing_plantingrows_incomplete_description));
        ps.setHideInOverview(true);
        ps.setCancelAllowed(true);
        ps.setCancelAllowedForFinishProcessing(false);
        return ps;
    }

    /**
     * Resolves the login activity class from the fully qualified name held in the login_activity
     * string resource. Any exception from the lookup is logged under LOGTAG and turned into a null
     * return, so callers must handle null.
     */
    protected Class<? extends LoginActivity> getLoginActivityClass(Resources r) {
        String className = r.getString(R.string.login_activity);
        try {
            // The cast is unchecked: the class is not confirmed here to extend LoginActivity, so a
            // wrong resource value can still fail later when the class is used.
            return (Class<? extends LoginActivity>) Class.forName(className);
        } catch(Exception e) {
            Log.e(LOGTAG, "getLoginActivityClass", e);
            return null;
        }
    }

    //-- Abstract --//

    protected abstract String getType();
    /**
     * The subclass's activity id, stored under "activityId" in the init data by init.
     */
    protected abstract long getActivityId();
    /**
     * Resolved with the context during init and used as the processing title.
     */
    protected abstract String getTitle(Context context);
}
