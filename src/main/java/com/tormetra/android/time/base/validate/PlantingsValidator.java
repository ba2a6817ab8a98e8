/*
 * Validates a processing step whose data is a list of plantings, each with selectable part items.
 * Each planting adds one line to the summary: the ranges of its selected item ids, or a
 * not-selected message. The step is complete only if every planting has part items and at least
 * one of them selected. Both validate overloads run the same loop; the activity overload unwraps
 * the data first. Neither overload shows a dialog or throws on incomplete data. The step starts as
 * incomplete with a no-data summary, which is replaced only for a non-empty list.
 */
package com.tormetra.android.time.base.validate;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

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

public class PlantingsValidator extends DefaultProcessingStepValidator {

    public PlantingsValidator() {
    }

    @Override
    public <T extends Activity & IProcessingStepActivity> void validate(T activity, Object data) throws ProcessingValidationException {

        // init first, since getProcessingStep and getResources below read the state it stores.
        super.init(activity, data);

        if (validateNeededStep(activity)) {

            // Handle activity parameter
            Object activityData = ProcessingUtils.unwrap(data);

            ProcessingStep processingStep = getProcessingStep();
            Resources resources = getResources();

            // This default stays when the list is empty.
            processingStep.setComplete(false);
            processingStep.setSummary(resources.getString(R.string.no_data_yet));
            if (!isEmptyList(activityData)) {

                boolean complete = true;
                StringBuffer summary = new StringBuffer();
                List<SimplePlanting> items = (List<SimplePlanting>) activityData;

                boolean first = true;
                for (SimplePlanting simplePlanting : items) {

                    // generate spacing
                    if (!first) {
                        // Puts each planting's rows on a separate line.
                        summary.append("\n");
                    }

                    boolean rowsComplete = true;
                    // Once complete turns false it stays false. validateRows still runs for every
                    // planting, so the summary covers all of them.
                    if (complete) {
                        if (isEmptyList(simplePlanting.getPartitems())) {
                            complete = false;
                        }
                    }
                    // validateRows always appends either range text or the not-selected message.
                    rowsComplete = validateRows(simplePlanting, resources, summary);
                    if (complete && !rowsComplete) {
                        complete = false;
                    }

                    first = false;
                }

                // Example: two plantings, the first with ids 4 and 5 selected and the second with
                // none selected, give the summary " 4-5 \n" followed by the not-selected text,
                // with complete false.
                processingStep.setComplete(complete);
                processingStep.setSummary(summary.toString());
            }
        }
    }

    @Override
    public void validate(Context context, Processing processing, ProcessingStep processingStep, Resources resources, Object data) {

        super.init(processing, processingStep, resources, data);

        if (validateNeededStep(context)) {

            // This overload uses the processingStep and resources parameters directly instead of
            // the getters.
            processingStep.setComplete(false);
            processingStep.setSummary(resources.getString(R.string.no_data_yet));
            if (!isEmptyList(data)) {

                boolean complete = true;
                StringBuffer summary = new StringBuffer();
                List<SimplePlanting> items = (List<SimplePlanting>) data;

                boolean first = true;
                for (SimplePlanting simplePlanting : items) {

                    // generate spacing
                    if (!first) {
                        summary.append("\n");
                    }

                    boolean rowsComplete = true;
                    if (complete) {
                        if (isEmptyList(simplePlanting.getPartitems())) {
                            complete = false;
                        }
                    }
                    rowsComplete = validateRows(simplePlanting, resources, summary);
                    if (complete && !rowsComplete) {
                        complete = false;
                    }

                    first = false;
                }

                processingStep.setComplete(complete);
                processingStep.setSummary(summary.toString());
            }
        }
    }

    /**
     * Appends this planting's range text to summary, or the not-selected message if it has no part
     * items or none selected. With ranges 4..5 and 9..9, it appends " 4-5, 9 ".
     */
    private boolean validateRows(SimplePlanting simplePlanting, Resources resources, StringBuffer summary) {

        boolean complete = true;

        StringBuffer sb = new StringBuffer();

        // generate plantingrows
        List<SimplePlantingpartItem> partitems = simplePlanting.getPartitems();
        if (isEmptyList(partitems)) {
            complete = false;
        }
        else {
            List<Long> rows = new ArrayList<>();
            for (SimplePlantingpartItem partitem : simplePlanting.getPartitems()) {
                if (partitem.isSelected()) {
                    rows.add(partitem.getId());
                }
            }
            List<MathUtils.LongRange> ranges = MathUtils.calcLongRanges(rows);
            if (ranges == null || ranges.isEmpty()) {
                complete = false;
            }
            else {
                String prefix = "";
                String suffix = "";

                sb.append(prefix);

                boolean first = true;
                for (MathUtils.LongRange range : ranges) {
                    if (!first) {
                        sb.append(",");
                    }

                    long from = range.getMin();
                    long to = range.getMax();

                    sb.append(" ").append(from);
                    // A single-value range prints one number.
                    if (to > from) {
                        sb.append("-").append(to);
                    }

                    first = false;
                }

                sb.append(" ").append(suffix);

                summary.append(sb);
            }
        }

        if (!complete) {

            // plantingpartrows not selected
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
