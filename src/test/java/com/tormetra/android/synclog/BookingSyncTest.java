/*
 * Each test starts from a reset app, a StandInServer on a free port serving stubs/data, a licence
 * whose service base URL points at that server, and loaded master data. sql is the helper SyncApp
 * returns and must be read again after each app restart. Syncs run through SyncTest.runSync, and
 * serverRows reads the server's stored rows by type name, so the tests compare what the device
 * holds with what arrived. The booking tests create a witime processing, scan a location tag,
 * clock a person in and out, book an amount and finish. The scheduling tests read and fire the
 * alarm in the AlarmManager shadow, and the clean tests move DatabaseState.lastclean back and
 * restart the app.
 */
package com.tormetra.android.synclog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.session.WibaseSingleSessionController;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.AppTestSupport;
import com.tormetra.android.time.base.SyncAppCleaner;
import com.tormetra.android.time.base.content.ScheduledServiceReceiver;
import com.tormetra.android.time.base.service.WibaseSyncService;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Locationtag;
import com.tormetra.android.common.pojo.DatabaseState;
import com.tormetra.base.pojo.Processingpart;
import com.tormetra.base.pojo.SettingMobile;
import com.tormetra.base.pojo.ProcessingpartStockuse;
import com.tormetra.base.pojo.Processingprotocol;
import com.tormetra.base.pojo.Stock;
import com.tormetra.base.pojo.Stockuse;
import com.tormetra.base.pojo.Stockuseprotocol;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.Timerecordprotocol;
import com.tormetra.base.pojo.simple.SimpleBarcodeScan;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.StandInServer;

