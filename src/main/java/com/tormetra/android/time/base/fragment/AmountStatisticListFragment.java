/*
 * Abstract base for amount lists that adds nothing to StatisticListFragment.
 */
package com.tormetra.android.time.base.fragment;

public abstract class AmountStatisticListFragment extends StatisticListFragment {
}
