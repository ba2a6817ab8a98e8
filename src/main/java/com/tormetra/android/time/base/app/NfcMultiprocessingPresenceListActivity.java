/*
 * Extends the NFC presence list so that every non-empty tag or barcode scan is first checked for a
 * time record already active in another processing. When one is found, an error sound plays and a
 * three-button dialog offers three choices: move the record (sets the multiprocessing flag and
 * applies the "timerecordInMultiprocessing" data action), only log out, or abort. Only after that
 * choice is the scan handed to the inherited handling. The flag chosen there is copied onto the
 * selected Presence in startSubstep. On start, the header is rebuilt with the present count, and
 * the current processing is linked to a picking if possible. While no picking exists, an
 * "EVT_PICKING" broadcast receiver stays registered until the next link attempt or onStop. The
 * sync and auto-function delegates are created lazily and receive the menu and pause/resume calls.
 */
package com.tormetra.android.time.base.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.android.common.gui.YesNoNeutralDialogListener;
import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.common.util.HtmlUtils;
import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.processing.Constants.ResultCodes;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.action.ApplyDataProcessingAction;
import com.tormetra.android.processing.action.ProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.nfc.app.NfcPresenceListActivity;
import com.tormetra.android.synclog.app.SyncActivityDelegate;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Constants;
import com.tormetra.android.time.base.db.PickingDAO;
import com.tormetra.android.time.base.db.PresenceDAO;
import com.tormetra.android.time.base.db.StatisticDAO;
import com.tormetra.android.time.base.db.WitimeDB;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.WibaseSyncUtils;
import com.tormetra.base.app.AutoFunctionActivityDelegate;

public class NfcMultiprocessingPresenceListActivity extends NfcPresenceListActivity {

    private final static String LOGTAG = NfcMultiprocessingPresenceListActivity.class.getName();

    /**
     * Intent extra key read by isCheckPlantingNeeded; the value is expected as a string, not a
     * boolean extra.
     */
    public static final String OPTION_CHECK_PLANTING_NEEDED = "OPTION_CHECK_PLANTING_NEEDED";

    private SyncActivityDelegate syncActivityDelegate;
    private AutoFunctionActivityDelegate autoFunctionDelegate;
    /**
     * Non-null only while a receiver is registered; cleared after a successful unregister.
     */
    private PickingReceiver pickingReceiver;
    /**
     * Set by the scan check before the scan is forwarded to super, so the later startSubstep call
     * sees the choice made for this scan.
     */
    private boolean multiprocessing;


    /**
     * Links using the current processing; does nothing when there is no processing yet.
     */
    private void maybeLinkToPicking(){
        Processing p = getProcessing();
        if (p != null) {
            maybeLinkToPicking(p.getId());
        }
    }

