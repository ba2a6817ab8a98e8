/*
 * Loads and stores raw time records, time record rows and person rows through the inherited
 * helper. One query finds a person's latest still-open raw record if it is recent enough. The
 * other returns all local raw records since a given start, optionally limited to a set of
 * processing type activations.
 */
package com.tormetra.base.dao;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import java.util.List;

public class TimerecordDAO extends DAOBase {

    public TimerecordDAO(WiSQLiteOpenHelper sqlHelper) {
        super(sqlHelper);
    }

    public TimerecordRaw getTimerecordRaw(long id) {
        return getSqlHelper().select(TimerecordRaw.class, id);
    }

    public TimerecordMobile getTimerecordMobile(long id) {
        return getSqlHelper().select(TimerecordMobile.class, id);
    }

    public PersonMobile getPersonMobile(long id) {
        return getSqlHelper().select(PersonMobile.class, id);
    }

    /**
     * Only the record with the highest start is checked; if it is finished, older open records are
     * not considered and null is returned. For example, start 1,000, now 5,000 and a limit of
     * 3,000 give a diff of 4,000, so the result is null; with a limit of 4,000 the record is
     * returned.
     */
    public TimerecordRaw getLastIncompleteTimerecordRaw(long personId, long maxMillisBetweenTimerecordStartAndEnd) {
        String whereClause = "person_id = ?";
        String[] whereArgs = new String[]{personId + ""};
        TimerecordRaw trr = getSqlHelper().selectHighest(
                TimerecordRaw.class,
                "start",
                whereClause,
                whereArgs);
        if (trr != null) {
            if (trr.getEnd() == 0) {
                // The age is measured against the current UTC time, so the difference is only
                // meaningful when start holds UTC milliseconds.
                long nowUtc = DatetimeUtils.currentTimeMillisUTC();
                long diff = nowUtc - trr.getStart();
                if (diff <= maxMillisBetweenTimerecordStartAndEnd)
                    return trr;
            }
        }
        return null;
    }

    /**
     * Selects records with start at or after startSince and remoterecord = 0; a null or empty list
     * drops the activation filter instead of returning nothing.
     */
    public List<TimerecordRaw> getTimerecordRaws(List<ProcessingtypeActivation> ptas, long startSince) {
        String whereClause;
        String[] whereArgs;
        if ((ptas != null) && (!ptas.isEmpty())) {
            StringBuilder sb = new StringBuilder();
            // The array holds two fixed arguments plus one per activation; for example, three
            // activations give IN (?,?,?) and five whereArgs.
            whereArgs = new String[ptas.size() + 2];
            sb.append("start >= ? AND remoterecord = ? AND processingtypeactivation_id IN (");
            whereArgs[0] = "" + startSince;
            whereArgs[1] = "0";
            int index = 2;
            boolean first = true;
            for (ProcessingtypeActivation pta : ptas) {
                // A comma goes before every placeholder except the first.
                if (!first)
                    sb.append(",");
                sb.append("?");
                whereArgs[index] = "" + pta.getId();
                index++;
                first = false;
            }
            sb.append(")");
            whereClause = sb.toString();
        } else {
            whereClause = "start >= ? AND remoterecord = ?";
            whereArgs = new String[]{"" + startSince, "0"};
        }
        return getSqlHelper().select(
                TimerecordRaw.class,
                whereClause,
                whereArgs);
    }

    public void insert(TimerecordRaw trr) {
        getSqlHelper().insertWithNextPositiveId(trr);
    }

    public void update(TimerecordRaw trr) {
        getSqlHelper().update(trr);
    }

}
