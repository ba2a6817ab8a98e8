/*
 * Runs the device's sync cycle on top of the inherited processing and time-record sync, first
 * checking that this class is still the sync service SyncApp has configured. After the server's
 * select response it links downloaded processing statistics to local pickings, broadcasts picking
 * events for open amount-type processings, refreshes protocol entries from downloaded mobile
 * persons and resets person attributes when person logs arrive. Before saving, it resolves stock
 * uses recorded for an unknown person and writes a protocol row whenever a stock or stock use is
 * saved with a processing. After each sync it deletes log entries older than a week. The inherited
 * dbc and sqlHelper fields are the shared database access for all of these steps.
 */
package com.tormetra.android.time.base.service;

import android.content.Intent;
import android.util.Log;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.dao.LogDAO;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.android.sqlite.stat.WriteStatement;
import com.tormetra.android.synclog.ProcessingTimerecordSyncService;
import com.tormetra.android.synclog.SelectResult;
import com.tormetra.android.synclog.SyncSelectResponse;
import com.tormetra.android.synclog.SyncService;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.time.base.db.PickingDAO;
import com.tormetra.base.SyncApp;
import com.tormetra.base.Utils;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.db.PersonDAO;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Personlog;
import com.tormetra.base.pojo.Picktime;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.ProcessingStatistic;
import com.tormetra.base.pojo.Processingpart;
import com.tormetra.base.pojo.ProcessingpartStockuse;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.Stock;
import com.tormetra.base.pojo.Stockprotocol;
import com.tormetra.base.pojo.StocktypeStatistic;
import com.tormetra.base.pojo.Stockuse;
import com.tormetra.base.pojo.Stockuseprotocol;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimplePicking;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.StockuseWithUnknownPerson;

import java.util.List;

public abstract class WibaseSyncServiceBase extends ProcessingTimerecordSyncService {

    private static final String LOGTAG = WibaseSyncServiceBase.class.getName();

    public WibaseSyncServiceBase(String name) {
        super(name);
    }

    @Override
    protected WiSQLiteOpenHelper getSqlHelper() {
        return SyncApp.getSqlHelper(this);
    }

    public WibaseDatabaseController getDatabaseController() {
        return dbc;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // When the configured sync service class differs from this one, the intent is dropped, so
        // an outdated service does no sync work.
        if (!syncServiceClassChanged("onHandleIntent")) {
            super.onHandleIntent(intent);
        }
    }

    @Override
    protected void onSelectResponse(SyncSelectResponse resp) {
        // Runs before the class check, so the profile version is taken from the response even when
        // the work is handed to another service class.
        updateProfileVersion(resp);
        if (!syncServiceClassChanged("onSelectResponse")) {
            super.onSelectResponse(resp);
            handleProcessingStatistics(resp);
            maybeRaisePickingEvents();
            handlePersonMobiles(resp);
            handlePersonlogs(resp);
        } else {
            // Ends the select phase as unsuccessful before the new service is started, so this
            // instance does no post-processing on the response.
            onSelectDone(false);
            // use new syncservice class
            SyncApp.startSyncService(this);
        }
    }

