/*
 * Turns an NFC tag id (as hex) or a cleaned person barcode into a PersonMobile and passes its id
 * to LoginActivity.login. Each attempt first checks the licence and then the required synced data,
 * and starts a sync when data is missing. The message and progress views show the current state:
 * updateStateView redraws them on resume, on missing licence, on refusals and on each sync start
 * or done broadcast. The broadcast receiver lives only between onResume and onPause.
 */
package com.tormetra.android.login.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.nfc.ActivityNfcExtension;
import com.tormetra.android.nfc.INfcListener;
import com.tormetra.android.synclog.SyncState;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.base.BarcodeUtils;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.WibaseSyncUtils;
import com.tormetra.base.pojo.PersonMobile;

import java.util.ArrayList;
import java.util.List;

/**
 * Login with a person tag (NFC) or a person barcode: the code leads to the PersonMobile it belongs
 * to, and that person's session starts. Nobody gets in while select data that must be synced
 * first is missing (synctypeNeedData); a sync is started then and the screen waits for it.
 */
public abstract class LoginByTagActivity extends LoginActivity implements INfcListener {

    private static final String LOGTAG = LoginByTagActivity.class.getName();

    /**
     * The receiver only tells the start action apart from the other one, so any action except
     * start counts as "sync not running".
     */
    private static final String ACTION_SYNC_START = "com.tormetra.android.synclog.sync_start";
    private static final String ACTION_SYNC_DONE = "com.tormetra.android.synclog.sync_done";