    private void maybeLinkToPicking(long processingId){
        // Unregistering first keeps at most one receiver registered, because
        // registerPickingReceiver overwrites the field with a new instance.
        unregisterPickingReceiver();
        boolean pickable = PickingDAO.maybeLinkToPicking(this, processingId);
        // A receiver is kept only while the DAO reports no picking to link, so the link is retried
        // when a matching picking event arrives.
        if(pickable == false) {
            // gibts noch keine picking zu dem Scan: Broadcast fuer neue
            // Pickings registrieren.
            registerPickingReceiver();
        }
    }
    /**
     * onCreate
     * method override including super implementation
     * creates / initializes elements of the activity
     * @param savedInstanceState SavedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both delegates are also reached through the lazy getters, so menu and lifecycle
        // callbacks get a non-null delegate whatever their order.
        getOrCreateSyncActivityDelegate();

        getOrCreateAutoFunctionDelegate();
    }

    private SyncActivityDelegate getOrCreateSyncActivityDelegate(){
        if(syncActivityDelegate == null)
        {
            syncActivityDelegate = new SyncActivityDelegate<>(this);
        }
        return syncActivityDelegate;
    }

    private AutoFunctionActivityDelegate getOrCreateAutoFunctionDelegate()
    {
        if(autoFunctionDelegate == null)
        {
            autoFunctionDelegate = new AutoFunctionActivityDelegate<>(this);
        }
        return autoFunctionDelegate;

    }
    /**
     * onCreateOptionsMenu
     * method override
     * @param menu Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        final int menuId = R.menu.main;
        getMenuInflater().inflate(menuId, menu);

        // set active language icon
        MenuItem languageItem = menu.findItem(R.id.action_language);
        // Shows the icon of the currently active locale on the language item.
        languageItem.setIcon(LocaleUtils.getActiveLocaleIconResourceId(this));

        // set icon change while synchronizing
        final int menuItemId = R.id.action_sync;
        final int imageResourceId = WibaseSyncUtils.getStateIconResourceId(this);
        // The delegate gets the current sync state icon and manages the sync item from there.
        getOrCreateSyncActivityDelegate().onCreateOptionsMenu(menu, menuItemId, imageResourceId);

        return true;
    }

    /**
     * onOptionsItemSelected
     * method override including super implementation
     * @param item Menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        final int id = item.getItemId();

        // Handles the app-level menu actions; any other id falls through to super.
        if (id == R.id.action_settings) {
            openSettings(false);
            return true;
        } else if (id == R.id.action_protocol) {
            openProtocol();
            return true;
        } else if (id == R.id.action_language) {
            changeLocale(Constants.LOCALES_AVAILABLE);
            return true;
        } else if(id == R.id.action_sync){
            WibaseSyncUtils.showStateDialog(this);
            return true;
        } else if (id == android.R.id.home) {
            // Closes with the HOME result code rather than a plain finish.
            finish(ResultCodes.HOME);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openProtocol() {
        Intent intent = new Intent(this, ProtocolListActivity.class);
        startActivity(intent);
    }

    private void openSettings(boolean firstRun) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    protected boolean isCheckPlantingNeeded(){
        Intent intent = getIntent();
        // Boolean.parseBoolean returns true only for "true" in any case, so a missing extra, a
        // null intent or any other text all give false.
        return intent != null && Boolean.parseBoolean(intent.getStringExtra(OPTION_CHECK_PLANTING_NEEDED));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(LOGTAG, "onStart");
        alterLayoutHeader();

        // Runs on every start, so a picking created while the screen was stopped is picked up on
        // return.
        maybeLinkToPicking();

        Processing p = getProcessing();
        if (p != null) {
            // Both location-change checks need the processing id and are skipped when there is no
            // processing.
            PresenceDAO.mayBePresencesLocationChange(this, p.getId());
            PresenceDAO.mayBeRemindOfUnfinishedPresencesLocationChange(this, p.getId(), null, true, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        getOrCreateSyncActivityDelegate().onResume(this);

        getOrCreateAutoFunctionDelegate().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        getOrCreateSyncActivityDelegate().onPause(this);

        getOrCreateAutoFunctionDelegate().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Receiver deregistrieren, wenn nicht mehr benoetigt.
        unregisterPickingReceiver();
    }

    private void registerPickingReceiver() {
        Processing p = getProcessing();
        if(p != null) {
            // The receiver remembers the processing id at registration time and compares events
            // against it; a failed registration is only logged.
            pickingReceiver = new PickingReceiver(p.getId());
            IntentFilter filter = new IntentFilter("EVT_PICKING");
            try {
                this.registerReceiver(pickingReceiver, filter);
            } catch (Exception e) {
                Log.e(LOGTAG, "registerPickingReceiver", e);
            }
        }
    }

    private void unregisterPickingReceiver() {
        if (pickingReceiver != null) {
            try {
                // The field is cleared only when unregistering succeeds; on an exception it is
                // logged and left set.
                this.unregisterReceiver(pickingReceiver);
                pickingReceiver = null;
            } catch (Exception e) {
                Log.e(LOGTAG, "unregisterPickingReceiver", e);
            }
        }
    }

    /**
     * Reacts to picking broadcasts for one processing and retries the picking link for it.
     */
    private class PickingReceiver extends BroadcastReceiver {

        private long processingId;

