/*
 * Keeps running totals in SimpleStatistic rows keyed by processing id, type and attribute. Both
 * update overloads read the row through getSimpleStatistic, add the amount and write the row back,
 * or insert a new row if none exists. The long overload works on longvalue and the double one on
 * floatvalue. All three methods are static synchronized on the same class lock, so these
 * read-then-write steps do not interleave with each other.
 */
package com.tormetra.base.db;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.simple.SimpleStatistic;

import java.util.List;

public class SimpleStatisticDAO {


    public static synchronized void updateSumInSimpleStatistic(Context context, long simpleProcessingId, String type, String attribute, long amountToAdd) {
        WiSQLiteOpenHelper sqlHelper = WibaseDB.getSqlHelper(context);
        SimpleStatistic sst = SimpleStatisticDAO.getSimpleStatistic(context, simpleProcessingId, type, attribute);
        if (sst != null) {
            // Totals are floored at zero: a stored 3 plus -5 is saved as 0, not -2.
            long newVal = sst.getLongvalue() + amountToAdd;
            if (newVal < 0) {
                newVal = 0;
            }
            sst.setLongvalue(newVal);
            sqlHelper.update(sst);
        } else {
            sst = new SimpleStatistic();
            sst.setProcessing_id(simpleProcessingId);
            sst.setType(type);
            sst.setAttribute(attribute);
            // A negative first amount starts the row at 0 rather than below it.
            sst.setLongvalue(amountToAdd < 0 ? 0 : amountToAdd);
            sqlHelper.insertWithNextPositiveId(sst);
        }
    }

    public static synchronized void updateSumInSimpleStatistic(Context context, long simpleProcessingId, String type, String attribute, double amountToAdd) {
        WiSQLiteOpenHelper sqlHelper = WibaseDB.getSqlHelper(context);
        SimpleStatistic sst = SimpleStatisticDAO.getSimpleStatistic(context, simpleProcessingId, type, attribute);
        if (sst != null) {
            // Same zero floor as the long overload, applied to floatvalue; longvalue is not
            // touched.
            double newVal = sst.getFloatvalue() + amountToAdd;
            if (newVal < 0) {
                newVal = 0;
            }
            sst.setFloatvalue(newVal);
            sqlHelper.update(sst);
        } else {
            sst = new SimpleStatistic();
            sst.setProcessing_id(simpleProcessingId);
            sst.setType(type);
            sst.setAttribute(attribute);
            sst.setFloatvalue(amountToAdd < 0 ? 0 : amountToAdd);
            sqlHelper.insertWithNextPositiveId(sst);
        }
    }

    public static synchronized SimpleStatistic getSimpleStatistic(Context context, long simpleProcessingId, String type, String attribute) {
        WiSQLiteOpenHelper sqlHelper = WibaseDB.getSqlHelper(context);
        String whereClause = "processing_id = ? AND type = ? AND attribute = ?";
        List<SimpleStatistic> l = sqlHelper.select(SimpleStatistic.class, whereClause, new String[]{simpleProcessingId + "", type, attribute});
        if (l != null && !l.isEmpty()) {
            // If several rows match the key, only the first returned is used. No match gives null,
            // which the update methods take as the cue to insert.
            return l.get(0);
        }
        return null;
    }

}
