/*
 * Runs whole syncs of WibaseSyncService against a StandInServer on loopback and compares the
 * device's tables with the rows the server holds. setUp resets the app's static state, starts the
 * server and stores a licence whose settings name that server. Each test writes rows through
 * SyncUtils or straight inserts, then calls runSync. runSync builds the service, runs
 * onHandleIntent on the test thread and requires exactly one sync_done broadcast. tearDown stops
 * the server and resets the statics again, so no helper or wiring leaks into the next test.
 */
package com.tormetra.android.synclog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tormetra.android.time.AppTestSupport;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.licence.pojo.LicenceModule;
import com.tormetra.android.licence.pojo.LicenceSetting;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.base.service.WibaseSyncService;
import com.tormetra.base.SyncApp;
import com.tormetra.base.pojo.Activity;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.Locationtag;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.TimerecordMobile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * Whole syncs of WibaseSyncService against the stand-in server on loopback, set up as the app
 * runs: a stored licence whose settings name the sync server (SyncConf comes from them).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private Context context;
    /**
     * Reassigned by newDevice, so a test that resets the database must read it again after
     * newDevice.
     */
    private WiSQLiteOpenHelper sql;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the application is fetched, so SyncApp builds its helper and wiring anew for
        // this test's storage.
        AppTestSupport.resetApp();
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the server choose a free port; getBaseUrl then carries that port, so start
        // must come before newDevice writes servicebaseurl.
        server = new StandInServer(0, new File("stubs/data"));
        server.start();
        newDevice();
    }

    /**
     * Called from setUp and again after a database wipe, so it reads the helper each time instead
     * of keeping the old one.
     */
    private void newDevice() {
        sql = SyncApp.getSqlHelper(context);
        // The licence a sync needs: row 1, a module, and the settings that fill SyncConf id 1
        // (servicebaseurl has no default; the endpoints and profiles default to res syncconf_*).
        Licence licence = new Licence();
        licence.setId(1);
        licence.setCustomer("Testhof");
        licence.setLicenceNumber("4711");
        sql.insert(licence);
        LicenceModule module = new LicenceModule();
        module.setName("wifruit");
        // 86_400_000 ms is one day, so the module counts as usable from yesterday onward.
        module.setUsablefrom(System.currentTimeMillis() - 86_400_000L);
        sql.insertWithNextPositiveId(module);
        setting("servicebaseurl", server.getBaseUrl());
        // The value is stored as given in the licence setting.
        setting("basicauth", "dGVzdDp0ZXN0");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppTestSupport.resetApp();
    }

    /**
     * Each setting gets the next free positive id, so repeated calls never collide.
     */
    private void setting(String name, String value) {
        LicenceSetting s = new LicenceSetting();
        s.setName(name);
        s.setValue(value);
        sql.insertWithNextPositiveId(s);
    }

    /** One run of the sync service as the app starts it; returns EXTRA_SYNC_SUCCESS of sync_done. */
    static boolean runSync(final Context context) {
        // Collects the extra of every sync_done broadcast, so the count check below also catches a
        // second broadcast.
        final List<Boolean> done = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                done.add(intent.getBooleanExtra(Constants.Broadcasts.EXTRA_SYNC_SUCCESS, false));
            }
        };
        // Not exported: only broadcasts from inside the app reach this receiver.
        context.registerReceiver(receiver, new IntentFilter(Constants.Broadcasts.SYNC_DONE), Context.RECEIVER_NOT_EXPORTED);
        try {
            Intent intent = new Intent(context, WibaseSyncService.class);
            // create() runs the service's onCreate; onHandleIntent is then called directly, so the
            // whole sync finishes on this thread before the loop.
            SyncService service = Robolectric.buildService(WibaseSyncService.class, intent).create().get();
            service.onHandleIntent(intent);
            // The broadcast is delivered on the main looper. The loop idles it up to 50 times
            // until one arrives. The extra idle afterwards gives a duplicate broadcast the chance
            // to arrive and fail the size check.
            for (int i = 0; i < 50 && done.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
            }
            ShadowLooper.idleMainLooper();
            assertEquals("sync_done broadcasts", 1, done.size());
            return done.get(0);
        } finally {
            // Unregisters even when the assertion fails, so later runs do not count into a stale
            // list.
            context.unregisterReceiver(receiver);
        }
    }

    private boolean sync() {
        return runSync(context);
    }

    /**
     * Linear search over the server's rows for the type's class name. The id is read through
     * Number, because parsed JSON numbers may be Integer or Long. Returns null when no row
     * matches.
     */
    private Map<String, Object> serverRow(Class<?> type, long id) {
        for (Map<String, Object> row : server.rows(type.getName())) {
            if (((Number) row.get("id")).longValue() == id) {
                return row;
            }
        }
        return null;
    }

    private static long id(Object v) {
        return ((Number) v).longValue();
    }

    @Test
    public void wholeSyncBringsMasterDataAndSwitchesLocalIdsOnce() {
        // a booking as the app writes it: new rows get negative ids until the sync switches them
        Processing p = new Processing();
        // Activity 5 and location 5 refer to master data the sync brings down; activity 5 is
        // checked below as "witime".
        p.setActivity_id(5);
        p.setCreator_person_id(1);
        p.setLocation_id(5);
        p.setStart(System.currentTimeMillis() - 3_600_000L);
        SyncUtils.save(sql, p, false);
        TimerecordMobile trm = new TimerecordMobile();
        trm.setPerson_id(2);
        trm.setStart(p.getStart());
        // Takes p's negative id, so the sync must rewrite this reference when it switches p to a
        // server id.
        trm.setProcessing_id(p.getId());
        SyncUtils.save(sql, trm, false);
        assertTrue(p.getId() < 0 && trm.getId() < 0);

        assertTrue(sync());

        // Master data from the server arrived in the local tables.
        Activity activity = sql.select(Activity.class, 5);
        assertNotNull(activity);
        assertEquals("witime", activity.getName());
        assertEquals("P000001", sql.select(PersonMobile.class, 1).getBarcode());
        assertNotNull(sql.select(Locationtag.class, "tag", "04A1B2C3D4E5F6"));
        assertEquals(2, sql.select(Crop.class).size());

        // the rows went to the server with ids of the server's range; the reference follows
        assertEquals(0, sql.selectCount(Processing.class, "id < ?", new String[]{"0"}));
        List<Processing> ps = sql.select(Processing.class);
        assertEquals(1, ps.size());
        long pid = ps.get(0).getId();
        // Ids switched from the server's range lie at 1,000,000 or above in this data.
        assertTrue(pid >= 1_000_000L);
        assertTrue(ps.get(0).isSynced());
        Map<String, Object> serverP = serverRow(Processing.class, pid);
        assertNotNull(serverP);
        List<Map<String, Object>> serverTrms = server.rows(TimerecordMobile.class.getName());
        assertEquals(1, serverTrms.size());
        assertEquals(pid, id(serverTrms.get(0).get("processing_id")));
        // The synclogIds are kept; if they are unchanged after the second sync, the rows were not
        // sent again.
        Object pSynclog = serverP.get("synclogId");
        Object trmSynclog = serverTrms.get(0).get("synclogId");

        // a second sync sends nothing again
        assertTrue(sync());
        assertEquals(pSynclog, serverRow(Processing.class, pid).get("synclogId"));
        assertEquals(trmSynclog, server.rows(TimerecordMobile.class.getName()).get(0).get("synclogId"));
        assertEquals(1, server.rows(Processing.class.getName()).size());
    }

    @Test
    public void referenceErrorResendsTheReferencedRow() {
        Processing first = new Processing();
        first.setActivity_id(5);
        first.setStart(System.currentTimeMillis());
        SyncUtils.save(sql, first, false);
        assertTrue(sync());

        // a processing the device holds as synced, but the server does not know
        Processing lost = new Processing();
        // 1,500,000 lies in the server's range. Marking the row synced with last action "I" makes
        // the device treat it as already sent, although the server lacks it.
        lost.setId(1_500_000L);
        lost.setActivity_id(5);
        lost.setStart(System.currentTimeMillis());
        lost.setLastAction("I");
        lost.setSynced(true);
        sql.insert(lost);
        TimerecordMobile trm = new TimerecordMobile();
        trm.setPerson_id(1);
        trm.setStart(System.currentTimeMillis());
        trm.setProcessing_id(lost.getId());
        SyncUtils.save(sql, trm, false);

        // The first sync fails on the missing reference and clears the processing's synced flag.
        // The second sync then sends the processing before the timerecord.
        assertFalse(sync());
        assertFalse(sql.select(Processing.class, lost.getId()).isSynced());
        assertTrue(sync());
        assertNotNull(serverRow(Processing.class, lost.getId()));
        assertEquals(lost.getId(), id(server.rows(TimerecordMobile.class.getName()).get(0).get("processing_id")));
    }

    @Test
    public void existsAnswerGivesTheRowANewId() throws Exception {
        Processing first = new Processing();
        first.setActivity_id(5);
        first.setStart(System.currentTimeMillis());
        SyncUtils.save(sql, first, false);
        assertTrue(sync());
        long takenId = sql.select(Processing.class).get(0).getId();

        // a second device, whose new row carries an id the server holds from the first one
        AppTestSupport.resetSyncApp();
        context.deleteDatabase("witime.db");
        newDevice();
        Processing clash = new Processing();
        clash.setId(takenId);
        clash.setActivity_id(5);
        clash.setStart(System.currentTimeMillis());
        // Last action "I" with an insert time marks the row as a pending insert that already
        // carries the server's id.
        clash.setLastAction("I");
        clash.setSynclogInserted(System.currentTimeMillis());
        sql.insert(clash);

        // The server answers that the id exists, so this sync fails and the row takes a new id;
        // the next sync sends it. The old id is then gone locally, and the server holds 2
        // processings.
        assertFalse(sync());
        assertTrue(sync());
        assertNull(sql.select(Processing.class, takenId));
        List<Processing> ps = sql.select(Processing.class);
        assertEquals(1, ps.size());
        assertTrue(ps.get(0).isSynced());
        assertEquals(2, server.rows(Processing.class.getName()).size());
        assertNotNull(serverRow(Processing.class, ps.get(0).getId()));
    }

    /** An id range hands out all its ids, the last one too: 10..12 gives 10, 11 and then 12. */
    @Test
    public void idRangeHandsOutItsLastId() throws Exception {
        // The range 10..12 is inclusive. getNextIds(sql, 2) takes 10 and 11, and getNextId then
        // takes 12.
        IdRange range = new IdRange();
        range.setNext(10);
        range.setEnd(12);
        range.setValid(true);
        sql.insertWithNextPositiveId(range);
        assertEquals(11, SyncUtils.getNextIds(sql, 2)[1]);
        assertEquals(12, SyncUtils.getNextId(sql));
    }

    @Test
    public void stoppedServerEndsTheSyncWithFailure() {
        // A first successful sync sets lastsuccessendutc, so the comparison below has a value to
        // beat.
        assertTrue(sync());
        server.stop();

        assertFalse(sync());
        // After the failure the state is no longer active, carries NO_CONNECTION, and its error
        // end is set and not earlier than the last success.
        SyncState state = SyncUtils.getState(sql);
        assertFalse(state.isActive());
        assertEquals(Constants.Errors.NO_CONNECTION, state.getErrorcode());
        assertTrue(state.getLasterrorendutc() >= state.getLastsuccessendutc() && state.getLasterrorendutc() > 0);
    }
}
