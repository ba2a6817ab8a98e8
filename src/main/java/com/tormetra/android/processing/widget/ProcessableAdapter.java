/*
 * List adapter for Processable items. Each row shows an underlined name, an HTML-rendered summary,
 * a complete or incomplete icon, and an apply button that is visible only for applyable items.
 * Rows are recycled through a ViewHolder stored in the view's tag. The button's own tag holds the
 * item it acts on, so the one click listener set at inflation applies whichever item the row
 * currently shows.
 */
package com.tormetra.android.processing.widget;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetra.android.common.util.HtmlUtils;
import com.tormetra.android.common.widget.ArrayAdapterBase;
import com.tormetra.android.processing.R;
import com.tormetra.android.processing.poji.Processable;

import java.util.List;

public class ProcessableAdapter extends ArrayAdapterBase<Processable> {
    private final Activity context;

    public ProcessableAdapter(Activity context, List<? extends Processable> list) {
        // The unchecked cast lets a list of any Processable subtype be passed in.
        super(context, R.layout.adapter_processable_row, (List<Processable>) list);
        this.context = context;
    }

    /** view holder for the items in list */
    static class ViewHolder {
        protected TextView textviewName;
        protected TextView textviewSummary;
        protected ImageView imageview;
        protected Button applyButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        if (convertView == null) {
            LayoutInflater inflator = context.getLayoutInflater();
            view = inflator.inflate(R.layout.adapter_processable_row, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.textviewName = view.findViewById(R.id.name);
            // The underline flag is added only at inflation and stays on the TextView when the row
            // is reused.
            viewHolder.textviewName.setPaintFlags(viewHolder.textviewName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.textviewSummary = view.findViewById(R.id.summary);
            viewHolder.imageview = view.findViewById(R.id.icon);
            viewHolder.applyButton = (Button) view.findViewById(R.id.apply);

            Processable processable = getData().get(position);
            viewHolder.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read from the button tag at click time rather than captured, so
                    // a reused row applies its current item; a null tag means there is nothing to
                    // apply.
                    Processable p = (Processable) v.getTag();
                    if (p != null) {
                        p.apply(context);
                    }
                }
            });
            if (processable.isApplyable()){
                viewHolder.applyButton.setVisibility(View.VISIBLE);
                viewHolder.applyButton.setTag(processable);
            } else {
                // INVISIBLE, unlike GONE, keeps the button's space in the layout.
                viewHolder.applyButton.setVisibility(View.INVISIBLE);
            }
            view.setTag(viewHolder);
        } else {
            view = convertView;
            Processable current = getData().get(position);
            Button reusedButton = ((ViewHolder) view.getTag()).applyButton;
            // A recycled row may carry the previous item's button state, so visibility and tag are
            // reset; clearing the tag stops a hidden button from applying a stale item.
            reusedButton.setVisibility(current.isApplyable() ? View.VISIBLE : View.INVISIBLE);
            reusedButton.setTag(current.isApplyable() ? current : null);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        Processable p = getData().get(position);
        String name = p.getName();
        String summary = p.getSummary();
        if (name == null) {
            name = "";
        }
        if (summary == null) {
            summary = "";
        }
        holder.textviewName.setText(name);
        // Summaries carry line breaks and [img src=.../] icons (see ProcessableSummarizerBase).
        holder.textviewSummary.setText(HtmlUtils.fromHtml(context, summary));
        // Both branches set an image, so a recycled row never keeps the previous item's icon.
        if (p.isComplete()) {
            holder.imageview.setImageResource(R.drawable.complete);
        } else {
            holder.imageview.setImageResource(R.drawable.incomplete);
        }
        return view;
    }
}
