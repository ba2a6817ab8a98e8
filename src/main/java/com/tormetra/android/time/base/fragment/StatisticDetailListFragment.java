/*
 * Shows the detail rows for one selection as a sortable list. onCreateView inflates
 * list_view_sortable through the superclass, asks the subclass for its data and wraps that data in
 * an adapter. It then attaches the adapter to the list with id android.R.id.list and sets up
 * sorting on it. Unlike StatisticListFragment, rows here get no click listener and only one sorter
 * is offered.
 */
package com.tormetra.android.time.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormetra.android.common.poji.ProtocolEntryEditor;
import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.common.widget.ArrayAdapterBase;
import com.tormetra.android.common.widget.ProtocolEntryAdapter;
import com.tormetra.android.common.widget.ProtocolEntrySorter;
import com.tormetra.android.common.widget.RowAdapter;
import com.tormetra.android.common.widget.Sorters;
import com.tormetra.android.time.R;

import java.util.ArrayList;
import java.util.List;

public abstract class StatisticDetailListFragment extends StatisticDetailFragment {

    protected ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        List<?> data = getListData();
        ArrayAdapterBase listAdapter = getListAdapterForData(data);

        // The layout must contain a ListView with id android.R.id.list, or the cast and the
        // setAdapter call fail.
        listView = (ListView)view.findViewById(android.R.id.list);
        listView.setAdapter(listAdapter);

        setSorting(view, listAdapter);
        return view;
    }

    protected void setSorting(View view, ArrayAdapterBase listAdapter){
        Activity activity = getActivity();
        String sortHeading = activity.getString(R.string.sort_by);
        List<ArrayAdapterBase.Sorter> sorters = new ArrayList<ArrayAdapterBase.Sorter>();
        // Sorter 3, kept in timeSorter, is the only option and is set to descending.
        ProtocolEntrySorter timeSorter = Sorters.getProtocolEntrySorter(activity, 3);
        timeSorter.setAscending(false);
        sorters.add(timeSorter);

        listAdapter.setUpSorting(view, sortHeading, sorters);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.list_view_sortable;
    }

    protected ArrayAdapterBase getListAdapterForData(List<?> data){
        // The first element alone decides the adapter type: a null or empty list, or one whose
        // first item is not a ProtocolEntry, gets a RowAdapter.
        if(data!=null && !data.isEmpty() && data.get(0) instanceof ProtocolEntry){
            Activity activity = getActivity();
            // When the host activity implements ProtocolEntryEditor, edits made on a row go to its
            // edit method; otherwise the adapter gets no edit listener.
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