/**
 * Background jobs around the sync: the booking of finished processings before the save, the
 * scheduled sync and the daily clean-up of the database.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingSyncTest {

    /**
     * The tag used to clock a person in and out and to book amounts; the rows it produces reach
     * the server with person_id 2.
     */
    private static final String PERSON_TAG = "04E1A2B3C4D502";

    private Context context;
    private WiSQLiteOpenHelper sql;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        context = RuntimeEnvironment.getApplication();
        // Port 0 picks a free port; the licence below takes the actual address from getBaseUrl.
        server = new StandInServer(0, new File("stubs/data"));
        server.start();
        // The two modules are licensed, and the following key/value pairs are stored with the
        // licence: the server's base URL and the basic auth value.
        AppTestSupport.storeLicence(context, new String[]{"wifruit", "wifruit_weigh"},
                "servicebaseurl", server.getBaseUrl(), "basicauth", "dGVzdDp0ZXN0");
        // The location tag and SettingMobile rows the tests look up come from this data.
        AppTestSupport.loadMasterData(context);
        sql = SyncApp.getSqlHelper(context);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppTestSupport.resetApp();
    }

    private boolean sync() {
        return SyncTest.runSync(context);
    }

    private List<Map<String, Object>> serverRows(Class<?> type) {
        return server.rows(type.getName());
    }

    /**
     * Converts any boxed number from a server row to long, so it compares equal to long values and
     * literals.
     */
    private static long id(Object v) {
        return ((Number) v).longValue();
    }

    /** The synclog ids of the rows the server holds per type the app saves (a row sent again gets a new one). */
    private Map<String, List<Object>> savedSynclogIds() {
        // A TreeMap keyed by type name, so two snapshots compare equal whatever order the types
        // were read in.
        Map<String, List<Object>> ids = new TreeMap<>();
        // The types are those listed in the device's SyncSaveTypeConf rows, the ones the app
        // sends.
        for (SyncSaveTypeConf conf : sql.select(SyncSaveTypeConf.class)) {
            List<Object> typeIds = new ArrayList<>();
            for (Map<String, Object> row : server.rows(conf.getType())) {
                typeIds.add(row.get("synclogId"));
            }
            ids.put(conf.getType(), typeIds);
        }
        return ids;
    }

    /** Runs the syncs the app has asked for (SyncApp.startSyncService) since the last call. */
    private int runRequestedSyncs() {
        int runs = 0;
        Intent started;
        // getNextStartedService takes each intent off the list, so the loop drains it; services
        // other than WibaseSyncService are skipped, and each sync must succeed.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (WibaseSyncService.class.getName().equals(started.getComponent().getClassName())) {
                assertTrue(sync());
                runs++;
            }
        }
        return runs;
    }

    @Test
    public void finishedProcessingIsBookedAndArrivesAtTheServer() {
        // a witime processing as the app runs it: created by the factory for the logged-in
        // person, location tag scanned (the app syncs), a person clocked in and out, a piece
        // booked, finished (the app syncs)
        WibaseSingleSessionController.getInstance(sql).createContext(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Processing processing = ProcessingUtils.createProcessing(activity, "witime");
        long pid = processing.getId();
        ProcessingDataBroker broker = ProcessingUtils.createDataBroker(processing.getDataBrokerClass());
        // Scanning the location tag applies location 5 to the processing and asks for a sync.
        assertTrue(broker.applyData(activity, pid, "locationByTag", sql.select(Locationtag.class, "tag", "04A1B2C3D4E5F6")));
        // Exactly one sync was requested by the scan.
        assertEquals(1, runRequestedSyncs());
        List<Map<String, Object>> ps = serverRows(com.tormetra.base.pojo.Processing.class);
        assertEquals(1, ps.size());
        long serverPid = id(ps.get(0).get("id"));
        // The processing is stored on the server with an id of at least 1,000,000; the rows sent
        // later must point to that id.
        assertTrue(serverPid >= 1_000_000L);
        assertEquals(1L, id(ps.get(0).get("creator_person_id")));
        assertEquals(5L, id(ps.get(0).get("location_id")));

        WibaseDatabaseController dbc = WibaseDatabaseController.getInstance(sql);
        // The first call clocks the person in (true); after the amount of 3 is booked, the second
        // call clocks them out (false).
        assertTrue(dbc.editTimerecordByTag(pid, PERSON_TAG));
        dbc.addSimpleAmountByTag(pid, false, PERSON_TAG, 3, 0);
        assertFalse(dbc.editTimerecordByTag(pid, PERSON_TAG));
        ProcessingUtils.finishProcessing(activity, processing, null);
        // Finishing asks for exactly one more sync.
        assertEquals(1, runRequestedSyncs());

        ps = serverRows(com.tormetra.base.pojo.Processing.class);
        assertEquals(1, ps.size());
        // Still one server row with the same id, now carrying the local end time, so the end
        // updated the row instead of adding one.
        assertEquals(serverPid, id(ps.get(0).get("id")));
        assertEquals(sql.select(SimpleProcessing.class, pid).getEnd(), id(ps.get(0).get("end")));
        List<Map<String, Object>> pps = serverRows(Processingpart.class);
        assertEquals(1, pps.size());
        assertEquals(serverPid, id(pps.get(0).get("processing_id")));
        assertTrue(id(pps.get(0).get("end")) > 0);
        List<Map<String, Object>> trms = serverRows(TimerecordMobile.class);
        assertEquals(1, trms.size());
        assertEquals(2L, id(trms.get(0).get("person_id")));
        assertEquals(serverPid, id(trms.get(0).get("processing_id")));
        assertTrue(id(trms.get(0).get("end")) >= id(trms.get(0).get("start")) && id(trms.get(0).get("end")) > 0);
        List<Map<String, Object>> sus = serverRows(Stockuse.class);
        assertEquals(1, sus.size());
        assertEquals(3L, id(sus.get(0).get("amount")));
        assertEquals(2L, id(sus.get(0).get("person_id")));
        // The links between the server's rows (stock, stock use, the protocols) all use the ids
        // the server holds.
        assertEquals(id(serverRows(Stock.class).get(0).get("id")), id(sus.get(0).get("stock_id")));
        assertEquals(id(sus.get(0).get("id")), id(serverRows(ProcessingpartStockuse.class).get(0).get("stockuse_id")));
        assertEquals(id(sus.get(0).get("id")), id(serverRows(Stockuseprotocol.class).get(0).get("stockuse_id")));
        assertEquals(id(trms.get(0).get("id")), id(serverRows(Timerecordprotocol.class).get(0).get("timerecord_id")));
        for (Map<String, Object> row : serverRows(Processingprotocol.class)) {
            assertEquals(serverPid, id(row.get("processing_id")));
        }
        assertTrue(sql.select(SimpleProcessing.class, pid).isSynced());

        // a further sync books and sends nothing again
        Map<String, List<Object>> sent = savedSynclogIds();
        assertTrue(sync());
        assertEquals(sent, savedSynclogIds());
    }

    @Test
    public void processingWorkedAndFinishedOfflineArrivesEndedWithOneSync() {
        // started, worked and finished with no sync in between: the one booking inserts the
        // processing and books its end in the same run
        WibaseSingleSessionController.getInstance(sql).createContext(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Processing processing = ProcessingUtils.createProcessing(activity, "witime");
        long pid = processing.getId();
        ProcessingDataBroker broker = ProcessingUtils.createDataBroker(processing.getDataBrokerClass());
        assertTrue(broker.applyData(activity, pid, "locationByTag", sql.select(Locationtag.class, "tag", "04A1B2C3D4E5F6")));
        WibaseDatabaseController dbc = WibaseDatabaseController.getInstance(sql);
        assertTrue(dbc.editTimerecordByTag(pid, PERSON_TAG));
        dbc.addSimpleAmountByTag(pid, false, PERSON_TAG, 3, 0);
        assertFalse(dbc.editTimerecordByTag(pid, PERSON_TAG));
        ProcessingUtils.finishProcessing(activity, processing, null);

        // A single sync with no earlier one: it must insert the processing and book its end in the
        // same run.
        assertTrue(sync());
        List<Map<String, Object>> ps = serverRows(com.tormetra.base.pojo.Processing.class);
        assertEquals(1, ps.size());
        long end = sql.select(SimpleProcessing.class, pid).getEnd();
        assertTrue(end > 0);
        // The end arrives in this first run, equal to the local end.
        assertEquals(end, id(ps.get(0).get("end")));
        List<Map<String, Object>> pps = serverRows(Processingpart.class);
        assertEquals(1, pps.size());
        assertEquals(end, id(pps.get(0).get("end")));
        assertEquals(1, serverRows(TimerecordMobile.class).size());
        assertEquals(3L, id(serverRows(Stockuse.class).get(0).get("amount")));
        assertTrue(sql.select(SimpleProcessing.class, pid).isSynced());
    }

    /** The alarm the app has armed for the sync receiver (its only alarm), taken off the list. */
    private ShadowAlarmManager.ScheduledAlarm nextSyncAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm takes the alarm off the list; an empty peek afterwards shows it
        // was the only one.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("sync alarm", alarm);
        assertNull(alarms.peekNextScheduledAlarm());
        // The alarm's PendingIntent must target ScheduledServiceReceiver with an interval of
        // 300,000 ms (5 minutes) and use elapsed-realtime time, so triggerAtTime is compared with
        // SystemClock.elapsedRealtime.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ScheduledServiceReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals(300_000L, broadcast.getLongExtra(ScheduledServiceReceiver.EXTRA_INTERVAL_IN_MILLIS, 0));
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        return alarm;
    }

    /** Delivers the alarm's broadcast as the system would; returns the service the receiver started, or null. */
    private Intent fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Cleared first, so a service returned below was started by this alarm and nothing
        // earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        alarm.operation.send();
        // Idling the main looper delivers the broadcast to the receiver.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void scheduledSyncStartsTheServiceAndArmsTheNextRun() throws Exception {
        // the app starts on a licensed device: SyncApp arms the sync alarm one interval ahead
        AppTestSupport.resetSyncApp();
        // Read after the restart, so the armed alarm must be at least one full interval (300,000
        // ms) after this moment.
        long now = SystemClock.elapsedRealtime();
        sql = SyncApp.getSqlHelper(context);
        ShadowAlarmManager.ScheduledAlarm alarm = nextSyncAlarm();
        assertTrue(alarm.triggerAtTime >= now + 300_000L);

        Intent service = fire(alarm);
        assertNotNull("sync service started", service);
        assertEquals(WibaseSyncService.class.getName(), service.getComponent().getClassName());
        // Firing also armed the next run, again at least one interval ahead of the current time.
        ShadowAlarmManager.ScheduledAlarm next = nextSyncAlarm();
        assertTrue(next.triggerAtTime >= SystemClock.elapsedRealtime() + 300_000L);

        // the started service syncs with the server
        assertTrue(sync());
        // A successful run records its end time in the sync state.
        assertTrue(SyncUtils.getState(sql).getLastsuccessendutc() > 0);
    }

    @Test
    public void scheduledRunIsSkippedWhileASyncIsActiveButTheAlarmStaysArmed() throws Exception {
        // Starting the sync service arms the alarm as well, which nextSyncAlarm takes off the
        // list.
        SyncApp.startSyncService(context);
        ShadowAlarmManager.ScheduledAlarm alarm = nextSyncAlarm();

        // a sync started 9 minutes ago is still running (limit time_until_start_sync_again 10 min)
        SyncState state = SyncUtils.getState(sql);
        state.setActive(true);
        // 540,000 ms is 9 minutes, under the 10-minute limit, so the receiver starts no service
        // and fire returns null.
        state.setLaststartutc(System.currentTimeMillis() - 540_000L);
        sql.update(state);
        assertNull(fire(alarm));
        // The alarm is armed again even though the run was skipped.
        alarm = nextSyncAlarm();

        // one that has been active for 11 minutes is taken as hung: the run goes ahead
        state.setLaststartutc(System.currentTimeMillis() - 660_000L);
        sql.update(state);
        assertNotNull(fire(alarm));
        nextSyncAlarm();
    }

    private static final long DAY = 86_400_000L;

    private TimerecordMobile timerecord(long start) {
        TimerecordMobile trm = new TimerecordMobile();
        trm.setPerson_id(2);
        trm.setStart(start);
        // Each record lasts one hour from its start.
        trm.setEnd(start + 3_600_000L);
        SyncUtils.save(sql, trm, false);
        return trm;
    }

    private SimpleBarcodeScan barcodeScan(long scantime) {
        SimpleBarcodeScan scan = new SimpleBarcodeScan();
        // The barcode is built from the scan time, so each scan gets its own code.
        scan.setBarcode("K" + scantime);
        scan.setScantime(scantime);
        sql.insertWithNextPositiveId(scan);
        return scan;
    }

    /** The app starts anew: SyncApp opens the database and runs a clean when one is due. */
    private void restartApp() throws Exception {
        // Rebuilding SyncApp reopens the database and runs the clean if it is due.
        AppTestSupport.resetSyncApp();
        sql = SyncApp.getSqlHelper(context);
    }

    @Test
    public void dailyCleanDeletesOldSyncedTimerecordsAndBarcodeScans() throws Exception {
        long now = System.currentTimeMillis();
        timerecord(now - 8 * DAY);
        timerecord(now - 2 * DAY);
        assertTrue(sync());
        // Looks the 8-day-old record up by its start time; the first sync marked it as synced.
        TimerecordMobile oldSynced = sql.select(TimerecordMobile.class, "start = ?", new String[]{"" + (now - 8 * DAY)}).get(0);
        assertTrue(oldSynced.isSynced());
        // A raw record linked to the old synced record through timerecordmobile_id; the clean must
        // remove it together with that record.
        TimerecordRaw raw = new TimerecordRaw();
        raw.setPerson_id(2);
        raw.setStart(oldSynced.getStart());
        raw.setEnd(oldSynced.getEnd());
        raw.setStartbooked(true);
        raw.setEndbooked(true);
        raw.setTimerecordmobile_id(oldSynced.getId());
        sql.insertWithNextPositiveId(raw);
        // Created after the sync, so this 9-day-old record is still unsynced.
        TimerecordMobile oldUnsynced = timerecord(now - 9 * DAY);
        // scans are kept for the days of server option 36
        SettingMobile keepDays = sql.select(SettingMobile.class, "optiondefinition_id", "36");
        // Option 36 set to 3 days: the scan from 4 days ago falls outside it and the one from 2
        // days ago inside.
        keepDays.setValue("3");
        sql.update(keepDays);
        SimpleBarcodeScan oldScan = barcodeScan(now - 4 * DAY);
        SimpleBarcodeScan newScan = barcodeScan(now - 2 * DAY);

        // the first start of the day has cleaned already: a restart the same day leaves all
        restartApp();
        // All three records (8, 2 and 9 days old) and both scans are still there.
        assertEquals(3, sql.selectCount(TimerecordMobile.class, null));
        assertEquals(2, sql.selectCount(SimpleBarcodeScan.class, null));

        // a day later the next start cleans
        DatabaseState state = sql.select(DatabaseState.class, 1L);
        // Moves the last clean back by a day and a minute, so the next start finds a clean due.
        state.setLastclean(state.getLastclean() - DAY - 60_000L);
        sql.update(state);
        restartApp();
        assertNull(sql.select(TimerecordMobile.class, oldSynced.getId()));
        assertNull(sql.select(TimerecordRaw.class, raw.getId()));
        assertNotNull(sql.select(TimerecordMobile.class, oldUnsynced.getId()));
        // Two records remain: the 2-day-old synced one and the 9-day-old unsynced one.
        assertEquals(2, sql.selectCount(TimerecordMobile.class, null));
        assertNull(sql.select(SimpleBarcodeScan.class, oldScan.getId()));
        assertNotNull(sql.select(SimpleBarcodeScan.class, newScan.getId()));
        // The clean stores its own time as the new lastclean.
        assertTrue(sql.select(DatabaseState.class, 1L).getLastclean() >= now);
    }

    /** A clean in charges of 100 deletes all of 250 matching rows, whatever charge they fall in. */
    @Test
    public void cleanInChargesDeletesEveryCharge() {
        // Scan times 1 to 250, so every row matches scantime > 0.
        for (int i = 1; i <= 250; i++) {
            barcodeScan(i);
        }
        // An anonymous SyncAppCleaner whose initializer calls cleanInCharges; with charges of 100
        // the 250 rows go as 100, 100 and 50, and none may be left.
        new SyncAppCleaner() {
            {
                cleanInCharges(sql, 100, "scans", SimpleBarcodeScan.class, "select * from simplebarcodescan where scantime > ?", new String[]{"0"});
            }
        };
        assertEquals(0, sql.selectCount(SimpleBarcodeScan.class, null));
    }
}
