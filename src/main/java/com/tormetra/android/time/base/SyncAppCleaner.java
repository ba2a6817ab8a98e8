/*
 * Deletes local database rows that are no longer needed once their data has reached the server.
 * clean() runs its steps in a fixed order: it records the clean time, clears timerecords with a
 * seven-day limit in batches of 100, works through each processing returned by
 * getSyncedSimpleProcessings, and then removes old barcode scans. For a processing, each
 * activation's "witime" data tree is checked against the last saved synclog id of every row type,
 * and the rows that pass are collected in one list. Protocol rows and per-processing detail rows
 * are added to that list, and the list is deleted grouped by class name. An exception in any step
 * ends the run, is logged and sent to Sentry, and leaves cleaned unset.
 */
package com.tormetra.android.time.base;

import android.util.Log;

import com.tormetra.android.common.util.CollectionUtils;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.base.Settings;
import com.tormetra.base.TimerecordSyncAppCleaner;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.Processingpart;
import com.tormetra.base.pojo.ProcessingpartStockuse;
import com.tormetra.base.pojo.Processingprotocol;
import com.tormetra.base.pojo.Stock;
import com.tormetra.base.pojo.Stockprotocol;
import com.tormetra.base.pojo.Stocktransfer;
import com.tormetra.base.pojo.Stockuse;
import com.tormetra.base.pojo.Stockuseprotocol;
import com.tormetra.base.pojo.Timerecordprotocol;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleAmount;
import com.tormetra.base.pojo.simple.SimpleBarcodeScan;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleField;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationtype;
import com.tormetra.base.pojo.simple.SimplePicking;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimplePlantingpartItem;
import com.tormetra.base.pojo.simple.SimplePresenceCheck;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProcessingEvent;
import com.tormetra.base.pojo.simple.SimpleProcessingLocation;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.SimpleStatistic;
import com.tormetra.base.pojo.simple.SimpleStocktransfer;
import com.tormetra.base.pojo.simple.SimpleStocktype;
import com.tormetra.base.pojo.simple.StocktypeActivation;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Raus fliegen sollen:
 * - SimpleCrop
 * - SimpleField
 * - SimplePlanting
 * - SimplePlantingpartItem
 * - SimpleAmount
 * - SimpleStocktype
 * - StocktypeActivation
 * - SimpleStatistic
 * - SimpleProtocolEntry
 * - SimpleStocktransfer
 * - Teile von Processings (Stockuse, Processingpart, ProcessingpartStockuse),
 * - SimpleLocation
 * - SimpleLocationtype
 * - SimpleProcessingLocation
 * - SimplePresenceCheck
 * - SimplePicking
 * - SimpleProcessingEvent
 *
 */
public class SyncAppCleaner extends TimerecordSyncAppCleaner {

    private static final String LOGTAG = SyncAppCleaner.class.getName();
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int, so the product is exact before it
     * is widened to long.
     */
    private static final long DAYINMILLIS = 24 * 60 * 60 * 1000;
    /**
     * 7 * DAYINMILLIS = 604,800,000 ms, passed to cleanTimerecords as its age limit.
     */
    private static final long MAX_MILLIS_TO_KEEP_TIMERECORDS = 7 * DAYINMILLIS;
    /**
     * Passed to cleanTimerecords as its third argument, the batch size.
     */
    private static final int CLEAN_TIMERECORDS_CHARGE_SIZE = 100;

    @Override
    public boolean needsClean(WiSQLiteOpenHelper sqlHelper) {
        // The inherited check is given one day in milliseconds as its interval.
        return needsCleanByDatabaseState(sqlHelper, DAYINMILLIS);
    }

