/*
 * Decides on each call whether open processings should be closed automatically or their users
 * reminded to close them, and hands that decision to a configured executor as an Intent. The
 * static execute entry gets a shared instance and runs doExecute. doExecute does nothing unless an
 * executor class is configured; otherwise it loads the mobile settings once and passes them to
 * both checks. The auto-close check runs first, and the reminder check runs only when auto-close
 * dispatched nothing, so at most one Intent leaves per call. The reminder check writes
 * SimpleProcessingEvent rows before dispatching, while the auto-close check only reads the
 * database.
 */
package com.tormetra.base.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.common.util.ModelUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.Settings;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.SettingMobile;
import com.tormetra.base.pojo.simple.SimpleBreak;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProcessingEvent;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.SimpleStatistic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AutoFunctionImmediately<T extends Activity> {

    private static final String LOGTAG = AutoFunctionImmediately.class.getName();

    /**
     * Single shared instance, created lazily by getInstance and declared with the raw type, so the
     * activity type parameter is not fixed across callers.
     */
    private static AutoFunctionImmediately INSTANCE;

    /**
     * Cached controller; getDatabaseController replaces it when it is missing or its SQL helper is
     * null.
     */
    private WibaseDatabaseController dbc;

    /**
     * The activity argument is not used to build the instance; synchronization keeps concurrent
     * first calls from creating two instances.
     */
    public synchronized static <T extends Activity> AutoFunctionImmediately getInstance(T activity) {
        if (INSTANCE == null)
            INSTANCE = new AutoFunctionImmediately();
        return INSTANCE;
    }

    private WibaseDatabaseController getDatabaseController(Context context) {
        // A cached controller whose helper is null is replaced by one built from SyncApp's helper
        // for this context.
        if ((dbc == null) || (dbc.getSqlHelper() == null))
            dbc = WibaseDatabaseController.getInstance(SyncApp.getSqlHelper(context));
        return dbc;
    }

    private WiSQLiteOpenHelper getSqlHelper(Context context) {
        WiSQLiteOpenHelper sqlHelper = getDatabaseController(context).getSqlHelper();
        return sqlHelper;
    }

    /**
     * Synchronized on the class, so calls through this entry point run the checks one at a time
     * against the shared instance.
     */
    public static synchronized <T extends Activity> void execute(T activity) {
        AutoFunctionImmediately item = getInstance(activity);
        item.doExecute(activity);
    }

    public void doExecute(T activity) {
        if (AutoFunctionUtils.isExecutorConfigured(activity)) {
            WibaseDatabaseController dbc = this.getDatabaseController(activity);

            List<SettingMobile> settings = Settings.getSettings(dbc);

            // Auto-close has priority: once it has dispatched an Intent, the reminder check is
            // skipped for this call.
            boolean autocloseexecuted = checkAutoCloseProcessings(activity, dbc, settings);

            if (!autocloseexecuted)
                checkRemindCloseProcessings(activity, dbc, settings);
        }
    }

    /**
     * Returns true only when at least one candidate processing id was found and the reminder
     * Intent was dispatched; event rows for the candidates are written before that. For each
     * candidate without breaks, it takes the newest protocol entry of type 2. If no event of type
     * 1 exists yet, it inserts one timed remindCloseProcessingTime after that entry's creation
     * time.
     */
    private boolean checkRemindCloseProcessings(T activity, WibaseDatabaseController dbc, List<SettingMobile> settings) {
        boolean remindCloseProcessingActive = Settings.isRemindCloseProcessingActive(settings);
        WiLog.d(LOGTAG, "remindCloseProcessingActive = " + remindCloseProcessingActive);
        if (remindCloseProcessingActive) {
            long remindCloseProcessingTime = Settings.getRemindCloseProcessingTime(settings);
            WiLog.d(LOGTAG, "remindCloseProcessingTime = " + remindCloseProcessingTime);
            WiSQLiteOpenHelper sqlHelper = dbc.getSqlHelper();
            List<Long> spIds = getSimpleProcessingIdsToCheckRemindClose(activity, dbc);
            if (!spIds.isEmpty()) {
                for (Long spId : spIds) {
                    List<SimpleBreak> breaks = dbc.getSimpleBreaks(spId);
                    // Processings that have any recorded break get no reminder event.
                    if ((breaks == null) || (breaks.isEmpty())) {
                        String whereClause = "processing_id = ? AND type = ?";
                        SimpleProtocolEntry spe = sqlHelper.selectHighest(
                                SimpleProtocolEntry.class,
                                "creationTime",
                                whereClause,
                                new String[]{spId + "", "2"});
                        // Without such a protocol entry there is no base time, so no event is
                        // created.
                        if (spe != null) {
                            List<SimpleProcessingEvent> events = sqlHelper.select(
                                    SimpleProcessingEvent.class,
                                    "processing_id = ? AND eventtype = ?",
                                    new String[]{spId + "", "1"});
                            // This existence check keeps repeated runs from inserting a second
                            // type 1 event for the same processing.
                            if ((events == null) || (events.isEmpty())) {
                                SimpleProcessingEvent event = new SimpleProcessingEvent();
                                event.setProcessing_id(spId);
                                event.setEventtype(1L);
                                // The setting is multiplied by 1000 before it is added to the
                                // millisecond creation time; for example, 1,700,000,000,000 plus a
                                // setting of 1800 gives 1,700,001,800,000.
                                long eventtime = spe.getCreationTime() + (remindCloseProcessingTime * 1000);
                                WiLog.d(LOGTAG, "remindCloseProcessingTime: pid = " + spId + ", eventtime = " + eventtime + " (" + formatUTC(eventtime) + ")");
                                event.setEventtime(eventtime);
                                event.setActive(true);
                                sqlHelper.insertWithNextPositiveId(event);
                            }
                        }
                    }
                }

                // The Intent is sent whenever candidates exist, even if every candidate was
                // skipped above or already had an event.
                Intent intent = new Intent("com.tormetra.android.synclog.remind_close_processing");
                AutoFunctionExecutor executor = AutoFunctionUtils.createAutoFunctionExecutor(activity);
                executor.execute(activity, intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Liefert die Ids der SimpleProcessings, die in simplestatistic (TIMERECORD) sowohl einen
     * not_present-Eintrag mit longvalue > 0 als auch einen present-Eintrag mit longvalue = 0 haben.
     */
    private List<Long> getSimpleProcessingIdsToCheckRemindClose(T activity, WibaseDatabaseController dbc) {
        WiSQLiteOpenHelper sqlHelper = dbc.getSqlHelper();
        String whereClause = "type = ? AND attribute = ? AND longvalue > ?";
        String[] whereArgs = new String[]{"TIMERECORD", "not_present", "0"};
        List<SimpleStatistic> sstsNotPresent = sqlHelper.select(SimpleStatistic.class, whereClause, whereArgs);
        // The present query is skipped when no not_present rows match; an empty list results when
        // either query returns null or nothing.
        if ((sstsNotPresent != null) && (!sstsNotPresent.isEmpty())) {
            whereClause = "type = ? AND attribute = ? AND longvalue = ?";
            whereArgs = new String[]{"TIMERECORD", "present", "0"};
            List<SimpleStatistic> sstsPresent = sqlHelper.select(SimpleStatistic.class, whereClause, whereArgs);
            if ((sstsPresent != null) && (!sstsPresent.isEmpty()))
                return extractSimpleProcessingIdsInBothLists(sstsNotPresent, sstsPresent);
        }
        return new ArrayList<Long>();
    }

    /**
     * Nested-loop intersection. Each not_present row adds its id at most once, stopping at its
     * first present match, but two not_present rows with the same processing id both add it, so
     * the result can hold duplicates.
     */
    private List<Long> extractSimpleProcessingIdsInBothLists(List<SimpleStatistic> sstsNotPresent, List<SimpleStatistic> sstsPresent) {
        List<Long> ids = new ArrayList<Long>();
        for (SimpleStatistic sstNot : sstsNotPresent)
            for (SimpleStatistic sst : sstsPresent) {
                if (sstNot.getProcessing_id() == sst.getProcessing_id()) {
                    ids.add(sstNot.getProcessing_id());
                    break;
                }
            }
        return ids;
    }


    /**
     * Returns true only when the query found processings to close and the Intent was dispatched.
     * The Intent carries their ids as an array and the configured close time after
     * DatetimeUtils.substractUTCOffset.
     */
    private boolean checkAutoCloseProcessings(T activity, WibaseDatabaseController dbc, List<SettingMobile> settings) {
        boolean autoCloseProcessingActive = Settings.isAutoCloseProcessingActive(settings);
        WiLog.d(LOGTAG, "autoCloseProcessingActive = " + autoCloseProcessingActive);
        if (autoCloseProcessingActive) {
            long autoCloseProcessingTime = Settings.getAutoCloseProcessingTime(settings);
            double autoCloseProcessingMinHours = Settings.getAutoCloseProcessingMinHours(settings);

            WiLog.d(LOGTAG, "autoCloseProcessingTime = " + autoCloseProcessingTime + " -> " + formatUTC(autoCloseProcessingTime));
            WiLog.d(LOGTAG, "autoCloseProcessingMinHours = " + autoCloseProcessingMinHours);

            // prüfen, ob es SimpleProcessing gibt, start < Tagesbeginn abzüglich Mindeststunden, end == 0
            List<SimpleProcessing> sps = getSimpleProcessingsToClose(activity, autoCloseProcessingMinHours);
            // A null result from select is treated like no match, so nothing is dispatched.
            if (sps != null) {
                WiLog.d(LOGTAG, sps.size() + " SimpleProcessing to close");
                if (!sps.isEmpty()) {
                    long autoCloseProcessingTimeUtc = DatetimeUtils.substractUTCOffset(autoCloseProcessingTime);
                    Intent intent = new Intent("com.tormetra.android.synclog.auto_close_processing");
                    intent.putExtra("com.tormetra.android.synclog.auto_close_processing_ids", ModelUtils.getIdsAsArray(sps));
                    intent.putExtra("com.tormetra.android.synclog.auto_close_processing_time", autoCloseProcessingTimeUtc);
                    AutoFunctionExecutor executor = AutoFunctionUtils.createAutoFunctionExecutor(activity);
                    executor.execute(activity, intent);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Open processings are those with end = 0; only those started before the computed limit
     * qualify.
     */
    protected List<SimpleProcessing> getSimpleProcessingsToClose(T activity, double autoCloseProcessingMinHours) {
        long timeLimit = calcProcessingCloseTimeLimit(autoCloseProcessingMinHours);

        WiLog.d(LOGTAG, "timeLimit = " + timeLimit + " -> " + formatUTC(timeLimit));

        String whereClause = "start < ? AND end = ?";
        String[] whereArgs = new String[]{timeLimit + "", "0"};
        return getSqlHelper(activity).select(SimpleProcessing.class, whereClause, whereArgs);
    }

    /**
     * Returns the local start of today minus the minimum hours, in milliseconds; zero or negative
     * hours leave the limit at the day start. For example, 2.5 hours gives 2.5 * 3,600,000 =
     * 9,000,000 ms before the day start.
     */
    protected long calcProcessingCloseTimeLimit(double autoCloseProcessingMinHours) {
        Calendar cal = Calendar.getInstance();
        DatetimeUtils.rollToFirstMillisecondOfDay(cal);

        long todayStart = cal.getTimeInMillis();

        long minMillis = 0;
        if (autoCloseProcessingMinHours > 0)
            minMillis = new Double(autoCloseProcessingMinHours * 60 * 60 * 1000).longValue();
        return todayStart - minMillis;
    }

    /**
     * Used only to make timestamps readable in log output.
     */
    private String formatUTC(long timestamp) {
        return DatetimeUtils.formatUTC(timestamp, "dd.MM.yyyy HH:mm:ss.SSSS");
    }

    private String formatLocal(long timestamp) {
        return DatetimeUtils.format(timestamp, "dd.MM.yyyy HH:mm:ss.SSSS");
    }
}
