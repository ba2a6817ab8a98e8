/*
 * Builds text summaries of a processing, using headings wrapped in bold and underline tags.
 * summarizePresences adds the present and not-present counts into one total person count.
 * summarizeStockuses builds overview, optional location and packaging sections from a summed
 * stock-use statistic. showWeight and showLocation return false here, and subclasses can override
 * them to add weight and location output. The controller is taken from Utils on every call.
 */
package com.tormetra.android.time.base.summarize;

import android.app.Activity;
import android.content.Context;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingSummarizer;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Constants;
import com.tormetra.android.time.base.StockuseStatisticUtils;
import com.tormetra.android.time.base.Utils;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleStatistic;
import com.tormetra.base.pojo.simple.StockuseStatistic;
import com.tormetra.base.pojo.simple.TimerecordRaw;

public abstract class ProcessingSummarizerBase implements ProcessingSummarizer {
	
	private WibaseDatabaseController dbc;

	/**
	 * The total is present plus not-present, each 0 when its statistic is missing. For example, 3
	 * and 2 give "5 " followed by the plural title. Only a total of exactly 1 uses the singular
	 * title, so 0 also uses the plural.
	 */
	protected String summarizePresences(Activity activity, Processing processing) {
		WibaseDatabaseController dbc = getDBController(activity);
		long pid = processing.getId();
		StringBuffer summary = new StringBuffer();
		summary.append(createPresencesHeading(activity));
		summary.append(Constants.EOL);
		long presenceCount = 0;
		// The statistic group key here is the fully qualified class name of TimerecordRaw.
		SimpleStatistic sst = dbc.getSimpleStatistic(pid, TimerecordRaw.class.getName(), "present");
		if(sst != null) {
			presenceCount = sst.getLongvalue();
		}
		sst = dbc.getSimpleStatistic(pid, TimerecordRaw.class.getName(), "not_present");
		if(sst != null) {
			presenceCount += sst.getLongvalue();
		}
		summary.append(Constants.EOL);
		summary.append(presenceCount);
		summary.append(" ");
		if(presenceCount == 1) {
			summary.append(activity.getString(R.string.processing_persontimerecord_single_title));
		}
		else {
			summary.append(activity.getString(R.string.processing_persontimerecord_multiple_title));
		}
		return summary.toString();
	}
	
	/**
	 * Returns an empty string when no statistic is available. Otherwise the order is: heading,
	 * blank line, overview, then the location section only when showLocation is true, then
	 * packaging last.
	 */
	protected String summarizeStockuses(Activity activity, Processing processing) {
		StringBuffer sb = new StringBuffer();
		// The flag is computed once and passed both to the statistic query and to every content
		// builder, so the figures and the labels agree on weighing.
		boolean showWeight = showWeight(processing);
		StockuseStatistic stat = getStockuseStatistic(activity, processing, showWeight);
		if(stat != null) {
			boolean showLocation = showLocation(processing);
			sb.append(createStockusesHeading(activity, showWeight));
			sb.append(Constants.EOL);
			sb.append(Constants.EOL);
			sb.append(StockuseStatisticUtils.createOverviewContent(activity, stat, showWeight));
			sb.append(Constants.EOL);
			if(showLocation) {
				sb.append(StockuseStatisticUtils.createLocationHeading(activity));
				sb.append(Constants.EOL);
				sb.append(Constants.EOL);
				sb.append(StockuseStatisticUtils.createLocationContent(activity, stat, showWeight));
				sb.append(Constants.EOL);
			}
			sb.append(StockuseStatisticUtils.createPackagingHeading(activity));
			sb.append(Constants.EOL);
			sb.append(Constants.EOL);
			sb.append(StockuseStatisticUtils.createPackagingContent(activity, stat, showWeight));
		}
		return sb.toString();
	}

	/**
	 * Default hook; returning false keeps weight out of the query, the heading and the contents.
	 */
	protected boolean showWeight(Processing processing) {
		return false;
	}
	
	protected boolean showLocation(Processing processing) {
		return false;
	}
	
	/**
	 * A null processing yields null, which summarizeStockuses turns into an empty summary.
	 */
	protected StockuseStatistic getStockuseStatistic(Context context, Processing processing, boolean weighing) {
		if(processing != null) {
			return StockuseStatisticUtils.getStockuseStatisticSummed(context, processing.getId(), weighing);
		}
		else {
			return null;
		}
	}
	
	protected String createPresencesHeading(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append("<b><u>");
		sb.append(context.getString(R.string.time));
		sb.append("</u></b>");
		return sb.toString(); 
	}

	/**
	 * The heading is the piece title, and when showWeight is true the weight title follows it in
	 * parentheses, all inside bold and underline tags.
	 */
	protected String createStockusesHeading(Context context, boolean showWeight) {
		StringBuffer sb = new StringBuffer();
		sb.append("<b><u>");
		sb.append(context.getString(R.string.piece));
		if(showWeight) {
			sb.append(" ");
			sb.append("(");
			sb.append(context.getString(R.string.weight));
			sb.append(")");
		}
		sb.append("</u></b>");
		return sb.toString(); 
	}
	
	protected WibaseDatabaseController getDBController(Activity activity) {
		return Utils.getDatabaseController(activity);
	}
	
}
