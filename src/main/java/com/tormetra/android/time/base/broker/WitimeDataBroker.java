/*
 * Drives the lifecycle of a processing record: initialize inserts a SimpleProcessing and returns
 * its id, and retrieveData and applyData route each key to a reflectively built retriever or
 * applier. finish or abort then close the record and start a sync. Keys with no registered class
 * fall through to TRANSIENT_DATA, an in-memory map per processing id. Because that map is static,
 * it is shared by every broker instance in the process. Every public entry point calls init first;
 * the ones that take a pid also make sure TRANSIENT_DATA exists.
 */
package com.tormetra.android.time.base.broker;

import android.content.Context;
import android.util.Log;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.time.base.broker.apply.WitimeDataApplierBase;
import com.tormetra.android.time.base.broker.retrieve.WitimeDataRetrieverBase;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleStocktransfer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class WitimeDataBroker implements ProcessingDataBroker {

    private static final String LOGTAG = WitimeDataBroker.class.getName();

    /**
     * Static maps, so their values outlive any one broker instance. TRANSIENT_DATA is keyed first
     * by processing id, then by data key.
     */
    private static Map<String, Object> GLOBAL_TRANSIENT_DATA = new HashMap<>();
    private static Map<Long, Map<String, Object>> TRANSIENT_DATA = new HashMap<>();

    private WibaseDatabaseController dbc;

    public WibaseDatabaseController getDatabaseController() {
        return dbc;
    }

    /**
     * Rebinds dbc when it is unset or its SQL helper is gone, so the controller is refreshed from
     * the context before any query.
     */
    private void init(Context context) {
        if(dbc == null || dbc.getSqlHelper() == null) {
            dbc = WibaseDatabaseController.getInstance(SyncApp.getSqlHelper(context));
        }
        if(GLOBAL_TRANSIENT_DATA == null) {
            GLOBAL_TRANSIENT_DATA = new HashMap<>();
        }
    }

    /**
     * TRANSIENT_DATA is recreated with an entry for pid only when it is null or empty. If other
     * processings already have entries, pid gets no map here, and applyTransientData creates one
     * on the first write.
     */
    private void init(Context context, long pid) {
        init(context);
        if(TRANSIENT_DATA == null || TRANSIENT_DATA.isEmpty()) {
            TRANSIENT_DATA = new HashMap<>();
            TRANSIENT_DATA.put(pid, new HashMap<String, Object>());
        }
    }

    @Override
    public long initialize(Context context, Processing processing) {
        init(context);

        long start = DatetimeUtils.currentTimeMillisUTC();

        SimpleProcessing sp = new SimpleProcessing();
        sp.setType(processing.getType());
        sp.setStart(start);

        // The returned positive id is the pid that callers pass to every other method. An empty
        // transient map is registered under it at once.
        long pid = dbc.insertWithNextPositiveId(sp);
        TRANSIENT_DATA.put(pid, new HashMap<String, Object>());
        return pid;
    }

    @Override
    public Object retrieveData(Context context, long pid, String key, String[] paramKeys, String[] paramValues) {
        init(context, pid);
        // A pid of zero or below, or a null key, yields null without any lookup.
        if(pid > 0 && key != null) {
            WitimeDataRetrieverBase retriever = BrokerUtils.constructRetriever(this, key);
            // A registered retriever takes precedence; the transient map is consulted only for
            // keys that have no retriever class.
            if(retriever != null) {
                return retriever.retrieve(context, pid, paramKeys, paramValues);
            } else { //retrieve transient data
                if(TRANSIENT_DATA != null) {
                    Map<String, Object> pdata = TRANSIENT_DATA.get(pid);
                    if(pdata != null) {
                        return pdata.get(key);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean applyData(Context context, long pid, String key, Object data) {
        init(context, pid);
        if(pid > 0 && key != null) {
            WitimeDataApplierBase applier = BrokerUtils.constructApplier(this, key);
            if (applier != null) {
                boolean result = applier.apply(context, pid, data);
                // A sync starts only after a registered applier asks for one; transient writes
                // never trigger it.
                if (applier.isSyncAfterApply()) {
                    syncNow(context);
                }
                return result;
            } else { //apply transient data
                return applyTransientData(pid, key, data);
            }
        }
        return false;
    }

    /**
     * Public so that appliers can store flags through the broker. It creates the per-pid map on
     * demand and overwrites any earlier value for the same key. Always returns true.
     */
    public boolean applyTransientData(long pid, String key, Object data) {
        if(TRANSIENT_DATA == null) {
            TRANSIENT_DATA = new HashMap<>();
        }
        Map<String, Object> pData = TRANSIENT_DATA.get(pid);
        if(pData == null) {
            pData = new HashMap<>();
            TRANSIENT_DATA.put(pid, pData);
        }
        pData.put(key, data);
        return true;
    }

    @SuppressWarnings("unused")
    private Object getGlobalTransientData(String key) {
        if(GLOBAL_TRANSIENT_DATA == null) {
            GLOBAL_TRANSIENT_DATA = new HashMap<>();
        }
        return GLOBAL_TRANSIENT_DATA.get(key);
    }

    @SuppressWarnings("unused")
    private void applyGlobalTransientData(String key, Object data) {
        if(GLOBAL_TRANSIENT_DATA == null) {
            GLOBAL_TRANSIENT_DATA = new HashMap<>();
        }
        GLOBAL_TRANSIENT_DATA.put(key, data);
    }

    @SuppressWarnings("unused")
    private void removeGlobalTrasientData(String key) {
        if(GLOBAL_TRANSIENT_DATA == null) {
            GLOBAL_TRANSIENT_DATA = new HashMap<>();
        }
        GLOBAL_TRANSIENT_DATA.remove(key);
    }

    @Override
    public boolean deleteData(Context context, long pid, String key, Object data) {
        init(context, pid);
        // Returns true for any positive pid and non-null key, even when no processing row exists
        // or the key matches neither case below.
        if(pid > 0 && key != null) {
            SimpleProcessing sp = dbc.getSimpleProcessing(pid);
            if(sp != null) {
                // "stocktransfer" deletes the single record passed as data, which must be a
                // SimpleStocktransfer. "stocktransferUnfinished" passes sp's id and false to
                // deleteSimpleStocktransfers.
                if(key.equals("stocktransfer")) {
                    if(data != null) {
                        SimpleStocktransfer simpleStocktransfer = (SimpleStocktransfer) data;
                        dbc.getSqlHelper().delete(simpleStocktransfer);
                    }
                } else if(key.equals("stocktransferUnfinished")) {
                    dbc.deleteSimpleStocktransfers(sp.getId(), false);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void finish(Context context, long pid, Map<String, Object> params) {
        init(context, pid);

        SimpleProcessing sp = dbc.getSimpleProcessing(pid);
        if(sp != null) {
            Long endtypeId = null;
            Long end = null;

            // Both params must hold Long values if they are present; the casts throw otherwise.
            if (params != null) {
                endtypeId = (Long) params.get("PROCESSINGENDTYPE_ID");
                end = (Long) params.get("CLOSE_TIME");
            }

            // A missing or zero end type defaults to 1, the same value that abort sets.
            if (endtypeId == null || endtypeId == 0) {
                endtypeId = 1l;
            }

            if (end == null || end == 0) {
                end = DatetimeUtils.currentTimeMillisUTC();
            } else {
                // CLOSE_TIME is an offset added to the first millisecond of the start's UTC day,
                // not an absolute time. Take that day beginning at T0 and start at T0+8h:
                // CLOSE_TIME 61,200,000 (17 h) gives an end of T0+17h. CLOSE_TIME 21,600,000 (6 h)
                // gives T0+6h, which is not after start, so end becomes the day's last millisecond
                // passed through substractUTCOffset.
                long start = sp.getStart();
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                cal.setTimeInMillis(start);
                DatetimeUtils.rollToFirstMillisecondOfDay(cal);
                end = cal.getTimeInMillis() + end;
                if(end <= start) {
                    DatetimeUtils.rollToLastMillisecondOfDay(cal);
                    end = DatetimeUtils.substractUTCOffset(cal.getTimeInMillis());
                }
            }

            sp.setProcessingendtype_id(endtypeId);
            sp.setEnd(end);
            dbc.updateOrInsert(sp);

            // The pid's transient data is dropped only after the row is saved, and only when the
            // row exists.
            TRANSIENT_DATA.remove(pid);

            syncNow(context);
        }
    }

    @Override
    public void abort(Context context, long pid, Map<String, Object> params) {
        init(context, pid);
        SimpleProcessing sp = dbc.getSimpleProcessing(pid);
        if(sp != null) {
            // Abort ignores params: it always uses end type 1 and the current UTC time, and marks
            // the row as aborted.
            sp.setProcessingendtype_id(1L);
            sp.setEnd(DatetimeUtils.currentTimeMillisUTC());
            sp.setAborted(true);
            dbc.updateOrInsert(sp);

            TRANSIENT_DATA.remove(pid);

            syncNow(context);
        }
    }

    @Override
    public long getActiveProcessingIdByUserId(Context context, long userId) {
        init(context);
        // Returns 0 when the user has no active processing, which the pid > 0 checks elsewhere
        // treat as no processing.
        SimpleProcessing sp = dbc.getActiveSimpleProcessing(userId);
        if(sp != null) {
            return sp.getId();
        }
        return 0;
    }

    /**
     * Called after finish, after abort, and after each applier whose isSyncAfterApply is true.
     */
    private void syncNow(Context context) {
        Log.d(LOGTAG, "SYNC NOW");
        SyncApp.startSyncService(context);
    }
}
