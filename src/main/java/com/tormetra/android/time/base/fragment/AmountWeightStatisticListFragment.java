/*
 * List of weight-amount protocol entries for the current processing; tapping an entry opens
 * AmountWeightStatisticDetailActivity with its tag, barcode and name, plus the person id for
 * SimpleProtocolEntry rows.
 */
package com.tormetra.android.time.base.fragment;

import android.app.Activity;

import com.tormetra.android.time.base.app.AmountWeightStatisticDetailActivity;
import com.tormetra.android.time.base.db.ProtocolDAO;

import java.util.List;

public class AmountWeightStatisticListFragment extends AmountStatisticListFragment {

    @Override
    protected List<?> getListData() {
        return ProtocolDAO.getSimpleProtocolEntriesForAmountWeights(getActivity(), getProcessingId());
    }

    @Override
    protected Class<? extends Activity> getDetailActivityClass() {
        return AmountWeightStatisticDetailActivity.class;
    }
}
