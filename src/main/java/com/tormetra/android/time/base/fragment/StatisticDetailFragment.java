/*
 * Base for detail screens that inflates the subclass layout and reads the processing id, person
 * id, tag, barcode and name from the host activity's intent, under the keys StatisticListFragment
 * writes.
 */
package com.tormetra.android.time.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class StatisticDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        return view;
    }

    protected abstract int getLayoutResId();

    protected long getExtraProcessingId(){
        // A missing extra gives 0 here; the string getters give null when their extra is absent.
        return getActivity().getIntent().getLongExtra("EXTRA_PROCESSING_ID", 0);
    }

    protected String getExtraTag(){
        return getActivity().getIntent().getStringExtra("EXTRA_TAG");
    }

    protected String getExtraBarcode(){
        return getActivity().getIntent().getStringExtra("EXTRA_BARCODE");
    }
    protected Long getExtraPersonId(){
        // The long extra is boxed, so this Long is never null, and a missing person id reads as 0.
        return getActivity().getIntent().getLongExtra("EXTRA_PERSON_ID", 0);
    }

    protected String getExtraName()
    {
        return getActivity().getIntent().getStringExtra("EXTRA_NAME");
    }

}
