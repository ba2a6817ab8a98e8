/*
 * Builds display strings for processing summaries: location labels, time and date ranges, sync
 * status, and statistic totals shown as an inline image marker followed by a value. Counts come
 * from StatisticDAO and are formatted through getImageInlineWithValue, which emits an HTML img tag
 * or a bracketed form depending on htmlTagged. Weights are shown with one decimal plus kg.
 * getTotalsDisplay composes the four per-metric displays, and getProcessingStatisticsDisplay
 * composes per-person blocks from getProcessingStatisticDisplay. Every method is synchronized on
 * the class, so calls from one method to another re-enter the same lock.
 */
package com.tormetra.android.time.base.util;

import android.content.Context;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.common.util.StringUtils;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Constants;
import com.tormetra.android.time.base.db.LocationDAO;
import com.tormetra.android.time.base.db.StatisticDAO;
import com.tormetra.android.time.base.db.WitimeDB;
import com.tormetra.base.WibaseSyncUtils;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.ProcessingStatistic;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.text.DecimalFormat;
import java.util.List;

public final class SummaryUtils {

    private static final String PRESENCE_DRAWABLE_NAME = "presence_online";
    private static final String AMOUNT_PIECE_DRAWABLE_NAME = "blue_circle";
    private static final String AMOUNT_WEIGHT_DRAWABLE_NAME = "orange_circle";
    private static final String NOT_PRESENT_DRAWABLE_NAME = "presence_busy";

    /**
     * Returns an empty string when there is no active processing, otherwise the same label as
     * getProcessingLocationLabel.
     */
    public synchronized static String getActiveProcessingLocationLabel(final Context context) {
        Processing p = WitimeProcessingUtils.getActiveProcessing(context);
        if(p != null) {
            return getProcessingLocationLabel(context, p);
        } else {
            return "";
        }
    }

    /**
     * Yields 'location (crop)' when both are found, only the location description when no crop is
     * found, and an empty string when the processing or its location is missing.
     */
    public synchronized static String getProcessingLocationLabel(final Context context, final Processing processing) {
        StringBuffer sb = new StringBuffer();
        if(processing != null) {
            SimpleLocation simpleLocation = LocationDAO.getSimpleLocationBySimpleProcessingId(context, processing.getId());
            if(simpleLocation != null) {
                sb.append(simpleLocation.getDescription());
                Crop crop = LocationDAO.getCropByLocationId(context, simpleLocation.getLocation_id());
                if(crop != null) {
                    sb.append(" (");
                    sb.append(crop.getDescription());
                    sb.append(")");
                }
            }
        }
        return sb.toString();
    }

    /**
     * The scope flag and id are passed on in that order to the StatisticDAO count; the result is
     * the presence marker followed by that count.
     */
    public synchronized static String getPresenceDisplay(Context context, int scopeFlag, long simpleProcessingId, boolean htmlTagged) {
        return getImageInlineWithValue(PRESENCE_DRAWABLE_NAME, StatisticDAO.getPresenceCount(context, scopeFlag, simpleProcessingId), htmlTagged);
    }

    public synchronized static String getNotPresentDisplay(Context context, int scopeFlag, long simpleProcessingId, boolean htmlTagged) {
        return getImageInlineWithValue(NOT_PRESENT_DRAWABLE_NAME, StatisticDAO.getNotPresentCount(context, scopeFlag, simpleProcessingId), htmlTagged);
    }

    public synchronized static String getAmountPieceDisplay(Context context, int scopeFlag, long simpleProcessingId, boolean htmlTagged) {
        return getImageInlineWithValue(AMOUNT_PIECE_DRAWABLE_NAME, StatisticDAO.getAmountPieceCount(context, scopeFlag, simpleProcessingId), htmlTagged);
    }

    /**
     * Count and weight sum are queried separately; a count of 4 with a sum of 12.34 gives the
     * marker, three spaces and 4, then ' (12.3 kg)'.
     */
    public synchronized static String getAmountWeightDisplay(Context context, int scopeFlag, long simpleProcessingId, boolean htmlTagged) {
        long cnt = StatisticDAO.getAmountWeightCount(context, scopeFlag, simpleProcessingId);
        double sum = StatisticDAO.getAmountWeightSum(context, scopeFlag, simpleProcessingId);
        StringBuffer sb = new StringBuffer();
        sb.append(getImageInlineWithValue(AMOUNT_WEIGHT_DRAWABLE_NAME, cnt, htmlTagged));
        sb.append(" ");
        sb.append("(");
        sb.append(formatWeight(sum));
        sb.append(" ");
        sb.append("kg");
        sb.append(")");
        return sb.toString();
    }