    @Override
    public void clean(WiSQLiteOpenHelper sqlHelper) {

        Log.d(LOGTAG, "cleaning database...");

        try {

            // The clean time is recorded before any deletion, so it is already written even if a
            // later step throws.
            this.updateLastCleanInDatabaseStateByNowUTC(sqlHelper);
            cleanTimerecords(sqlHelper, MAX_MILLIS_TO_KEEP_TIMERECORDS, CLEAN_TIMERECORDS_CHARGE_SIZE);

            List<SimpleProcessing> simpleProcessings = getSyncedSimpleProcessings(sqlHelper);
            if (simpleProcessings != null) {
                for (SimpleProcessing sp : simpleProcessings) {
                    clean(sqlHelper, sp);
                }
            }

            cleanBarcodes(sqlHelper);

            // Reached only when every step above finished; any exception skips this assignment.
            cleaned = true;

        } catch (Exception e) {
            // The exception is not rethrown, so the steps after the failing one do not run until
            // the next clean.
            Log.e(LOGTAG, "clean", e);
            Sentry.captureException(e);
        }
    }

    /**
     * The cutoff is now minus the configured keep days; with 30 days, until = now − 2,592,000,000
     * ms, and every scan at or before that moment is deleted. With 0 days, every scan up to now is
     * deleted.
     */
    private void cleanBarcodes(WiSQLiteOpenHelper sqlHelper) {

        WibaseDatabaseController dbc = WibaseDatabaseController.getInstance(sqlHelper);
        long days = Settings.getBarcodeKeepDays(dbc.getSettingMobiles());
        long until = DatetimeUtils.currentTimeMillisUTC() - days * DAYINMILLIS;
        // The cutoff is passed as a string bind argument for the single placeholder.
        DeleteStatement delStat = new DeleteStatement(SimpleBarcodeScan.class, "scantime <= ?", "" + until);
        Log.d(LOGTAG, "cleanBarcodes: scantime <= " + until);
        sqlHelper.deleteByStatement(delStat);
    }

    /**
     * Two flags control the outcome. deleteSimpleProcessingData turns false when any activation's
     * data is not confirmed saved. deleteSimpleProcessingObject also turns false when an
     * activation is still referenced by raw timerecords. Rows from activations that passed are
     * still deleted at the end, even when another activation of the same processing failed.
     */
    private void clean(WiSQLiteOpenHelper sqlHelper, SimpleProcessing sp) {

        List<Object> allObisToDel = new ArrayList<>();

        boolean deleteSimpleProcessingObject = true;
        boolean deleteSimpleProcessingData = true;

        String ptype = sp.getType();
        List<ProcessingtypeActivation> ptas = getProcessingtypeActivations(sqlHelper, sp.getId());
        if (ptas != null) {
            for (ProcessingtypeActivation pta : ptas) {

                List<Object> obisToDel = new ArrayList<>();
                // For any type other than "witime" this stays false, so both flags are cleared and
                // the processing's data is kept.
                boolean deleteProcessingData = false;

                if (ptype.equals("witime")) {
                    // The activation's processingorigin_id is used as the Processing id to walk.
                    deleteProcessingData = isWitimeProcessingDataSavedToServer(sqlHelper, pta.getProcessingorigin_id(), obisToDel);
                }

                if (deleteProcessingData) {

                    // Each activation gets its own obisToDel list, so rows collected before a
                    // failed check are dropped and only a fully confirmed tree is added.
                    allObisToDel.addAll(obisToDel);

                    if (isProcessingtypeActivationDeletable(sqlHelper, pta)) {
                        allObisToDel.add(pta);
                    } else {
                        deleteSimpleProcessingObject = false;
                    }

                } else {
                    // The processing object, its detail rows and the protocol rows are all kept
                    // for this run.
                    deleteSimpleProcessingObject = false;
                    deleteSimpleProcessingData = false;
                }
            }
        }

        // With no activations, or a null list, both flags stay true, so the processing, its detail
        // rows and its saved protocol rows are all deleted.
        if (deleteSimpleProcessingData) {

            // Entfernen von SimpleCrop, SimpleField, ...
            addSimpleProcessingDataToDeleteList(sqlHelper, sp, allObisToDel);

            // Entfernen der Protocolleinträge
            addProtocolDataToDeleteList(sqlHelper, sp, allObisToDel);

            if (deleteSimpleProcessingObject) {
                allObisToDel.add(sp);
            }

        }

        // Grouping by class name means each deleteList call gets a single row type. For example,
        // three Processingparts and one Processing result in two calls.
        Map<String, List<Object>> m = CollectionUtils.groupByClassName(allObisToDel);
        for (String type : m.keySet()) {
            List<Object> obis = m.get(type);
            sqlHelper.deleteList(obis);
            Log.d(LOGTAG, "DELETED " + obis.size() + " " + type);
        }
    }

