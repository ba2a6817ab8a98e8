/*
 * Presence statistics screen filling the base statistic activity's hooks: the heading text, a
 * centred 40 dp heading, and a single list tab showing PresenceStatisticListFragment.
 */
package com.tormetra.android.time.base.app;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.tormetra.android.time.R;
import com.tormetra.android.time.base.fragment.PresenceStatisticListFragment;

public class PresenceStatisticActivity extends StatisticActivity {

    @Override
    protected String getHeading() {
        return getString(R.string.time_uppercase);
    }

    @Override
    protected void setHeaderLayout(RelativeLayout headerLayout, TextView headingView) {
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        headingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headingView.getLayoutParams();
        // The rule centres the heading view in the header, the gravity below centres its text; the
        // cast expects the heading to sit in a RelativeLayout.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        headingView.setGravity(Gravity.CENTER_HORIZONTAL);
    }



    @Override
    protected void addTabs(FragmentTabHost tabHost) {
        // An empty Bundle is passed, so the list fragment gets no tab arguments.
        addTab(tabHost, PresenceStatisticListFragment.class, getString(R.string.list), new Bundle());
    }

}
