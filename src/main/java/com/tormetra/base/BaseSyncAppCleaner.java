package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.common.pojo.DatabaseState;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncSaveTypeConf;
import com.tormetra.android.synclog.SyncState;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.List;

public abstract class BaseSyncAppCleaner implements SyncAppCleaner{

    private static final String LOGTAG = BaseSyncAppCleaner.class.getName();


    /**
     * Starts true. In this class it is only ever set to false, by needsCleanByDatabaseState.
     */
    protected boolean cleaned = true;

    private Context context;


    @Override
    public Context getContext() {
        return context;
    }


    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean isCleaned() {
        return cleaned;
    }


    /**
     * Prüft, ob eine Clean-Ausführung der Datenbank erforderlich ist (gemäß DatabaseState).
     *
     * DatabaseState wird selektiert. Ist die Zeit, die seit dem letzten Clean verstrichen ist,
     * größer als der im Parameter cleanIntervalMillis übergebene Wert, wird true zurückgegeben.
     * Die globale Variable cleaned wird dabei auf false gesetzt.
     *
     * Existiert der DatabaseState nicht, wird er neu eingefügt, die globale
     * Variable cleaned auf false gesetzt und true zurückgegeben.
     */
    protected boolean needsCleanByDatabaseState(WiSQLiteOpenHelper sqlHelper, long cleanIntervalMillis) {

        long nowUtc = DatetimeUtils.currentTimeMillisUTC();

        // DatabaseState is a single row with id 1.
        DatabaseState databaseState = sqlHelper.select(DatabaseState.class, 1L);
        if(databaseState == null) {
            databaseState = new DatabaseState();
            databaseState.setId(1L);
            // A newly created state counts as never cleaned, so true is returned below.
            sqlHelper.insert(databaseState);
            cleaned = false;
        } else {
            long lastClean = databaseState.getLastclean();
            long timeElapsedSinceLastSyncMillis = nowUtc - lastClean;
            // The check is strictly greater. With a 24 h interval (86,400,000 ms) and the last
            // clean 10 h ago, the result is false and cleaned stays unchanged.
            if (timeElapsedSinceLastSyncMillis > cleanIntervalMillis) {
                cleaned = false;
                return true;
            }
            return false;
        }
        return true;
    }


    /**
     * Aktualisiert im DatabaseState die Spalte "lastclean" mit dem aktuellen
     * Zeitstempel im UTC-Format.
     */
    protected void updateLastCleanInDatabaseStateByNowUTC(final WiSQLiteOpenHelper sqlHelper) {
        long timeMillis = DatetimeUtils.currentTimeMillisUTC();
        updateLastCleanInDatabaseState(sqlHelper, timeMillis);
    }


    /**
     * Aktualisiert im DatabaseState die Spalte "lastclean" mit dem übergebenen
     * Zeitstempel timeMillis.
     */
    protected void updateLastCleanInDatabaseState(final WiSQLiteOpenHelper sqlHelper, final long timeMillis) {
        // Expects the row with id 1 to exist. needsCleanByDatabaseState inserts it when it is
        // missing.
        DatabaseState databaseState = sqlHelper.select(DatabaseState.class, 1L);
        databaseState.setLastclean(timeMillis);
        sqlHelper.update(databaseState);
    }



    /**
     * Gets last successful synchronization as UTC timestamp.
     *
     * Returns lastsuccessendutc of SyncState if set and greater than zero.
     *
     * Returns timestamp of now (UTC) when there is no lastsuccessendutc stored and
     * therefore we can't be sure to do not delete any data which will not been
     * synchronized in the next sync process.
     *
     * @return timeMillis
     */
    protected long getLastSyncSuccessUTC(final WiSQLiteOpenHelper sqlHelper) {
        long timeMillis;
        SyncState syncState = sqlHelper.select(SyncState.class, 1L);
        if(syncState != null && syncState.getLastsuccessendutc() > 0) {
            timeMillis =  syncState.getLastsuccessendutc();
        }  else {
            timeMillis = DatetimeUtils.currentTimeMillisUTC();
        }
        return timeMillis;
    }



    protected List<SimpleProcessing> getSyncedSimpleProcessings(WiSQLiteOpenHelper sqlHelper) {
        String whereClause = "synced = ?";
        String[] whereArgs = { "1" };
        List<SimpleProcessing> list = sqlHelper.select(SimpleProcessing.class, whereClause, whereArgs);
        return list;
    }