    /**
     * An activation is deletable only when no TimerecordRaw row has its id. If the count query
     * throws, the result stays false and the activation is kept.
     */
    private boolean isProcessingtypeActivationDeletable(WiSQLiteOpenHelper sqlHelper, ProcessingtypeActivation pta) {
        boolean deletable = false;
        if (pta != null) {
            try {
                deletable = sqlHelper.selectCount(TimerecordRaw.class, "processingtypeactivation_id = ? " , "" + pta.getId()) == 0L;
            } catch (Exception e) {
                Log.e(LOGTAG, "isProcessingtypeActivationDeletable", e);
            }
        }
        Log.d(LOGTAG, "processingtypeactivation with id " + pta.getId() + " is deletable: " + deletable);
        return deletable;
    }

    /**
     * The walk goes Processing, its parts, each part's stockuses with their Stockuse and Stock,
     * then the Stocktransfers. It returns false at the first row that is not saved. If the
     * Processing row is missing, it returns true and adds nothing.
     */
    private boolean isWitimeProcessingDataSavedToServer(WiSQLiteOpenHelper sqlHelper, long simpleProcessingId, List<Object> obisToDel) {

        boolean isSaved = true;

        // Each type's last saved synclog id is read once and reused for every row of that type.
        long lastProcessingSynclogId = getLastSavedSynclogId(sqlHelper, Processing.class);
        long lastProcessingpartSynclogId = getLastSavedSynclogId(sqlHelper, Processingpart.class);
        long lastProcessingpartStockuseSynclogId = getLastSavedSynclogId(sqlHelper, ProcessingpartStockuse.class);
        long lastStockuseSynclogid = getLastSavedSynclogId(sqlHelper, Stockuse.class);
        long lastStockSynclogid = getLastSavedSynclogId(sqlHelper, Stock.class);
        long lastStocktransferSynclogId = getLastSavedSynclogId(sqlHelper, Stocktransfer.class);

        Processing p = sqlHelper.select(Processing.class, simpleProcessingId);
        if (p != null) {

            isSaved = isSaved && isSavedToServer(p, lastProcessingSynclogId);
            if (!isSaved) {
                return isSaved;
            }

            obisToDel.add(p);

            List<Processingpart> pps = sqlHelper.select(Processingpart.class, "processing_id = ?", new String[]{"" + p.getId()});
            if (pps != null && !pps.isEmpty()) {
                for (Processingpart pp : pps) {

                    isSaved = isSaved && isSavedToServer(pp, lastProcessingpartSynclogId);
                    if (!isSaved) {
                        return isSaved;
                    }

                    obisToDel.add(pp);

                    List<ProcessingpartStockuse> ppsus = sqlHelper.select(ProcessingpartStockuse.class, "processingpart_id = ?", new String[]{"" + pp.getId()});
                    if (ppsus != null) {
                        for (ProcessingpartStockuse ppsu : ppsus) {

                            isSaved = isSaved && isSavedToServer(ppsu, lastProcessingpartStockuseSynclogId);
                            if (!isSaved) {
                                return isSaved;
                            }

                            obisToDel.add(ppsu);

                            Stockuse su = sqlHelper.select(Stockuse.class, ppsu.getStockuse_id());
                            if (su != null) {
                                isSaved = isSaved && isSavedToServer(su, lastStockuseSynclogid);
                                if (!isSaved) {
                                    return isSaved;
                                }
                                // A stockuse with person_id of zero or less is checked but never
                                // added for deletion.
                                if (su.getPerson_id() > 0) {
                                    obisToDel.add(su);
                                }

                                Stock s = sqlHelper.select(Stock.class, su.getStock_id());
                                // An unsaved Stock does not fail the check; it is only left out of
                                // the deletion.
                                if (s != null && isSavedToServer(s, lastStockSynclogid)) {
                                    obisToDel.add(s);
                                }
                            }
                        }
                    }
                }
            }

            // Stocktransfers are looked up by the processing id directly, so they are checked even
            // when the processing has no parts.
            List<Stocktransfer> sts = sqlHelper.select(Stocktransfer.class, "processing_id = ?", new String[]{"" + simpleProcessingId});
            if (sts != null) {
                for (Stocktransfer st : sts) {

                    isSaved = isSaved && isSavedToServer(st, lastStocktransferSynclogId);
                    if (!isSaved) {
                        return isSaved;
                    }
                    obisToDel.add(st);
                }
            }
        }
        return isSaved;
    }

