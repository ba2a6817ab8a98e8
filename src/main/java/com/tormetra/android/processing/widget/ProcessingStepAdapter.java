/*
 * List adapter that shows each ProcessingStep as a row from the processing_step layout, with the
 * step's name in its label.
 */
package com.tormetra.android.processing.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetra.android.common.widget.ArrayAdapterBase;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.R;

import java.util.List;

public class ProcessingStepAdapter extends ArrayAdapterBase<ProcessingStep>
{

    private static int LAYOUT_RESOURCE = R.layout.processing_step;

    private final Context context;

    public ProcessingStepAdapter(Context context, List<ProcessingStep> values)
    {
        super(context, LAYOUT_RESOURCE, values);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated for every position, ignoring convertView, so no state from an
        // earlier step carries over.
        View rowView = inflater.inflate(LAYOUT_RESOURCE, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.label);
        ProcessingStep step = getData().get(position);
        // The name is shown as given; no fallback text replaces a null or empty name.
        textView.setText(step.getName());
        return rowView;
    }
}
