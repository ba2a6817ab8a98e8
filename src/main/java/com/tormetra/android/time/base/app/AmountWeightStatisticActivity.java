/*
 * Statistic screen for weight amounts: an orange weighing header titled with the upper-cased
 * "weight" string, plus list and overview tabs.
 */
package com.tormetra.android.time.base.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentTabHost;

import com.tormetra.android.time.R;
import com.tormetra.android.time.base.fragment.AmountWeightStatisticListFragment;
import com.tormetra.android.time.base.fragment.AmountWeightStatisticSummaryFragment;

public class AmountWeightStatisticActivity extends AmountStatisticActivity {

    @Override
    protected boolean isWeighingActive() {
        return true;
    }

    @Override
    protected String getHeading() {
        return getString(R.string.weight).toUpperCase();
    }

    @Override
    protected void addTabs(final FragmentTabHost tabHost) {

        Class listFragment = AmountWeightStatisticListFragment.class;
        Bundle args = new Bundle();
        // One shared empty Bundle serves both tabs.
        addTab(tabHost, listFragment, getString(R.string.list), args);

        Class summaryFragment = AmountWeightStatisticSummaryFragment.class;
        addTab(tabHost, summaryFragment, getString(R.string.overview), args);
    }

}
