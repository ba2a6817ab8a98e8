/*
 * Extends the NFC presence scan screen so that a tag or barcode differing from the last scanned
 * value is checked for a time record active in another processing. On a conflict, an error sound
 * plays, the inherited goBack flag is cleared and a three-button dialog offers move, log out only
 * or abort. Empty, repeated or non-conflicting scans go straight to the inherited handling with
 * multiprocessing false. Save and correction use ApplyDataProcessingAction definitions with
 * transient keys, built once and cached in fields.
 */
package com.tormetra.android.time.base.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormetra.android.common.gui.YesNoNeutralDialogListener;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.common.util.HtmlUtils;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.action.ApplyDataProcessingAction;
import com.tormetra.android.processing.action.ProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.nfc.app.NfcPresenceScanActivity;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.R;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;

public class NfcMultiprocessingPresenceScanActivity extends NfcPresenceScanActivity {

    /**
     * Built on first request in getCorrectionActionDefinition and reused after that.
     */
    protected ProcessingActionDefinition correctionActionDef;
    /**
     * Built on first request in getSaveActionDefinition and reused after that.
     */
    protected ProcessingActionDefinition saveActionDef;

    /**
     * tagIdRead
     * method override
     * @param tagId NFC-Tag-ID
     */
    @Override
    public void tagIdRead(byte[] tagId) {
        // Makes sure extension and its processing exist before the check, which reads the
        // processing id through extension.
        if(extension == null || extension.getProcessing() == null){
            createInternal();
        }
        checkTimerecordInMultiprocessingByTag(tagId);
    }

    @Override
    protected void applyBarcode(String barcode) {
        // Barcode scans get the same setup so the shared check can read the processing.
        if(extension == null || extension.getProcessing() == null){
            createInternal();
        }
        checkTimerecordInMultiprocessingByBarcode(barcode);
    }

    private void checkTimerecordInMultiprocessingByTag(final byte[] tagId) {
        checkTimerecordInMultiprocessingByTagOrBarcode(true, tagId, null);
    }

    private void checkTimerecordInMultiprocessingByBarcode(final String barcode) {
        checkTimerecordInMultiprocessingByTagOrBarcode(false, null, barcode);
    }

    /**
     * The database check runs only for a non-empty value for which wasScannedLast returns false.
     * For example, if the same barcode is scanned twice and wasScannedLast reports true, the
     * second scan skips the check and is forwarded with multiprocessing false. Null or empty input
     * is also forwarded to super.
     */
    private void checkTimerecordInMultiprocessingByTagOrBarcode(final boolean tag, final byte[] tagId, final String barcode) {

        boolean checkIt = false;
        String tagIdHex = null;

        if(tag){
            tagIdHex = CodecUtils.toHex(tagId);
            if(tagIdHex != null && !tagIdHex.isEmpty()){
                checkIt = !wasScannedLast(tagIdHex);
            }
        } else {
            if(barcode != null && !barcode.isEmpty()) {
                checkIt = !wasScannedLast(barcode);
            }
        }

        if(checkIt){

            boolean activeInOther = false;
            Processing processing = extension.getProcessing();
            if (processing != null) {
                // The controller is obtained from the app's SQLite helper; without a processing
                // the scan counts as not active elsewhere.
                WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(this);
                WibaseDatabaseController dbc = WibaseDatabaseController.getInstance(sqlHelper);
                activeInOther = dbc.isTimerecordActiveInOtherProcessing(processing.getId(), tagIdHex, barcode);
            }
            if (activeInOther) {

                WiMediaPlayer.play(this, R.raw.error);

                // Cleared while the dialog is open; each of the three choices, and a cancel routed
                // to onNo, sets it back to true.
                goBack = false;

                final String title = getString(R.string.processing_persontimerecord_active_in_other_process_title);
                final String message = getString(R.string.processing_persontimerecord_active_at_other_location_message);
                final String yesButtonLabel = getString(R.string.yes);
                final String neutralButtonLabel = getString(R.string.logout_only);
                final String noButtonLabel = getString(R.string.abort);
                showLocationChangeDialog(this, title, message, yesButtonLabel, noButtonLabel, neutralButtonLabel, new YesNoNeutralDialogListener() {

                    @Override
                    public void onNeutral() {
                        // Neutral only logs out: the flag is false and the scan is forwarded.
                        goBack = true;
                        multiprocessing = false;
                        if(tag){
                            doTagIdRead(tagId);
                        } else {
                            doApplyBarcode(barcode);
                        }
                    }

                    @Override
                    public void onYes() {
                        goBack = true;
                        // Set before the action and the super call so the inherited handling sees
                        // the multiprocessing choice.
                        multiprocessing = true;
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
                        goBack = true;
                        // When a positive delay is configured, the call counter is reset and the
                        // delayed go-back is restarted, since it was held off while the dialog was
                        // open.
                        if(goBackDelay > 0l)
                        {
                            goBackDelayCallCnt = 0l;
                            goBackAfterDelay(goBackDelay);
                        }
                    }
                });
            } else {
                // Nicht aktiv in anderem Prozess.
                multiprocessing =  false;
                if(tag){
                    doTagIdRead(tagId);
                } else {
                    doApplyBarcode(barcode);
                }
            }
        } else {
            // Repeated, empty or null scans still reach the inherited handler, with the flag
            // reset.
            multiprocessing =  false;
            if (tag) {
                doTagIdRead(tagId);
            } else {
                doApplyBarcode(barcode);
            }
        }
    }

    private void showLocationChangeDialog(final Context context, final String title, final String message, final String yesButtonLabel, final String noButtonLabel, final String neutralButtonLabel, final YesNoNeutralDialogListener listener) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_location_change);
        dialog.setTitle(title);
        // Cancelling the dialog, for example with back, is treated like the No button, so goBack
        // is restored. The No button itself calls onNo and then dismisses; dismissing does not
        // trigger this cancel listener, so onNo runs only once.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface d) {
                listener.onNo();
            }
        });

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
     * Runs the multiprocessing data action against the processing held by extension.
     */
    private void applyEditTimerecordInMultiprocessing() {

        final ProcessingActionDefinition actionDef = new ProcessingActionDefinition();
        actionDef.setActionClass(ApplyDataProcessingAction.class);
        actionDef.setDataApplyKey("timerecordInMultiprocessing");
        ProcessingAction action = ProcessingUtils.getProcessingAction(actionDef);
        action.doAction(actionDef, this, this.extension.getProcessing(), null);
    }

    private void doTagIdRead(byte[] tagId) {
        // Calls the inherited handler, skipping this class's override and its check.
        super.tagIdRead(tagId);
    }

    private void doApplyBarcode(String barcode) {
        super.applyBarcode(barcode);
    }

    @Override
    protected ProcessingActionDefinition getSaveActionDefinition() {
        if(saveActionDef == null){
            saveActionDef = new ProcessingActionDefinition();
            saveActionDef.setActionClass(ApplyDataProcessingAction.class);
            // Saving goes through ApplyDataProcessingAction with the "timerecordTransientSave"
            // data key.
            saveActionDef.setDataApplyKey("timerecordTransientSave");
        }
        return saveActionDef;

    }

    @Override
    protected ProcessingActionDefinition getCorrectionActionDefinition() {
        if(correctionActionDef == null){
            correctionActionDef = new ProcessingActionDefinition();
            correctionActionDef.setActionClass(ApplyDataProcessingAction.class);
            // Corrections go through ApplyDataProcessingAction with the
            // "timerecordTransientCorrect" data key.
            correctionActionDef.setDataApplyKey("timerecordTransientCorrect");
        }
        return correctionActionDef;
    }
}
