/*
 * Builds an HTML summary of one processing from SummaryUtils parts and shows it in a custom dialog
 * with a close button. doAction assembles the text in a fixed order: the underlined location
 * label, the date, the overall totals, a block headed by the processing's user info with time,
 * totals and sync state, and finally the statistics. showPickingDialog renders the markup through
 * HtmlUtils into the dialog's TextView.
 */
package com.tormetra.android.time.base.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormetra.android.common.util.HtmlUtils;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.action.ProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Constants;
import com.tormetra.android.time.base.util.SummaryUtils;

/**
 * Action to show data for commissioning or order picking in a special dialog
 *
 */
public class ShowPickingAction implements ProcessingAction {

	@Override
	public void doAction(
			ProcessingActionDefinition actionDefinition,
			Activity context, 
			Processing processing,
			Object dataValue) {
		// The summary lookups after the location label take this id rather than the processing
		// object.
		long pid = processing.getId();

		String title = context.getString(R.string.picking_linkage_title);
		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append("<b><u>");
        stringBuffer.append(SummaryUtils.getProcessingLocationLabel(context, processing));
        stringBuffer.append("</u></b>");
        // Constants.EOL ends each line, and two in a row mark the end of a block.
        stringBuffer.append(Constants.EOL);

        stringBuffer.append(SummaryUtils.getProcessingDateDisplay(context, pid));
        stringBuffer.append(Constants.EOL);
        stringBuffer.append(Constants.EOL);

        stringBuffer.append("<b>");
        stringBuffer.append(context.getString(R.string.total));
        stringBuffer.append(":");
        stringBuffer.append("</b>");
        stringBuffer.append(Constants.EOL);
        stringBuffer.append(SummaryUtils.getPickingFullTotalsDisplay(context, pid, true));
        stringBuffer.append(Constants.EOL);
        stringBuffer.append(Constants.EOL);

        stringBuffer.append("<b>");
        // The user info acts as the heading for the per-processing figures that follow.
        stringBuffer.append(processing.getUserinfo());
        stringBuffer.append(":");
        stringBuffer.append("</b>");
        stringBuffer.append(Constants.EOL);

        stringBuffer.append(SummaryUtils.getProcessingTimeDisplay(context, pid));
        stringBuffer.append(Constants.EOL);

        stringBuffer.append(SummaryUtils.getProcessingOnlyTotalsDisplay(context, pid, true));
        stringBuffer.append(Constants.EOL);

        stringBuffer.append(SummaryUtils.getProcessingSyncDisplay(context, pid));
        stringBuffer.append(Constants.EOL);
        stringBuffer.append(Constants.EOL);  

        stringBuffer.append(SummaryUtils.getProcessingStatisticsDisplay(context, pid, true));        

        String htmlDialog = stringBuffer.toString();
        showPickingDialog(context, title, htmlDialog);		
	}
	
	
	private void showPickingDialog(Context context, String title, String htmlDialog) {
		// Declared final so the click listener can dismiss it.
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_picking);
		dialog.setTitle(title);       

        TextView textView = (TextView) dialog.findViewById(R.id.pickingMessage);
        textView.setText(HtmlUtils.fromHtml(context, htmlDialog));

        Button closeButton = (Button) dialog.findViewById(R.id.closePickingDialogButton);
        closeButton.setText(context.getString(R.string.close));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

       dialog.show();
	}
	
}
