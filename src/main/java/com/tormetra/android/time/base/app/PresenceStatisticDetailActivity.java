/*
 * Detail screen of presence statistics, filling the base detail activity's hooks with the same
 * heading as the overview screen, a centred 40 dp heading over a 32 dp item description, and one
 * list tab with PresenceStatisticDetailListFragment.
 */
package com.tormetra.android.time.base.app;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.tormetra.android.time.R;
import com.tormetra.android.time.base.fragment.PresenceStatisticDetailListFragment;

public class PresenceStatisticDetailActivity extends StatisticDetailActivity {

    @Override
    protected void setHeaderLayout(RelativeLayout headerLayout, TextView headingView, TextView itemDescriptionView) {
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        headingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        itemDescriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headingView.getLayoutParams();
        // Only the heading view gets the centre rule; the item description is centred by text
        // gravity alone.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        headingView.setGravity(Gravity.CENTER_HORIZONTAL);
        itemDescriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void addTabs(FragmentTabHost tabHost) {
        // An empty Bundle is passed, so the detail list fragment gets no tab arguments.
        addTab(tabHost, PresenceStatisticDetailListFragment.class, getString(R.string.list), new Bundle());
    }

    @Override
    protected String getHeading() {
        return getString(R.string.time_uppercase);
    }
}