    /**
     * Only the first Personlog result is examined because of the break. One or more objects in it
     * trigger a single reset, whatever their count. A null or empty list changes nothing.
     */
    protected void handlePersonlogs(SyncSelectResponse resp) {
        if (resp != null && resp.getResults() != null) {
            for (SelectResult result : resp.getResults()) {
                if (result.getType().equals(Personlog.class.getName())) {
                    List<Syncable> obis = result.getObjects();
                    if (obis != null && !obis.isEmpty()) {
                        PersonDAO.resetAttributeByPersonlogs(this);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Looks only at the first PersonMobile result and passes each of its objects to the controller
     * to update simple protocol entries. The local dbc holds the same controller as the inherited
     * field.
     */
    protected void handlePersonMobiles(SyncSelectResponse resp) {
        if (resp != null && resp.getResults() != null) {
            for (SelectResult result : resp.getResults()) {
                if (result.getType().equals(PersonMobile.class.getName())) {
                    List<Syncable> obis = result.getObjects();
                    if (obis != null && !obis.isEmpty()) {
                        WibaseDatabaseController dbc = getDatabaseController();
                        for (Syncable o : obis) {
                            PersonMobile pm = (PersonMobile) o;
                            dbc.updateSimpleProtocolEntriesByPersonMobile(pm);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Unlike the person handlers, this does not stop at the first match, so every
     * ProcessingStatistic result is processed. A null picking or location id counts as 0, and the
     * statistic is then skipped. For example, picking 5 with location null is ignored, while
     * picking 5 with location 2 is routed to update or add.
     */
    protected void handleProcessingStatistics(SyncSelectResponse resp) {
        if (resp != null && resp.getResults() != null) {
            for (SelectResult result : resp.getResults()) {
                if (result.getType().equals(ProcessingStatistic.class.getName()) && result.getObjects() != null) {
                    List<Syncable> obis = result.getObjects();
                    for (Syncable s : obis) {
                        ProcessingStatistic stat = (ProcessingStatistic) s;
                        {
                            long picking_id = 0;
                            long location_id = 0;
                            if (stat.getPicking_id() != null)
                                picking_id = stat.getPicking_id();
                            if (stat.getLocation_id() != null)
                                location_id = stat.getLocation_id();
                            if (picking_id > 0 && location_id > 0) {
                                // A positive id means a local activation already refers to this
                                // statistic as its origin, so the existing picking rows are
                                // updated. Otherwise the statistic may be attached to a picking
                                // that shares its location.
                                long spId = getSimpleProcessingIdByProcessingStatistic(stat);
                                if (spId > 0) {
                                    maybeUpdatePicking(spId, stat);
                                } else {
                                    maybeAddToPicking(stat);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks each simple processing of type "witime" with pickingstate "0". It is skipped when it
     * has no location, no last activated type, or a type that is not amount-based. From the crop
     * of its location it finds the picktime active at the processing start. If harvest statistics
     * exist for that location, picktime and remote processing, it sends one EVT_PICKING broadcast
     * carrying the processing id.
     */
    protected void maybeRaisePickingEvents() {
        WiSQLiteOpenHelper sqlHelper = dbc.getSqlHelper();
        String wc = "type = ? AND pickingstate = ?";
        String[] wa = new String[]{"witime", "0"};
        List<SimpleProcessing> sps = sqlHelper.select(SimpleProcessing.class, wc, wa);
        if (sps != null) {
            for (SimpleProcessing sp : sps) {
                long pid = sp.getId();
                long locationId = dbc.getLocationId(pid);
                Processingtype ptype = dbc.getProcessingtypeLastActivated(pid);
                if (locationId > 0 && ptype != null) {
                    if (!ptype.isAmount()) {
                        // only amount processing types are considered
                        continue;
                    }
                    Crop crop = dbc.getCropByLocationId(locationId);
                    if (crop != null) {
                        List<Picktime> picktimes = dbc.getPicktimesActiveAtPickdate(crop.getId(), sp.getStart());
                        Picktime picktime = null;
                        // A single candidate is taken directly. With zero or several candidates,
                        // Utils chooses by the start timestamp and may return null, which skips
                        // the processing.
                        if (picktimes.size() == 1) {
                            picktime = picktimes.get(0);
                        } else {
                            picktime = Utils.getPicktimeByJavaUTCTimestamp(picktimes, sp.getStart());
                        }
                        if (picktime != null) {
                            ProcessingtypeActivation pta = dbc.getLastProcessingtypeActivation(pid);
                            // Stays 0 when the processing has no activation, and is passed to
                            // PickingDAO in that case as well.
                            long remoteProcessingId = 0;
                            if (pta != null) {
                                remoteProcessingId = pta.getProcessingorigin_id();
                            }
                            List<ProcessingStatistic> stats = PickingDAO.getHarvestProcessingStatistics(dbc, locationId, picktime, remoteProcessingId, sp.getStart());
                            if (stats != null && !stats.isEmpty()) {
                                Intent intent = new Intent(EVT_PICKING);
                                intent.putExtra(EXTRA_EVT_PICKING_PID, pid);
                                sendBroadcast(intent);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches the statistic's id against processingorigin_id and returns the processing_id of the
     * first activation found. Returns 0 when the statistic is null or nothing matches.
     */
    private long getSimpleProcessingIdByProcessingStatistic(ProcessingStatistic stat) {
        if (stat != null) {
            WiSQLiteOpenHelper sqlHelper = dbc.getSqlHelper();
            long id = stat.getId();
            List<ProcessingtypeActivation> ptas = sqlHelper.select(ProcessingtypeActivation.class, "processingorigin_id", "=", "" + id);
            if (ptas != null && !ptas.isEmpty()) {
                return ptas.get(0).getProcessing_id();
            }
        }
        return 0;
    }

    /**
     * Makes two updates. The local Processing row whose id equals the statistic's id gets the new
     * picking id. Then every simple picking of this simple processing at the same location that
     * still has picking_id 0 gets it too. Rows that already hold a nonzero picking id are left
     * unchanged.
     */
    private void maybeUpdatePicking(long simpleProcessingId, ProcessingStatistic stat) {
        WiSQLiteOpenHelper sqlHelper = dbc.getSqlHelper();
        long picking_id = stat.getPicking_id();
        long location_id = stat.getLocation_id();

        Processing processing = sqlHelper.select(Processing.class, stat.getId());
        if (processing != null) {
            processing.setPicking_id(picking_id);
            sqlHelper.update(processing);
        }

        String wc = "processing_id = ? AND location_id = ? AND picking_id = ?";
        String wa[] = new String[]{"" + simpleProcessingId, "" + location_id, "0"};
        List<SimplePicking> simplePickings = sqlHelper.select(SimplePicking.class, wc, wa);
        if (simplePickings != null && !simplePickings.isEmpty()) {
            for (SimplePicking spi : simplePickings) {
                spi.setPicking_id(picking_id);
                sqlHelper.update(spi);
                Log.d(LOGTAG, "PICKING-ID " + picking_id + " SET FOR SIMPLE-PROCESSING-ID " + simpleProcessingId);
            }
        }
    }

    /**
     * Acts only when simple pickings already exist for this location and picking. If none of them
     * has the statistic as its origin, a new row is added under the same picking. Its processing
     * id is taken from the last row the loop read. For example, with rows for processings 3 and 7
     * and no origin match, the new row uses 7. If no rows exist, nothing is added.
     */
    private void maybeAddToPicking(ProcessingStatistic stat) {
        long picking_id = stat.getPicking_id();
        long location_id = stat.getLocation_id();
        String wc = "location_id = ? AND picking_id = ?";
        String wa[] = new String[]{"" + location_id, "" + picking_id};
        List<SimplePicking> simplePickings = dbc.getSqlHelper().select(SimplePicking.class, wc, wa);
        if (simplePickings != null && !simplePickings.isEmpty()) {
            long simpleProcessingId = 0;
            boolean addIt = true;
            for (SimplePicking spi : simplePickings) {
                simpleProcessingId = spi.getProcessing_id();
                if (spi.getProcessingorigin_id() == stat.getId()) {
                    addIt = false;
                    break;
                }
            }
            if (addIt) {
                SimplePicking simplePicking = new SimplePicking();
                simplePicking.setProcessing_id(simpleProcessingId);
                simplePicking.setProcessingorigin_id(stat.getId());
                simplePicking.setPicking_id(picking_id);
                simplePicking.setLocation_id(location_id);
                dbc.insertWithNextPositiveId(simplePicking);
                Log.d(LOGTAG, "PROCESSING-ID " + stat.getId() + " ADDED TO PICKING-ID " + picking_id);
            }
        }
    }

    /**
     * The base class handles the object first. This method then adjusts PersonMobile and
     * ProcessingStatistic objects before returning them.
     */
    @Override
    protected Syncable onSelectResponseObject(Syncable s) {
        Syncable syncable = super.onSelectResponseObject(s);

        if (syncable instanceof PersonMobile) {
            // clear credentials on the client
            PersonMobile pm = (PersonMobile) syncable;
            Log.d(LOGTAG, "clearing credentials for person " + pm.getFirstname() + " " + pm.getLastname());
            // Login name, hash and salt are nulled on the returned object, so the downloaded
            // person no longer carries them.
            pm.setLoginname(null);
            pm.setPasswordhash(null);
            pm.setPasswordsalt(null);
        } else if (syncable instanceof ProcessingStatistic) {
            ProcessingStatistic ps = (ProcessingStatistic) syncable;
            List<StocktypeStatistic> stocktypeStats = ps.getStocktype_statistic();
            // A null or empty nested list leaves the stored stocktype statistics for this
            // processing unchanged.
            if (stocktypeStats != null && !stocktypeStats.isEmpty()) {
                WiSQLiteOpenHelper sqlHelper = getSqlHelper();

                // Deleting before inserting replaces the stored set. Without it, receiving the
                // same statistic again would add a second copy of each row.
                DeleteStatement delStat = new DeleteStatement(StocktypeStatistic.class, "processing_id = ?", new String[]{"" + ps.getId()});
                sqlHelper.deleteByStatement(delStat);

                for (StocktypeStatistic sts : stocktypeStats) {
                    sqlHelper.insertWithNextPositiveId(sts);
                }
            }
        }

        return syncable;
    }

    /**
     * Returns true when the runtime class of this service is not the class SyncApp currently
     * reports, and logs a warning in that case.
     */
    private boolean syncServiceClassChanged(String logPrefix) {
        Class<? extends SyncService> activeSyncServiceClass = SyncApp.getSyncServiceClass(this);
        Class<? extends SyncService> thisSyncServiceClass = (Class<? extends SyncService>) getClass();
        Log.d(LOGTAG, logPrefix + ":activeSyncServiceClass = " + activeSyncServiceClass.getName());
        Log.d(LOGTAG, logPrefix + "onHandleIntent:thisSyncServiceClass = " + thisSyncServiceClass.getName());
        boolean changed = !thisSyncServiceClass.equals(activeSyncServiceClass);
        if (changed) {
            Log.w(LOGTAG, logPrefix + ":EXECUTION PREVENTED: thisSyncServiceClass (" + thisSyncServiceClass.getName() + ") != activeSyncServiceClass (" + activeSyncServiceClass.getName() + ")");
        }
        return changed;
    }

    @Override
    protected void onBeforeSave(List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements) {
        super.onBeforeSave(preSaveWriteStatements, postSaveWriteStatements);
        // Resolving unknown persons here means the corrected stock uses and their protocols are
        // written before the save.
        handleStockusesWithUnknownPerson();
    }

    /**
     * Each placeholder with stockuse_id > 0 is matched to a person by tag, or by barcode when the
     * tag is empty. When a person is found and the stock use exists, the person is set on the
     * stock use and saved with its processing and protocol. The placeholder is then deleted and
     * the simple amount is updated. Unmatched placeholders stay for a later run.
     */
    protected void handleStockusesWithUnknownPerson() {
        WiSQLiteOpenHelper sqlHelper = dbc.getSqlHelper();
        List<StockuseWithUnknownPerson> suups = sqlHelper.select(StockuseWithUnknownPerson.class, "stockuse_id > ?", new String[]{"0"});
        if (suups != null && !suups.isEmpty()) {
            for (StockuseWithUnknownPerson suup : suups) {
                PersonMobile person = null;
                String tag = suup.getTag();
                String barcode = suup.getBarcode();
                // A non-empty tag that matches no person does not fall back to the barcode.
                if (tag != null && tag.length() > 0) {
                    person = dbc.getPersonMobileByTag(tag);
                } else if (barcode != null && !barcode.isEmpty()) {
                    person = dbc.getPersonMobileByBarcode(barcode);
                }
                if (person != null) {
                    Stockuse su = dbc.getSqlHelper().select(Stockuse.class, suup.getStockuse_id());
                    if (su != null) {
                        su.setPerson_id(person.getId());
                        Processing processing = getProcessingByStockuse(su);
                        // The stock use and its protocol are saved in one transaction. Deleting
                        // the placeholder and updating the simple amount happen after the commit.
                        beginForSyncSaveTransaction();
                        syncSave(processing, su);
                        commitForSyncSaveTransaction();

                        dbc.getSqlHelper().delete(suup);
                        dbc.updateSimpleAmountPerson(suup.getProcessing_id(), suup.getSimpleamount_id(), person);
                    }
                }
            }
        }
    }

    /**
     * Saves through the base class, then records a protocol row for stock and stock use objects. A
     * result of 1 counts as an insert, "I"; any other value counts as an update, "U". The base
     * result is returned unchanged.
     */
    protected int syncSave(Processing p, Syncable s) {
        int dbAction = super.syncSave(s);
        String operationtype = "U";
        // 1 = inserted
        if (dbAction == 1) {
            operationtype = "I";
        }
        maybeSyncSaveProtocol(p, s, operationtype);

        return dbAction;
    }

    /**
     * Public wrappers expose the base save without writing protocol rows.
     */
    public int syncSaveObi(Syncable s) {
        return syncSave(s);
    }

    public int syncSaveObi(Syncable s, boolean immediately, boolean tryWithIdFromRanges) {
        return syncSave(s, immediately, tryWithIdFromRanges);
    }

    /**
     * A protocol row is written only for Stock and Stockuse; other types are ignored. When an
     * update hits an object whose last action is still "I", the existing "I" protocol row is
     * reused and refilled. For example, a stock inserted and then saved again keeps one protocol
     * row instead of getting a second "U" row. If that "I" row is missing, a new "U" row is
     * created.
     */
    protected void maybeSyncSaveProtocol(Processing p, Syncable s, String operationtype) {
        if (s instanceof Stock || s instanceof Stockuse) {
            boolean update = false;
            if (operationtype.equals("U") && s.getLastAction().equals("I")) {
                update = true;
            }
            if (s instanceof Stock) {
                Stock stock = (Stock) s;
                Stockprotocol protocol;
                if (update) {
                    protocol = getStockprotocol(stock);
                    if (protocol == null) {
                        protocol = createStockprotocol(stock, operationtype);
                    }
                } else {
                    protocol = createStockprotocol(stock, operationtype);
                }

                fillStockprotocol(p, protocol, stock);

                // Saved with the base single-argument save, not this class's two-argument one, so
                // no protocol is written for the protocol itself.
                super.syncSave(protocol);
            } else if (s instanceof Stockuse) {
                Stockuse su = (Stockuse) s;
                Stockuseprotocol protocol;

                if (update) {
                    protocol = getStockuseprotocol(su);
                    if (protocol == null) {
                        protocol = createStockuseprotocol(su, operationtype);
                    }
                } else {
                    protocol = createStockuseprotocol(su, operationtype);
                }

                fillStockuseprotocol(p, protocol, su);

                super.syncSave(protocol);
            }
        }
    }

    /**
     * Lazily sets the inherited sqlHelper. Returns the first "I" protocol for this stock id, or
     * null.
     */
    protected Stockprotocol getStockprotocol(Stock stock) {
        if (sqlHelper == null)
            sqlHelper = getSqlHelper();

        List<Stockprotocol> protocols = sqlHelper.select(Stockprotocol.class, "stock_id = ? AND operationtype = ?", new String[]{"" + stock.getId(), "I"});
        if (protocols != null && !protocols.isEmpty())
            return protocols.get(0);
        else
            return null;
    }

    /**
     * Only the operation type is set here. All other fields come from fillStockprotocol.
     */
    protected Stockprotocol createStockprotocol(Stock stock, String operationtype) {
        Stockprotocol protocol = new Stockprotocol();
        protocol.setOperationtype(operationtype);
        return protocol;
    }

    /**
     * Operation person and processing are set only when a processing is given. A reused protocol
     * otherwise keeps its earlier values. The operation time is always the current UTC time.
     */
    protected void fillStockprotocol(Processing processing, Stockprotocol protocol, Stock stock) {
        if (processing != null) {
            protocol.setOperation_person_id(processing.getCreator_person_id());
            protocol.setOperation_processing_id(processing.getId());
        }
        protocol.setOperationtime(DatetimeUtils.currentTimeMillisUTC());
        protocol.setStock_id(stock.getId());
        protocol.setStocktype_id(stock.getStocktype_id());
        protocol.setPrefix(stock.getPrefix());
        protocol.setName(stock.getName());
        protocol.setDescription(stock.getDescription());
        protocol.setTag(stock.getTag());
    }

    /**
     * Lazily sets the inherited sqlHelper. Returns the first "I" protocol for this stock use id,
     * or null.
     */
    protected Stockuseprotocol getStockuseprotocol(Stockuse stockuse) {
        if (sqlHelper == null)
            sqlHelper = getSqlHelper();

        List<Stockuseprotocol> protocols = sqlHelper.select(Stockuseprotocol.class, "stockuse_id = ? AND operationtype = ?", new String[]{"" + stockuse.getId(), "I"});
        if (protocols != null && !protocols.isEmpty())
            return protocols.get(0);
        else
            return null;
    }

    protected Stockuseprotocol createStockuseprotocol(Stockuse stockuse, String operationtype) {
        Stockuseprotocol protocol = new Stockuseprotocol();
        protocol.setOperationtype(operationtype);
        return protocol;
    }

    /**
     * Copies the stock use fields onto the protocol. Operation person and processing change only
     * when a processing is given, and the operation time is set to the current UTC time on every
     * fill.
     */
    protected void fillStockuseprotocol(Processing processing, Stockuseprotocol protocol, Stockuse stockuse) {
        if (processing != null) {
            protocol.setOperation_person_id(processing.getCreator_person_id());
            protocol.setOperation_processing_id(processing.getId());
        }
        protocol.setOperationtime(DatetimeUtils.currentTimeMillisUTC());
        protocol.setStock_id(stockuse.getStock_id());
        protocol.setStockuse_id(stockuse.getId());
        protocol.setPerson_id(stockuse.getPerson_id());
        protocol.setAmount(stockuse.getAmount());
        protocol.setScanbarcode(stockuse.getScanbarcode());
        protocol.setScantag(stockuse.getScantag());
        protocol.setScantime(stockuse.getScantime());
        protocol.setRating(stockuse.getRating());
        protocol.setUnit_id(stockuse.getUnit_id());
        protocol.setTara(stockuse.getTara());
        protocol.setStockusetype_id(stockuse.getStockusetype_id());
        protocol.setParent_id(stockuse.getParent_id());
        protocol.setProduct_id(stockuse.getProduct_id());
    }

    /**
     * Follows stock use, then its processing-part link, then the processing part, then the
     * processing. Returns null if any step finds no row. Uses the inherited sqlHelper field
     * directly.
     */
    protected Processing getProcessingByStockuse(Stockuse stockuse) {
        if (stockuse != null) {
            ProcessingpartStockuse ppsu = sqlHelper.select(ProcessingpartStockuse.class, "stockuse_id = ?", "" + stockuse.getId());
            if (ppsu != null) {
                Processingpart pp = sqlHelper.select(Processingpart.class, ppsu.getProcessingpart_id());
                if (pp != null) {
                    return sqlHelper.select(Processing.class, pp.getProcessing_id());
                }
            }
        }
        return null;
    }

    @Override
    protected void onTimerecordConflict(TimerecordMobile trmServer, TimerecordMobile trmLocal) {
        if (trmServer != null && trmLocal != null) {
            String msg = buildTimecordConflictMessage(trmServer, trmLocal);
            Log.w(LOGTAG, msg);
        }
    }

    @Override
    protected void onSyncDone(boolean success) {
        // Failures while pruning the log are caught, so super.onSyncDone always runs with the
        // original success flag.
        try {
            Log.d(LOGTAG, "onSyncDone: clearing dblog ...");
            clearLog();
        } catch (Exception e) {
            Log.e(LOGTAG, "onSyncDone: clearing dblog", e);
        } finally {
            Log.d(LOGTAG, "onSyncDone: clearing dblog done");
        }
        super.onSyncDone(success);
    }

    private void clearLog() {
        try {
            // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which fits in an int, so the product does
            // not overflow before being widened.
            long aWeekInMillis = 7 * 24 * 60 * 60 * 1000;
            long untilUTCTimestamp = DatetimeUtils.currentTimeMillisUTC() - aWeekInMillis;
            Log.d(LOGTAG, "clearing log until timestamp " + untilUTCTimestamp);
            LogDAO.clear(getSqlHelper(), untilUTCTimestamp);
        } catch (Exception e) {
            Log.e(LOGTAG, "clearLog", e);
        }
    }

    /**
     * Action of the broadcast sent by maybeRaisePickingEvents. The extra below carries the simple
     * processing id as a long.
     */
    public static final String EVT_PICKING = "EVT_PICKING";
    public static final String EXTRA_EVT_PICKING_PID = "EXTRA_EVT_PICKING_PID";
}
