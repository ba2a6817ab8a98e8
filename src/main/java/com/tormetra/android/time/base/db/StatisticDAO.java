/*
 * Computes presence and amount figures for a processing, optionally combined with the processings
 * linked to it through picking rows. Figures for a single processing come from SimpleStatistic
 * rows read through the database controller. Figures for linked processings come from
 * ProcessingStatistic rows read through the SQL helper. The public count and sum getters all route
 * through getStatisticValue, which maps a Type constant to a statistic type and attribute pair and
 * uses the Scope constant to decide which of the two sources to add up. All methods are static
 * synchronized on the StatisticDAO class.
 */
package com.tormetra.android.time.base.db;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.ProcessingStatistic;
import com.tormetra.base.pojo.StocktypeStatistic;
import com.tormetra.base.pojo.simple.SimplePicking;
import com.tormetra.base.pojo.simple.SimpleStatistic;

import java.util.List;

public final class StatisticDAO {

    /**
     * Selector values for getStatisticValue: each constant picks both a statistic type and
     * attribute pair and the ProcessingStatistic field that is summed for linked processings.
     */
    public static final class Type {
        public static final int PRESENCE_COUNT = 0;
        public static final int NOT_PRESENCT_COUNT = 1;
        public static final int AMOUNT_PIECE_COUNT = 2;
        public static final int AMOUNT_WEIGHT_COUNT = 3;
        public static final int AMOUNT_WEIGHT_SUM = 4;
    }

    /**
     * PROCESSING_ONLY reads only the given processing's statistic, PICKING_OTHER reads only the
     * linked processings, and PICKING_FULL adds both. getStatisticValue treats any other value
     * like PICKING_FULL, because it only tests for inequality with the first two.
     */
    public static final class Scope {
        public static final int PROCESSING_ONLY = 0;
        public static final int PICKING_OTHER = 1;
        public static final int PICKING_FULL = 2;
    }

    public static synchronized SimpleStatistic getSimpleStatistic(Context context, long processingId, String statisticType, String statisticAttribute) {
        WibaseDatabaseController dbc = WitimeDB.getDatabaseController(context);
        return dbc.getSimpleStatistic(processingId, statisticType, statisticAttribute);
    }

    /**
     * Yields 0 when no matching statistic exists, so a missing row cannot be told apart from a
     * stored zero.
     */
    public static synchronized long getSimpleStatisticLongValue(Context context, long processingId, String statisticType, String statisticAttribute) {
        long val = 0;
        SimpleStatistic sst = getSimpleStatistic(context, processingId, statisticType, statisticAttribute);
        if(sst != null) {
            val = sst.getLongvalue();
        }
        return val;
    }

    /**
     * Uses the same fallback of 0 as the long variant, but reads the float value instead.
     */
    public static synchronized double getSimpleStatisticFloatValue(Context context, long processingId, String statisticType, String statisticAttribute) {
        double val = 0;
        SimpleStatistic sst = getSimpleStatistic(context, processingId, statisticType, statisticAttribute);
        if(sst != null) {
            val = sst.getFloatvalue();
        }
        return val;
    }

    public static synchronized List<ProcessingStatistic> getProcessingStatisticsInPicking(Context context, long origin_processing_id) {
        return getProcessingStatisticsInPicking(context, origin_processing_id, false);
    }

    /**
     * Returns null, not an empty list, when the processing has no linked processings. With
     * withStocktypeStatistics set, a nested loop over both lists attaches each stocktype statistic
     * to every ProcessingStatistic whose id equals its processing_id.
     */
    public static synchronized List<ProcessingStatistic> getProcessingStatisticsInPicking(Context context, long origin_processing_id, boolean withStocktypeStatistics) {
        List<String> otherProcessingIds = getOtherProcessingIdsInPicking(context, origin_processing_id);
        if(otherProcessingIds != null && !otherProcessingIds.isEmpty()) {
            WiSQLiteOpenHelper sqlHelper = WitimeDB.getSqlHelper(context);
            List<ProcessingStatistic> pstats = sqlHelper.selectInId(ProcessingStatistic.class, otherProcessingIds);
            if(withStocktypeStatistics) {
                List<StocktypeStatistic> stStats = sqlHelper.selectIn(StocktypeStatistic.class, "processing_id", otherProcessingIds);
                if(stStats != null && !stStats.isEmpty()) {
                    for(ProcessingStatistic pstat : pstats) {
                        for(StocktypeStatistic stStat : stStats) {
                            if(pstat.getId() == stStat.getProcessing_id()) {
                                pstat.addStocktypeStatistic(stStat);
                            }
                        }
                    }
                }
            }
            return pstats;
        }
        return null;
    }

    /**
     * The ids are the processingorigin_id values of SimplePicking rows whose processing_id equals
     * the argument. They are returned as strings so they can feed the IN selections above.
     */
    public static synchronized List<String> getOtherProcessingIdsInPicking(Context context, long origin_processing_id) {
        WiSQLiteOpenHelper sqlHelper = WitimeDB.getSqlHelper(context);
        return sqlHelper.selectAttribute(SimplePicking.class, "processingorigin_id", "processing_id = ? ", new String[]{""+origin_processing_id});
    }

