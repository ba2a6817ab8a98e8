/*
 * Base screen for statistics: it shows a toolbar, a heading and fragment tabs. Subclasses supply
 * the heading text and the tabs, and may style the header. onCreate fixes the order of layout,
 * toolbar, header hook, heading and tabs.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.tormetra.android.common.app.AppCompatToolbarActivity;
import com.tormetra.android.time.R;

public abstract class StatisticActivity extends AppCompatToolbarActivity {

    public static final String EXTRA_PROCESSING_ID = "EXTRA_PROCESSING_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setHeaderLayout();
        renderHeading();
        createTabs();
    }

    private void setHeaderLayout() {
        RelativeLayout headerLayout = findViewById(R.id.statistic_header);
        TextView headingView = findViewById(R.id.statistic_heading);
        setHeaderLayout(headerLayout, headingView);
    }

    /**
     * Hook with an empty default; it receives the header views before the heading text is set.
     */
    protected void setHeaderLayout(RelativeLayout headerLayout, TextView headingView) {
    }

    protected abstract String getHeading();

    protected void renderHeading() {
        TextView tv = findViewById(R.id.statistic_heading);
        tv.setText(getHeading());
    }

    protected void createTabs() {
        FragmentTabHost tabHost = findViewById(R.id.statistic_tabhost);
        // setup must run before addTabs, because FragmentTabHost needs the fragment manager and
        // container before tabs are added.
        tabHost.setup(this, getSupportFragmentManager(), R.id.statistic_tabcontent);
        addTabs(tabHost);
    }

    protected abstract void addTabs(FragmentTabHost tabHost);

    protected void addTab(FragmentTabHost tabHost, Class<? extends Fragment> fragmentClass, String label, Bundle args) {
        // The fragment class name is used as the tab tag, so tabs must use distinct fragment
        // classes.
        TabHost.TabSpec spec = tabHost.newTabSpec(fragmentClass.getName()).setIndicator(label);
        tabHost.addTab(spec, fragmentClass, args);
    }

    public void close(View view) {
        finish();
    }

    protected long getProcessingId() {
        Intent intent = getIntent();
        // Returns 0 when the intent has no processing id extra.
        return intent.getLongExtra(EXTRA_PROCESSING_ID, 0);
    }
}
