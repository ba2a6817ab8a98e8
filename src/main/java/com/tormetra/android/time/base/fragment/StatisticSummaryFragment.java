/*
 * Abstract summary base that adds nothing to StatisticFragment.
 */
package com.tormetra.android.time.base.fragment;

public abstract class StatisticSummaryFragment extends StatisticFragment {

}