        public PickingReceiver(long processingId) {
            this.processingId = processingId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields 0, so such an event only matches a processing whose id is 0.
            long pid = intent.getLongExtra("EXTRA_EVT_PICKING_PID", 0);
            if(pid == processingId) {
                // Goes through the full relink, which unregisters this receiver and registers a
                // fresh one only if linking still fails.
                maybeLinkToPicking(processingId);
            }
        }
    }

    /**
     * Centres the header horizontally, sets the header text to 40 dip, and appends the present
     * count to it.
     */
    private void alterLayoutHeader() {
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header);
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView headerText = (TextView) findViewById(R.id.header_text);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        buildHeaderText(headerText);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerText
                .getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headerText.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Appends to whatever text the view already shows. For example, a header "Field A" with 12
     * present becomes "Field A (12 <short present label>)".
     */
    private void buildHeaderText(TextView tv) {
        StringBuffer sb = new StringBuffer();
        sb.append(tv.getText());
        sb.append(" (");
        sb.append(getNumOfPresent());
        sb.append(" ");
        sb.append(getString(R.string.processing_persontimerecord_present_short));
        sb.append(")");
        tv.setText(sb.toString());
    }

    private long getNumOfPresent() {
        Processing p = getProcessing();
        if (p != null) {
            // Returns 0 when there is no processing, so the header still shows a count.
            return StatisticDAO.getPresenceCount(this, 2, p.getId());
        }
        return 0;
    }

    @Override
    public void tagIdRead(byte[] tagId) {
        // Makes sure extension and processing exist before the check, which needs the processing
        // id.
        if(getProcessingStepExtension() == null || getProcessing() == null){
            createInternal();
        }
        checkTimerecordInMultiprocessingByTag(tagId);
    }

    @Override
    protected void applyBarcode(String barcode) {
        checkTimerecordInMultiprocessingByBarcode(barcode);
    }

    private void checkTimerecordInMultiprocessingByTag(final byte[] tagId) {
        checkTimerecordInMultiprocessingByTagOrBarcode(true, tagId, null);
    }

    private void checkTimerecordInMultiprocessingByBarcode(final String barcode) {
        checkTimerecordInMultiprocessingByTagOrBarcode(false, null, barcode);
    }

    /**
     * Shared check for tag and barcode scans; tag bytes are hex-encoded first. A null or empty tag
     * or barcode leaves checkIt false, so nothing happens at all, and the scan is not forwarded to
     * super.
     */
    private void checkTimerecordInMultiprocessingByTagOrBarcode(final boolean tag, final byte[] tagId, final String barcode) {

        boolean checkIt = false;
        String tagIdHex = null;

        if(tag){
            tagIdHex = CodecUtils.toHex(tagId);
            if(tagIdHex != null && !tagIdHex.isEmpty()){
                checkIt = true;
            }
        } else {
            if(barcode != null && !barcode.isEmpty()) {
                checkIt = true;
            }
        }

        if(checkIt){

            boolean activeInOther = false;
            WibaseDatabaseController dbc = WitimeDB.getDatabaseController(this);
            Processing processing = getProcessing();
            if (processing != null) {
                // Exactly one of tagIdHex and barcode is non-null here. Without a processing the
                // scan counts as not active elsewhere and takes the normal path.
                activeInOther = dbc.isTimerecordActiveInOtherProcessing(processing.getId(), tagIdHex, barcode);
            }
            if (activeInOther) {

                // The error sound marks the conflict before the dialog is shown.
                WiMediaPlayer.play(this, R.raw.error);

                final String title = getString(R.string.processing_persontimerecord_active_in_other_process_title);
                final String message = getString(R.string.processing_persontimerecord_active_at_other_location_message);
                final String yesButtonLabel = getString(R.string.yes);
                final String neutralButtonLabel = getString(R.string.logout_only);
                final String noButtonLabel = getString(R.string.abort);
                // Yes moves the record into multiprocessing, neutral only logs out, and No drops
                // the scan without calling super.
                showLocationChangeDialog(this, title, message, yesButtonLabel, noButtonLabel, neutralButtonLabel, new YesNoNeutralDialogListener() {

                    @Override
                    public void onNeutral() {
                        // This flag is read later in startSubstep and copied onto the selected
                        // Presence. It is also reset on the path where the scan is not active
                        // elsewhere.
                        multiprocessing = false;
                        if(tag){
                            doTagIdRead(tagId);
                        } else {
                            doApplyBarcode(barcode);
                        }
                    }

                    @Override
                    public void onYes() {
                        // Set before the action and the super call so that startSubstep, reached
                        // from the inherited scan handling, copies true onto the Presence.
                        multiprocessing = true;
                        // Applies the multiprocessing data action to the current processing before
                        // the scan is processed.
                        applyEditTimerecordInMultiprocessing();
                        if(tag){
                            doTagIdRead(tagId);
                        } else {
                            doApplyBarcode(barcode);
                        }
                    }

                    @Override
                    public void onNo() {
                        // Abbruch.
                    }
                });
            } else {
                // Nicht aktiv in anderem Prozess.
                multiprocessing = false;
                // Resets the flag so that an earlier Yes choice does not carry over to this scan.
                if(tag){
                    doTagIdRead(tagId);
                } else {
                    doApplyBarcode(barcode);
                }
            }
        }
    }