    private ActivityNfcExtension nfcExt;
    private TextView messageView;
    private View progressView;
    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered.
     */
    private boolean syncReceiverRegistered = false;

    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean running = ACTION_SYNC_START.equals(intent.getAction());
            // updateStateView counts the missing types again, so once a sync has filled them the
            // message disappears.
            updateStateView(running);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up in this layout; if either id is missing, showMessage just skips
        // that view.
        setContentView(R.layout.login_by_tag);
        messageView = (TextView) findViewById(R.id.login_message);
        progressView = findViewById(R.id.login_progress);
        // Its lifecycle calls are forwarded from onResume, onPause and onNewIntent.
        nfcExt = new ActivityNfcExtension(this, this);
        nfcExt.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super.onResume may already have started the launcher activity and finished this screen,
        // so NFC and receiver setup are skipped.
        if (isFinishing()) {
            return;
        }
        nfcExt.onResume();
        registerSyncReceiver();
        // Without a licence no sync is started, and the state view shows the licence message
        // instead.
        if (isLicensed() && !getMissingSyncTypes().isEmpty()) {
            startSyncIfIdle();
        }
        // Redraws from the current sync state, because broadcasts sent while paused were not
        // received.
        updateStateView(isSyncRunning());
    }

    @Override
    protected void onPause() {
        super.onPause();
        nfcExt.onPause();
        unregisterSyncReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        nfcExt.onNewIntent(intent);
    }

    @Override
    protected void onLicenceMissing() {
        updateStateView(false);
    }

    @Override
    public void tagIdRead(byte[] tagId) {
        // An empty or null hex result is ignored without any message.
        String tag = CodecUtils.toHex(tagId);
        if (tag != null && !tag.isEmpty()) {
            WiLog.d(LOGTAG, "tagIdRead: " + tag);
            applyTag(tag);
        }
    }

    @Override
    public void activationCancelled() {
    }

    @Override
    public boolean processNfcIntentsOnCreate() {
        return true;
    }

    @Override
    public boolean finishActivityWhenNfcIntentOnCreate() {
        return false;
    }

    protected void applyTag(String tag) {
        if (!mayLogin()) {
            return;
        }
        // An unknown tag gives a null person, which loginPerson reports as a refused code.
        PersonMobile person = getDatabaseController().getPersonMobileByTag(tag);
        loginPerson(person, tag);
    }

    protected void applyBarcode(String barcode) {
        // A blank barcode is ignored before the licence check, so it gives no sound or dialog.
        if (barcode == null || barcode.trim().isEmpty()) {
            return;
        }
        if (!mayLogin()) {
            return;
        }
        // The cleaned value is the one checked, looked up and shown in the refusal message.
        String cleaned = BarcodeUtils.maybeCleanBarcode(barcode);
        if (!BarcodeUtils.isPersoncode(cleaned)) {
            showCodeRefused(getString(R.string.login_no_personcode_message, cleaned));
            return;
        }
        PersonMobile person = getDatabaseController().getPersonMobileByBarcode(cleaned);
        loginPerson(person, cleaned);
    }

    /**
     * Sync types that must hold data before anyone logs in. Default: all of them.
     */
    public boolean synctypeNeedData(String synctypeName) {
        // Subclasses return false to exempt a type; returning false for every type means login
        // never waits for data.
        return true;
    }

    /**
     * What the user is told is missing for a sync type (fully qualified class name).
     */
    public String getSynctypeNeedDataLabel(String synctypeName) {
        // For example, "a.b.Article" becomes "Article", and a name without a dot is returned
        // unchanged.
        int dot = synctypeName.lastIndexOf('.');
        return dot >= 0 ? synctypeName.substring(dot + 1) : synctypeName;
    }

    /**
     * Names of the select types that must have data (synctypeNeedData) and have none yet.
     */
    protected List<String> getMissingSyncTypes() {
        List<String> missing = new ArrayList<>();
        // Runs one count query per required type, and this happens on every state redraw and login
        // attempt.
        List<Class<? extends Syncable>> types = SyncApp.getConfigurator(this).getSyncSelectTypes();
        for (Class<? extends Syncable> type : types) {
            String name = type.getName();
            if (synctypeNeedData(name)) {
                long count = getSqlHelper().selectCount(type, null);
                // A type with no rows is listed by its fully qualified name.
                if (count <= 0) {
                    missing.add(name);
                }
            }
        }
        return missing;
    }

    protected WibaseDatabaseController getDatabaseController() {
        return WibaseDatabaseController.getInstance(getSqlHelper());
    }

    /**
     * Licence first, then the required data.
     */
    private boolean mayLogin() {
        if (!LicenceController.checkLicence(this)) {
            // checkLicence has opened the licence prompt again.
            updateStateView(false);
            return false;
        }
        List<String> missing = getMissingSyncTypes();
        if (!missing.isEmpty()) {
            // Plays the error sound, lists the missing types in a dialog, starts a sync unless one
            // is running, and shows the progress view.
            WiMediaPlayer.play(this, R.raw.error);
            Dialog.info(this, getString(R.string.login_data_missing_title), getMissingDataMessage(missing));
            startSyncIfIdle();
            updateStateView(isSyncRunning());
            return false;
        }
        return true;
    }

    private void loginPerson(PersonMobile person, String code) {
        if (person == null) {
            showCodeRefused(getString(R.string.login_unknown_code_message, code));
            return;
        }
        // login still checks the licence again and may return false; on success it starts the
        // launcher activity and finishes this screen.
        login(person.getId());
    }

    private void showCodeRefused(String message) {
        WiLog.w(LOGTAG, message);
        WiMediaPlayer.play(this, R.raw.error);
        showMessage(message, false);
        Dialog.info(this, getString(R.string.login_unknown_code_title), message);
    }

    private String getMissingDataMessage(List<String> missing) {
        // For example, two missing types give the header line followed by two lines of the form "-
        // label".
        StringBuilder sb = new StringBuilder(getString(R.string.login_data_missing_message));
        for (String name : missing) {
            sb.append("\n- ").append(getSynctypeNeedDataLabel(name));
        }
        return sb.toString();
    }

    private void updateStateView(boolean syncRunning) {
        // The licence is checked first, so without one the missing-data message is never shown.
        if (!isLicensed()) {
            showMessage(getString(R.string.login_licence_missing), false);
            return;
        }
        List<String> missing = getMissingSyncTypes();
        if (!missing.isEmpty()) {
            String message = getMissingDataMessage(missing);
            // The progress view shows only while a sync runs and data is still missing.
            if (syncRunning) {
                message = getString(R.string.login_sync_running) + "\n" + message;
            }
            showMessage(message, syncRunning);
        } else {
            // A null message hides the message view.
            showMessage(null, false);
        }
    }

    private void showMessage(String message, boolean progress) {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
        }
        if (progressView != null) {
            progressView.setVisibility(progress ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isSyncRunning() {
        SyncState state = WibaseSyncUtils.getState(this);
        // A null state counts as idle, so a sync may be started.
        return state != null && state.isActive();
    }

    private void startSyncIfIdle() {
        // Avoids starting a second sync while one is active.
        if (!isSyncRunning()) {
            SyncApp.startSyncService(this);
        }
    }

    private void registerSyncReceiver() {
        if (!syncReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_SYNC_START);
            filter.addAction(ACTION_SYNC_DONE);
            // Not exported, so only broadcasts from this app reach the receiver.
            ContextCompat.registerReceiver(this, syncReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            syncReceiverRegistered = true;
        }
    }

    private void unregisterSyncReceiver() {
        if (syncReceiverRegistered) {
            // A failure is only logged; the flag is still reset so the next onResume registers the
            // receiver again.
            try {
                unregisterReceiver(syncReceiver);
            } catch (Exception e) {
                WiLog.e(LOGTAG, "unregisterSyncReceiver", e);
            }
            syncReceiverRegistered = false;
        }
    }
}
