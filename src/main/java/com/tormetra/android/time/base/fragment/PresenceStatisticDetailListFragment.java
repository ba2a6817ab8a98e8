/*
 * Detail list of time-record protocol entries for one person, filtered by processing id, person
 * id, tag and barcode taken from the intent extras.
 */
package com.tormetra.android.time.base.fragment;

import com.tormetra.android.time.base.db.ProtocolDAO;

import java.util.List;

public class PresenceStatisticDetailListFragment extends StatisticDetailListFragment {

    @Override
    protected List<?> getListData() {
        return ProtocolDAO.getSimpleProtocolEntriesForTimerecordsOfPerson(getActivity(), getExtraProcessingId(), getExtraPersonId(), getExtraTag(), getExtraBarcode());
    }

}