    /**
     * getTotalsDisplay takes the id before the scope flag, the reverse of the per-metric methods'
     * order; this passes scope 2.
     */
    public synchronized static String getPickingFullTotalsDisplay(Context context, long simpleProcessingId, boolean htmlTagged) {
        return getTotalsDisplay(context, simpleProcessingId, 2, htmlTagged);
    }

    /**
     * Same totals as above, but with scope 0.
     */
    public synchronized static String getProcessingOnlyTotalsDisplay(Context context, long processingId, boolean htmlTagged) {
        return getTotalsDisplay(context, processingId, 0, htmlTagged);
    }

    /**
     * Blocks are separated by two Constants.EOL, with none before the first; a null or empty list
     * yields an empty string.
     */
    public synchronized static String getProcessingStatisticsDisplay(Context context, long processingId, boolean htmlTagged) {
        StringBuffer sb = new StringBuffer();
        List<ProcessingStatistic> pstats = StatisticDAO.getProcessingStatisticsInPicking(context, processingId);
        if(pstats != null) {
            boolean first = true;
            for(ProcessingStatistic pstat : pstats) {
                if(!first) {
                    sb.append(Constants.EOL);
                    sb.append(Constants.EOL);
                }
                sb.append(getProcessingStatisticDisplay(context, pstat));
                first = false;
            }
        }
        return sb.toString();
    }

    /**
     * Always emits HTML: a bold 'lastname, firstname:' line, the start-end time line, the four
     * counts as img tags regardless of any caller setting, and a sync line.
     */
    public synchronized static String getProcessingStatisticDisplay(Context context, ProcessingStatistic pstat) {
        StringBuffer sb = new StringBuffer();
        String lastname = pstat.getCreator_person_lastname();
        String firstname = pstat.getCreator_person_firstname();
        long trActive = pstat.getPerson_active_count();
        long trNotActive = pstat.getPerson_inactive_count();
        long pieceCnt = pstat.getPiece_count();
        long weightCnt = pstat.getWeight_count();
        double weightSum = pstat.getWeight_sum();
        Long lastrequest = pstat.getDevice_lastrequest();
        // name
        sb.append("<b>");
        sb.append(lastname);
        sb.append(", ");
        sb.append(firstname);
        sb.append(":</b>");
        sb.append(Constants.EOL);

        // times
        sb.append(getProcessingStatisticTimeDisplay(pstat));
        sb.append(Constants.EOL);

        // presence totals
        sb.append(getImageInlineWithValue(PRESENCE_DRAWABLE_NAME, trActive, true));
        sb.append(" ");
        sb.append(" ");
        sb.append(getImageInlineWithValue(NOT_PRESENT_DRAWABLE_NAME, trNotActive, true));
        sb.append(" ");
        // amount piece totals
        sb.append(" ");
        sb.append(getImageInlineWithValue(AMOUNT_PIECE_DRAWABLE_NAME, pieceCnt, true));
        sb.append(" ");
        // amount weight
        sb.append(" ");
        sb.append(getImageInlineWithValue(AMOUNT_WEIGHT_DRAWABLE_NAME, weightCnt, true));
        sb.append(" ");
        sb.append("(");
        sb.append(formatWeight(weightSum));
        sb.append(" ");
        sb.append("kg");
        sb.append(")");
        sb.append(Constants.EOL);
        sb.append(getSyncDisplayHeading(context));
        // With no recorded request, or a value of zero or less, the line ends after the heading's
        // ': '.
        if(lastrequest != null && lastrequest > 0) {
            sb.append(DatetimeUtils.format(lastrequest, "HH:mm"));
        }
        return sb.toString();
    }

    public synchronized static String getProcessingStatisticTimeDisplay(ProcessingStatistic pstat) {
        return getDateTimeDisplay(pstat.getStart(), pstat.getEnd(), "HH:mm");
    }

    /**
     * Start and end of the simple processing are shown as HH:mm, for example '08:00 - 12:30'.
     */
    public synchronized static String getProcessingTimeDisplay(Context context, long processingId) {
        SimpleProcessing processing = WitimeDB.getDatabaseController(context).getSimpleProcessing(processingId);
        return getDateTimeDisplay(processing.getStart(), processing.getEnd(), "HH:mm");
    }

