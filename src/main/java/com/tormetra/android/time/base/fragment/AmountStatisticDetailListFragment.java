/*
 * Abstract base for amount detail lists that adds nothing to StatisticDetailListFragment.
 */
package com.tormetra.android.time.base.fragment;

public abstract class AmountStatisticDetailListFragment extends StatisticDetailListFragment{
}
