/*
 * Builds the step tree of a wiTime processing run. The tree holds a start location scan, location
 * type and crop choices, decision steps, time recording and piece/weight amount lists picked by
 * the survey mode, a rows entry and, when the location choice allows scanning, an end location
 * scan. create takes a base Processing from init and hands it to one of two builders, chosen by
 * useRuleprocessingtypes. Each builder sets run-wide behaviour, creates steps through inherited
 * factory methods, adds them in survey-mode order, and then links them by sequence indexes, footer
 * and header actions and direct-navigation buttons. Every link that stores a sequence is set after
 * its target step has been added.
 */
package com.tormetra.android.time.base.factory;

import android.content.Context;
import android.content.res.Resources;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.WitimeSettings;
import com.tormetra.android.time.base.action.CropNavigationAction;
import com.tormetra.android.time.base.action.CropWithLocationtypeNavigationAction;
import com.tormetra.android.time.base.action.LocationtypeOrCropNavigationAction;
import com.tormetra.android.time.base.action.LogoutAbortProcessingAction;
import com.tormetra.android.time.base.action.LogoutFinishProcessingAction;
import com.tormetra.android.time.base.action.ShowPickingAction;
import com.tormetra.android.time.base.app.NfcBtLoginActivity;
import com.tormetra.android.time.base.app.NfcTimerecordProcessingControlActivity;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.android.time.base.eval.BadratingreasonsVisibilityEvalutor;
import com.tormetra.android.time.base.eval.PickingVisibilityEvaluator;
import com.tormetra.android.time.base.eval.PieceInvocationChecker;
import com.tormetra.android.time.base.eval.PieceVisibilityEvaluator;
import com.tormetra.android.time.base.eval.PieceeditVisibilityEvaluator;
import com.tormetra.android.time.base.eval.RatingVisibilityEvalutor;
import com.tormetra.android.time.base.eval.TimeVisibilityEvaluator;
import com.tormetra.android.time.base.eval.WeightVisibilityEvaluator;
import com.tormetra.android.time.base.summarize.ProcessableSummarizerWitime;
import com.tormetra.android.time.base.summarize.ProcessingSummarizerWitime;
import com.tormetra.base.Settings;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.SettingMobile;

import java.util.List;

/**
 * Erzeugt die Processinginstanzen fuer wiTime.
 */
public class WitimeProcessingCreator extends BaseWitimeProcessingCreator {

    /**
     * Font size for the control header text, passed as a string like every other activity class
     * option in this class. The timerecord lists, amount lists, the processing type decision and
     * the header option substeps in both builders read this same value, so changing it resizes all
     * of them at once.
     */
    private static final String CONTROL_HEADER_TEXT_SIZE = "30";
    /**
     * Font size for the control header subtext. It is always set on the same steps as the text
     * size above, so the two values travel as a pair.
     */
    private static final String CONTROL_HEADER_SUBTEXT_SIZE = "24";

    /**
     * Only forwards the database controller to the base creator; this class declares no instance
     * fields of its own, just the two static size constants.
     */
    public WitimeProcessingCreator(WibaseDatabaseController wibaseDatabaseController) {
        super(wibaseDatabaseController);
    }

    /**
     * Activity id 5 is the key under which both builders look up the location-choice setting and
     * the processing-type-change flag in the SettingMobile list. Changing it makes them read
     * another activity's settings.
     */
    @Override
    protected long getActivityId() {
        return 5;
    }

    /**
     * Type key "witime" returned to the base creator for this kind of processing.
     */
    @Override
    protected String getType() {
        return "witime";
    }

