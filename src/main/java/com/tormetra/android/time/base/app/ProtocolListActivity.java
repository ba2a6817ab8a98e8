/*
 * Shows every protocol entry in a list with a centered header and a three-level sort order. The
 * entries are loaded from ProtocolDAO, and the superclass uses the sorters built here to order
 * them. Clicking an entry opens ProtocolDetailListActivity for that entry's person, passing tag,
 * barcode, name and, when available, the person id as intent extras.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.common.widget.ArrayAdapterBase;
import com.tormetra.android.common.widget.ProtocolEntrySorter;
import com.tormetra.android.common.widget.Sorters;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.db.ProtocolDAO;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;

import java.util.ArrayList;
import java.util.List;

public class ProtocolListActivity extends com.tormetra.android.common.app.ProtocolListActivity {

    @Override
    protected void setHeaderLayout(RelativeLayout relativeLayout, TextView textView) {
        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The size is in density-independent pixels, so the header keeps the same physical size on
        // any screen.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        ((RelativeLayout.LayoutParams)textView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected String getHeading() {
        return getString(R.string.action_protocol);
    }

    @Override
    protected List<? extends ProtocolEntry> getProtocolEntries() {
        // Passes a fixed first argument of 0 and two fixed flags; nothing here depends on user
        // input.
        return ProtocolDAO.getSimpleProtocolEntriesForAllTypes(this, 0, true, false);
    }

    @Override
    protected List<ArrayAdapterBase.Sorter> createSorters() {
        List<ArrayAdapterBase.Sorter> sorters = new ArrayList<>();
        // Sortierung nach Zeit (neueste zuerst), danach weitere Sortiermodi 1 und 2
        ProtocolEntrySorter timeSorter = Sorters.getProtocolEntrySorter(this, 3);
        // Reversing the first sorter puts the newest entries at the top.
        timeSorter.setAscending(false);
        sorters.add(timeSorter);
        // Sorters 1 and 2 follow the time sorter in the list; their position sets the order in
        // which the superclass offers or applies them.
        sorters.add(Sorters.getProtocolEntrySorter(this, 1));
        sorters.add(Sorters.getProtocolEntrySorter(this, 2));
        return sorters;
    }

    @Override
    protected void onItemClick(ProtocolEntry protocolEntry) {
        Intent intent = new Intent(this, ProtocolDetailListActivity.class);
        // Tag, barcode and name are always passed, possibly as null; the detail screen filters and
        // titles itself by them.
        intent.putExtra(ProtocolDetailListActivity.EXTRA_TAG, protocolEntry.getTag());
        intent.putExtra(ProtocolDetailListActivity.EXTRA_BARCODE, protocolEntry.getBarcode());
        intent.putExtra(ProtocolDetailListActivity.EXTRA_NAME, protocolEntry.getName());
        // Only SimpleProtocolEntry carries a person id, so other entry types start the detail
        // screen without it, and getLongExtra there falls back to 0.
        if(protocolEntry instanceof SimpleProtocolEntry) {
            intent.putExtra(ProtocolDetailListActivity.EXTRA_PERSON_ID, ((SimpleProtocolEntry)protocolEntry).getPerson_id());
        }
        startActivity(intent);
    }

}
