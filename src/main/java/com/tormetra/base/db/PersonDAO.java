/*
 * Clears a person's tag or login name when that person's most recent log asks for it, and checks
 * whether a person holds job type 1. resetAttributeByPersonlogs loads every Personlog,
 * filterLastLogForPersons reduces them to one log per person, and createResetStatement turns each
 * qualifying log into an update; all updates then run as one batch. The static synchronized
 * methods share the PersonDAO class lock.
 */
package com.tormetra.base.db;

import android.content.Context;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.UpdateStatement;
import com.tormetra.base.pojo.PersonJobtype;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Personlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PersonDAO {

    private static final String LOGTAG = PersonDAO.class.getName();

    public static synchronized void resetAttributeByPersonlogs(Context context) {
        WiSQLiteOpenHelper sqlHelper = WibaseDB.getSqlHelper(context);
        List<Personlog> logs = sqlHelper.select(Personlog.class, "person_id");
        if(logs != null && !logs.isEmpty()) {
            // Only the latest log per person counts, so an earlier type 6 or 8 log has no effect
            // once a later log of another type exists.
            Map<Long, Personlog> lastLogForPerson = filterLastLogForPersons(logs);

            List<UpdateStatement> updateStats = new ArrayList<>();
            for(Personlog log : lastLogForPerson.values()) {
                // Type 6 clears tag and type 8 clears loginname; a latest log of any other type
                // leaves the person unchanged.
                if(log.getLogtype_id() == 6) {
                    //RESET TAG
                    updateStats.add(createResetStatement(log, "tag"));
                }
                else if(log.getLogtype_id() == 8) {
                    //RESET LOGINNAME
                    updateStats.add(createResetStatement(log, "loginname"));
                }
            }
            sqlHelper.updateByStatements(updateStats);
        }
    }

    private static UpdateStatement createResetStatement(Personlog log, String attributeToReset) {
        Map<String, Object> keyValPairs = new HashMap<>();
        // The null value makes the update set this column to NULL.
        keyValPairs.put(attributeToReset, null);
        WiLog.d(LOGTAG, "resetTagsByPersonlogs: SETTING " + attributeToReset + " OF PERSON WITH ID " + log.getPerson_id() + " TO NULL!");

        return new UpdateStatement(PersonMobile.class, keyValPairs, "id = ?", new String[]{"" + log.getPerson_id()});
    }

    private static synchronized Map<Long, Personlog> filterLastLogForPersons(List<Personlog> personlogs) {
        Map<Long, Personlog> lastLogForPerson = new HashMap<>();

        for(Personlog log : personlogs) {
            long personId = log.getPerson_id();
            Personlog exLog = lastLogForPerson.get(personId);
            if(exLog == null) {
                lastLogForPerson.put(personId, log);
            }
            else {
                Long logtimestamp = log.getLogtimestamp();
                // A missing timestamp counts as 0, so any log with a positive timestamp beats one
                // without.
                long logts = 0;
                if (logtimestamp != null) {
                    logts = log.getLogtimestamp();
                }
                long exlogts = 0;
                if (exLog.getLogtimestamp() != null) {
                    exlogts = exLog.getLogtimestamp();
                }
                // On a tie the log seen first stays unless the later one has type 5 or 7. For
                // example, a type 6 log and a type 5 log both at 1000 leave the type 5 log, so
                // that person's tag is not reset.
                if (logts > exlogts) {
                    lastLogForPerson.put(personId, log);
                } else if (logts == exlogts && (log.getLogtype_id() == 5 || log.getLogtype_id() == 7)) {
                    //SAME TIMESTAMP: A LOG OF TYPE 5 OR 7 OVERWRITES THE EXISTING ONE
                    lastLogForPerson.put(personId, log);
                }
            }
        }
        return lastLogForPerson;
    }

    public static synchronized boolean isDriver(Context context, long personId)
    {
        WiSQLiteOpenHelper sqlHelper = WibaseDB.getSqlHelper(context);
        long count = sqlHelper.selectCount(PersonJobtype.class, "person_id = ? AND jobtype_id = ?", new String[] { personId + "", "1"});
        return count > 0;
    }

}
