/*
 * Detail list of piece-amount protocol entries for one person, filtered by the processing id,
 * person id, tag and barcode taken from the intent extras.
 */
package com.tormetra.android.time.base.fragment;

import com.tormetra.android.time.base.db.ProtocolDAO;

import java.util.List;

public class AmountPieceStatisticDetailListFragment extends AmountStatisticDetailListFragment {
    @Override
    protected List<?> getListData() {
        return ProtocolDAO.getSimpleProtocolEntriesForAmountPiecesOfPerson(getActivity(), getExtraProcessingId(), getExtraPersonId(), getExtraTag(), getExtraBarcode());
    }

}
