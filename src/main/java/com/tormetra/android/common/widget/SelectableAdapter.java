package com.tormetra.android.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tormetra.android.common.poji.Selectable;
import com.tormetra.android.common.poji.SelectableColored;
import com.tormetra.android.core.R;

import java.util.List;

/**
 * Multi-select rows: a check box and the item's text. A tap anywhere on the row toggles the
 * item's selection (items are Selectable, e.g. SelectableWrapperBase); the row does not reach the
 * list's item click. A SelectableColored item with a color shows it as a bar on the left.
 */
public class SelectableAdapter<T> extends ArrayAdapterBase<T> {

    private static final int LAYOUT_RESOURCE = R.layout.common_selectable_row;

    public SelectableAdapter(Context context, List<T> data) {
        super(context, LAYOUT_RESOURCE, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = getRowView(convertView, parent);
        final T item = getItem(position);
        TextView textView = (TextView) rowView.findViewById(R.id.common_row_text);
        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.common_row_check);
        View colorView = rowView.findViewById(R.id.common_row_color);

        textView.setText(getRowText(item));
        checkBox.setChecked(item instanceof Selectable && ((Selectable) item).isSelected());

        long color = item instanceof SelectableColored ? ((SelectableColored) item).getColor() : 0;
        if (color != 0) {
            colorView.setBackgroundColor(toArgb(color));
            colorView.setVisibility(View.VISIBLE);
        } else {
            colorView.setVisibility(View.INVISIBLE);
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item instanceof Selectable) {
                    Selectable s = (Selectable) item;
                    s.setSelected(!s.isSelected());
                    notifyDataSetChanged();
                }
            }
        });
        return rowView;
    }

    /**
     * An RGB value without alpha (e.g. 0xFF0000) is shown opaque.
     */
    private static int toArgb(long color) {
        int c = (int) color;
        if ((color & 0xFF000000L) == 0) {
            c |= 0xFF000000;
        }
        return c;
    }

}
