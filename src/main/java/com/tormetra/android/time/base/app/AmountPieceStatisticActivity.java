/*
 * Statistic screen for piece amounts: a non-weighing (blue) header titled with the upper-cased
 * "piece" string, plus list and overview tabs.
 */
package com.tormetra.android.time.base.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentTabHost;

import com.tormetra.android.time.R;
import com.tormetra.android.time.base.fragment.AmountPieceStatisticListFragment;
import com.tormetra.android.time.base.fragment.AmountPieceStatisticSummaryFragment;

public class AmountPieceStatisticActivity extends AmountStatisticActivity {

    @Override
    protected boolean isWeighingActive() {
        return false;
    }

    @Override
    protected String getHeading() {
        return getString(R.string.piece).toUpperCase();
    }

    @Override
    protected void addTabs(final FragmentTabHost tabHost) {

        Class listFragment = AmountPieceStatisticListFragment.class;
        Bundle args = new Bundle();
        // The same empty Bundle is passed to both tabs, so neither fragment gets any arguments of
        // its own.
        addTab(tabHost, listFragment, getString(R.string.list), args);

        Class summaryFragment = AmountPieceStatisticSummaryFragment.class;
        addTab(tabHost, summaryFragment, getString(R.string.overview), args);
    }

}