    /**
     * Builds the three-button dialog from its layout. A null message hides the message view;
     * otherwise the message is rendered as HTML. Each button calls its listener method first and
     * then dismisses the dialog. No cancel listener is set, so cancelling the dialog calls none of
     * the listener methods.
     */
    private void showLocationChangeDialog(final Context context, final String title, final String message, final String yesButtonLabel, final String noButtonLabel, final String neutralButtonLabel, final YesNoNeutralDialogListener listener) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_location_change);
        dialog.setTitle(title);

        final TextView messageView = (TextView) dialog.findViewById(R.id.message);
        if(message == null){
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(HtmlUtils.fromHtml(message));
        }

        final Button yesButton = (Button) dialog.findViewById(R.id.yesButton);
        final Button noButton = (Button) dialog.findViewById(R.id.noButton);
        final Button neutralButton = (Button) dialog.findViewById(R.id.neutralButton);
        yesButton.setText(yesButtonLabel);
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onYes();
                dialog.dismiss();
            }
        });
        noButton.setText(noButtonLabel);
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onNo();
                dialog.dismiss();
            }
        });
        neutralButton.setText(neutralButtonLabel);
        neutralButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onNeutral();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds a new ApplyDataProcessingAction definition on each call and runs it at once against
     * the current processing.
     */
    private void applyEditTimerecordInMultiprocessing() {

        final ProcessingActionDefinition actionDef = new ProcessingActionDefinition();
        actionDef.setActionClass(ApplyDataProcessingAction.class);
        actionDef.setDataApplyKey("timerecordInMultiprocessing");
        ProcessingAction action = ProcessingUtils.getProcessingAction(actionDef);
        action.doAction(actionDef, this, getProcessing(), null);
    }

    private void doTagIdRead(byte[] tagId) {
        // Calls the inherited handler directly, skipping this class's override and its
        // active-elsewhere check, which would otherwise run again.
        super.tagIdRead(tagId);
    }

    private void doApplyBarcode(String barcode) {
        super.applyBarcode(barcode);
    }

    /**
     * Opens the presence statistics for the current processing; does nothing when there is no
     * processing.
     */
    @Override
    public void showDetails(final View view) {
        Processing p = getProcessing();
        if (p != null) {
            Intent intent = new Intent(this, PresenceStatisticActivity.class);
            intent.putExtra("EXTRA_PROCESSING_ID", p.getId());
            startActivity(intent);
        }
    }

    @Override
    protected void startSubstep(String onAction, Object data) {
        // Only an "onSelect" step with a Presence gets the flag; onAction must not be null because
        // equals is called on it.
        if (onAction.equals("onSelect") && data instanceof Presence) {
            final Presence p = (Presence)data;
            p.setMultiprocessing(this.multiprocessing);
        }
        super.startSubstep(onAction, data);
    }

}
