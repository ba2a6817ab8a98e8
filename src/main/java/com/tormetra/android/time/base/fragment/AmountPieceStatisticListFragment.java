/*
 * List of piece-amount protocol entries for the current processing; tapping an entry opens
 * AmountPieceStatisticDetailActivity with its tag, barcode and name, plus the person id for
 * SimpleProtocolEntry rows.
 */
package com.tormetra.android.time.base.fragment;

import android.app.Activity;

import com.tormetra.android.time.base.app.AmountPieceStatisticDetailActivity;
import com.tormetra.android.time.base.db.ProtocolDAO;

import java.util.List;

public class AmountPieceStatisticListFragment extends AmountStatisticListFragment {

    @Override
    protected List<?> getListData() {
        return ProtocolDAO.getSimpleProtocolEntriesForAmountPieces(getActivity(), getProcessingId());
    }

    @Override
    protected Class<? extends Activity> getDetailActivityClass() {
        return AmountPieceStatisticDetailActivity.class;
    }
}
