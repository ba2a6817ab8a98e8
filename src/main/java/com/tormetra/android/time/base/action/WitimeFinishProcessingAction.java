/*
 * Finishes a processing, first running the presence reminder and then showing a confirmation
 * dialog that depends on whether people are still marked present. With people still present, a
 * custom dialog shows a caution line and the summary. Confirming it gives those presences their
 * work end through the data broker before finishing. With nobody present, a plain yes/no HTML
 * dialog shows the summary and finish description. In both paths onBeforeFinish runs first, and
 * doFinish runs only if no incomplete step is found to send the user to.
 */
package com.tormetra.android.time.base.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.DialogButtonStyle;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.util.HtmlUtils;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.action.FinishProcessingAction;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.db.PresenceDAO;

import java.util.List;
import java.util.Map;

public class WitimeFinishProcessingAction extends FinishProcessingAction {

    /**
     * Log tag for the reflection failure in getDataBroker.
     */
    private static final String LOGTAG = WitimeFinishProcessingAction.class.getName();

    @Override
    protected void finishWithSummary(final Activity activity, final Processing processing, final Map<String, Object> params) {

        // Only the cancel and not-reminded outcomes continue to the dialog; onProceed does
        // nothing, so the finish flow ends there on that path.
        PresenceDAO.mayBeRemindOfUnfinishedPresencesLocationChange(activity,
                processing.getId(),
                new PresenceDAO.RemindListener() {

                    @Override
                    public void onProceed() {
                    }

                    @Override
                    public void onCancel() {
                        doFinishWithSummary(activity, processing, params);
                    }

                    @Override
                    public void onNotReminded() {
                        doFinishWithSummary(activity, processing, params);
                    }
                }, false, true);

    }

    private void doFinishWithSummary(final Activity activity, final Processing processing, final Map<String, Object> params) {

        String finishTitle = processing.getFinishTitle();

        // The summary is fetched before the branch because both dialogs show it.
        String summary = getSummary(activity, processing);
        final ProcessingDataBroker dataBroker = getDataBroker(processing);

        // The list is kept final because the yes handler later passes this same list to
        // applyWorkEnd.
        final List<Presence> presentOnly = getPresentOnly(activity, dataBroker, processing);
        if (presentOnly != null && !presentOnly.isEmpty()) {
            StringBuffer cautionMessage = new StringBuffer();
            cautionMessage.append("<b><u>");
            cautionMessage.append(activity.getString(R.string.caution));
            cautionMessage.append(":");
            cautionMessage.append(" ");
            // The count picks the singular or plural hint; for three presences the text reads "3 "
            // plus the plural hint, all inside bold and underline tags.
            if(presentOnly.size() == 1) {
                cautionMessage.append("1");
                cautionMessage.append(" ");
                cautionMessage.append(activity.getString(R.string.processing_finish_workend_hint_single));
            } else {
                cautionMessage.append(presentOnly.size());
                cautionMessage.append(" ");
                cautionMessage.append(activity.getString(R.string.processing_finish_workend_hint_multiple));
            }
            cautionMessage.append("</u></b>");

            // This branch shows the summary as the message and never uses the finish description.
            String yesButtonLabel = activity.getString(R.string.autoclose_processing_single_title);
            String noButtonLabel = activity.getString(R.string.abort);

            showFinishDialog(activity,
                    finishTitle,
                    cautionMessage.toString(),
                    summary,
                    yesButtonLabel,
                    noButtonLabel,
                    new YesNoDialogListener() {
                        @Override
                        public void onYes() {
                            // onBeforeFinish can stop the finish. The people still present get
                            // their work end; if an incomplete step is found, the user is taken
                            // there and doFinish is not called.
                            if(onBeforeFinish(activity, processing, params)) {
                                // Work end is applied before the incomplete-step check, so it is
                                // already stored even if the user is then sent to a step and
                                // doFinish does not run.
                                applyWorkEnd(activity, dataBroker, processing, presentOnly);
                                if (!ProcessingUtils.maybeGoToFirstIncompleteStepForFinish(activity, processing)) {
                                    doFinish(activity, processing, params);
                                }
                            }
                        }

                        @Override
                        public void onNo() {
                        }
                    }
            );

        } else {

            // The summary goes above the description, separated by two newlines; with a null
            // summary, only the description is shown.
            String finishMessage = processing.getFinishDescription();
            if(summary != null) {
                finishMessage = summary + "\n\n" + finishMessage;
            }

            String yesButtonLabel = activity.getString(R.string.yes);
            String noButtonLabel = activity.getString(R.string.no);

            DialogButtonStyle yesButtonStyle = new DialogButtonStyle();
            yesButtonStyle.setDrawableResourceId(R.drawable.button_grey_bordered);
            yesButtonStyle.setTypeface(Typeface.DEFAULT_BOLD);
            // Only the yes button gets a custom style: a grey bordered drawable and bold text.
            DialogButtonStyle noButtonStyle = null;

            Dialog.yesNoHtml(activity,
                    finishTitle,
                    finishMessage,
                    yesButtonLabel,
                    noButtonLabel,
                    yesButtonStyle,
                    noButtonStyle,
                    new YesNoDialogListener() {
                        @Override
                        public void onYes() {
                            // Same order as the caution path but with no work end step:
                            // onBeforeFinish, then the incomplete-step check, then doFinish.
                            if(onBeforeFinish(activity, processing, params)) {
                                if (!ProcessingUtils.maybeGoToFirstIncompleteStepForFinish(activity, processing)) {
                                    doFinish(activity, processing, params);
                                }
                            }
                        }

                        @Override
                        public void onNo() {
                        }
                    }
            );

        }
    }

