/*
 * Binds each item as a single text row. getView takes a reused or new row from getRowView and sets
 * its text from getRowText on every call, so a recycled row never keeps the previous item's text.
 */
package com.tormetra.android.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetra.android.core.R;

import java.util.List;

/**
 * One text row per item: its toString() (a wrapper shows its object's text).
 */
public class RowAdapter<T> extends ArrayAdapterBase<T> {

    /**
     * getView expects a view with the id common_row_text in this layout.
     */
    private static final int LAYOUT_RESOURCE = R.layout.common_row;

    public RowAdapter(Context context, List<T> data) {
        super(context, LAYOUT_RESOURCE, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = getRowView(convertView, parent);
        TextView textView = (TextView) rowView.findViewById(R.id.common_row_text);
        T item = getItem(position);
        textView.setText(getRowText(item));
        return rowView;
    }

}
