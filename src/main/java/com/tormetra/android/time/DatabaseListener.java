/*
 * Runs data migrations after the SQLite schema is upgraded, as callbacks from WiSQLiteOpenHelper,
 * which must be given through setSQLHelper before any callback runs. onUpgradeDone checks version
 * thresholds in ascending order, so an old database goes through every later step in sequence.
 * After those steps it always clears the stored update file. onUpgrade and the downgrade callbacks
 * do nothing.
 */
package com.tormetra.android.time;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.licence.pojo.LicenceModule;
import com.tormetra.android.licence.pojo.LicenceSetting;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.WiSQLiteOpenHelperListener;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.android.sqlite.stat.UpdateStatement;
import com.tormetra.android.synclog.SyncSaveTypeConf;
import com.tormetra.android.synclog.SyncSelectTypeConf;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;
import com.tormetra.base.BarcodeUtils;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.Field;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.Locationtype;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Picktime;
import com.tormetra.base.pojo.Planting;
import com.tormetra.base.pojo.simple.SimpleAmount;
import com.tormetra.base.pojo.simple.SimpleBarcodeScan;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;

import io.sentry.Sentry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseListener implements WiSQLiteOpenHelperListener {

    private final static String LOGTAG = DatabaseListener.class.getName();

    /**
     * Every migration method reads this through getSQLHelper, so it must be non-null before
     * onUpgradeDone runs.
     */
    private WiSQLiteOpenHelper helper;

    @Override
    public WiSQLiteOpenHelper getSQLHelper() {
        return helper;
    }

    @Override
    public void setSQLHelper(WiSQLiteOpenHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgradeDone(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each threshold is compared with the old version on its own. For example, oldVersion 20
        // skips the first three steps, then runs the resets for 24, copyStockcodes for 25, the
        // resets for 27 and the resets for 29.
        if(oldVersion == 1){
            Log.d(LOGTAG, "DELETE LICENCE");
            deleteLicence(db);
        }
        if(oldVersion < 9){
            updateSyncablesforDBVersion9(db);
        }
        if(oldVersion < 14){
            updateAmountsForDBVersion14(db);
        }
        if(oldVersion < 24){
            reset(db, PersonMobile.class);
            reset(db, Picktime.class);
        }
        if(oldVersion < 25){
            copyStockcodes(db);
        }
        // A database older than 24 resets PersonMobile and Picktime twice: it deletes their rows
        // again and writes -1 to their select configuration again.
        if(oldVersion < 27){
            reset(db, PersonMobile.class);
            reset(db, Picktime.class);
        }

        if(oldVersion < 29){
            reset(db, Crop.class);
            reset(db, Field.class);
            reset(db, Planting.class);
            reset(db, Location.class);
            reset(db, Locationtype.class);
        }

        // Runs on every upgrade, whatever the old version was.
        deleteUpdates(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngradeDone(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Collects the licence row with id 1 and every module and setting row, then deletes them all
     * in one deleteList call. Any lookup that returns null is skipped.
     */
    private void deleteLicence(SQLiteDatabase db){

        WiSQLiteOpenHelper sqlHelper = getSQLHelper();
        List<Object> obisToDel = new ArrayList<Object>();

        Licence l = sqlHelper.select(db, Licence.class, 1L);
        if(l != null){
            obisToDel.add(l);
        }

        List<LicenceModule> lms = sqlHelper.select(db, LicenceModule.class);
        if(lms != null){
            obisToDel.addAll(lms);
        }

        List<LicenceSetting> lss = sqlHelper.select(db, LicenceSetting.class);
        if(lss != null){
            obisToDel.addAll(lss);
        }

        sqlHelper.deleteList(db, obisToDel);
    }

    /**
     * A record counts as synced when its id is positive and its synclogId is at most the
     * configuration's synclog id. For example, with a configuration value of 50, id 7 with synclog
     * 50 is synced, while id 0 is never synced. Every record is written back, even if its flag did
     * not change.
     */
    private void updateSyncablesforDBVersion9(SQLiteDatabase db){

        WiSQLiteOpenHelper sqlHelper = getSQLHelper();

        // get all types to handle
        List<SyncSaveTypeConf> saveTypeConfs = sqlHelper.select(db, SyncSaveTypeConf.class);

        if(saveTypeConfs != null){

            for(SyncSaveTypeConf conf: saveTypeConfs){

                try {
                    String type = conf.getType();

                    @SuppressWarnings("unchecked")
                    Class<? extends Syncable> cls = (Class<? extends Syncable>) Class.forName(type);
                    if (cls != null) {

                        // get all saved elements by type
                        List<? extends Syncable> syncables = sqlHelper.select(db, cls);

                        if(syncables != null){

                            long lastSynclogId = conf.getSynclogid();
                            long syncedCnt = 0;

                            // check saved elements if synced
                            for(Syncable s: syncables){
                                if(s != null){
                                    long sid = s.getId();
                                    long ssynclogid = s.getSynclogId();
                                    boolean synced = (sid > 0) && (ssynclogid <= lastSynclogId);
                                    if(synced){
                                        syncedCnt++;
                                    }
                                    s.setSynced(synced);
                                    // update attribute synced
                                    sqlHelper.update(db, s);
                                }
                            }

                            Log.d(LOGTAG, "updateSyncablesforDBVersion9: " + type + " (setted " + syncedCnt + " to synced)");
                        }
                    }

                } catch (Exception e) {
                    Log.e(LOGTAG, "", e);
                }
            }
        }
    }

    /**
     * Sets amount to 1 on every row with a positive id in both the SimpleAmount and
     * SimpleProtocolEntry tables. Both statements share the same value map and where arguments.
     */
    private void updateAmountsForDBVersion14(SQLiteDatabase db){
        Log.d(LOGTAG, "updateAmountsForDBVersion14");
        WiSQLiteOpenHelper sqlHelper = getSQLHelper();
        Map<String,Object> keyValuePairs = new HashMap<String, Object>();
        keyValuePairs.put("amount", 1);
        String whereClause = "id > ?";
        String[] whereArgs = new String[]{"0"};
        UpdateStatement updSamsStat = new UpdateStatement(SimpleAmount.class, keyValuePairs, whereClause, whereArgs);
        UpdateStatement updProtStat = new UpdateStatement(SimpleProtocolEntry.class, keyValuePairs, whereClause, whereArgs);
        sqlHelper.updateByStatement(db, updSamsStat);
        sqlHelper.updateByStatement(db, updProtStat);
    }

    /**
     * Deletes all rows of the type that have a positive id, then sets that type's select
     * configuration synclogid to -1. Each step has its own try, so a failed delete does not skip
     * the configuration step. Only a single matching configuration row is updated; zero or several
     * matches are left unchanged.
     */
    private void reset(SQLiteDatabase db, Class<? extends Syncable> type){

        String typeName = type.getName();

        WiSQLiteOpenHelper sqlHelper = getSQLHelper();
        DeleteStatement delStat = new DeleteStatement(type, "id > ?", new String[]{"0"});

        try{
            sqlHelper.deleteByStatement(db, delStat);
        }catch(Exception ex){
            Log.d(LOGTAG, "reset " + typeName, ex);
        }

        try{
            List<SyncSelectTypeConf> l = sqlHelper.select(db, SyncSelectTypeConf.class, "type", "=", typeName);
            if(l != null && l.size() == 1){
                SyncSelectTypeConf t = l.get(0);
                t.setSynclogid(-1L);
                sqlHelper.update(db, t);
            }
        }catch(Exception ex){
            Log.d(LOGTAG, "reset " + typeName, ex);
        }

    }

    /**
     * Reads the status row with id 1. It deletes the file only if the path names an existing file,
     * but it clears and saves the path in every case. The result of delete is ignored.
     */
    private void deleteUpdates(SQLiteDatabase db){

        WiSQLiteOpenHelper sqlHelper = getSQLHelper();

        UpdateLifecyleStatus uls = sqlHelper.select(db, UpdateLifecyleStatus.class, 1L);
        if(uls != null){
            File file = getFileIfAvailable(uls.getFilepath());
            if(file != null){
                Log.d(LOGTAG, "deleting update file: " + file.getAbsolutePath());
                file.delete();
            }
            uls.setFilepath(null);
            sqlHelper.update(db, uls);
        }
    }

    /**
     * Copies barcodes starting with K that BarcodeUtils accepts as stock codes into
     * SimpleBarcodeScan rows, numbering them 1, 2, 3 and so on. For example, if three rows match
     * and the second is rejected, ids 1 and 2 are inserted. Any exception stops the remaining
     * copies, is logged and is reported to Sentry.
     */
    private void copyStockcodes(SQLiteDatabase db){
        try {
            WiSQLiteOpenHelper sqlHelper = getSQLHelper();

            // select simpleamounts where barcode like 'K%'
            List<SimpleAmount> sams = sqlHelper.select(db, SimpleAmount.class, "barcode", "like", "K%");
            if (sams != null && !sams.isEmpty()) {

                Log.d(LOGTAG, "copyStockcodes: " + sams.size() + " codes to copy");

                // save stock codes as simplebarcodescan
                long id = 0;
                for (SimpleAmount sam : sams) {
                    String barcode = sam.getBarcode();
                    if (BarcodeUtils.isStockcode(barcode)) {
                        id++;
                        SimpleBarcodeScan sbs = new SimpleBarcodeScan();
                        sbs.setId(id);
                        sbs.setBarcode(barcode);
                        sbs.setScantime(sam.getScantime());
                        sqlHelper.insert(db, sbs);
                        Log.d(LOGTAG, "copyStockcodes: inserted " + sbs);
                    }
                }
            } else {
                Log.d(LOGTAG, "copyStockcodes: no codes to copy");
            }
        }catch(Exception e){
            Log.e(LOGTAG, "copyStockcodes", e);
            Sentry.captureException(e);
        }
    }

    /**
     * Returns null for a null path, an empty path or a path that does not exist, so callers only
     * need to check for null.
     */
    private File getFileIfAvailable(String filepath){
        if(filepath != null && !filepath.isEmpty()){
            File file = new File(filepath);
            if(file.exists()){
                return file;
            }
        }
        return null;
    }
}