        /**
         * Builds the caution dialog from the dialog_finish_processing layout, rendering both the
         * caution and the message as HTML.
         */
        private void showFinishDialog(Context context,
                                      String title,
                                      String caution,
                                      String message,
                                      String yesButtonLabel,
                                      String noButtonLabel,
                                      final YesNoDialogListener listener) {

            final android.app.Dialog dialog = new android.app.Dialog(context);

            dialog.setContentView(R.layout.dialog_finish_processing);
            dialog.setTitle(title);

            TextView cautionView = dialog.findViewById(R.id.caution);
            cautionView.setText(HtmlUtils.fromHtml(caution));

            TextView messageView = dialog.findViewById(R.id.message);
            messageView.setText(HtmlUtils.fromHtml(message));

            // Yes and no buttons
            Button yesButton = dialog.findViewById(R.id.yesButton);
            Button noButton = dialog.findViewById(R.id.noButton);

            yesButton.setText(yesButtonLabel);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so any dialog the listener opens appears
                    // while this one is still showing.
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

            dialog.show();
        }

        private List<Presence> getPresentOnly(Activity activity, ProcessingDataBroker dataBroker, Processing processing) {
            // Asks the broker for "processing.presences" with the "presentOnly" argument and casts
            // the result without a check; the non-empty check in the caller decides which dialog
            // appears.
            List<Presence> presence = (List<Presence>) dataBroker.retrieveData(activity, processing.getId(), "processing.presences", new String[]{"presentOnly"}, null);
            return presence;
        }

        private void applyWorkEnd(Activity activity, ProcessingDataBroker dataBroker, Processing processing, List<Presence> presences) {
            // Hands the whole list to the broker under "presencesWorkend" in a single call.
            dataBroker.applyData(activity, processing.getId(), "presencesWorkend", presences);
        }

        private ProcessingDataBroker getDataBroker(Processing processing) {
            try {
                // A new broker is built by reflection on each call, so the class needs a
                // no-argument constructor; on any exception, the error is logged and null is
                // returned.
                return (ProcessingDataBroker) processing.getDataBrokerClass().newInstance();
            } catch (Exception e) {
                Log.e(LOGTAG, "getDataBroker", e);
                return null;
            }
        }

}
