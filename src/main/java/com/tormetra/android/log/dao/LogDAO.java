package com.tormetra.android.log.dao;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.android.log.pojo.Log;

/**
 * Keeps log lines in the log table of the database (e.g. SQL errors) and clears old ones.
 */
public final class LogDAO {

    private static final String LOGTAG = LogDAO.class.getSimpleName();

    private LogDAO() {
    }

    /**
     * Stores an error line with the current UTC time. A failure to store it is only written to
     * the Android log, so logging never breaks the caller.
     */
    public static void error(WiSQLiteOpenHelper sqlHelper, String tag, String message) {
        write(sqlHelper, "E", tag, message);
    }

    private static void write(WiSQLiteOpenHelper sqlHelper, String level, String tag, String message) {
        if (sqlHelper == null) {
            return;
        }
        try {
            Log log = new Log();
            log.setCreated(DatetimeUtils.currentTimeMillisUTC());
            log.setLevel(level);
            log.setTag(tag);
            log.setMessage(message);
            sqlHelper.insertWithNextPositiveId(log);
        } catch (Exception e) {
            android.util.Log.e(LOGTAG, "could not store log line: " + tag + ": " + message, e);
        }
    }

    /**
     * Deletes the log lines created before the given UTC timestamp (millis).
     */
    public static void clear(WiSQLiteOpenHelper sqlHelper, long untilUTCTimestamp) {
        sqlHelper.deleteByStatement(new DeleteStatement(Log.class, "created < ?", "" + untilUTCTimestamp));
    }
}
