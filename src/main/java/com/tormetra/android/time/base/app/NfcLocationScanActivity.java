/*
 * Runs one NFC scan step of a processing flow that matches a scanned tag to a Locationtag and
 * either moves the flow on or finishes it. Intent string extras set the scan direction (start or
 * end), whether manual buttons show, and the step indexes to jump to. When auto manual choice is
 * set, the step forwards straight to the manual-choice step without showing a layout. Otherwise it
 * shows the scan screen and waits for tagIdRead, which looks the tag up through the
 * ProcessingStepExtension's data broker. That extension holds the shared processing state and is
 * rebuilt by checkExtensionExistence whenever it or its processing is missing.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tormetra.android.common.util.ActivityPostCalls;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.nfc.NfcAppCompatToolbarActivity;
import com.tormetra.android.processing.IProcessingStepActivity;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.ProcessingValidationException;
import com.tormetra.android.processing.action.FinishProcessingAction;
import com.tormetra.android.processing.action.ProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.app.ProcessingStepExtension;
import com.tormetra.android.synclog.app.SyncActivityDelegate;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Constants;
import com.tormetra.android.time.base.db.PresenceDAO;
import com.tormetra.base.WibaseSyncUtils;
import com.tormetra.base.pojo.Locationtag;

public class NfcLocationScanActivity extends NfcAppCompatToolbarActivity implements IProcessingStepActivity {

    private static final String LOGTAG = NfcLocationScanActivity.class.getName();

    /**
     * Every option below is read as a string extra and parsed, not as a typed boolean or int
     * extra, so callers must put strings such as "true" or "3".
     */
    public static final String OPTION_STEP_INDEX_AFTER_SUCCESS = "OPTION_STEP_INDEX_AFTER_SUCCESS";
    public static final String OPTION_STEP_INDEX_MANUAL_CHOICE = "OPTION_STEP_INDEX_MANUAL_CHOICE";
    public static final String OPTION_MANUAL_CHOICE_ACTIVE = "OPTION_MANUAL_CHOICE_ACTIVE";
    public static final String OPTION_START_SCAN = "OPTION_START_SCAN";
    public static final String OPTION_STEP_INDEX_AFTER_ABORT_ENDSCAN = "OPTION_STEP_INDEX_AFTER_ABORT_ENDSCAN";
    public static final String OPTION_AUTO_MANUAL_CHOICE = "OPTION_AUTO_MANUAL_CHOICE";

    /**
     * Whether this scan starts (true) or ends (false); the visible buttons and the abort button text depend on it.
     */
    private boolean startScan = true;

    /**
     * Stays 0 when the option is absent; tagIdRead jumps to this index only when it is greater
     * than 0.
     */
    private int stepIndexAfterSuccess;
    /**
     * Passed unchanged to proceedProcessing by manualChoice, so it is 0 when the option is absent.
     */
    private int stepIndexManualChoice;

    /**
     * Defaults to true, so the "or" text and one manual button show unless the intent passes
     * "false".
     */
    private boolean manualChoiceActive = true;

    /**
     * If autoManualChoice is enabled, instead of showing the default UI with the scan buttons + manual choice
     * the manual choice is opened directly by calling the method manualChoice(...) from createInternal().
     */
    private boolean autoManualChoice;
    /**
     * Used only by abort when this is an end scan (startScan false).
     */
    private int stepIndexAfterAbortEndScan;
    /**
     * Set in createInternal and replaced whenever checkExtensionExistence finds it or its
     * processing missing; every processing, step and data-broker lookup goes through it.
     */
    private ProcessingStepExtension<NfcLocationScanActivity> extension;
    /**
     * Created lazily because the auto-manual-choice path in createInternal never creates it, while
     * the menu and lifecycle callbacks still need it.
     */
    private SyncActivityDelegate syncActivityDelegate;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        createInternal();
    }

    /**
     * The extension is built before readOptions so that the processing exists by the time
     * manualChoice uses it. With autoManualChoice, no layout or toolbar is set, because
     * manualChoice calls finish() right away.
     */
    private void createInternal(){
        extension = new ProcessingStepExtension<>(this);
        readOptions();
        if (autoManualChoice) {
            // Null is passed as the view because manualChoice never reads its argument.
            manualChoice(null);
        } else {
            setContentView(R.layout.activity_locationscan);
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            extension.setActionBarTitles(getSupportActionBar());
            getOrCreateSyncActivityDelegate();
        }
    }

    /**
     * Lets onCreateOptionsMenu, onResume and onPause use the same delegate in whatever order
     * Android calls them.
     */
    private SyncActivityDelegate getOrCreateSyncActivityDelegate() {
        if(syncActivityDelegate == null){
            syncActivityDelegate = new SyncActivityDelegate<NfcLocationScanActivity>(this);
        }
        return syncActivityDelegate;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        //Locale
        final MenuItem localeItem = menu.findItem(R.id.action_language);
        final int localeImageResourceId = LocaleUtils.getActiveLocaleIconResourceId(this);
        localeItem.setIcon(localeImageResourceId);

        //Sync
        int menuItemSyncId = R.id.action_sync;
        // The sync item gets an icon for the current sync state, which the delegate sets on the
        // item with the given id.
        int syncImageResourceId = WibaseSyncUtils.getStateIconResourceId(this);
        getOrCreateSyncActivityDelegate().onCreateOptionsMenu(menu, menuItemSyncId, syncImageResourceId);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            openSettings(false);
            return true;
        } else if (id == R.id.action_protocol) {
            openProtocol();
            return true;
        } else if (id == R.id.action_language) {
            changeLocale(Constants.LOCALES_AVAILABLE);
            return true;
        } else if (id == R.id.action_sync) {
            WibaseSyncUtils.showStateDialog(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openProtocol() {
        Intent i = new Intent(this, ProtocolListActivity.class);
        startActivity(i);
    }

    private void openSettings(boolean proceedWhenFinishedInvalid) {
        Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);
    }

    /**
     * Each option keeps its field default when its extra is absent. Boolean.parseBoolean yields
     * true only for "true" in any letter case, so "yes" or "1" gives false. Integer.parseInt
     * throws NumberFormatException on a non-numeric string such as "next".
     */
    protected void readOptions() {
        Intent intent = getIntent();
        if (intent != null) {
            String optionStartScanTxt = intent.getStringExtra(OPTION_START_SCAN);
            if (optionStartScanTxt != null) {
                boolean optionStartScan = Boolean.parseBoolean(optionStartScanTxt);
                startScan = optionStartScan;
            }
            String optionManualChoiceActiveTxt = intent.getStringExtra(OPTION_MANUAL_CHOICE_ACTIVE);
            if (optionManualChoiceActiveTxt != null) {
                boolean optionManualChoiceActive = Boolean.parseBoolean(optionManualChoiceActiveTxt);
                manualChoiceActive = optionManualChoiceActive;
            }
            String optionStepIndexAfterSuccessTxt = intent.getStringExtra(OPTION_STEP_INDEX_AFTER_SUCCESS);
            if (optionStepIndexAfterSuccessTxt != null) {
                stepIndexAfterSuccess = Integer.parseInt(optionStepIndexAfterSuccessTxt);
            }
            String optionStepIndexManualChoiceTxt = intent.getStringExtra(OPTION_STEP_INDEX_MANUAL_CHOICE);
            if (optionStepIndexManualChoiceTxt != null) {
                stepIndexManualChoice = Integer.parseInt(optionStepIndexManualChoiceTxt);
            }
            String optionStepIndexAfterAbortEndScan = intent.getStringExtra(OPTION_STEP_INDEX_AFTER_ABORT_ENDSCAN);
            if(optionStepIndexAfterAbortEndScan != null){
                stepIndexAfterAbortEndScan = Integer.parseInt(optionStepIndexAfterAbortEndScan);
            }
            String optionAutoManualChoiceTxt = intent.getStringExtra(OPTION_AUTO_MANUAL_CHOICE);
            if (optionAutoManualChoiceTxt != null) {
                boolean optionAutoManualChoice = Boolean.parseBoolean(optionAutoManualChoiceTxt);
                autoManualChoice = optionAutoManualChoice;
            }

        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        getOrCreateSyncActivityDelegate().onResume(this);
        resumeGui();
        // The post-calls class is instantiated by reflection on every resume; any failure,
        // including a missing no-arg constructor, is logged and the resume continues.
        if(extension != null && extension.getProcessing() != null && extension.getProcessing().getActivityPostCallsClass() != null){
            try {
                ActivityPostCalls activityPostCallsDefault = (ActivityPostCalls) extension.getProcessing().getActivityPostCallsClass().newInstance();
                activityPostCallsDefault.onResume(this);
            } catch (Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
    }

    /**
     * Visibility works out as follows: with manual choice active, a start scan shows the
     * manual-choice button and an end scan shows the manual-end button. With it inactive, both
     * buttons and the "or" text are hidden. INVISIBLE keeps their layout space.
     */
    private void resumeGui(){
        final Button manualChoiceButton = (Button) findViewById(R.id.manualchoice_button);
        final Button manualEndButton = (Button) findViewById(R.id.manualend_button);
        final TextView orTxt = findViewById(R.id.or);
        final Button abortButton = (Button) findViewById(R.id.abort_button);

        if(manualChoiceActive){
            String orTxtStr = getString(R.string.or).toUpperCase();
            orTxt.setText(orTxtStr);
            orTxt.setVisibility(View.VISIBLE);
            if(startScan){
                manualChoiceButton.setVisibility(View.VISIBLE);
                manualEndButton.setVisibility(View.INVISIBLE);
            } else {
                manualChoiceButton.setVisibility(View.INVISIBLE);
                manualEndButton.setVisibility(View.VISIBLE);
            }
        } else {
            manualChoiceButton.setVisibility(View.INVISIBLE);
            manualEndButton.setVisibility(View.INVISIBLE);
            orTxt.setVisibility(View.INVISIBLE);
        }

        // Aborting a start scan terminates the processing, while aborting an end scan only steps
        // back, so the label matches that.
        if (startScan) {
            abortButton.setText(R.string.terminate);
        } else {
            abortButton.setText(R.string.back);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getOrCreateSyncActivityDelegate().onPause(this);
    }

    @Override
    public void onStop(){
        super.onStop();
        // Same reflective post-calls hook as in onResume, with errors only logged.
        if(extension != null && extension.getProcessing() != null && extension.getProcessing().getActivityPostCallsClass() != null){
            try {
                ActivityPostCalls activityPostCallsDefault = (ActivityPostCalls) extension.getProcessing().getActivityPostCallsClass().newInstance();
                activityPostCallsDefault.onStop(this);
            } catch (Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
    }

    /**
     * disable the standard back button behaviour
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void activationCancelled() {
        finish();
    }

    @Override
    public void tagIdRead(byte[] tagIdBytes) {
        // The tag bytes become a hex string used as the lookup value; a null or empty result ends
        // the handling without changing the screen.
        String tagId = CodecUtils.toHex(tagIdBytes);
        Log.d(LOGTAG, "tag " + tagId + " read");
        if(tagId == null || tagId.isEmpty())
            return;

        // The extension may be gone after the activity is recreated, so it is rebuilt before its
        // processing and data broker are read.
        checkExtensionExistence();
        Intent intent = getIntent();
        final Processing processing = extension.getProcessing();
        long pid = processing.getId();
        ProcessingDataBroker dataBroker = extension.getDataBroker();

        // The retrieve key and its parameter keys come from the intent, while the only parameter
        // value is the scanned tag's hex id.
        String retrieveDataKey = intent.getStringExtra("PROCESSING_DATA_RETRIEVE_KEY");
        String[] retrieveDataParamKeys = intent.getStringArrayExtra("PROCESSING_DATA_RETRIEVE_PARAM_KEYS");
        final String[] retrieveDataParamValues = new String[]{tagId};

        Locationtag locationtag = (Locationtag) dataBroker.retrieveData(this, pid, retrieveDataKey, retrieveDataParamKeys,
                retrieveDataParamValues);
        // An unknown tag only reveals the error text; the activity stays open so the user can scan
        // another tag.
        if (locationtag == null) {
            TextView tv = (TextView) findViewById(R.id.error);
            tv.setVisibility(View.VISIBLE);
        } else {
            String applyKey = intent.getStringExtra("PROCESSING_DATA_APPLY_KEY");
            dataBroker.applyData(this, pid, applyKey, locationtag);
            // A start scan marks the active step complete before proceeding, so the flow treats it
            // as done. For example, stepIndexAfterSuccess 3 jumps to step 3, while 0 uses the
            // index-less proceedProcessing call.
            if(startScan){
                ProcessingStep currentActiveStep = getActiveStep();
                currentActiveStep.setComplete(true);
                if(stepIndexAfterSuccess > 0){
                    ProcessingUtils.proceedProcessing(this, processing, stepIndexAfterSuccess);
                } else {
                    ProcessingUtils.proceedProcessing(this, processing);
                }
                finish();
            } else {
                // An end scan hands control to the processing's finish action instead of calling
                // finish() here.
                final FinishProcessingAction finish = ProcessingUtils.getFinishProcessingAction(processing);
                finish.doFinish(this, processing, null);
            }
        }
    }

    @Override
    public Object retrieveData() {
        return ProcessingUtils.retrieveData(this, extension.getDataBroker());
    }

    @Override
    public void validate(Object input) throws ProcessingValidationException {

    }

    /**
     * Always reports success without work, because the scanned Locationtag is already applied to
     * the broker in tagIdRead.
     */
    @Override
    public boolean applyData(Object dataBrokerResult) {
        return true;
    }

    /**
     * Can be a layout click handler or be called with null from createInternal; it leaves this
     * activity after handing off to the manual-choice step.
     */
    public void manualChoice(View v){
        checkExtensionExistence();
        ProcessingUtils.proceedProcessing(this, extension.getProcessing(), stepIndexManualChoice);
        finish();
    }

    /**
     * Ends the processing through its finish action without any tag being scanned.
     */
    public void manualEnd(View v){
        checkExtensionExistence();
        Processing processing = extension.getProcessing();
        final FinishProcessingAction finish = ProcessingUtils.getFinishProcessingAction(processing);
        finish.doFinish(this, processing, null);
    }

    /**
     * If scanning to start, abort the processing (after a possible reminder of unfinished presences).
     * If scanning to end, proceed to the step configured for aborting the end scan.
     */
    public void abort(View v) {
        checkExtensionExistence();
        final Processing processing = extension.getProcessing();
        if(startScan){
            // Aborting a start scan runs the same abort action when the user cancels the reminder
            // or when no reminder is shown. Choosing to proceed leaves the activity as it is.
            PresenceDAO.mayBeRemindOfUnfinishedPresencesLocationChange(this, processing.getId(),
                    new PresenceDAO.RemindListener() {
                @Override
                public void onCancel() {
                    ProcessingActionDefinition abortAction = new ProcessingActionDefinition();
                    abortAction.setActionClass(processing.getAbortProcessingActionClass());
                    ProcessingAction action = ProcessingUtils.getProcessingAction(abortAction);
                    action.doAction(abortAction, NfcLocationScanActivity.this, processing, null);
                }

                @Override
                public void onProceed() {

                }

                @Override
                public void onNotReminded() {
                    ProcessingActionDefinition abortAction = new ProcessingActionDefinition();
                    abortAction.setActionClass(processing.getAbortProcessingActionClass());
                    ProcessingAction action = ProcessingUtils.getProcessingAction(abortAction);
                    action.doAction(abortAction, NfcLocationScanActivity.this, processing, null);
                }
            }, false, false);
        } else {
            // An end scan is not aborted as a whole; the flow moves to the configured step and
            // this activity closes.
            ProcessingUtils.proceedProcessing(this, processing, stepIndexAfterAbortEndScan);
            finish();
        }
    }

    @Override
    public Processing getProcessing() {
        return extension.getProcessing();
    }

    @Override
    public ProcessingStep getActiveStep() {
        return extension.getActiveStep();
    }

    @Override
    public ProcessingStep getActiveSubstep() {
        return extension.getActiveSubstep();
    }

    public void changeLocale(String locales[]) {
        extension.changeLocale(locales);
    }

    /**
     * Rebuilding goes through createInternal, so options are read again and, without
     * autoManualChoice, the layout is set again, which replaces any error text shown so far.
     */
    private void checkExtensionExistence(){
        // set up again if the extension or its processing is missing
        if(extension == null || extension.getProcessing() == null){
            createInternal();
        }
    }

    /**
     * The null check covers an extension that is still missing after the rebuild.
     */
    protected ProcessingDataBroker getDataBroker() {
        checkExtensionExistence();
        return extension != null ? extension.getDataBroker() : null;
    }
}
