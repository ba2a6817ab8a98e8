/*
 * Tests WiSQLiteOpenHelper as SyncApp builds it: mapping objects to rows and back, table names
 * under another locale, allocation of positive and negative ids, rollback of a statement list and
 * the upgrade from version 28. resetApp runs both before and after each test, so no rows carry
 * over from one test to the next. crop() builds minimal Crop rows with only an id and a
 * description; everything else is left at its default.
 */
package com.tormetra.android.sqlite;

import android.app.Application;

import com.tormetra.android.time.AppTestSupport;
import com.tormetra.android.log.pojo.Log;
import com.tormetra.android.sqlite.stat.InsertObjectStatement;
import com.tormetra.android.sqlite.stat.UpdateObjectStatement;
import com.tormetra.android.synclog.SyncSelectTypeConf;
import com.tormetra.base.DefaultLicenceSyncAppConfigurator;
import com.tormetra.base.SyncApp;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.simple.SimplePlantingpartItem;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The app's database as SyncApp wires it (configurator's tables, DatabaseListener, WitimeSqlErrorConsumer). */
@RunWith(RobolectricTestRunner.class)
public class WiSQLiteOpenHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() throws Exception {
        AppTestSupport.resetApp();
    }

    private static Crop crop(long id, String description) {
        Crop c = new Crop();
        c.setId(id);
        c.setDescription(description);
        return c;
    }

    @Test
    public void syncedAndLocalRowsAreReadBackAsWritten() {
        WiSQLiteOpenHelper sql = SyncApp.getSqlHelper(app);
        Crop crop = crop(7, "Äpfel");
        crop.setLocation_id(3);
        crop.setLastAction("I");
        // A negative synclog id together with synced set to true must come back unchanged, so
        // neither value is replaced on insert.
        crop.setSynclogId(-1);
        crop.setSynced(true);
        sql.insert(crop);
        Crop c = sql.select(Crop.class, 7);
        assertEquals("Äpfel", c.getDescription());
        assertEquals(3, c.getLocation_id());
        assertEquals("I", c.getLastAction());
        assertEquals(-1, c.getSynclogId());
        assertTrue(c.isSynced());

        SimpleProcessing sp = new SimpleProcessing();
        sp.setType("witime");
        sp.setStart(1_721_032_200_000L);
        sp.setProcessingendtype_id(4L);
        sp.setAborted(true);
        // The returned id is the row's id; select by type further down must find the same row.
        long id = sql.insertWithNextPositiveId(sp);
        // A Long field set back to null must be written as NULL by update and read back as null,
        // while the other fields keep their values.
        sp.setProcessingendtype_id(null);
        sp.setEnd(1_721_035_800_000L);
        assertEquals(1, sql.update(sp));
        // Selects a single row by a column name and value instead of by id.
        SimpleProcessing p = sql.select(SimpleProcessing.class, "type", "witime");
        assertEquals(id, p.getId());
        assertEquals(1_721_032_200_000L, p.getStart());
        assertEquals(1_721_035_800_000L, p.getEnd());
        assertNull(p.getProcessingendtype_id());
        assertTrue(p.isAborted());
        assertFalse(p.isSynced());
    }

    /** Table names do not follow the device language: under Turkish, the "I" of a class name still gives "i". */
    @Test
    public void rowsAreFoundAgainUnderAnotherDeviceLanguage() throws Exception {
        long id = SyncApp.getSqlHelper(app).insertWithNextPositiveId(new SimplePlantingpartItem());
        Locale before = Locale.getDefault();
        // Under Turkish rules, lower-casing "I" gives a dotless i, so a table name derived with
        // the default locale would no longer match; resetSyncApp rebuilds the helper under that
        // locale.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            AppTestSupport.resetSyncApp();
            assertNotNull(SyncApp.getSqlHelper(app).select(SimplePlantingpartItem.class, id));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void nextIdsFollowTheHighestAndLowestRows() {
        WiSQLiteOpenHelper sql = SyncApp.getSqlHelper(app);
        // On an empty table the next ids are 1 and -1.
        assertEquals(1, sql.selectNextPositiveId(Crop.class));
        assertEquals(-1, sql.selectNextNegativeId(Crop.class));
        Crop local = crop(0, "local");
        // The chosen negative id is returned and also written into the object.
        assertEquals(-1, sql.insertWithNextNegativeId(local));
        assertEquals(-1, local.getId());
        assertEquals("local", sql.select(Crop.class, -1).getDescription());
        // A negative row does not move the positive counter, which is still 1.
        assertEquals(1, sql.selectNextPositiveId(Crop.class));
        sql.delete(local);
        sql.insert(crop(5, "server"));
        // After -1 is deleted and only 5 remains, the next negative id is -1 again and the next
        // positive one is the highest plus one: 5 + 1 = 6.
        assertEquals(-1, sql.selectNextNegativeId(Crop.class));
        assertEquals(6, sql.insertWithNextPositiveId(crop(0, "next")));
        assertEquals("next", sql.select(Crop.class, 6).getDescription());
    }

    @Test
    public void failingStatementRollsBackTheWholeList() {
        WiSQLiteOpenHelper sql = SyncApp.getSqlHelper(app);
        sql.insert(crop(1, "old"));
        List<?> before = sql.select(Log.class);
        try {
            // The third statement repeats id 1 and fails, so the update and the second insert
            // before it must be undone as well.
            sql.executeWriteStatements(Arrays.asList(
                    new UpdateObjectStatement(crop(1, "new")),
                    new InsertObjectStatement(crop(2, "second")),
                    new InsertObjectStatement(crop(1, "duplicate id"))));
            fail("duplicate id accepted");
        } catch (RuntimeException expected) {
            // thrown on after the rollback
        }
        // Only the original crop remains, with its old description.
        assertEquals(1, sql.selectCount(Crop.class, null));
        assertEquals("old", sql.select(Crop.class, 1).getDescription());
        // the failure is reported once, after the rollback, into the log table
        List<Log> logs = sql.select(Log.class);
        // Exactly one new Log row, holding the rollback report.
        assertEquals(before.size() + 1, logs.size());
        assertTrue(logs.get(logs.size() - 1).getMessage().contains("rolled back"));
    }

    @Test
    public void upgradeFromVersion28ResetsTheMasterData() {
        DefaultLicenceSyncAppConfigurator conf = SyncApp.getConfigurator(app);
        // Precondition: the current version must be newer than 28, or opening the old file would
        // not run the upgrade.
        assertTrue(conf.getDatabaseVersion() > 28);
        // built as SyncApp builds it, at the older version
        WiSQLiteOpenHelper old = new WiSQLiteOpenHelper(app, conf.getDatabaseName(), 28,
                new ArrayList<>(new LinkedHashSet<>(conf.getModelClasses())), conf.getModelIndexes(), null, null);
        // Rows written at version 28: one with a positive id, one with a negative id, and a select
        // type configuration for Crop with synclog id 77.
        old.insert(crop(5, "from server"));
        old.insert(crop(-2, "made here"));
        SyncSelectTypeConf typeConf = new SyncSelectTypeConf();
        typeConf.setId(1);
        typeConf.setType(Crop.class.getName());
        typeConf.setSynclogid(77);
        old.insert(typeConf);
        // Closed so that SyncApp's helper opens the same file anew and upgrades it.
        old.close();

        WiSQLiteOpenHelper sql = SyncApp.getSqlHelper(app);
        // After the upgrade the positive-id Crop is gone, the negative-id one remains, and Crop's
        // select synclog id is reset to -1.
        assertNull(sql.select(Crop.class, 5));
        assertNotNull(sql.select(Crop.class, -2));
        assertEquals(-1, sql.select(SyncSelectTypeConf.class, "type", Crop.class.getName()).getSynclogid());
    }
}
