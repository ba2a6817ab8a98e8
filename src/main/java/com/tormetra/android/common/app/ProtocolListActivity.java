package com.tormetra.android.common.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.common.poji.ProtocolEntryEditor;
import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.common.widget.ArrayAdapterBase;
import com.tormetra.android.common.widget.ProtocolEntryAdapter;
import com.tormetra.android.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A heading and the sortable list of protocol entries. Subclasses give heading, entries and
 * sorters; the entries are read again on every resume. A tapped entry goes to onItemClick; when
 * the screen is a ProtocolEntryEditor, each row also has an edit button.
 */
public abstract class ProtocolListActivity extends AppCompatActivity {

    private ProtocolEntryAdapter adapter;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.setActiveLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_protocol_list);

        RelativeLayout header = (RelativeLayout) findViewById(R.id.common_protocol_header);
        TextView heading = (TextView) findViewById(R.id.common_protocol_heading);
        heading.setText(getHeading());
        setHeaderLayout(header, heading);

        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof ProtocolEntry) {
                    ProtocolListActivity.this.onItemClick((ProtocolEntry) item);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showEntries();
    }

    private void showEntries() {
        List<? extends ProtocolEntry> entries = getProtocolEntries();
        List<ProtocolEntry> data = entries != null ? new ArrayList<ProtocolEntry>(entries) : new ArrayList<ProtocolEntry>();
        if (this instanceof ProtocolEntryEditor) {
            final ProtocolEntryEditor editor = (ProtocolEntryEditor) this;
            adapter = new ProtocolEntryAdapter(this, data, new ProtocolEntryAdapter.EditListener() {
                @Override
                public void onEdit(ProtocolEntry protocolEntry) {
                    editor.edit(protocolEntry);
                }
            });
        } else {
            adapter = new ProtocolEntryAdapter(this, data);
        }
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        adapter.setUpSorting(findViewById(R.id.common_protocol_list), getString(R.string.sort_by), createSorters());
    }

    /**
     * Lets the subclass arrange the header (gravity, text size). Nothing is changed here.
     */
    protected void setHeaderLayout(RelativeLayout relativeLayout, TextView textView) {
    }

    /**
     * A tapped entry. Nothing happens here.
     */
    protected void onItemClick(ProtocolEntry protocolEntry) {
    }

    protected abstract String getHeading();

    protected abstract List<? extends ProtocolEntry> getProtocolEntries();

    /**
     * The sort functions offered; the first one sorts the list when it is shown.
     */
    protected abstract List<ArrayAdapterBase.Sorter> createSorters();

}
