package com.tormetra.android.common.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetra.android.common.poji.IdentifiableWrapper;
import com.tormetra.android.core.R;

import java.util.Comparator;
import java.util.List;

/**
 * ArrayAdapter over a list the caller keeps: getData() is that same list, and sorting reorders
 * it in place. Rows are built by the subclasses (getView).
 */
public class ArrayAdapterBase<T> extends ArrayAdapter<T> {

    private final int resource;
    private final List<T> data;
    private List<Sorter> sorters;
    private Sorter activeSorter;
    private LinearLayout sortFunctions;

    public ArrayAdapterBase(Context context, int resource, List<T> data) {
        super(context, resource, data);
        this.resource = resource;
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    /** The row view to fill: the recycled one, else a new one of the adapter's layout. */
    protected View getRowView(View convertView, ViewGroup parent) {
        if (convertView != null) {
            return convertView;
        }
        return LayoutInflater.from(getContext()).inflate(resource, parent, false);
    }

    /** The row text of an item: its toString(), "" for null. */
    protected static String getRowText(Object item) {
        return item != null ? item.toString() : "";
    }

    /**
     * Puts the sort functions into the sort bar (sort_functions) of the given view: the heading,
     * then one button per sorter. The first sorter is applied at once. A tap on another sorter
     * sorts by it; a tap on the active sorter reverses its direction. Without a sort bar the
     * list is only sorted by the first sorter.
     */
    public void setUpSorting(View view, String heading, List<Sorter> sorters) {
        this.sorters = sorters;
        this.activeSorter = null;
        this.sortFunctions = view != null ? (LinearLayout) view.findViewById(R.id.sort_functions) : null;
        if (sortFunctions != null) {
            sortFunctions.removeAllViews();
            if (heading != null && !heading.isEmpty()) {
                TextView headingView = new TextView(getContext());
                headingView.setText(heading);
                int p = dp(8);
                headingView.setPadding(p, 0, p, 0);
                sortFunctions.addView(headingView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (sorters != null) {
                for (final Sorter sorter : sorters) {
                    Button button = new Button(getContext());
                    button.setAllCaps(false);
                    button.setTag(sorter);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sorter == activeSorter) {
                                sorter.setAscending(!sorter.isAscending());
                            }
                            applySorter(sorter);
                        }
                    });
                    sortFunctions.addView(button, new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
            }
        }
        if (sorters != null && !sorters.isEmpty()) {
            applySorter(sorters.get(0));
        } else {
            updateSortButtons();
        }
    }

    /**
     * Sorts the data by the sorter in its current direction and refreshes the list.
     */
    public void applySorter(Sorter sorter) {
        activeSorter = sorter;
        if (sorter != null) {
            // ArrayAdapter.sort sorts the list given to the constructor, that is getData()
            super.sort(sorter);
        }
        updateSortButtons();
    }

    public Sorter getActiveSorter() {
        return activeSorter;
    }

    private void updateSortButtons() {
        if (sortFunctions == null) {
            return;
        }
        for (int i = 0; i < sortFunctions.getChildCount(); i++) {
            View child = sortFunctions.getChildAt(i);
            if (child instanceof Button && child.getTag() instanceof Sorter) {
                Sorter s = (Sorter) child.getTag();
                String label = s.getLabel() != null ? s.getLabel() : "";
                if (s == activeSorter) {
                    label += s.isAscending() ? " \u25B2" : " \u25BC";
                }
                ((Button) child).setText(label);
            }
        }
    }

    protected int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * One way to sort list items, with the label of its sort button. Ascending by default;
     * descending reverses compareAscending.
     */
    public static abstract class Sorter implements Comparator<Object> {

        private final String label;
        private boolean ascending = true;

        protected Sorter(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public boolean isAscending() {
            return ascending;
        }

        public void setAscending(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public final int compare(Object o1, Object o2) {
            int c = compareAscending(o1, o2);
            return ascending ? c : -c;
        }

        protected abstract int compareAscending(Object o1, Object o2);

        /** The item (a wrapper's object) as cls, or null when it is none. */
        protected static <E> E unwrap(Object o, Class<E> cls) {
            if (o instanceof IdentifiableWrapper) {
                o = ((IdentifiableWrapper) o).getObject();
            }
            return cls.isInstance(o) ? cls.cast(o) : null;
        }
    }

}
