/*
 * Builds short display strings for one processing record from the database: a location text with
 * crop and variety, a planting text, a formatted start time, and counters with an inline image tag
 * in front. Each helper fetches data through the controller returned by getDBController, which is
 * cached in dbc and shared by all of them. Statistic lookups fall back to zero when no row exists,
 * and the text helpers return an empty string when nothing is found, so callers can append results
 * without null checks. Wrapper is the mutable result holder that subclasses fill in.
 */
package com.tormetra.android.time.base.summarize;

import android.app.Activity;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.processing.ProcessableSummarizer;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.pojo.ProcessableWrapperBase;
import com.tormetra.android.time.base.Constants;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.Variety;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleStatistic;

import java.text.DecimalFormat;
import java.util.List;

public abstract class ProcessableSummarizerBase implements ProcessableSummarizer {

	/**
	 * Cached controller shared by every helper; getDBController is the only method that assigns
	 * it.
	 */
	private WibaseDatabaseController dbc;

	/**
	 * Plain holder for name, description and summary text; the fields stay null until a subclass
	 * calls the setters.
	 */
	public class Wrapper extends ProcessableWrapperBase {

		private String name;
		private String description;
		private String summary;
		
		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getDescription() {
			return description;
		}

		@Override
		public String getSummary() {
			return summary;
		}

		@Override
		public void setName(String name) {
			this.name = name;
		}

		@Override
		public void setDescription(String decription) {
			description = decription;
		}

		@Override
		public void setSummary(String summary) {
			this.summary = summary;
		}
		
	}
		
	/**
	 * Matches the processing's type against database activity names and returns that activity's
	 * description, or an empty string when no activity has that name.
	 */
	protected String getActivityDescription(Activity activity, Processing processing) {
		WibaseDatabaseController dbc = getDBController(activity);
		com.tormetra.base.pojo.Activity dbActivity = dbc.getActivityByName(processing.getType());
		if(dbActivity != null) {
			return dbActivity.getDescription();
		}
		else {
			return "";
		}
	}

	/**
	 * Only the first planting linked to the simple processing is used, giving "description (crop
	 * description)"; a null or empty list yields an empty string.
	 */
	protected String getSimplePlantingDescription(Activity activity, long simpleProcessingId) {
		WibaseDatabaseController dbc = getDBController(activity);
		StringBuffer sb = new StringBuffer();
		List<SimplePlanting> plantings = dbc.getSimplePlantingsBySimpleProcessingId(simpleProcessingId,null);
		if(plantings != null && !plantings.isEmpty()) {
			SimplePlanting sp = plantings.get(0);
			sb.append(sp.getDescription());
			sb.append(" (");
			sb.append(sp.getCrop_description());
			sb.append(")");
		}
		return sb.toString();
	}
	
