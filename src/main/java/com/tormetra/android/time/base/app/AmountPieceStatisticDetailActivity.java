/*
 * Detail statistic screen for piece amounts, with the blue non-weighing header and a single list
 * tab.
 */
package com.tormetra.android.time.base.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentTabHost;

import com.tormetra.android.time.R;
import com.tormetra.android.time.base.fragment.AmountPieceStatisticDetailListFragment;

public class AmountPieceStatisticDetailActivity extends AmountStatisticDetailActivity {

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

        // Unlike the overview screen, the detail screen adds only a list tab and no summary tab.
        Class listFragment = AmountPieceStatisticDetailListFragment.class;
        Bundle args = new Bundle();
        addTab(tabHost, listFragment, getString(R.string.list), args);

    }

}
