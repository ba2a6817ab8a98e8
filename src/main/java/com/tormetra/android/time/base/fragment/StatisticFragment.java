package com.tormetra.android.time.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the statistic tabs (lists and summaries) of one processing: inflates the subclass's
 * layout and tells the processing the statistic is about.
 */
public abstract class StatisticFragment extends Fragment {

    /**
     * Same key as StatisticActivity.EXTRA_PROCESSING_ID.
     */
    public static final String EXTRA_PROCESSING_ID = "EXTRA_PROCESSING_ID";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    protected abstract int getLayoutResId();

    /**
     * The processing id from the fragment's arguments, else from the hosting activity's intent
     * (StatisticActivity passes it there); 0 when neither has it.
     */
    protected long getProcessingId() {
        Bundle args = getArguments();
        if (args != null && args.containsKey(EXTRA_PROCESSING_ID)) {
            return args.getLong(EXTRA_PROCESSING_ID, 0);
        }
        Activity activity = getActivity();
        if (activity != null && activity.getIntent() != null) {
            return activity.getIntent().getLongExtra(EXTRA_PROCESSING_ID, 0);
        }
        return 0;
    }

}
