/*
 * Shows each item as a text row with a delete button that is visible only for Identifiable items.
 * getView binds the row and gives the button a click listener that calls confirmDelete, which
 * opens a yes/no dialog. On yes, the Listener (if one was given) receives the item first, and then
 * the adapter removes it. Rows are recycled, so getView resets the button's visibility and click
 * listener for every item.
 */
package com.tormetra.android.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.core.R;

import java.util.List;

/**
 * Rows with the item's text and a delete button. After the user confirms, the listener deletes
 * the item and it is removed from the list (the caller's list as well, since it is the same
 * list). Items that are not Identifiable have no delete button.
 */
public class IdentifiableDeleteAdapter<T> extends ArrayAdapterBase<T> {

    /**
     * getView expects views with the ids common_row_text and common_row_delete in this layout.
     */
    private static final int LAYOUT_RESOURCE = R.layout.common_delete_row;

    /**
     * May be null; a confirmed delete then only removes the row from the list.
     */
    private final Listener listener;

    public IdentifiableDeleteAdapter(Context context, List<T> data, Listener listener) {
        super(context, LAYOUT_RESOURCE, data);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = getRowView(convertView, parent);
        // Final because the click listener captures it; each rebinding of a recycled row replaces
        // the listener, so a click refers to the item shown now.
        final T item = getItem(position);
        TextView textView = (TextView) rowView.findViewById(R.id.common_row_text);
        View deleteButton = rowView.findViewById(R.id.common_row_delete);
        textView.setText(getRowText(item));
        if (item instanceof Identifiable) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(item);
                }
            });
        } else {
            // INVISIBLE keeps the button's space in the row. Clearing the listener stops a
            // recycled row from deleting the Identifiable item it showed before.
            deleteButton.setVisibility(View.INVISIBLE);
            deleteButton.setOnClickListener(null);
        }
        return rowView;
    }

    private void confirmDelete(final T item) {
        Context context = getContext();
        Dialog.yesNo(context, context.getString(R.string.common_delete_title),
                context.getString(R.string.common_delete_message), new YesNoDialogListener() {
                    @Override
                    public void onYes() {
                        // The cast holds because confirmDelete is reached only from the button,
                        // and the button gets a listener only for Identifiable items; the listener
                        // is told before the item leaves the list.
                        if (listener != null) {
                            listener.onDelete((Identifiable) item);
                        }
                        remove(item);
                    }

                    @Override
                    public void onNo() {
                    }
                });
    }

    public interface Listener {
        void onDelete(Identifiable object);
    }

}