    /**
     * The title is read from the app_name_witime string resource, so it follows the resource
     * configuration of the given context.
     */
    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.app_name_witime);
    }

    /**
     * Erstellt einen Processing-Baum gemäß der Einstellungen
     */
    @Override
    public Processing create(Context context, SimpleUser simpleUser, List<SettingMobile> settingMobiles) {

        // init from the base creator supplies the Processing that both builders fill. The flag
        // from useRuleprocessingtypes alone decides which tree is built. The same settings list is
        // passed on, so the chosen builder repeats the setting lookups itself rather than
        // receiving precomputed values.
        Processing processing = init(context, simpleUser, settingMobiles);

        if(this.useRuleprocessingtypes()){
            return createWithRuleprocessingtypes(context, simpleUser, settingMobiles, processing);
        }
        else{
            return createWithoutRuleprocessingtypes(context, simpleUser, settingMobiles, processing);
        }

    }

    /**
     * Erstellt einen Processing-Baum gemäß der Einstellungen mit Regelverarbeitungsarten
     */
    public Processing createWithRuleprocessingtypes(Context context, SimpleUser simpleUser, List<SettingMobile> settingMobiles, Processing processing) {

        // Seeds the run with locationtypeId 10L as a long; the builder without rule processing
        // types uses 1L. This builder places the decision steps (processing type, field, planting
        // location and, unless surveymode is 3, other location) before the amount and time lists.
        // Its start scan continues at the processing type decision after a successful scan.
        processing.putInitData("locationtypeId", 10L);

        Resources resources = context.getResources();
        long activityId = this.getActivityId();
        // The location choice setting is read once and tested twice: for scan alone and for
        // manual-or-scan. When neither test holds, the start scan below is forced into manual
        // mode, and the rows entry finishes the run instead of leading on to an end location scan.
        String locationChoiceSettingValue = Settings.getLocationChoiceSettingValueByActivityId(activityId, settingMobiles);
        boolean locationChoiceScan = Settings.isLocationChoiceScan(locationChoiceSettingValue);
        boolean locationChoiceManualOrScan = Settings.isLocationChoiceManualOrScan(locationChoiceSettingValue);
        boolean processingtypeChangeActive = Settings.isProcessingtypeChangeActiveByActivityId(activityId, settingMobiles);
        // Unlike the two flags above, the location change flag comes from WitimeSettings through
        // the context, not from the settings list. It gates the third header option of the
        // timerecord list and is forwarded to both amount scans.
        boolean locationchangeActive = WitimeSettings.isLocationchangeActive(context);
        // Both direct stocktype change flags are fixed to true here and are only passed on to
        // createPresenceAmountScan.
        boolean directStocktypeChangePiece = true;
        boolean directStocktypeChangeWeight = true;
        
        /* Spezielle Activity für das Scannen bei Timerecord... */
        processing.setControlActivityClass(NfcTimerecordProcessingControlActivity.class);

        /* Es wird der erste nicht erledigte Schritt gestartet. */
        processing.setAutoNavigateToFirstIncompleteStep(true);
        // Together with the line above, navigation skips to the first incomplete and the first
        // visible step when the run is opened.
        processing.setAutoNavigateToFirstVisibleStep(true);
        
        /* Für den Datenabgleich. */
        processing.setDataBrokerClass(WitimeDataBroker.class);
        // Name and description of the whole run are resolved once from resources at build time.
        processing.setName(resources.getString(R.string.processing_leader_name));
        processing.setDescription(resources.getString(R.string.processing_leader_description));

        /* Der erste Teilprozess wird direkt gestartet. */
        processing.setAutostartFirstStep(true);

        /* Erledigt-Angaben. */
        processing.setFinishTitle(resources.getString(R.string.processing_finish_title));
        processing.setFinishDescription(resources.getString(R.string.processing_finish_description));

        /* Abmeldefunktionen. */
        processing.setFinishProcessingActionClass(LogoutFinishProcessingAction.class);
        // After finishing, the activity to start is chosen by getLoginActivityClass from the
        // resources. After an abort, NfcBtLoginActivity is always started. Both paths also run a
        // logout action class.
        processing.setActivityClassToStartAfterFinish(this.getLoginActivityClass(resources));
        // Two different summarizers are registered: ProcessingSummarizerWitime for finishing and
        // ProcessableSummarizerWitime for switching.
        processing.setFinishSummarizerClass(ProcessingSummarizerWitime.class);
        processing.setAbortProcessingActionClass(LogoutAbortProcessingAction.class);
        processing.setActivityClassToStartAfterAbort(NfcBtLoginActivity.class);
        processing.setSwitchSummarizerClass(ProcessableSummarizerWitime.class);

        /* Unvollständig-Angaben. */
        processing.setIncompleteTitle(resources.getString(R.string.processing_incomplete_title));
        processing.setIncompleteDescription(resources.getString(R.string.processing_incomplete_description));

        /* Fertig-Angaben. */
        processing.setDoneTitle(resources.getString(R.string.processing_done_title));
        processing.setDoneDescription(resources.getString(R.string.processing_done_description));

        /* Storno-Angaben */
        processing.setCancelTitle(resources.getString(R.string.processing_cancel_title));
        processing.setCancelDescription(resources.getString(R.string.processing_cancel_description));

        // The control header summary shows an icon and a label fetched under the retrieve key
        // picking.activeCount, is shown or hidden by PickingVisibilityEvaluator, and runs
        // ShowPickingAction. Both builders set these same four values.
        processing.setControlHeaderSummaryVisibilityEvaluatorClass(PickingVisibilityEvaluator.class);
        processing.setControlHeaderSummaryIconResId(R.drawable.group_white);
        processing.setControlHeaderSummaryLabelRetrieveKey("picking.activeCount");
        processing.setControlHeaderSummaryActionClass(ShowPickingAction.class);

        // The survey mode decides which steps exist. The timerecord list and the other-location
        // decision are created only when surveymode is not 3, and the piece and weight lists only
        // when it is not 2. The references left null are checked for null before the
        // direct-navigation links and the stock transfer are set up.
        int surveymode = WitimeSettings.getSurveymodeSettingValue(context);

        /* Fügt den Startschritt hinzu. */
        ProcessingStep locationScanStart;
        // Example: a setting that is neither scan nor manual-or-scan takes the else branch,
        // creating the scan with the manual flag true and additionally setting
        // OPTION_AUTO_MANUAL_CHOICE. A pure scan setting passes false, and manual-or-scan passes
        // true. All three cases pass 0 as the last argument.
        if(locationChoiceScan || locationChoiceManualOrScan){
            locationScanStart = this.createStartLocationScan(context, locationChoiceManualOrScan, 0);
        }
        else{
            locationScanStart = this.createStartLocationScan(context, true, 0);
            locationScanStart.putActivityClassOption("OPTION_AUTO_MANUAL_CHOICE", "true");
        }
        // TESTMODE is set to "false" on the start scan here; the other builder does not set this
        // option on its start scan.
        locationScanStart.putActivityClassOption("TESTMODE", "false");
        processing.addStep(locationScanStart);

        /* Fügt eine Auswahl für die Verarbeitungsarten hinzu. */
        ProcessingStep locationtypeChoice = this.createLocationtypeChoice(context, processing, false);
        locationtypeChoice.setDataRetrieveParamKeys(new String[]{"notInIds"});
        locationtypeChoice.setDataRetrieveParamValues(new String[]{"9,1,10"});
        // Choice steps in this builder get NAVIGATION_INACTIVE, as do the lists and the stocktype
        // choices further down.
        locationtypeChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        processing.addStep(locationtypeChoice);

        /* Fügt eine Auswahl für die Kulturen hinzu. */
        ProcessingStep cropChoice;
        // Only when surveymode is not 3 does the crop choice receive locationtypeChoice as its
        // last argument; with surveymode 3 it gets null.
        if(surveymode != 3){
            cropChoice = this.createCropChoice(context, processing, true, true, locationtypeChoice);
        }
        else{
            cropChoice = this.createCropChoice(context, processing, true, true, null);
        }
        // The crop choice is added directly after the location type choice, so its sequence
        // follows it.
        cropChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        processing.addStep(cropChoice);

        // The top header option of the location type choice is configured only now, because its
        // navigation action needs the cropChoice reference created above. The action is
        // CropWithLocationtypeNavigationAction here and CropNavigationAction in the other builder.
        // Next, the start scan stores cropChoice's sequence as OPTION_STEP_INDEX_MANUAL_CHOICE,
        // turned into a decimal string by concatenation, for example "2" for sequence 2. That
        // sequence is read only after cropChoice was added.
        locationtypeChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_TOP_HEADER_OPTION_ACTIVE", "true");
        locationtypeChoice.setTopHeaderOptionButtonPrefix(context.getString(R.string.crop_short));
        locationtypeChoice.putActionDefinition("onTopHeaderOption", this.createNavigationAction(CropWithLocationtypeNavigationAction.class, cropChoice));

        /* Setzt sowohl auf ScanActivity als auch auf ManualList-Activity die Processinginformationen */
        locationScanStart.putActivityClassOption("OPTION_STEP_INDEX_MANUAL_CHOICE", cropChoice.getSequence()+"");

        /* Fuegt die Entscheidungsfrage nach einer neuen Verarbeitungsart ein. */
        ProcessingStep processingtypeNeededChoice = createProcessingtypeNeededChoice(context);
        // The footer of the processing type decision runs LocationtypeOrCropNavigationAction with
        // 0 and false. The decision steps created here are added to the processing only after the
        // amount lists are built, so their sequences depend on the later addStep order.
        processingtypeNeededChoice.putActionDefinition("onFooterOption", createNavigationAction(LocationtypeOrCropNavigationAction.class, 0, false));

        /* Fuegt die Entscheidungsfrage nach einem neuen Feld ein. */
        ProcessingStep fieldNeededChoice = createFieldLocationNeededChoice(context);

        /* Fuegt die Entscheidungsfrage nach einem neuen Pflanzort ein. */
        ProcessingStep plantingLocationNeededChoice = createPlantingLocationNeededChoice(context);

        /* Fuegt die Entscheidungsfrage nach einem neuen Ort ein. */
        ProcessingStep otherLocationNeededChoice = null;
        // Stays null when surveymode is 3. It is added and wired below under the same test, so the
        // null reference is never added.
        if(surveymode != 3){
            otherLocationNeededChoice = createOtherLocationNeededChoice(context);
        }

        /* Fügt den Timerecordschritt ein. */
        ProcessingStep presenceTimerecordList = null;
        // The timerecord list is built only when surveymode is not 3. It shows no list (SHOW_LIST
        // false) but offers a header details button, and it sets OPTION_CHECK_PLANTING_NEEDED to
        // "true", where the other builder sets "false".
        if(surveymode != 3){
            presenceTimerecordList = this.createPresenceTimerecordList(context, processingtypeChangeActive, true);
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SHOW_LIST", "false");
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HEADER_DETAILS_BUTTON_ACTIVE", "true");
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_TEXT_SIZE", CONTROL_HEADER_TEXT_SIZE);
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_SUBTEXT_SIZE", CONTROL_HEADER_SUBTEXT_SIZE);
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HIGHLIGHT_HEADER_OPTION_BUTTON", "true");
            presenceTimerecordList.putActivityClassOption("OPTION_CHECK_PLANTING_NEEDED", "true");
            presenceTimerecordList.putActivityClassOption("TESTMODE", "false");

            // createPresenceTimerecordList received the same processingtypeChangeActive flag. The
            // onHeaderOption substep is looked up and given the control header sizes only if it is
            // present, so a missing substep is silently skipped.
            if(processingtypeChangeActive){
                ProcessingStep headerOptionStep = presenceTimerecordList.getSubstep("onHeaderOption");
                if(headerOptionStep != null){
                    headerOptionStep.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_ACTIVE", "true");
                    headerOptionStep.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_TEXT_SIZE", CONTROL_HEADER_TEXT_SIZE);
                    headerOptionStep.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_SUBTEXT_SIZE", CONTROL_HEADER_SUBTEXT_SIZE);
                }
            }

            /* Fügt den Timerecordscan ein. */
            this.createPresenceTimerecordScan(context, presenceTimerecordList, processingtypeChangeActive, true);

            /* Schritt zum Ändern des Timerecordtyps Pause. */
            String titleWorkbreak = context.getString(R.string.work_break);
            // The break label is used twice: as the prefix of the second header button and as the
            // label of the work_break entry. The second header option gets a dialog title and two
            // entries keyed work_break and work_continue, each bound to its own step created here.
            String titleWorkcontinue = resources.getString(R.string.work_continue);
            ProcessingStep workbreakChoice = this.createWorkbreakChoice(context);
            ProcessingStep workcontinueChoice = this.createWorkcontinueChoice(context);

            /* Fügt die Schaltfläche zur Anwesenheit-änderung in den Timerecord ein */
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SECOND_HEADER_OPTION_ACTIVE", "true");

            // The third header option, whose substep is the presence location change, is added
            // only when locationchangeActive is set. Otherwise the timerecord list has no
            // onThirdHeaderOption substep at all.
            if(locationchangeActive){
                ProcessingStep presenceLocationChange = this.createPresencesLocationChange(context);
                String titlePresenceLocationChange = context.getString(R.string.presence_locationchange_title);
                presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_THIRD_HEADER_OPTION_ACTIVE", "true");
                presenceTimerecordList.setThirdHeaderOptionButtonPrefix(titlePresenceLocationChange);
                presenceTimerecordList.putSubstep("onThirdHeaderOption", presenceLocationChange);
            }

            // The dialog title for the two second header entries comes from
            // no_selection_description.
            presenceTimerecordList.setSecondHeaderOptionButtonPrefix(titleWorkbreak);
            presenceTimerecordList.setSecondHeaderOptionSubstepChoiceDialogTitle(resources.getString(R.string.no_selection_description));
            presenceTimerecordList.putSecondHeaderOptionSubstepDialogChoice("work_break", titleWorkbreak, workbreakChoice);
            presenceTimerecordList.putSecondHeaderOptionSubstepDialogChoice("work_continue", titleWorkcontinue, workcontinueChoice);

            // The fifth header option carries the work end step as its onFifthHeaderOption
            // substep. No fourth header option is configured on this list.
            String titleWorkend = resources.getString(R.string.work_end);
            ProcessingStep workendChoice = this.createWorkendChoice(context);
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FIFTH_HEADER_OPTION_ACTIVE", "true");
            presenceTimerecordList.setFifthHeaderOptionButtonPrefix(titleWorkend);
            presenceTimerecordList.putSubstep("onFifthHeaderOption", workendChoice);
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_ACTIVE", "true");

            // The control header is switched on in the line above; navigation of the timerecord
            // list is switched off here.
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        }

        // Both amount lists stay null unless surveymode is not 2. The weight list is created
        // inside the same block, so the two lists exist together or not at all.
        ProcessingStep amountPieceList = null;
        ProcessingStep amountWeightList = null;
        if(surveymode != 2) {
            // The piece list is created with (false, true), while the weight list below uses
            // (true, false). Its header details are fetched under stocktypeStatisticPiece. Only
            // the piece list gets PieceInvocationChecker.
            amountPieceList = this.createPresenceAmountList(context, false, true);
            amountPieceList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SHOW_LIST", "false");
            amountPieceList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_TEXT_SIZE", CONTROL_HEADER_TEXT_SIZE);
            amountPieceList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_SUBTEXT_SIZE", CONTROL_HEADER_SUBTEXT_SIZE);
            amountPieceList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HIGHLIGHT_HEADER_OPTION_BUTTON", "true");
            amountPieceList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SHOW_HEADER_DETAILS_VIEW", "true");
            amountPieceList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HEADER_DETAILS_RETRIEVE_KEY", "stocktypeStatisticPiece");
            amountPieceList.putActivityClassOption("TESTMODE", "false");
            amountPieceList.setInvocationCheckerClass(PieceInvocationChecker.class);

                // The piece scan passes 15000L as the last argument, where the weight scan passes
                // 0L, and forwards locationchangeActive and the piece stocktype flag. Evaluator
                // classes are stored as their getName() strings because activity class options
                // hold strings. The work end options fetch the presence under
                // processing.presenceInProcessingLocationByTagOrBarcode.
                ProcessingStep pieceAmountScan = this.createPresenceAmountScan(context, true, false, false, locationchangeActive, directStocktypeChangePiece, 15000L);
                pieceAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_RATING_VISIBILITY_EVALUATOR_CLASS", RatingVisibilityEvalutor.class.getName());
                pieceAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_BADRATINGREASONS_DATA_RETRIEVE_KEY", "ratingreasons");
                pieceAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_BADRATINGREASONS_VISIBILITY_EVALUATOR_CLASS", BadratingreasonsVisibilityEvalutor.class.getName());
                // The amount edit evaluator is set only on the piece scan; the weight scan below
                // has no such option.
                pieceAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_AMOUNTEDIT_VISIBILITY_EVALUATOR_CLASS", PieceeditVisibilityEvaluator.class.getName());
                pieceAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_WORKEND_ACTIVE", "true");
                pieceAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_WORKEND_PRESENCE_RETRIEVE_KEY", "processing.presenceInProcessingLocationByTagOrBarcode");
                pieceAmountScan.putActivityClassOption("TESTMODE", "false");

            // The piece scan is registered as the onSelect substep of the piece list.
            amountPieceList.putSubstep("onSelect", pieceAmountScan);

            // The stocktype choice is created against the piece list. Its back footer navigates to
            // cropChoice, so leaving it returns to the crop selection.
            ProcessingStep stocktypeChoicePiece = this.createStocktypeChoice(context, amountPieceList, true, true);
            stocktypeChoicePiece.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
            stocktypeChoicePiece.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE", "true");
            stocktypeChoicePiece.setFooterOptionButtonPrefix(context.getString(R.string.back));
            stocktypeChoicePiece.putActionDefinition("onFooterOption", this.createNavigationAction(cropChoice));

                // toUpperCase uses the default locale; the same uppercased title is also built
                // again later for the direct navigation label.
                String titleWeight = context.getString(R.string.weight).toUpperCase();
                amountWeightList = this.createPresenceAmountList( context, true, false);
                amountWeightList.setDescription(titleWeight);
                amountWeightList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SHOW_LIST", "false");
                amountWeightList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_TEXT_SIZE", CONTROL_HEADER_TEXT_SIZE);
                amountWeightList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_SUBTEXT_SIZE", CONTROL_HEADER_SUBTEXT_SIZE);
                amountWeightList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HIGHLIGHT_HEADER_OPTION_BUTTON", "true");
                amountWeightList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SHOW_HEADER_DETAILS_VIEW", "true");
                amountWeightList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HEADER_DETAILS_RETRIEVE_KEY", "stocktypeStatisticWeight");
                amountWeightList.putActivityClassOption("TESTMODE", "false");

            // The weight scan gets the same rating, bad-rating-reason and work end options as the
            // piece scan. It differs only by the flags, by the 0L last argument and by the missing
            // amount edit evaluator.
            ProcessingStep weightAmountScan = this.createPresenceAmountScan(context, false, true, false, locationchangeActive, directStocktypeChangeWeight, 0L);
            weightAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_RATING_VISIBILITY_EVALUATOR_CLASS", RatingVisibilityEvalutor.class.getName());
            weightAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_BADRATINGREASONS_DATA_RETRIEVE_KEY", "ratingreasons");
            weightAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_BADRATINGREASONS_VISIBILITY_EVALUATOR_CLASS", BadratingreasonsVisibilityEvalutor.class.getName());
            weightAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_WORKEND_ACTIVE", "true");
            weightAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_WORKEND_PRESENCE_RETRIEVE_KEY", "processing.presenceInProcessingLocationByTagOrBarcode");
                weightAmountScan.putActivityClassOption("TESTMODE", "false");

            // The weight scan becomes the onSelect substep of the weight list.
            amountWeightList.putSubstep("onSelect", weightAmountScan);

            // The weight list's stocktype choice also leads back to cropChoice through its footer.
            ProcessingStep stocktypeChoiceWeight = this.createStocktypeChoice(context, amountWeightList, true, true);
            stocktypeChoiceWeight.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
            stocktypeChoiceWeight.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE", "true");
            stocktypeChoiceWeight.setFooterOptionButtonPrefix(context.getString(R.string.back));
            stocktypeChoiceWeight.putActionDefinition("onFooterOption", this.createNavigationAction(cropChoice));
        }

        /* Enthält alle Abläufe, die nur ausgeführt werden, wenn der vorherige Schritt durchgeführt wurde oder wenden die Auswahl dies so vorgibt. */
        processing.addStep(processingtypeNeededChoice);

        // The decision steps are added after all step objects exist but before the survey-mode
        // lists, so their sequences come before those of the amount and time lists. The footers
        // lead back one step each: planting location to field, and field to processing type.
        processing.addStep(fieldNeededChoice);
        processing.addStep(plantingLocationNeededChoice);
        fieldNeededChoice.putActionDefinition("onFooterOption", this.createNavigationAction(processingtypeNeededChoice));
        plantingLocationNeededChoice.putActionDefinition("onFooterOption", this.createNavigationAction(fieldNeededChoice));

        // Uses the same test as the creation of otherLocationNeededChoice, so it is added only
        // when it exists. Its footer leads back to the processing type decision.
        if(surveymode != 3){
            processing.addStep(otherLocationNeededChoice);
            otherLocationNeededChoice.putActionDefinition("onFooterOption", this.createNavigationAction(processingtypeNeededChoice));
        }

        // After a successful start scan the run continues at the processing type decision. Its
        // sequence is read after it was added above.
        locationScanStart.putActivityClassOption("OPTION_STEP_INDEX_AFTER_SUCCESS", processingtypeNeededChoice.getSequence()+"");

        // Adds the lists in survey-mode order: amount-and-time puts piece, weight, time; time-only
        // adds the time list; amount-only adds piece and weight; the default order is time, piece,
        // weight.
        switch(surveymode){
            case WitimeSettings.SURVEYMODE_AMOUNT_AND_TIME:
                processing.addStep(amountPieceList);
                processing.addStep(amountWeightList);
                processing.addStep(presenceTimerecordList);
                break;

            case WitimeSettings.SURVEYMODE_TIME_ONLY:
                processing.addStep(presenceTimerecordList);
                break;

            case WitimeSettings.SURVEYMODE_AMOUNT_ONLY:
                processing.addStep(amountPieceList);
                processing.addStep(amountWeightList);
                break;

            default:
                processing.addStep(presenceTimerecordList);
                processing.addStep(amountPieceList);
                processing.addStep(amountWeightList);
                break;
        }

        // The stock transfer is set up only when a piece list exists, and only after the lists
        // were added to the processing. It receives both the processing and the piece list.
        if(amountPieceList != null){
            this.createStocktransfer(context, processing, amountPieceList);
        }

        // Labels for the direct navigation buttons: the time label comes from the time_uppercase
        // resource, while weight and piece are uppercased here.
        String titleTimerecordList = context.getString(R.string.time_uppercase);
        String titleWeightList = context.getString(R.string.weight).toUpperCase();
        String titlePieceList = context.getString(R.string.piece).toUpperCase();

        // Each list gets up to two direct navigation buttons to the other two lists, each with a
        // label, an icon and a visibility evaluator. The start scan jumps directly to the time
        // list when it exists; otherwise the piece-list block below points it at the piece list.
        if(presenceTimerecordList != null) {
            locationScanStart.setDirectNavigationStep(presenceTimerecordList);
            if(amountPieceList != null) {
                presenceTimerecordList.setDirectNavigationStep(amountPieceList);
                presenceTimerecordList.setDirectNavigationLabel(titlePieceList);
                presenceTimerecordList.setDirectNavigationIconResId(R.drawable.box);
                presenceTimerecordList.setDirectNavigationStepVisibilityEvaluatorClass(PieceVisibilityEvaluator.class);
            }
            if(amountWeightList != null) {
                presenceTimerecordList.setSecondDirectNavigationStep(amountWeightList);
                presenceTimerecordList.setSecondDirectNavigationLabel(titleWeightList);
                presenceTimerecordList.setSecondDirectNavigationIconResId(R.drawable.weighing);
                presenceTimerecordList.setSecondDirectNavigationStepVisibilityEvaluatorClass(WeightVisibilityEvaluator.class);
            }
        }

        // Example: with surveymode 3 there is no time list, so the start scan's direct navigation
        // target is the piece list, and the piece list keeps only its second button to weight.
        if(amountPieceList != null){
            if(presenceTimerecordList != null) {
                amountPieceList.setDirectNavigationStep(presenceTimerecordList);
                amountPieceList.setDirectNavigationLabel(titleTimerecordList);
                amountPieceList.setDirectNavigationIconResId(R.drawable.timekeeping);
                amountPieceList.setDirectNavigationStepVisibilityEvaluatorClass(TimeVisibilityEvaluator.class);
            }
            else {
                locationScanStart.setDirectNavigationStep(amountPieceList);
            }
            if(amountWeightList != null) {
                amountPieceList.setSecondDirectNavigationStep(amountWeightList);
                amountPieceList.setSecondDirectNavigationLabel(titleWeightList);
                amountPieceList.setSecondDirectNavigationIconResId(R.drawable.weighing);
                amountPieceList.setSecondDirectNavigationStepVisibilityEvaluatorClass(WeightVisibilityEvaluator.class);
            }
        }

        // The weight list mirrors the piece list: time as its first button, piece as its second,
        // each only if that list exists.
        if(amountWeightList != null){
            if(presenceTimerecordList != null) {
                amountWeightList.setDirectNavigationStep(presenceTimerecordList);
                amountWeightList.setDirectNavigationLabel(titleTimerecordList);
                amountWeightList.setDirectNavigationIconResId(R.drawable.timekeeping);
                amountWeightList.setDirectNavigationStepVisibilityEvaluatorClass(TimeVisibilityEvaluator.class);
            }
            if(amountPieceList != null) {
                amountWeightList.setSecondDirectNavigationStep(amountPieceList);
                amountWeightList.setSecondDirectNavigationLabel(titlePieceList);
                amountWeightList.setSecondDirectNavigationIconResId(R.drawable.box);
                amountWeightList.setSecondDirectNavigationStepVisibilityEvaluatorClass(PieceVisibilityEvaluator.class);
            }
        }

        // The rows entry is always added after the lists and the stock transfer setup.
        ProcessingStep rowsEntry = this.createRowsEntry(context);
        processing.addStep(rowsEntry);

        // Example: a scan or manual-or-scan setting makes OK on the rows entry autostart the next
        // step, the end location scan added below. Any other setting makes OK finish the run, and
        // the method returns here without an end scan.
        if(locationChoiceScan || locationChoiceManualOrScan){
            rowsEntry.setAutostartNextStepOnOK(true);
        }
        else{
            rowsEntry.setFinishProcessingOnOK(true);
            return processing;
        }

        // This picks the step whose sequence the end scan receives. surveymode 2 builds a time
        // list but no piece list, and 0 builds both; both use the time list. surveymode 3 builds
        // no time list, and any other value builds a piece list; these use the piece list.
        int processingStepAbortTemp;
        if(surveymode == 2 || surveymode == 0) {
            processingStepAbortTemp = presenceTimerecordList.getSequence();
        }
        else{
            processingStepAbortTemp = amountPieceList.getSequence();
        }
        // The end scan gets its own incomplete description,
        // processing_field_incomplete_description, in place of the run-wide one.
        ProcessingStep endLocationScanStep = this.createEndLocationScan(context, locationChoiceManualOrScan, processingStepAbortTemp);
        endLocationScanStep.setIncompleteDescription(resources.getString(R.string.processing_field_incomplete_description));
        processing.addStep(endLocationScanStep);

        // Returned with every step added and linked; the caller create passes it on unchanged.
        return processing;

    }

    /**
     * Erstellt einen Processing-Baum gemäß der Einstellungen ohne Regelverarbeitungsarten
     */
    public Processing createWithoutRuleprocessingtypes(Context context, SimpleUser simpleUser, List<SettingMobile> settingMobiles, Processing processing) {

        // Seeds locationtypeId as 1L. Unlike the rule builder, this tree adds a location choice
        // after the crop choice and builds the processing type decision only together with the
        // time list. It never adds the planting location decision, and the start scan continues at
        // a step chosen per survey mode.
        processing.putInitData("locationtypeId", 1L);

        Resources resources = context.getResources();
        long activityId = this.getActivityId();
        // The setting is read and tested as in the rule builder. This builder reads no location
        // change flag; the time list always gets its location change option and both amount scans
        // receive a fixed true.
        String locationChoiceSettingValue = Settings.getLocationChoiceSettingValueByActivityId(activityId, settingMobiles);
        boolean locationChoiceScan = Settings.isLocationChoiceScan(locationChoiceSettingValue);
        boolean activityLocationManualOrScan = Settings.isLocationChoiceManualOrScan(locationChoiceSettingValue);
        boolean processingtypeChangeActive = Settings.isProcessingtypeChangeActiveByActivityId(activityId, settingMobiles);
        // As in the rule builder, both stocktype change flags are fixed to true and only forwarded
        // to the amount scans.
        boolean directStocktypeChangePiece = true;
        boolean directStocktypeChangeWeight = true;

        /* Spezielle Activity für das Scannen bei Timerecord... */
        processing.setControlActivityClass(NfcTimerecordProcessingControlActivity.class);

        /* Es wird der erste nicht erledigte Schritt gestartet. */
        processing.setAutoNavigateToFirstIncompleteStep(true);
        // The run-level settings from here to the control header summary match those of
        // createWithRuleprocessingtypes; a change in one builder is not picked up by the other.
        processing.setAutoNavigateToFirstVisibleStep(true);

        /* Für den Datenabgleich. */
        processing.setDataBrokerClass(WitimeDataBroker.class);
        // Name and description come from the same resources as in the rule builder.
        processing.setName(resources.getString(R.string.processing_leader_name));
        processing.setDescription(resources.getString(R.string.processing_leader_description));

        /* Der erste Teilprozess wird direkt gestartet. */
        processing.setAutostartFirstStep(true);

        /* Erledigt-Angaben. */
        processing.setFinishTitle(resources.getString(R.string.processing_finish_title));
        processing.setFinishDescription(resources.getString(R.string.processing_finish_description));

        /* Abmeldefunktionen. */
        processing.setFinishProcessingActionClass(LogoutFinishProcessingAction.class);
        // After finishing, the activity comes from getLoginActivityClass; after an abort,
        // NfcBtLoginActivity is always started.
        processing.setActivityClassToStartAfterFinish(this.getLoginActivityClass(resources));
        // The finish and switch summarizers are the same pair as in the rule builder.
        processing.setFinishSummarizerClass(ProcessingSummarizerWitime.class);
        processing.setAbortProcessingActionClass(LogoutAbortProcessingAction.class);
        processing.setActivityClassToStartAfterAbort(NfcBtLoginActivity.class);
        processing.setSwitchSummarizerClass(ProcessableSummarizerWitime.class);

        /* Unvollständig-Angaben. */
        processing.setIncompleteTitle(resources.getString(R.string.processing_incomplete_title));
        processing.setIncompleteDescription(resources.getString(R.string.processing_incomplete_description));

        /* Fertig-Angaben. */
        processing.setDoneTitle(resources.getString(R.string.processing_done_title));
        processing.setDoneDescription(resources.getString(R.string.processing_done_description));

        /* Storno-Angaben */
        processing.setCancelTitle(resources.getString(R.string.processing_cancel_title));
        processing.setCancelDescription(resources.getString(R.string.processing_cancel_description));

        // Control header summary, identical to the rule builder: evaluator, icon, label key
        // picking.activeCount and ShowPickingAction.
        processing.setControlHeaderSummaryVisibilityEvaluatorClass(PickingVisibilityEvaluator.class);
        processing.setControlHeaderSummaryIconResId(R.drawable.group_white);
        processing.setControlHeaderSummaryLabelRetrieveKey("picking.activeCount");
        processing.setControlHeaderSummaryActionClass(ShowPickingAction.class);

        // Here surveymode 3 suppresses the processing type decision and the time list together,
        // and surveymode 2 suppresses both amount lists.
        int surveymode = WitimeSettings.getSurveymodeSettingValue(context);

        /* Fügt den Startschritt hinzu. */
        ProcessingStep locationScanStart;
        // Example: with neither scan nor manual-or-scan, the start scan is created with the manual
        // flag true plus OPTION_AUTO_MANUAL_CHOICE. With manual-or-scan it gets true, and with
        // scan alone it gets false.
        if(locationChoiceScan || activityLocationManualOrScan){
            locationScanStart = this.createStartLocationScan(context, activityLocationManualOrScan, 0);
        }
        else{
            locationScanStart = this.createStartLocationScan(context, true, 0);
            locationScanStart.putActivityClassOption("OPTION_AUTO_MANUAL_CHOICE", "true");
        }
        // The start scan is the first step added, so every later step's sequence follows it.
        processing.addStep(locationScanStart);

        /* Fügt eine Auswahl für die Verarbeitungsarten hinzu. */
        ProcessingStep locationtypeChoice = this.createLocationtypeChoice(context, processing, false);
        // The same notInIds filter is used as in the rule builder, given as two one-element
        // arrays.
        locationtypeChoice.setDataRetrieveParamKeys(new String[]{"notInIds"});
        locationtypeChoice.setDataRetrieveParamValues(new String[]{"9,1,10"});
        locationtypeChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        processing.addStep(locationtypeChoice);

        /* Fügt eine Auswahl für die Kulturen hinzu. */
        ProcessingStep cropChoice;
        // Only when surveymode is not 3 is locationtypeChoice passed to the crop choice; with
        // surveymode 3 it gets null.
        if(surveymode != 3){
            cropChoice = this.createCropChoice(context, processing, true, true, locationtypeChoice);
        }
        else{
            cropChoice = this.createCropChoice(context, processing, true, true, null);
        }
        cropChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        processing.addStep(cropChoice);

        // Once the crop choice exists, the location type choice gets a top header button prefixed
        // with crop_short that runs CropNavigationAction toward cropChoice. After this block the
        // start scan stores cropChoice's sequence as a string under
        // OPTION_STEP_INDEX_MANUAL_CHOICE; this is read after cropChoice was added.
        if(locationtypeChoice != null){
            locationtypeChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_TOP_HEADER_OPTION_ACTIVE", "true");
            locationtypeChoice.setTopHeaderOptionButtonPrefix(context.getString(R.string.crop_short));
            locationtypeChoice.putActionDefinition("onTopHeaderOption", this.createNavigationAction(CropNavigationAction.class, cropChoice));
        }

        /* Setzt sowohl auf ScanActivity als auch auf ManualList-Activity die Processinginformationen */
        locationScanStart.putActivityClassOption("OPTION_STEP_INDEX_MANUAL_CHOICE", cropChoice.getSequence()+"");


        /* Fügt die Aufenthaltsorte-Auswahl hinzu. */
        ProcessingStep locationChoice = createLocationChoice(context, processing, null);
        // The location choice is created with null as its last argument and added right after the
        // crop choice. Its back footer runs LocationtypeOrCropNavigationAction with 0 and false.
        locationChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
        locationChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE", "true");
        locationChoice.setFooterOptionButtonPrefix(context.getString(R.string.back));
        locationChoice.putActionDefinition("onFooterOption", this.createNavigationAction(LocationtypeOrCropNavigationAction.class, 0, false));
        processing.addStep(locationChoice);

        // All five references start as null and are filled only by the surveymode blocks below;
        // the switch further down adds them per survey mode.
        ProcessingStep processingtypeNeededChoice = null;
        // plantingLocationNeededChoice is never assigned here, and plantingLocationNeededActive,
        // fixed to false, blocks every addStep of it below.
        ProcessingStep plantingLocationNeededChoice = null;
        ProcessingStep presenceTimerecordList = null;
        ProcessingStep amountPieceList = null;
        ProcessingStep amountWeightList = null;
        /* Die Abfrage nach einem neuen Pflanzort ist deaktiviert. */
        boolean plantingLocationNeededActive = false;
        if(surveymode != 3) {
            /* Fuegt die Entscheidungsfrage nach einer neuen Verarbeitungsart ein. */
            processingtypeNeededChoice = createProcessingtypeNeededChoice(context);
            // The processing type decision gets the control header with the shared sizes, has its
            // navigation switched off, and offers a back footer that returns to the location
            // choice.
            processingtypeNeededChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_ACTIVE", "true");
            processingtypeNeededChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_TEXT_SIZE", CONTROL_HEADER_TEXT_SIZE);
            processingtypeNeededChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_SUBTEXT_SIZE", CONTROL_HEADER_SUBTEXT_SIZE);
            processingtypeNeededChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
            processingtypeNeededChoice.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE", "true");
            processingtypeNeededChoice.setFooterOptionButtonPrefix(context.getString(R.string.back));
            processingtypeNeededChoice.putActionDefinition("onFooterOption", this.createNavigationAction(locationChoice));

            /* Fügt den Timerecordschritt ein. */
            presenceTimerecordList = this.createPresenceTimerecordList(context, processingtypeChangeActive, true);
            // The time list shows no list but a header details button.
            // OPTION_CHECK_PLANTING_NEEDED is "false" here, matching the disabled planting
            // location decision.
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SHOW_LIST", "false");
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HEADER_DETAILS_BUTTON_ACTIVE", "true");
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_TEXT_SIZE", CONTROL_HEADER_TEXT_SIZE);
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_SUBTEXT_SIZE", CONTROL_HEADER_SUBTEXT_SIZE);
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HIGHLIGHT_HEADER_OPTION_BUTTON", "true");
            presenceTimerecordList.putActivityClassOption("OPTION_CHECK_PLANTING_NEEDED", "false");

            // Configured only if createPresenceTimerecordList produced an onHeaderOption substep
            // for the active processing type change flag.
            if(processingtypeChangeActive){
                ProcessingStep headerOptionStep = presenceTimerecordList.getSubstep("onHeaderOption");
                if(headerOptionStep != null){
                    headerOptionStep.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_ACTIVE", "true");
                    headerOptionStep.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_TEXT_SIZE", CONTROL_HEADER_TEXT_SIZE);
                    headerOptionStep.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_SUBTEXT_SIZE", CONTROL_HEADER_SUBTEXT_SIZE);
                }
            }

            /* Fügt den Timerecordscan ein. */
            this.createPresenceTimerecordScan(context, presenceTimerecordList, processingtypeChangeActive, true);

            /* Schritt zum Ändern des Timerecordtyps Pause. */
            String titleWorkbreak = context.getString(R.string.work_break);
            // The break label serves both as the second header button prefix and as the label of
            // the work_break dialog entry; work_continue is the second entry.
            String titleWorkcontinue = resources.getString(R.string.work_continue);
            ProcessingStep workbreakChoice = this.createWorkbreakChoice(context);
            ProcessingStep workcontinueChoice = this.createWorkcontinueChoice(context);

            /* Schritt zum Ändern des Timerecordtyps Umsetzen */
            ProcessingStep presenceLocationChange = this.createPresencesLocationChange(context);
            // The location change step is always built here, with no location change setting
            // checked.
            String titlePresenceLocationChange = context.getString(R.string.presence_locationchange_title);


            /* Fügt die Schaltfläche zur Anwesenheit-änderung in den Timerecord ein */
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SECOND_HEADER_OPTION_ACTIVE", "true");
            // The second header option gets its dialog title and two choices, each bound to its
            // own step.
            presenceTimerecordList.setSecondHeaderOptionButtonPrefix(titleWorkbreak);
            presenceTimerecordList.setSecondHeaderOptionSubstepChoiceDialogTitle(resources.getString(R.string.no_selection_description));
            presenceTimerecordList.putSecondHeaderOptionSubstepDialogChoice("work_break", titleWorkbreak, workbreakChoice);
            presenceTimerecordList.putSecondHeaderOptionSubstepDialogChoice("work_continue", titleWorkcontinue, workcontinueChoice);

            // The third header option always carries the location change as onThirdHeaderOption,
            // unlike the rule builder where it depends on locationchangeActive.
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_THIRD_HEADER_OPTION_ACTIVE", "true");
            presenceTimerecordList.setThirdHeaderOptionButtonPrefix(titlePresenceLocationChange);
            presenceTimerecordList.putSubstep("onThirdHeaderOption", presenceLocationChange);

            // Work end sits on the fifth header option, and the control header of the time list is
            // switched on after it.
            String titleWorkend = resources.getString(R.string.work_end);
            ProcessingStep workendChoice = this.createWorkendChoice(context);
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FIFTH_HEADER_OPTION_ACTIVE", "true");
            presenceTimerecordList.setFifthHeaderOptionButtonPrefix(titleWorkend);
            presenceTimerecordList.putSubstep("onFifthHeaderOption", workendChoice);
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_ACTIVE", "true");

            // Navigation of the time list is switched off, as for the other lists.
            presenceTimerecordList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");

        }

        // Both amount lists are created only when surveymode is not 2, and the piece list here is
        // created with (false, false).
        if(surveymode != 2) {
            amountPieceList = this.createPresenceAmountList(context, false, false);
            amountPieceList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SHOW_LIST", "false");
            amountPieceList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_TEXT_SIZE", CONTROL_HEADER_TEXT_SIZE);
            amountPieceList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_SUBTEXT_SIZE", CONTROL_HEADER_SUBTEXT_SIZE);
            amountPieceList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HIGHLIGHT_HEADER_OPTION_BUTTON", "true");
            amountPieceList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SHOW_HEADER_DETAILS_VIEW", "true");
            amountPieceList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HEADER_DETAILS_RETRIEVE_KEY", "stocktypeStatisticPiece");
            // Only the piece list gets PieceInvocationChecker; unlike the weight list, no TESTMODE
            // option is set on it here.
            amountPieceList.setInvocationCheckerClass(PieceInvocationChecker.class);

            // The fifth argument is fixed to true here, where the rule builder forwards
            // locationchangeActive. The last argument is 15000L for pieces and 0L for weight.
            ProcessingStep pieceAmountScan = this.createPresenceAmountScan(context, true, false, false, true, directStocktypeChangePiece, 15000L);
            pieceAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_RATING_VISIBILITY_EVALUATOR_CLASS", RatingVisibilityEvalutor.class.getName());
            pieceAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_BADRATINGREASONS_DATA_RETRIEVE_KEY", "ratingreasons");
            pieceAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_BADRATINGREASONS_VISIBILITY_EVALUATOR_CLASS", BadratingreasonsVisibilityEvalutor.class.getName());
            pieceAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_AMOUNTEDIT_VISIBILITY_EVALUATOR_CLASS", PieceeditVisibilityEvaluator.class.getName());
            pieceAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_WORKEND_ACTIVE", "true");
            pieceAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_WORKEND_PRESENCE_RETRIEVE_KEY", "processing.presenceInProcessingLocationByTagOrBarcode");

            // The piece scan becomes the onSelect substep of the piece list.
            amountPieceList.putSubstep("onSelect", pieceAmountScan);

            // The stocktype choices in this builder lead back to the location choice rather than
            // to the crop choice.
            ProcessingStep stocktypeChoicePiece = this.createStocktypeChoice(context, amountPieceList, true, true);
            stocktypeChoicePiece.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
            stocktypeChoicePiece.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE", "true");
            stocktypeChoicePiece.setFooterOptionButtonPrefix(context.getString(R.string.back));
            stocktypeChoicePiece.putActionDefinition("onFooterOption", this.createNavigationAction(locationChoice));

            // The uppercased weight title is used as the weight list's description.
            String titleWeight = context.getString(R.string.weight).toUpperCase();
            amountWeightList = this.createPresenceAmountList(context, true, false);
            amountWeightList.setDescription(titleWeight);
            amountWeightList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SHOW_LIST", "false");
            amountWeightList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_TEXT_SIZE", CONTROL_HEADER_TEXT_SIZE);
            amountWeightList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_SUBTEXT_SIZE", CONTROL_HEADER_SUBTEXT_SIZE);
            amountWeightList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HIGHLIGHT_HEADER_OPTION_BUTTON", "true");
            amountWeightList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_SHOW_HEADER_DETAILS_VIEW", "true");
            amountWeightList.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_HEADER_DETAILS_RETRIEVE_KEY", "stocktypeStatisticWeight");
            amountWeightList.putActivityClassOption("TESTMODE", "false");

            // The weight scan has the same rating and work end options as the piece scan, without
            // an amount edit evaluator.
            ProcessingStep weightAmountScan = this.createPresenceAmountScan(context, false, true, false, true, directStocktypeChangeWeight, 0L);
            weightAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_RATING_VISIBILITY_EVALUATOR_CLASS", RatingVisibilityEvalutor.class.getName());
            weightAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_BADRATINGREASONS_DATA_RETRIEVE_KEY", "ratingreasons");
            weightAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_BADRATINGREASONS_VISIBILITY_EVALUATOR_CLASS", BadratingreasonsVisibilityEvalutor.class.getName());
            weightAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_WORKEND_ACTIVE", "true");
            weightAmountScan.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_WORKEND_PRESENCE_RETRIEVE_KEY", "processing.presenceInProcessingLocationByTagOrBarcode");
            weightAmountScan.putActivityClassOption("TESTMODE", "false");

            // The weight scan becomes the onSelect substep of the weight list.
            amountWeightList.putSubstep("onSelect", weightAmountScan);

            // The back footer leads to locationChoice, as for the piece stocktype choice.
            ProcessingStep stocktypeChoiceWeight = this.createStocktypeChoice(context, amountWeightList, true, true);
            stocktypeChoiceWeight.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE", "true");
            stocktypeChoiceWeight.putActivityClassOption("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE", "true");
            stocktypeChoiceWeight.setFooterOptionButtonPrefix(context.getString(R.string.back));
            stocktypeChoiceWeight.putActionDefinition("onFooterOption", this.createNavigationAction(locationChoice));
        }

        // The target of the start scan after success depends on the survey mode. Amount-and-time
        // and amount-only go to the piece list; time-only and the default go to the processing
        // type decision. Wherever it is added, the processing type decision comes directly before
        // the time list, since the planting step is never added.
        ProcessingStep locationScanAfterSuccessTargetStep = null;
        // Amount-and-time puts piece and weight before the decision and the time list; time-only
        // adds the decision and the time list; amount-only adds piece and weight; the default adds
        // the decision, time, piece and weight.
        switch(surveymode){
            case WitimeSettings.SURVEYMODE_AMOUNT_AND_TIME:
                processing.addStep(amountPieceList);
                processing.addStep(amountWeightList);
                processing.addStep(processingtypeNeededChoice);

                if(plantingLocationNeededActive){
                    processing.addStep(plantingLocationNeededChoice);
                }

                processing.addStep(presenceTimerecordList);
                locationScanAfterSuccessTargetStep = amountPieceList;
                break;

            case WitimeSettings.SURVEYMODE_TIME_ONLY:
                processing.addStep(processingtypeNeededChoice);

                if(plantingLocationNeededActive){
                    processing.addStep(plantingLocationNeededChoice);
                }

                processing.addStep(presenceTimerecordList);
                locationScanAfterSuccessTargetStep = processingtypeNeededChoice;
                break;

            case WitimeSettings.SURVEYMODE_AMOUNT_ONLY:
                processing.addStep(amountPieceList);
                processing.addStep(amountWeightList);
                locationScanAfterSuccessTargetStep = amountPieceList;
                break;

            default:
                processing.addStep(processingtypeNeededChoice);

                if(plantingLocationNeededActive){
                    processing.addStep(plantingLocationNeededChoice);
                }

                processing.addStep(presenceTimerecordList);

                processing.addStep(amountPieceList);
                processing.addStep(amountWeightList);
                locationScanAfterSuccessTargetStep = processingtypeNeededChoice;
                break;
        }

        // Read after the switch, so the chosen step has already been added when its sequence is
        // taken.
        locationScanStart.putActivityClassOption("OPTION_STEP_INDEX_AFTER_SUCCESS", locationScanAfterSuccessTargetStep.getSequence()+"");

        // The stock transfer is set up only when the piece list exists, after all lists were
        // added.
        if(amountPieceList != null){
            this.createStocktransfer(context, processing, amountPieceList);
        }

        // Button labels: time from time_uppercase; weight and piece uppercased with the default
        // locale.
        String titleTimerecordList = context.getString(R.string.time_uppercase);
        String titleWeightList = context.getString(R.string.weight).toUpperCase();
        String titlePieceList = context.getString(R.string.piece).toUpperCase();

        // In this builder the start scan gets no direct navigation step; only the lists link to
        // each other.
        if(presenceTimerecordList != null){
            if(amountPieceList != null){
                presenceTimerecordList.setDirectNavigationStep(amountPieceList);
                presenceTimerecordList.setDirectNavigationLabel(titlePieceList);
                presenceTimerecordList.setDirectNavigationIconResId(R.drawable.box);
                presenceTimerecordList.setDirectNavigationStepVisibilityEvaluatorClass(PieceVisibilityEvaluator.class);
            }
            if(amountWeightList != null){
                presenceTimerecordList.setSecondDirectNavigationStep(amountWeightList);
                presenceTimerecordList.setSecondDirectNavigationLabel(titleWeightList);
                presenceTimerecordList.setSecondDirectNavigationIconResId(R.drawable.weighing);
                presenceTimerecordList.setSecondDirectNavigationStepVisibilityEvaluatorClass(WeightVisibilityEvaluator.class);
            }
        }

        // The time buttons of the piece and weight lists target processingtypeNeededChoice, not
        // the time list itself. Checking presenceTimerecordList for null also covers
        // processingtypeNeededChoice, because both are created in the same surveymode != 3 block.
        if(amountPieceList != null){
            if(presenceTimerecordList != null){
                amountPieceList.setDirectNavigationStep(processingtypeNeededChoice);
                amountPieceList.setDirectNavigationLabel(titleTimerecordList);
                amountPieceList.setDirectNavigationIconResId(R.drawable.timekeeping);
                amountPieceList.setDirectNavigationStepVisibilityEvaluatorClass(TimeVisibilityEvaluator.class);
            }
            if(amountWeightList != null){
                amountPieceList.setSecondDirectNavigationStep(amountWeightList);
                amountPieceList.setSecondDirectNavigationLabel(titleWeightList);
                amountPieceList.setSecondDirectNavigationIconResId(R.drawable.weighing);
                amountPieceList.setSecondDirectNavigationStepVisibilityEvaluatorClass(WeightVisibilityEvaluator.class);
            }
        }

        // The weight list mirrors the piece list: its first button leads to the processing type
        // decision, and its second leads to the piece list.
        if(amountWeightList != null){
            if(presenceTimerecordList != null){
                amountWeightList.setDirectNavigationStep(processingtypeNeededChoice);
                amountWeightList.setDirectNavigationLabel(titleTimerecordList);
                amountWeightList.setDirectNavigationIconResId(R.drawable.timekeeping);
                amountWeightList.setDirectNavigationStepVisibilityEvaluatorClass(TimeVisibilityEvaluator.class);
            }
            if(amountPieceList != null){
                amountWeightList.setSecondDirectNavigationStep(amountPieceList);
                amountWeightList.setSecondDirectNavigationLabel(titlePieceList);
                amountWeightList.setSecondDirectNavigationIconResId(R.drawable.box);
                amountWeightList.setSecondDirectNavigationStepVisibilityEvaluatorClass(PieceVisibilityEvaluator.class);
            }
        }

        // The rows entry always follows the survey-mode lists and the stock transfer setup.
        ProcessingStep rowsEntry = this.createRowsEntry(context);
        processing.addStep(rowsEntry);

        // Example: with a scan-capable setting, OK on the rows entry starts the end scan added
        // below. With any other setting, OK finishes the run and the method returns without an end
        // scan.
        if(locationChoiceScan || activityLocationManualOrScan){
            rowsEntry.setAutostartNextStepOnOK(true);
        }
        else{
            rowsEntry.setFinishProcessingOnOK(true);
            return processing;
        }

        /* Fuegt die Scanabfrage zum Abschluss des Prozessfelds ein. */
        int expectedLocationIdProcessingStep;
        // Same choice as in the rule builder: surveymode 2 (no piece list) and 0 use the time
        // list's sequence; 3 (no time list) and any other value use the piece list's sequence.
        if(surveymode == 2 || surveymode == 0) {
            expectedLocationIdProcessingStep = presenceTimerecordList.getSequence();
        }
        else{
            expectedLocationIdProcessingStep = amountPieceList.getSequence();
        }

        // The end scan takes the manual-or-scan flag and the chosen sequence, and gets the
        // field-specific incomplete description.
        ProcessingStep endLocationScanStep = createEndLocationScan(context, activityLocationManualOrScan, expectedLocationIdProcessingStep);
        endLocationScanStep.setIncompleteDescription(resources.getString(R.string.processing_field_incomplete_description));
        processing.addStep(endLocationScanStep);

        // Returned fully linked to create, which passes it to the caller unchanged.
        return processing;

    }

}
