package com.tormetra.android.time.base.fragment;

/**
 * Piece variant of the summary: every section is rendered without weights.
 */
public class AmountPieceStatisticSummaryFragment extends AmountStatisticSummaryFragment {

    //abstract method - must be implemented
    @Override
    protected boolean isShowWeight() {
        return false;
    }

}
