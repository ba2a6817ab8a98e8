/*
 * Shows a read-only statistics screen for one processing, driven by intent extras. onCreate
 * inflates the layout and installs the toolbar before renderView runs. renderView reads the weight
 * and location flags, loads the statistic once through StockuseStatisticUtils, and passes that
 * same object to every section renderer. Each renderer asks StockuseStatisticUtils for a string
 * and writes it into a fixed TextView. Headings and the overview body are parsed as HTML, while
 * the packaging, location and persons bodies are set as plain text.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tormetra.android.common.app.AppCompatToolbarActivity;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.StockuseStatisticUtils;
import com.tormetra.base.pojo.simple.StockuseStatistic;

public class StockuseStatisticActivity extends AppCompatToolbarActivity {
	/**
	 * Intent extra keys read by this screen; when an extra is missing, the processing id falls
	 * back to 0 and both flags fall back to false.
	 */
	public static final String EXTRA_PROCESSING_ID = "EXTRA_PROCESSING_ID";
	public static final String EXTRA_SHOW_WEIGHT = "EXTRA_SHOW_WEIGHT";
	public static final String EXTRA_SHOW_LOCATION = "EXTRA_SHOW_LOCATION";

	private static final String LOGTAG = StockuseStatisticActivity.class.getName();

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stockuse_statistic);	
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // renderView looks up views by id, so it must run after setContentView.
        renderView();
	}

	private void renderView() {
		boolean showWeight = showWeight();
		boolean showLocation = showLocation();
		// The statistic is fetched once, and the weight flag also decides how it is loaded, so
		// every section sees the same weighing mode.
		StockuseStatistic stat = getStockuseStatistic(showWeight);
		renderOverviewHeading(showWeight);
		renderOverviewContent(stat, showWeight);
		renderPackagingHeading();
		renderPackagingContent(stat, showWeight);
		// The location views are touched, and set visible, only here; without the flag they keep
		// whatever visibility the layout gives them.
		if(showLocation){
			renderLocationHeading();
			renderLocationContent(stat, showWeight);
		}
		renderPersonsHeading();
		renderPersonsContent(stat, showWeight);
	}

	private void renderOverviewHeading(boolean showWeight) {
		String heading = StockuseStatisticUtils.createOverviewHeading(this, showWeight);
		TextView tv = (TextView) findViewById(R.id.overview_heading);
		tv.setText(Html.fromHtml(heading));
	}

	private void renderOverviewContent(StockuseStatistic stat, boolean showWeight) {
		String content = StockuseStatisticUtils.createOverviewContent(this, stat, showWeight);
		TextView tv = (TextView) findViewById(R.id.overview_content);
		tv.setText(Html.fromHtml(content));
	}

	private void renderPackagingHeading() {
		String heading = StockuseStatisticUtils.createPackagingHeading(this);
		TextView tv = (TextView) findViewById(R.id.packaging_heading);
		tv.setText(Html.fromHtml(heading));
	}

	private void renderPackagingContent(StockuseStatistic stat, boolean showWeight) {
		String content = StockuseStatisticUtils.createPackagingContent(this, stat, showWeight);
		TextView tv = (TextView) findViewById(R.id.packaging_content);
		// Set as plain text, unlike the headings, so any markup in this string is shown literally.
		tv.setText(content);
	}

	private void renderLocationHeading() {
		String heading = StockuseStatisticUtils.createLocationHeading(this);
		TextView tv = (TextView) findViewById(R.id.location_heading);
		tv.setVisibility(View.VISIBLE);
		tv.setText(Html.fromHtml(heading));
	}

	private void renderLocationContent(StockuseStatistic stat, boolean showWeight) {
		String cotent = StockuseStatisticUtils.createLocationContent(this, stat, showWeight);
		TextView tv = (TextView) findViewById(R.id.location_content);
		tv.setVisibility(View.VISIBLE);
		tv.setText(cotent);
	}

	private void renderPersonsHeading() {
		String heading = StockuseStatisticUtils.createPersonsHeading(this);
		TextView tv = (TextView) findViewById(R.id.persons_heading);
		tv.setText(Html.fromHtml(heading));
	}

	private void renderPersonsContent(StockuseStatistic stat, boolean showWeight) {
		String content = StockuseStatisticUtils.createPersonsContent(this, stat, showWeight);
		TextView tv = (TextView) findViewById(R.id.persons_content);
		tv.setText(content);
	}

	/**
	 * With no intent or no extra, weight display is off.
	 */
	private boolean showWeight(){
		Intent intent = getIntent();
		if(intent != null){
			return intent.getBooleanExtra(EXTRA_SHOW_WEIGHT, false);
		}
		else
		{
			return false;
		}
	}

	private boolean showLocation(){
		Intent intent = getIntent();
		if(intent != null){
			return intent.getBooleanExtra(EXTRA_SHOW_LOCATION, false);
		}
		else
		{
			return false;
		}
	}

	private StockuseStatistic getStockuseStatistic(boolean weighing) {
    	long pid = getProcessingId();
		StockuseStatistic stockuseStatistic = StockuseStatisticUtils.getStockuseStatistic(this, pid, weighing);
		return stockuseStatistic;
	}

	/**
	 * Returns 0 when there is no intent or no extra, and that 0 is passed unchanged to the
	 * statistic lookup.
	 */
	private long getProcessingId(){
		Intent intent = getIntent();
		if(intent != null){
			return intent.getLongExtra(EXTRA_PROCESSING_ID, 0);
		}
		else{
			return 0;
		}
	}

	/**
	 * Takes a View so the layout can bind it as a click handler; it only finishes the activity.
	 */
	public void close(View view) {
		finish();
	}
}
