/*
 * Detail statistic screen for weight amounts, with the orange weighing header and a single list
 * tab.
 */
package com.tormetra.android.time.base.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentTabHost;

import com.tormetra.android.time.R;
import com.tormetra.android.time.base.fragment.AmountWeightStatisticDetailListFragment;

public class AmountWeightStatisticDetailActivity extends AmountStatisticDetailActivity {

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

        // Only a list tab is added; there is no summary tab.
        Class listFragment = AmountWeightStatisticDetailListFragment.class;
        Bundle args = new Bundle();
        addTab(tabHost, listFragment, getString(R.string.list), args);

    }

}
