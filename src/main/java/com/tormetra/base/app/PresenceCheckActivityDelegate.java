package com.tormetra.base.app;

import android.app.Activity;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.base.BarcodeUtils;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.PersonMobile;

/**
 * Checks, before an amount is booked for a scanned person, where that person is clocked in. A
 * person clocked in at another processing is asked about first: yes moves their time record to
 * this processing and the amount is booked here, no drops the scan. Persons not clocked in
 * anywhere, or clocked in here, pass at once. The outcome goes to the activity (Listener).
 */
public class PresenceCheckActivityDelegate {

    private static final String LOGTAG = PresenceCheckActivityDelegate.class.getName();

    /** The scan is dropped. */
    public static final int RESULT_NONE = 0;
    /** Go on with the tag. */
    public static final int RESULT_TAG = 1;
    /** Go on with the barcode. */
    public static final int RESULT_BARCODE = 2;

    public interface Listener {
        /**
         * result is RESULT_TAG (tagId set), RESULT_BARCODE (barcode set) or RESULT_NONE.
         */
        void onPresenceCheckDone(int result, byte[] tagId, String barcode);
    }

    private final Activity activity;
    private final Listener listener;

    public <A extends Activity & Listener> PresenceCheckActivityDelegate(A activity) {
        this.activity = activity;
        this.listener = activity;
    }

    public void checkTimerecordByTag(long processingId, byte[] tagId) {
        String tag = CodecUtils.toHex(tagId);
        if (tag == null || tag.isEmpty()) {
            listener.onPresenceCheckDone(RESULT_NONE, tagId, null);
            return;
        }
        check(processingId, tag, null, tagId, null);
    }

    public void checkTimerecordByBarcode(long processingId, String barcode) {
        String cleaned = BarcodeUtils.maybeCleanBarcode(barcode);
        String personcode = null;
        // A person code, or a stock ticket carrying the person id, names a person; any other code
        // (location, rating) is no person and passes unchecked.
        if (BarcodeUtils.isPersoncode(cleaned)) {
            personcode = cleaned;
        } else if (BarcodeUtils.isStockcode(cleaned)) {
            personcode = BarcodeUtils.createPersoncode(BarcodeUtils.getPersonId(cleaned));
        }
        if (personcode == null) {
            listener.onPresenceCheckDone(RESULT_BARCODE, null, barcode);
            return;
        }
        check(processingId, null, personcode, null, barcode);
    }

    private void check(final long processingId, final String tag, final String personcode,
                       final byte[] tagId, final String barcode) {
        final int passResult = tag != null ? RESULT_TAG : RESULT_BARCODE;
        final WibaseDatabaseController dbc = getDatabaseController();

        boolean activeInOther = false;
        try {
            // Clocked in here: nothing to ask (a scan here would clock the person out).
            Object presence = dbc.getLastTimerecordAsPresence(processingId, tag, personcode);
            boolean presentHere = presence instanceof Presence && ((Presence) presence).isPresent();
            activeInOther = !presentHere && dbc.isTimerecordActiveInOtherProcessing(processingId, tag, personcode);
        } catch (Exception e) {
            WiLog.e(LOGTAG, "check", e);
        }
        if (!activeInOther) {
            listener.onPresenceCheckDone(passResult, tagId, barcode);
            return;
        }

        PersonMobile person = tag != null ? dbc.getPersonMobileByTag(tag) : dbc.getPersonMobileByBarcode(personcode);
        String name = person != null ? person.getFirstname() + " " + person.getLastname()
                : (tag != null ? tag : personcode);
        String title = activity.getString(R.string.presence_check_title);
        String message = activity.getString(R.string.presence_check_message_other, name);
        WiMediaPlayer.play(activity, R.raw.hint);
        Dialog.yesNo(activity, title, message, new YesNoDialogListener() {
            @Override
            public void onYes() {
                clockInHere(dbc, processingId, tag, personcode);
                listener.onPresenceCheckDone(passResult, tagId, barcode);
            }

            @Override
            public void onNo() {
                listener.onPresenceCheckDone(RESULT_NONE, tagId, barcode);
            }
        });
    }

    /**
     * Moves the person's running time record to this processing (as the time list does for a
     * person active elsewhere).
     */
    private void clockInHere(WibaseDatabaseController dbc, long processingId, String tag, String personcode) {
        boolean started;
        if (tag != null) {
            started = dbc.editTimerecordByTag(processingId, tag, true);
        } else {
            started = dbc.editTimerecordByBarcode(processingId, personcode, true);
        }
        if (started) {
            dbc.deleteSimpleBreaks(processingId, tag, personcode);
            WiMediaPlayer.play(activity, R.raw.coming);
        }
        WiLog.d(LOGTAG, "clocked in at processing " + processingId + ": " + (tag != null ? tag : personcode) + ", started = " + started);
    }

    private WibaseDatabaseController getDatabaseController() {
        return WibaseDatabaseController.getInstance(SyncApp.getSqlHelper(activity));
    }
}