    protected List<ProcessingtypeActivation> getProcessingtypeActivations(
            WiSQLiteOpenHelper sqlHelper, long simpleProcessingId) {
        String whereClause = "processing_id = ?";
        // The id is bound as a string argument rather than concatenated into the SQL.
        String[] whereArgs = { ""+simpleProcessingId };
        List<ProcessingtypeActivation> list = sqlHelper.select(ProcessingtypeActivation.class, whereClause, whereArgs);
        return list;
    }


    /**
     * Gets last successful synchronized synclog-id of specific datamodel @param type.
     *
     * @param type - Datamodel class
     * @return synclog-id
     */
    protected long getLastSavedSynclogId(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type) {
        SyncSaveTypeConf saveTypeconf = sqlHelper.select(SyncSaveTypeConf.class, "type", type.getName());
        return saveTypeconf.getSynclogid();
    }


    /**
     * Returns true when @param syncObj was transsynced successfully to server by the app.
     */
    protected boolean isSavedToServer(Syncable syncObj, long lastSaveSynclogId) {
        if(syncObj == null) {
            return false;
        }
        // All three must hold: a stored id, a synclog entry at or below the last id the server
        // confirmed, and the synced flag.
        return syncObj.getId() > 0
                && syncObj.getSynclogId() <= lastSaveSynclogId // Synclog-Eintrag im Bereich der erfolgreich gesicherten Daten (im server)?
                && syncObj.isSynced(); // Synchronisiert = Objekt aber auch im App-weiten Synchronisations-Prozess
    }


    /**
     * Adds all objects found in @param sqlHelper for types in @param typesList. Where @param whereClause and
     * @param whereArgs are used on each type to select the objects.
     */
    protected void addObjectsToDeleteList(WiSQLiteOpenHelper sqlHelper, List<Class> typesList,
                                          String whereClause, String[] whereArgs, List<Object> deleteList) {
        for(Class type : typesList) {
            addObjectsToDeleteList(sqlHelper, type, whereClause, whereArgs, deleteList);
        }
    }


    /**
     * Adds all objects found in @param sqlHelper by the use of @param type, @param whereClause and
     * @param whereArgs to @param deleteList
     */
    protected void addObjectsToDeleteList(final WiSQLiteOpenHelper sqlHelper, final Class type,
                                          final String whereClause, final String[] whereArgs, final List<Object> deleteList) {
        List<Object> obis = sqlHelper.select(type, whereClause, whereArgs);
        if(obis != null) {
            // A null result adds nothing. Matches from every type are collected in one list.
            deleteList.addAll(obis);
        }
    }


    /**
     * Führt so viele Delete Statements wie notwendig aus, abhängig von
     * @param chargeSize. Nutzt LIMIT auf die Abfrage query, bis ein Aufruf keine Daten oder
     * weniger als chargeSize Datensätze liefert. Der OFFSET bleibt 0, da gelöschte Datensätze
     * aus dem Ergebnis fallen.
     */
    protected <T> void cleanInCharges(WiSQLiteOpenHelper sqlHelper, int chargeSize, String logPrefixMsg, Class<T> type, String query, String[] args) {
        int offset = 0;
        int chargeCnt = 0;
        // The limit is appended once, so query must not already end in a LIMIT or OFFSET clause. A
        // chargeSize of 0 yields no rows and ends the loop on the first pass.
        query = query + " limit " + chargeSize;
        while(true) {
            chargeCnt++;
            String queryCharged = query + " offset " + offset;
            List<T> obis = sqlHelper.rawSelect(type, queryCharged, args);
            // The loop stops on an empty charge or on one shorter than chargeSize. The same args
            // are bound for every charge.
            if(obis == null || obis.isEmpty()) {
                WiLog.d(LOGTAG, "cleanInCharges - " + logPrefixMsg + ": no next charge (resultSize = 0)");
                break;
            }
            WiLog.d(LOGTAG, "cleanInCharges - " + logPrefixMsg + ": charge #" + chargeCnt + ", offset " + offset + " (resultSize = " + obis.size() + ")");
            sqlHelper.deleteList(obis); // Delete charge
            if(obis.size() != chargeSize) {
                WiLog.d(LOGTAG, "cleanInCharges - " + logPrefixMsg + ": no next charge (resultSize = " + obis.size() + ")");
                break;
            }
        }
    }

}
