/*
 * Summary fragment whose only addition is the presence summary layout it inflates.
 */
package com.tormetra.android.time.base.fragment;

import com.tormetra.android.time.R;

public class PresenceStatisticSummaryFragment extends StatisticSummaryFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_presence_statistic_summary;
    }

}
