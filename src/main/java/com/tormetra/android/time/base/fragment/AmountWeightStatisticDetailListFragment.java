/*
 * Detail list of weight-amount protocol entries for one person, filtered by the processing id,
 * person id, tag and barcode taken from the intent extras.
 */
package com.tormetra.android.time.base.fragment;

import com.tormetra.android.time.base.db.ProtocolDAO;

import java.util.List;

public class AmountWeightStatisticDetailListFragment extends AmountStatisticDetailListFragment {
    @Override
    protected List<?> getListData() {
        return ProtocolDAO.getSimpleProtocolEntriesForAmountWeightsOfPerson(getActivity(), getExtraProcessingId(), getExtraPersonId(), getExtraTag(), getExtraBarcode());
    }
}