    public synchronized static String getProcessingDateDisplay(Context context, long processingId) {
        SimpleProcessing processing = WitimeDB.getDatabaseController(context).getSimpleProcessing(processingId);
        long start = processing.getStart();
        // A start of zero or less counts as unset and yields an empty string rather than a date.
        if(start > 0) {
            return DatetimeUtils.format(start, "dd.MM.yyyy");
        } else {
            return "";
        }
    }

    /**
     * The time shown comes from the last successful sync end in the global sync state, not from
     * this processing.
     */
    public synchronized static String getProcessingSyncDisplay(Context context, long processingId) {
        long lastsuccessutc = WibaseSyncUtils.getState(context).getLastsuccessendutc();
        StringBuffer sb = new StringBuffer();
        sb.append(getSyncDisplayHeading(context));
        if(lastsuccessutc > 0) {
            sb.append(DatetimeUtils.format(lastsuccessutc, "HH:mm"));
        }
        return sb.toString();
    }

    /**
     * Builds the sync_short text, a space, last_success with a lowercase first letter, then ': ',
     * the prefix both sync lines append their time to.
     */
    public synchronized static String getSyncDisplayHeading(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(context.getString(R.string.sync_short));
        sb.append(" ");
        sb.append(StringUtils.firstLetterToLowerCase(context.getString(R.string.last_success)));
        sb.append(": ");
        return sb.toString();
    }


    /**
     * Each side is formatted only when non-null and positive, so a missing side leaves its slot
     * empty: a start with no end gives '08:00 - ' and neither side gives ' - '.
     */
    public synchronized static String getDateTimeDisplay(Long start, Long end, String format) {
        StringBuffer sb = new StringBuffer();
        if(start != null && start > 0) {
            sb.append(DatetimeUtils.format(start, format));
        }
        sb.append(" ");
        sb.append("-");
        sb.append(" ");
        if(end != null && end > 0) {
            sb.append(DatetimeUtils.format(end, format));
        }
        return sb.toString();
    }

    /**
     * Joins the presence, absence, piece and weight displays, each separated by three spaces, all
     * with the same scope, id and htmlTagged.
     */
    public synchronized static String getTotalsDisplay(Context context, long simpleProcessingId, int scopeFlag, boolean htmlTagged) {
        StringBuffer sb = new StringBuffer();
        // presence
        sb.append(getPresenceDisplay(context, scopeFlag, simpleProcessingId, htmlTagged));
        sb.append(" ");
        sb.append(" ");
        sb.append(" ");
        // not present
        sb.append(getNotPresentDisplay(context, scopeFlag, simpleProcessingId, htmlTagged));
        sb.append(" ");
        sb.append(" ");
        sb.append(" ");
        // amount piece
        sb.append(getAmountPieceDisplay(context, scopeFlag, simpleProcessingId, htmlTagged));
        sb.append(" ");
        sb.append(" ");
        // amount weight
        sb.append(" ");
        sb.append(getAmountWeightDisplay(context, scopeFlag, simpleProcessingId, htmlTagged));
        // wrap and return
        return sb.toString();
    }

    /**
     * Rounds to one decimal using DecimalFormat's default half-even mode and the default locale's
     * decimal separator: 12.34 gives '12.3', 0 gives '0.0'.
     */
    public synchronized static String formatWeight(double weight) {
        return new DecimalFormat("0.0").format(weight);
    }

    /**
     * Puts three spaces between the marker and value.toString(), so a null value throws a
     * NullPointerException; presence_online, 3 and htmlTagged true give <img
     * src='presence_online'/>, three spaces, then 3.
     */
    public synchronized static String getImageInlineWithValue(String drawableResName, Object value, boolean htmlTagged) {
        StringBuffer sb = new StringBuffer();
        sb.append(getImageInline(drawableResName, htmlTagged));
        sb.append(" ");
        sb.append(" ");
        sb.append(" ");
        sb.append(value.toString());
        return sb.toString();
    }

    /**
     * With htmlTagged false the marker is a bracketed form such as '[img src=blue_circle/]'
     * instead of an HTML img tag.
     */
    public synchronized static String getImageInline(String drawableResName, boolean htmlTagged) {
        StringBuffer sb = new StringBuffer();
        if(htmlTagged) {
            sb.append("<img src='");
            sb.append(drawableResName);
            sb.append("'/>");
        } else {
            sb.append("[img src=");
            sb.append(drawableResName);
            sb.append("/]");
        }
        return sb.toString();
    }
}
