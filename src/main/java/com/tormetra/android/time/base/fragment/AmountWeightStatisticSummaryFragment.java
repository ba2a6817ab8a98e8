package com.tormetra.android.time.base.fragment;

/**
 * Weight variant of the summary: every section includes weights.
 */
public class AmountWeightStatisticSummaryFragment extends AmountStatisticSummaryFragment {

    //abstract method - must be implemented
    @Override
    protected boolean isShowWeight() {
        return true;
    }
}