    /**
     * Collects rows of sixteen detail types whose processing_id equals this processing's id, all
     * through one shared where clause.
     */
    private void addSimpleProcessingDataToDeleteList(WiSQLiteOpenHelper sqlHelper, SimpleProcessing sp, List<Object> obisToDel) {

        String whereClause = "processing_id = ?";
        String[] whereArgs = new String[]{"" + sp.getId()};

        List<Class> types = new ArrayList<>();
        types.add(SimpleCrop.class);
        types.add(SimpleField.class);
        types.add(SimplePlanting.class);
        types.add(SimplePlantingpartItem.class);
        types.add(SimpleAmount.class);
        types.add(SimpleStocktype.class);
        types.add(StocktypeActivation.class);
        types.add(SimpleStatistic.class);
        types.add(SimpleProtocolEntry.class);
        types.add(SimpleStocktransfer.class);
        types.add(SimpleLocation.class);
        types.add(SimpleLocationtype.class);
        types.add(SimpleProcessingLocation.class);
        types.add(SimplePresenceCheck.class);
        types.add(SimplePicking.class);
        types.add(SimpleProcessingEvent.class);

        addObjectsToDeleteList(sqlHelper, types, whereClause, whereArgs, obisToDel);
    }

    /**
     * Every row of the four protocol tables is loaded, with no filter on the processing. Only rows
     * the inherited isSavedToServer check accepts against that table's last saved synclog id are
     * added.
     */
    private void addProtocolDataToDeleteList(WiSQLiteOpenHelper sqlHelper, SimpleProcessing sp, List<Object> obisToDel) {

        List<Timerecordprotocol> trps = sqlHelper.select(Timerecordprotocol.class);
        if (trps!=null && !trps.isEmpty()) {

            // The synclog id is read only when the table has rows.
            long lastTimerecordprotocolSynclogid = getLastSavedSynclogId(sqlHelper, Timerecordprotocol.class);
            for (Timerecordprotocol trp : trps) {
                if (isSavedToServer(trp, lastTimerecordprotocolSynclogid)) {
                    obisToDel.add(trp);
                }
            }

        }

        List<Processingprotocol> pps = sqlHelper.select(Processingprotocol.class);
        if (pps!=null && !pps.isEmpty()) {

            long lastProcessingprotocolSynclogid = getLastSavedSynclogId(sqlHelper, Processingprotocol.class);
            for (Processingprotocol pp : pps) {
                if (isSavedToServer(pp, lastProcessingprotocolSynclogid)) {
                    obisToDel.add(pp);
                }
            }

        }

        List<Stockprotocol> stps = sqlHelper.select(Stockprotocol.class);
        if (stps!=null && !stps.isEmpty()) {

            long lastStockprotocolSynclogid = getLastSavedSynclogId(sqlHelper, Stockprotocol.class);
            for (Stockprotocol stp : stps) {
                if (isSavedToServer(stp, lastStockprotocolSynclogid)) {
                    obisToDel.add(stp);
                }
            }

        }

        List<Stockuseprotocol> sups = sqlHelper.select(Stockuseprotocol.class);
        if (sups!=null && !sups.isEmpty()) {

            long lastStockuseprotocolSynclogid = getLastSavedSynclogId(sqlHelper, Stockuseprotocol.class);
            for (Stockuseprotocol sup : sups) {
                if (isSavedToServer(sup, lastStockuseprotocolSynclogid)) {
                    obisToDel.add(sup);
                }
            }
        }
    }
}
