/*
 * List of time-record protocol entries for the current processing; tapping an entry opens
 * PresenceStatisticDetailActivity with its tag, barcode and name, plus the person id for
 * SimpleProtocolEntry rows.
 */
package com.tormetra.android.time.base.fragment;

import android.app.Activity;

import com.tormetra.android.time.base.app.PresenceStatisticDetailActivity;
import com.tormetra.android.time.base.db.ProtocolDAO;

import java.util.List;

public class PresenceStatisticListFragment extends StatisticListFragment {

    @Override
    protected List<?> getListData() {
        return ProtocolDAO.getSimpleProtocolEntriesForTimerecords(getActivity(), getProcessingId());
    }

    @Override
    protected Class<? extends Activity> getDetailActivityClass() {
        return PresenceStatisticDetailActivity.class;
    }

}