	/**
	 * Crop and variety are looked up by the first location's id, not by the processing id. For
	 * example, location "Field A" with crop "Apple" and variety "Gala" gives "Field A", then
	 * Constants.EOL, then "(Apple: Gala)". Without a crop, only the location text is returned;
	 * without a variety, the ": variety" part is left out.
	 */
	protected String getSimpleLocationDescription(Activity activity, long simpleProcessingId) {
		WibaseDatabaseController dbc = getDBController(activity);
		StringBuffer sb = new StringBuffer();
		List<SimpleLocation> locations = dbc.getSimpleLocationsBySimpleProcessingId(simpleProcessingId);
		if(locations != null && !locations.isEmpty()) {
			SimpleLocation sl = locations.get(0);
			sb.append(sl.getDescription());
			Crop crop = dbc.getCropByLocationId(sl.getLocation_id());
			if(crop != null) {
				sb.append(Constants.EOL);
				sb.append("(");
				sb.append(crop.getDescription());
				Variety variety = dbc.getVarietyByLocationId(sl.getLocation_id());
				if(variety != null) {
					sb.append(": ");
					sb.append(variety.getDescription());
				}
				sb.append(")");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Pattern is two-digit day, month, four-digit year, then 24-hour hours and minutes.
	 */
	protected String getStartFormatted(SimpleProcessing simpleProcessing) {
		return DatetimeUtils.format(simpleProcessing .getStart(), "dd.MM.yyyy HH:mm");
	}
	
	/**
	 * Result is the image tag, one space, then the present count, which is 0 when no statistic row
	 * exists.
	 */
	protected String getPresenceDisplay(Activity activity, long simpleProcessingId) {
		StringBuffer sb = new StringBuffer();
		sb.append("[img src=presence_online/]");
		sb.append(" ");
		sb.append(getPresenceCount(activity, simpleProcessingId));
		return sb.toString();
	}
	
	protected String getNotPresentDisplay(Activity activity, long simpleProcessingId) {
		StringBuffer sb = new StringBuffer();
		sb.append("[img src=presence_busy/]");
		sb.append(" ");
		sb.append(getNotPresentCount(activity, simpleProcessingId));
		return sb.toString();
	}
	
	protected String getAmountPieceDisplay(Activity activity, long simpleProcessingId) {
		StringBuffer sb = new StringBuffer();
		sb.append("[img src=blue_circle/]");
		sb.append(" ");
		sb.append(getAmountPieceCount(activity, simpleProcessingId));
		return sb.toString();
	}
	
	/**
	 * With a count of 3 and a weight sum of 12.345, the result ends in "3 (12.3 kg)". The "0.0"
	 * pattern always prints exactly one decimal, so a missing sum shows as "0.0 kg".
	 */
	protected String getAmountWeightDisplay(Activity activity, long simpleProcessingId) {
		StringBuffer sb = new StringBuffer();
		sb.append("[img src=orange_circle/]");
		sb.append(" ");
		sb.append(getAmountWeightCount(activity, simpleProcessingId));
		sb.append(" (");
		sb.append(new DecimalFormat("0.0").format(getAmountWeightSum(activity, simpleProcessingId)));
		sb.append(" kg)");
		return sb.toString();
	}
	
	/**
	 * Keyed by the processing id, the group "TIMERECORD" and the name "present"; the stored long
	 * value is returned, or 0 when there is no row.
	 */
	protected long getPresenceCount(Activity activity, long simpleProcessingId) {
		long count = 0;
		SimpleStatistic sst = getDBController(activity).getSimpleStatistic(simpleProcessingId, "TIMERECORD", "present");
		if(sst != null) {
			count = sst.getLongvalue();
		}
		return count;
	}
	
	protected long getNotPresentCount(Activity activity, long simpleProcessingId) {
		long count = 0;
		SimpleStatistic sst = getDBController(activity).getSimpleStatistic(simpleProcessingId, "TIMERECORD", "not_present");
		if(sst != null) {
			count = sst.getLongvalue();
		}
		return count;
	}
	
	protected long getAmountPieceCount(Activity activity, long simpleProcessingId) {
		long cnt = 0;
		// The piece count is read from the "sum" entry of the "AMOUNT_PIECE_CNT" group.
		SimpleStatistic sst = getDBController(activity).getSimpleStatistic(simpleProcessingId, "AMOUNT_PIECE_CNT", "sum");
		if(sst != null) {
			cnt = sst.getLongvalue();
		}
		return cnt;
	}
	
	protected long getAmountWeightCount(Activity activity, long simpleProcessingId) {
		long cnt = 0;
		SimpleStatistic sst = getDBController(activity).getSimpleStatistic(simpleProcessingId, "AMOUNT_WEIGHT_CNT", "sum");
		if(sst != null) {
			cnt = sst.getLongvalue();
		}
		return cnt;
	}
	
	/**
	 * Reads the float value of the "AMOUNT_WEIGHT" sum and widens it to double; 0 when there is no
	 * row.
	 */
	protected double getAmountWeightSum(Activity activity, long simpleProcessingId) {
		double sum = 0;
		SimpleStatistic sst = getDBController(activity).getSimpleStatistic(simpleProcessingId, "AMOUNT_WEIGHT", "sum");
		if(sst != null) {
			sum = sst.getFloatvalue();
		}
		return sum;
	}

	/**
	 * A new controller is created when none is cached or the cached one has no SQL helper;
	 * otherwise the cached one is reused. The activity therefore only matters on those calls.
	 */
	protected WibaseDatabaseController getDBController(Activity activity) {
		if(dbc == null  || dbc.getSqlHelper() == null) {
			dbc = WibaseDatabaseController.getInstance(SyncApp.getSqlHelper(activity));
		}
		return dbc;
	}
	
}
