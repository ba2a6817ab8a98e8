/*
 * Validates a processing step in which the user picks planting rows. The data is either a Boolean,
 * where false means the step is skipped and counts as complete, or a list of row items. The ids of
 * the selected items are grouped into ranges and written as the step summary, and the step's
 * complete flag is set. The activity overload also shows a dialog and throws when the data is
 * incomplete; the context overload only updates the step.
 */
package com.tormetra.android.time.base.validate;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.util.MathUtils;
import com.tormetra.android.processing.DefaultProcessingStepValidator;
import com.tormetra.android.processing.IProcessingStepActivity;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.ProcessingValidationException;
import com.tormetra.android.time.R;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimplePlantingpartItem;

import java.util.ArrayList;
import java.util.List;

public class PlantingRowsValidator extends DefaultProcessingStepValidator {

    public PlantingRowsValidator(){
    }


    @Override
    public <T extends Activity & IProcessingStepActivity> void validate(T activity, Object data) throws ProcessingValidationException {

        // init comes first because getProcessingStep and getResources take no arguments and read
        // the state it sets.
        super.init(activity, data);

        if (validateNeededStep(activity)) {
            // Only this overload unwraps the data; the context overload validates data as passed.
            Object activityData = ProcessingUtils.unwrap(data);
            boolean validData = validateInternal(activityData);
            if (!validData) {
                Resources resources = getResources();
                String title = resources.getString(R.string.no_selection_title);
                String description = resources.getString(R.string.no_selection_description);
                Dialog.info(activity, title, description);
                // The exception reports the failed validation to the caller after the user has
                // seen the dialog.
                throw new ProcessingValidationException("no data");
            }
        }
    }

    @Override
    public void validate(Context context, Processing processing, ProcessingStep processingStep, Resources resources, Object data) {

        super.init(processing, processingStep, resources, data);

        if (validateNeededStep(context)) {
            // The result is ignored; only the step's complete flag and summary change, and no
            // dialog appears.
            validateInternal(data);
        }
    }

    /**
     * Returns whether the step is complete and always writes both complete and summary to the
     * step. Data that isEmptyList reports as empty leaves complete false with an empty summary.
     */
    private boolean validateInternal(Object data) {

        boolean complete = false;
        final ProcessingStep processingStep = getProcessingStep();
        Resources resources = getResources();

        final StringBuffer summary = new StringBuffer();

        if (data != null) {
            if (data instanceof Boolean) {

                Boolean activityData = (Boolean) data;

                if (!activityData.booleanValue()) {

                    // a false flag means the step is skipped and counts as complete
                    complete = true;
                    // Boolean false marks the step complete with an empty summary.
                    processingStep.setComplete(complete);
                    processingStep.setSummary(summary.toString());

                    return complete;
                }
            }
        }

        if (!isEmptyList(data)) {
            // Non-empty data must be a List whose elements are used as SimplePlantingpartItem.
            final List<SimplePlantingpartItem> rows = (List<SimplePlantingpartItem>) data;
            complete = validateRows(rows, resources, summary);
        }

        processingStep.setComplete(complete);
        processingStep.setSummary(summary.toString());

        return complete;
    }

    /**
     * Collects the ids of selected items and formats the ranges from calcLongRanges. Example: with
     * ranges 1..3 and 5..5, the loop writes " 1-3", then ", 5", and the trailing space gives "
     * 1-3, 5 ".
     */
    private boolean validateRows(List<SimplePlantingpartItem> partitems, Resources resources, StringBuffer summary) {

        boolean complete = true;

        final StringBuffer sb = new StringBuffer();

        if (!isEmptyList(partitems)) {
            final List<Long> rows = new ArrayList<>();
            for (SimplePlantingpartItem partitem : partitems) {
                if (partitem.isSelected()) {
                    rows.add(partitem.getId());
                }
            }
            final List<MathUtils.LongRange> ranges = MathUtils.calcLongRanges(rows);
            // No selected item yields no ranges, so the step is incomplete.
            if (ranges == null || ranges.isEmpty()) {
                complete = false;
            } else {
                final String prefix = "";
                final String suffix = "";

                sb.append(prefix);

                boolean first = true;
                for (MathUtils.LongRange range : ranges) {
                    if (!first) {
                        sb.append(",");
                    }

                    long from = range.getMin();
                    long to = range.getMax();

                    sb.append(" ").append(from);
                    // A single-value range prints just one number.
                    if (to > from) {
                        sb.append("-").append(to);
                    }

                    first = false;
                }

                sb.append(" ").append(suffix);

                summary.append(sb);
            }
        }
        else {
            complete = false;
        }

        // Only reached when nothing was formatted, so the summary holds just the not-selected
        // message.
        if (!complete) {
            summary.append(resources.getString(R.string.processing_plantingrows_not_selected));
        }

        return complete;
    }

    /**
     * Picks the yes or no text from the planting's isWithmachine flag.
     */
    private String getWithMachineDisplay(SimplePlanting simplePlanting, Resources resources) {

        String withmachineDisplay = null;

        if (simplePlanting.isWithmachine()) {
            withmachineDisplay = resources.getString(R.string.processing_plantingrows_withmachine_yes);
        }
        else {
            withmachineDisplay = resources.getString(R.string.processing_plantingrows_withmachine_no);
        }

        return withmachineDisplay;
    }
}