    public static synchronized long getPresenceCount(Context context, int scope, long originProcessingId) {
        return getStatisticValue(context, Type.PRESENCE_COUNT, scope, originProcessingId).longValue();
    }

    public static synchronized long getNotPresentCount(Context context, int scope, long originProcessingId) {
        return getStatisticValue(context, Type.NOT_PRESENCT_COUNT, scope, originProcessingId).longValue();
    }

    public static synchronized long getAmountPieceCount(Context context, int scope, long originProcessingId) {
        return getStatisticValue(context, Type.AMOUNT_PIECE_COUNT, scope, originProcessingId).longValue();
    }

    public static synchronized long getAmountWeightCount(Context context, int scope, long originProcessingId) {
        return getStatisticValue(context, Type.AMOUNT_WEIGHT_COUNT, scope, originProcessingId).longValue();
    }

    public static synchronized double getAmountWeightSum(Context context, int scope, long originProcessingId) {
        return getStatisticValue(context, Type.AMOUNT_WEIGHT_SUM, scope, originProcessingId).doubleValue();
    }

    /**
     * The result is boxed as a Long for the count types and as a Double for AMOUNT_WEIGHT_SUM, and
     * callers convert it with longValue or doubleValue. Example: take a stored present count of 5
     * for the processing and two linked processings with person_active_count 3 and 4.
     * PROCESSING_ONLY then gives 5, PICKING_OTHER gives 7 and PICKING_FULL gives 12.
     */
    private static synchronized Number getStatisticValue(Context context, int type, int scope, long originProcessingId) {
        long longValue = 0;
        double floatValue = 0;
        // Only AMOUNT_WEIGHT_SUM clears this flag, which switches both the lookup and the
        // accumulation to floatValue.
        boolean longOrFloat = true;

        String statisticType = null;
        String statisticAttribute = null;
        List<ProcessingStatistic> pstats = null;

        switch(type) {
            case Type.PRESENCE_COUNT: {
                statisticType = "TIMERECORD";
                statisticAttribute = "present";
                break;
            }
            case Type.NOT_PRESENCT_COUNT: {
                statisticType = "TIMERECORD";
                statisticAttribute = "not_present";
                break;
            }
            case Type.AMOUNT_PIECE_COUNT: {
                statisticType = "AMOUNT_PIECE_CNT";
                statisticAttribute = "sum";
                break;
            }
            case Type.AMOUNT_WEIGHT_COUNT: {
                statisticType = "AMOUNT_WEIGHT_CNT";
                statisticAttribute = "sum";
                break;
            }
            case Type.AMOUNT_WEIGHT_SUM: {
                statisticType = "AMOUNT_WEIGHT";
                statisticAttribute = "sum";
                longOrFloat = false;
                break;
            }
        }


        // The processing's own statistic seeds the total unless only the linked processings are
        // wanted.
        if(scope != Scope.PICKING_OTHER) {
            if (longOrFloat) {
                longValue = getSimpleStatisticLongValue(context, originProcessingId, statisticType, statisticAttribute);
            } else {
                floatValue = getSimpleStatisticFloatValue(context, originProcessingId, statisticType, statisticAttribute);
            }
        }

        // Linked totals are added on top of the seed; when there are no linked processings, the
        // seed is returned as it is.
        if(scope != Scope.PROCESSING_ONLY) {
            pstats = getProcessingStatisticsInPicking(context, originProcessingId);
            if(pstats != null && !pstats.isEmpty()) {
                switch(type) {
                    case Type.PRESENCE_COUNT: {
                        for(ProcessingStatistic pstat : pstats) {
                            longValue += pstat.getPerson_active_count();
                        }
                        break;
                    }
                    case Type.NOT_PRESENCT_COUNT: {
                        for(ProcessingStatistic pstat : pstats) {
                            longValue += pstat.getPerson_inactive_count();
                        }
                        break;
                    }
                    case Type.AMOUNT_PIECE_COUNT: {
                        for(ProcessingStatistic pstat : pstats) {
                            longValue += pstat.getPiece_count();
                        }
                        break;
                    }
                    case Type.AMOUNT_WEIGHT_COUNT: {
                        for(ProcessingStatistic pstat : pstats) {
                            longValue += pstat.getWeight_count();
                        }
                        break;
                    }
                    case Type.AMOUNT_WEIGHT_SUM: {
                        for(ProcessingStatistic pstat : pstats) {
                            floatValue += pstat.getWeight_sum();
                        }
                        break;
                    }
                }
            }
        }


        // The primitive is autoboxed here, so the boxed type follows longOrFloat.
        if(longOrFloat) {
            return longValue;
        } else {
            return floatValue;
        }
    }
}
