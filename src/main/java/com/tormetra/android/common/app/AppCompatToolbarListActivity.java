package com.tormetra.android.common.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * AppCompat screen around a list, like the framework's ListActivity: the content view holds a
 * ListView with id android.R.id.list; setListAdapter fills it and a tapped row arrives in
 * onListItemClick.
 */
public abstract class AppCompatToolbarListActivity extends AppCompatToolbarActivity {

    private ListView listView;
    private ListAdapter listAdapter;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View list = findViewById(android.R.id.list);
        if (list instanceof ListView) {
            bindListView((ListView) list);
        }
    }

    /**
     * The list of the content view. Throws when the layout has no ListView android.R.id.list.
     */
    public ListView getListView() {
        if (listView == null) {
            View list = findViewById(android.R.id.list);
            if (!(list instanceof ListView)) {
                throw new IllegalStateException("the content view needs a ListView with id android.R.id.list");
            }
            bindListView((ListView) list);
        }
        return listView;
    }

    public void setListAdapter(ListAdapter adapter) {
        listAdapter = adapter;
        getListView().setAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }

    /**
     * A row of the list was tapped. Does nothing here.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Leaves the screen; screens with a cancel action (button or menu) replace it.
     */
    public void abort(View view) {
        finish();
    }

    private void bindListView(ListView list) {
        if (list == listView) {
            return;
        }
        listView = list;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });
        if (listAdapter != null) {
            listView.setAdapter(listAdapter);
        }
    }

}
