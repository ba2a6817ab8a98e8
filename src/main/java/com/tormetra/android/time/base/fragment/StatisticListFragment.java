/*
 * Lists protocol data for the current processing as a sortable, clickable list. onCreateView takes
 * its view from super.onCreateView and its rows from the subclass's getListData. It picks an
 * adapter and binds it to android.R.id.list, registers this fragment as the click listener and
 * installs three sorters. A click fetches the adapter item; if the subclass names a detail
 * activity, that activity is started with extras that StatisticDetailFragment reads back.
 */
package com.tormetra.android.time.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormetra.android.common.poji.ProtocolEntryEditor;
import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.common.widget.ArrayAdapterBase;
import com.tormetra.android.common.widget.ProtocolEntryAdapter;
import com.tormetra.android.common.widget.ProtocolEntrySorter;
import com.tormetra.android.common.widget.RowAdapter;
import com.tormetra.android.common.widget.Sorters;
import com.tormetra.android.time.R;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;

import java.util.ArrayList;
import java.util.List;

public abstract class StatisticListFragment extends StatisticFragment implements AdapterView.OnItemClickListener {

    protected ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        List<?> data = getListData();
        ArrayAdapterBase listAdapter = getListAdapterForData(data);

        listView = (ListView)view.findViewById(android.R.id.list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        setSorting(view, listAdapter);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row object is fetched from the list's adapter by position and passed to the overload
        // below.
        onItemClick(listView.getAdapter().getItem(position));
    }

    protected void onItemClick(Object object){
        Class<? extends Activity> detailActivityClass = getDetailActivityClass();
        // Nothing happens unless a detail class is given and the item is a ProtocolEntry; since
        // the default getDetailActivityClass returns null, clicks are ignored unless a subclass
        // overrides it.
        if(detailActivityClass != null && object != null && object instanceof ProtocolEntry){
            ProtocolEntry entry = ((ProtocolEntry) object);
            Intent intent = new Intent(getActivity(), detailActivityClass);
            intent.putExtra("EXTRA_PROCESSING_ID", getProcessingId());
            intent.putExtra("EXTRA_TAG", entry.getTag());
            intent.putExtra("EXTRA_BARCODE", entry.getBarcode());
            intent.putExtra("EXTRA_NAME", entry.getName());
            // Only SimpleProtocolEntry carries a person id; for other entries the extra is left
            // out and the detail screen reads 0.
            if(entry instanceof SimpleProtocolEntry){
                intent.putExtra("EXTRA_PERSON_ID", ((SimpleProtocolEntry) entry).getPerson_id());
            }

            getActivity().startActivity(intent);
        }
    }

    protected Class<? extends Activity> getDetailActivityClass(){
        // Subclasses override this to enable click-through to a detail screen.
        return null;
    }

    protected void setSorting(View view, ArrayAdapterBase listAdapter){
        Activity activity = getActivity();
        String sortHeading = activity.getString(R.string.sort_by);
        List<ArrayAdapterBase.Sorter> sorters = new ArrayList<ArrayAdapterBase.Sorter>();
        // Sorter 3 is offered first and set to descending, and sorters 1 and 2 follow with their
        // direction left as Sorters builds them.
        ProtocolEntrySorter timeSorter = Sorters.getProtocolEntrySorter(activity, 3);
        timeSorter.setAscending(false);
        sorters.add(timeSorter);
        sorters.add(Sorters.getProtocolEntrySorter(activity, 1));
        sorters.add(Sorters.getProtocolEntrySorter(activity, 2));
        listAdapter.setUpSorting(view, sortHeading, sorters);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.list_view_sortable;
    }

    protected ArrayAdapterBase getListAdapterForData(List<?> data){
        // The first element alone decides the adapter: a null or empty list, or a first item that
        // is not a ProtocolEntry, gets a RowAdapter.
        if(data!=null && !data.isEmpty() && data.get(0) instanceof ProtocolEntry){
            Activity activity = getActivity();
            // Hosts implementing ProtocolEntryEditor receive row edits through their edit method,
            // while other hosts get an adapter without an edit listener.
            if(activity instanceof ProtocolEntryEditor){
                final ProtocolEntryEditor editor = (ProtocolEntryEditor)activity;
                return new ProtocolEntryAdapter(activity, (List<ProtocolEntry>)data, new ProtocolEntryAdapter.EditListener() {
                    @Override
                    public void onEdit(ProtocolEntry protocolEntry) {
                        editor.edit(protocolEntry);
                    }
                });
            }else{
                return new ProtocolEntryAdapter(getActivity(), (List<ProtocolEntry>)data);
            }
        }else{
            return new RowAdapter(getActivity(), (List)data);
        }
    }

    protected abstract List<?> getListData();


}
