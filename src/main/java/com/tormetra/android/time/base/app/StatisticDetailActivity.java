/*
 * Abstract base screen for statistic details. onCreate inflates a shared layout and installs the
 * toolbar, then runs four steps in a fixed order: the header layout hook, the heading text, the
 * item description, and tab creation. Subclasses must supply the heading text and the tabs. They
 * may also override the header hook and the item description. The getters at the bottom read
 * values from the Intent that launched the screen.
 */
package com.tormetra.android.time.base.app;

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

public abstract class StatisticDetailActivity extends AppCompatToolbarActivity {

    /**
     * Intent extra keys read by the getExtra methods below. Callers must use these same keys when
     * starting a subclass.
     */
    public static final String EXTRA_PROCESSING_ID = "EXTRA_PROCESSING_ID";
    public static final String EXTRA_TAG = "EXTRA_TAG";
    public static final String EXTRA_BARCODE = "EXTRA_BARCODE";
    public static final String EXTRA_PERSON_ID = "EXTRA_PERSON_ID";
    public static final String EXTRA_NAME = "EXTRA_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic_detail);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The header hook runs before the texts are set, so a subclass can restyle the views and
        // then still have them filled in. Tabs come last because they depend on the finished
        // layout.
        setHeaderLayout();
        renderHeading();
        renderItemDescription();
        createTabs();
    }

    protected abstract String getHeading();

    protected abstract void addTabs(FragmentTabHost tabHost);

    private void setHeaderLayout() {
        RelativeLayout header = (RelativeLayout) findViewById(R.id.statistic_detail_header);
        TextView heading = (TextView) findViewById(R.id.statistic_detail_heading);
        TextView itemDescription = (TextView) findViewById(R.id.statistic_detail_item_description);
        // Passes the three header views to the overridable hook. The default implementation does
        // nothing, so the layout stays as inflated.
        setHeaderLayout(header, heading, itemDescription);
    }

    protected void setHeaderLayout(RelativeLayout header, TextView heading, TextView itemDescription) {
        // default: no custom layout
    }

    protected void renderHeading() {
        TextView heading = (TextView) findViewById(R.id.statistic_detail_heading);
        heading.setText(getHeading());
    }

    protected void renderItemDescription() {
        TextView itemDescription = (TextView) findViewById(R.id.statistic_detail_item_description);
        itemDescription.setText(getItemDescription());
    }

    /**
     * The default description is the EXTRA_NAME extra. This is null when the extra is absent.
     */
    protected String getItemDescription() {
        return getExtraName();
    }

    protected void createTabs() {
        FragmentTabHost tabHost = (FragmentTabHost) findViewById(R.id.statistic_detail_tabhost);
        // FragmentTabHost must be set up with the fragment manager and content container before
        // any tab is added. That is why setup runs before addTabs.
        tabHost.setup(this, getSupportFragmentManager(), R.id.statistic_detail_tabcontent);
        addTabs(tabHost);
    }

    protected void addTab(FragmentTabHost tabHost, Class<? extends Fragment> fragment, String title, Bundle params) {
        // The fragment class name is used as the tab tag. Two tabs built from the same fragment
        // class therefore share a tag.
        TabHost.TabSpec spec = tabHost.newTabSpec(fragment.getName()).setIndicator(title);
        tabHost.addTab(spec, fragment, params);
    }

    /**
     * Takes a View so it can be bound directly as a click handler.
     */
    public void close(View view) {
        finish();
    }

    /**
     * Returns 0 when the extra is missing.
     */
    protected long getExtraProcessingId() {
        return getIntent().getLongExtra(EXTRA_PROCESSING_ID, 0);
    }

    protected String getExtraTag() {
        return getIntent().getStringExtra(EXTRA_TAG);
    }

    protected String getExtraBarcode() {
        return getIntent().getStringExtra(EXTRA_BARCODE);
    }

    /**
     * Returns a boxed Long. When the extra is missing the result is 0, never null.
     */
    protected Long getExtraPersonId() {
        return getIntent().getLongExtra(EXTRA_PERSON_ID, 0);
    }

    protected String getExtraName() {
        return getIntent().getStringExtra(EXTRA_NAME);
    }
}
