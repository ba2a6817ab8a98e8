/*
 * Binds protocol entries to rows showing the name, an optional rendered description, the creation
 * time and, when an EditListener was passed, an edit button. getView looks up the four child views
 * and sets each of them for every entry, because a recycled row still holds the previous entry's
 * text, visibility and click listener. A null entry is shown as an empty row without an edit
 * button.
 */
package com.tormetra.android.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.common.util.HtmlUtils;
import com.tormetra.android.core.R;

import java.util.List;

/**
 * Protocol entry rows: name, description (line breaks and [img src=...] icons rendered) and
 * creation time. With an EditListener each row has an edit button that hands the entry over.
 */
public class ProtocolEntryAdapter extends ArrayAdapterBase<ProtocolEntry> {

    /**
     * getView expects views with the ids common_entry_name, common_entry_description,
     * common_entry_time and common_entry_edit in this layout.
     */
    private static final int LAYOUT_RESOURCE = R.layout.common_protocol_entry_row;
    /**
     * Day, month and time without a year, e.g. "01.03. 14:05".
     */
    private static final String TIME_PATTERN = "dd.MM. HH:mm";

    /**
     * Null means rows have no edit button.
     */
    private final EditListener editListener;

    /**
     * Read-only rows: with no listener, every edit button is hidden.
     */
    public ProtocolEntryAdapter(Context context, List<ProtocolEntry> data) {
        this(context, data, null);
    }

    public ProtocolEntryAdapter(Context context, List<ProtocolEntry> data, EditListener editListener) {
        super(context, LAYOUT_RESOURCE, data);
        this.editListener = editListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = getRowView(convertView, parent);
        final ProtocolEntry entry = getItem(position);
        TextView nameView = (TextView) rowView.findViewById(R.id.common_entry_name);
        TextView descriptionView = (TextView) rowView.findViewById(R.id.common_entry_description);
        TextView timeView = (TextView) rowView.findViewById(R.id.common_entry_time);
        View editButton = rowView.findViewById(R.id.common_entry_edit);

        // Each field is read null-safely, so a null entry gives an empty name, no description and
        // no time.
        String name = entry != null ? entry.getName() : null;
        String description = entry != null ? entry.getDescription() : null;
        nameView.setText(name != null ? name : "");
        // A null or empty description is hidden with GONE, so the row collapses instead of showing
        // a blank line.
        if (description != null && !description.isEmpty()) {
            descriptionView.setText(HtmlUtils.fromHtml(getContext(), description));
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setText("");
            descriptionView.setVisibility(View.GONE);
        }
        // A creation time of 0 or less counts as unknown and leaves the time view blank rather
        // than formatting it.
        long time = entry != null ? entry.getCreationTime() : 0;
        timeView.setText(time > 0 ? DatetimeUtils.format(time, TIME_PATTERN) : "");

        // The entry is final so the click listener hands over the entry this row shows now.
        if (editListener != null && entry != null) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editListener.onEdit(entry);
                }
            });
        } else {
            // Clearing the listener keeps a recycled row from passing on an entry it showed
            // before.
            editButton.setVisibility(View.GONE);
            editButton.setOnClickListener(null);
        }
        return rowView;
    }

    public interface EditListener {
        void onEdit(ProtocolEntry protocolEntry);
    }

}
