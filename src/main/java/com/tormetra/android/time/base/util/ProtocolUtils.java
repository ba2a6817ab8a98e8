/*
 * Shows an edit dialog for one protocol entry and carries out the chosen action. editAmount builds
 * a listener and passes it to showEditAmountDialog, whose buttons call back into it. Changing the
 * stock type offers the processing's allowed stock types in a single-choice dialog and updates the
 * booked amount. Reversal, after a yes/no confirmation, hands the entry to ProtocolDAO.correct.
 * After either change an Activity context is restarted so it shows the new data.
 */
package com.tormetra.android.time.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.SingleObjectChoiceDialogListener;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.common.util.ActivityUtils;
import com.tormetra.android.common.util.HtmlUtils;
import com.tormetra.android.time.R;
import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.Constants;
import com.tormetra.android.time.base.db.ProtocolDAO;
import com.tormetra.android.time.base.db.StockDAO;
import com.tormetra.android.time.repository.StockRepository;
import com.tormetra.base.pojo.simple.SimpleStocktype;

import java.util.List;

public final class ProtocolUtils {

    private static final String LOGTAG = ProtocolUtils.class.getName();

    /**
     * A null entry is ignored and no dialog appears; processingId is captured by the listener and
     * used both for the stock type lookup and for the database writes.
     */
    public synchronized static void editAmount(final Context context, final long processingId, final ProtocolEntry protocolEntry) {
        if(protocolEntry != null) {
            showEditAmountDialog(context, protocolEntry, new EditAmountDialogListener() {
                @Override
                public void onEditStocktype(final ProtocolEntry protocolEntry) {
                    StockRepository stockRepo = Singletons.getInstance().getStockRepository(context);
                    List<SimpleStocktype> simpleStocktypes = stockRepo.getSimpleStocktypesAllowed(processingId);
                    // When no stock types are allowed nothing further is shown, and the edit
                    // dialog still closes after this callback returns.
                    if(simpleStocktypes != null && !simpleStocktypes.isEmpty()) {
                        String title = context.getString(R.string.processing_packaging_single_description);
                        Dialog.singleChoice(context, title, simpleStocktypes, new SingleObjectChoiceDialogListener<SimpleStocktype>() {
                            @Override
                            public void onChoice(SimpleStocktype stocktype) {
                                // The update is keyed on processingId together with the entry's
                                // object id, and takes the chosen stock type's id.
                                StockDAO.updateSimpleAmountStocktype(context, processingId, protocolEntry.getObject_id(), stocktype.getStocktype_id());
                                // The restart only happens for an Activity context; with any other
                                // context the change is saved but no screen is refreshed.
                                if (context instanceof Activity) {
                                    ActivityUtils.restartActivity((Activity) context, false);
                                }
                            }

                        });
                    }
                }

                @Override
                public void onCorrection(ProtocolEntry protocolEntry) {
                    ProtocolDAO.correct(context, processingId, protocolEntry);
                    if (context instanceof Activity) {
                        ActivityUtils.restartActivity((Activity) context, false);
                    }
                }
            });
        }
    }

    /**
     * Each view in dialog_edit_amount is looked up by id, so the layout must contain message,
     * editStocktypeButton, correctButton and abortButton, or the following setText calls throw on
     * a null view.
     */
    private synchronized static void showEditAmountDialog(final Context context, final ProtocolEntry protocolEntry, final EditAmountDialogListener listener) {
        final android.app.Dialog dialog = new android.app.Dialog(context);
        dialog.setContentView(R.layout.dialog_edit_amount);
        dialog.setTitle(context.getString(R.string.edit_entry));
        TextView messageView = (TextView)dialog.findViewById(R.id.message);
        messageView.setText(HtmlUtils.fromHtml(getAmountDisplay(context, protocolEntry)));
        Button editStocktypeButton = (Button)dialog.findViewById(R.id.editStocktypeButton);
        Button correctButton = (Button)dialog.findViewById(R.id.correctButton);
        Button abortButton = (Button)dialog.findViewById(R.id.abortButton);
        editStocktypeButton.setText(context.getString(R.string.packaging_edit));
        editStocktypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditStocktype(protocolEntry);
                dialog.dismiss();
            }
        });
        correctButton.setText(context.getString(R.string.reverse_entry));
        correctButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit dialog stays open while the confirmation is shown; answering no leaves
                // both the entry and the dialog unchanged.
                Dialog.yesNo(context, context.getString(R.string.reverse_entry), context.getString(R.string.reverse_entry_really), new YesNoDialogListener() {
                    @Override
                    public void onYes() {
                        listener.onCorrection(protocolEntry);
                        // Dismissing after the callback means the dialog closes only once the
                        // correction and any restart have been triggered.
                        dialog.dismiss();
                    }

                    @Override
                    public void onNo() {

                    }
                });
            }
        });
        abortButton.setText(context.getString(R.string.abort));
        abortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Message text is the entry name and description joined by Constants.EOL; it goes through
     * HtmlUtils.fromHtml, so markup in either field is rendered.
     */
    private synchronized static String getAmountDisplay(Context context, ProtocolEntry protocolEntry) {
        StringBuffer sb = new StringBuffer();
        sb.append(protocolEntry.getName());
        sb.append(Constants.EOL);
        sb.append(protocolEntry.getDescription());
        return sb.toString();
    }

    /**
     * Callbacks from the edit dialog: onEditStocktype runs for the packaging button, and
     * onCorrection runs only after the reversal is confirmed.
     */
    public interface EditAmountDialogListener {
        public void onEditStocktype(ProtocolEntry protocolEntry);
        public void onCorrection(ProtocolEntry protocolEntry);
    }

}
