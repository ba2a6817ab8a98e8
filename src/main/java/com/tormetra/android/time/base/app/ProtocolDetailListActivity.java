/*
 * Lists the protocol entries of one person, chosen by tag, barcode and person id passed as intent
 * extras, with the person's name under the heading. ProtocolListActivity in this package fills
 * these extras when an entry is clicked. The overridden hooks supply the shared protocol list
 * superclass with a centered large header, the heading text, the filtered entries and a single
 * sorter in descending order.
 */
package com.tormetra.android.time.base.app;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.common.widget.ArrayAdapterBase;
import com.tormetra.android.common.widget.ProtocolEntrySorter;
import com.tormetra.android.common.widget.Sorters;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Constants;
import com.tormetra.android.time.base.db.ProtocolDAO;

import java.util.ArrayList;
import java.util.List;

public class ProtocolDetailListActivity extends com.tormetra.android.common.app.ProtocolListActivity {

    /**
     * Keys shared with ProtocolListActivity, which puts the values into the intent that starts
     * this screen.
     */
    public static final String EXTRA_TAG = "EXTRA_TAG";
    public static final String EXTRA_BARCODE = "EXTRA_BARCODE";
    public static final String EXTRA_PERSON_ID = "EXTRA_PERSON_ID";
    public static final String EXTRA_NAME = "EXTRA_NAME";

    @Override
    protected void setHeaderLayout(RelativeLayout relativeLayout, TextView textView) {
        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The text size is given in density-independent pixels, so the header keeps the same
        // physical size on every screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        ((RelativeLayout.LayoutParams)textView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected String getHeading() {
        StringBuffer heading = new StringBuffer();
        heading.append(getString(R.string.action_protocol));
        // The heading has two lines, the protocol title and below it the person's name; without
        // the name extra, StringBuffer appends the text "null".
        heading.append(Constants.EOL);
        heading.append(getExtraName());
        return heading.toString();
    }

    @Override
    protected List<? extends ProtocolEntry> getProtocolEntries() {
        String tag = getExtraTag();
        String barcode = getExtraBarcode();
        Long personId = getExtraPersonId();
        // All four values come straight from the intent extras; tag or barcode are null when the
        // extra was not set.
        return ProtocolDAO.getSimpleProtocolEntriesForAllTypesOfPerson(this, 0, personId, tag, barcode);
    }

    @Override
    protected List<ArrayAdapterBase.Sorter> createSorters() {
        List<ArrayAdapterBase.Sorter> sorters = new ArrayList<>();
        // Sortierung nach Zeit, neueste zuerst
        ProtocolEntrySorter timeSorter = Sorters.getProtocolEntrySorter(this, 3);
        // Descending reverses the sorter's order, giving newest first.
        timeSorter.setAscending(false);
        sorters.add(timeSorter);
        return sorters;
    }

    protected String getExtraTag() {
        return getIntent().getStringExtra(EXTRA_TAG);
    }

    protected String getExtraBarcode() {
        return getIntent().getStringExtra(EXTRA_BARCODE);
    }

    protected Long getExtraPersonId() {
        // Returns 0 when the extra is absent, for example when the clicked entry was not a
        // SimpleProtocolEntry; the primitive is boxed into Long.
        return getIntent().getLongExtra(EXTRA_PERSON_ID, 0);
    }

    protected String getExtraName() {
        return getIntent().getStringExtra(EXTRA_NAME);
    }
}
