/*
 * Runs one synchronisation pass between the local SQLite store and a remote service as a chain of
 * HTTP requests, where each listener callback starts the next step. onHandleIntent calls init and
 * then either device registration or sync. Registration leads to doSync, which posts a select
 * request for server changes and then a save phase. The save phase reserves ids from id ranges,
 * moves local negative ids to server ids and posts unsynced objects in size-limited charges until
 * a plan no longer hits its limit. Run state sits in instance fields set by init and the step
 * methods, so the steps must run in this order; static helpers, synchronized on the class, manage
 * per-type configuration rows and the device registration.
 */
package com.tormetra.android.synclog;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.common.util.ReflectionUtils;
import com.tormetra.android.common.util.StringUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.http.HttpResponseListener;
import com.tormetra.android.json.JsonMapper;
import com.tormetra.android.json.JsonMappingException;
import com.tormetra.android.json.JsonUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.service.NotificationIntentService;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteObjectStatement;
import com.tormetra.android.sqlite.stat.InsertObjectStatement;
import com.tormetra.android.sqlite.stat.InsertOrReplaceObjectStatement;
import com.tormetra.android.sqlite.stat.UpdateObjectStatement;
import com.tormetra.android.sqlite.stat.UpdateStatement;
import com.tormetra.android.sqlite.stat.WriteStatement;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.synclog.pojo.DeviceRegistration;
import com.tormetra.android.synclog.pojo.DeviceRegistrationWrapper;
import com.tormetra.android.synclog.util.ReferenceError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SyncService extends NotificationIntentService {

    private static final String LOGTAG = SyncService.class.getName();

    /**
     * Primary key of the single SyncConf row, also used as the id of the single DeviceRegistration
     * row.
     */
    public static final long SYNC_CONF_ID = 1;

    private HttpCommunication httpCommunication;
    /**
     * One listener per request kind; each forwards onSuccess and onError to the matching handler
     * pair of this service, which is how the chain moves from one step to the next.
     */
    private HttpResponseListener selectListener = new SyncSelectHttpResponseListener();
    private HttpResponseListener saveListener = new SyncSaveHttpResponseListener();
    private HttpResponseListener registerDeviceListener = new RegisterDeviceHttpResponseListener();
    private HttpResponseListener getNextIdRangeListener = new GetNextIdRangeHttpResponseListener();
    private HttpResponseListener getIdRangeListener = new GetIdRangeHttpResponseListener();

    /**
     * Loaded in init and updated in sync and onSyncDone; SyncUtils.setErrorCode also receives it
     * on every error path.
     */
    private SyncState syncState;
    private SyncConf syncConf;
    private List<SyncSaveTypeConf> saveTypeConfs;
    private List<SyncSelectTypeConf> selectTypeConfs;
    protected WiSQLiteOpenHelper sqlHelper;

    private String saveurl;
    private String selecturl;
    private String deviceuid;
    private String basicauth;
    private boolean register;

    /**
     * Block of ids fetched by SyncUtils.getNextIds for one save phase; getNextId hands them out in
     * order starting after currentIdIdx.
     */
    private long[] currentIds;
    /**
     * Reserve of free ids to keep on hand beyond what the current save needs, read from a string
     * resource in init.
     */
    private long minNeededIds = 0;
    /**
     * Number of ids the pending save will consume, computed by countNeededIds in save and used
     * both in the free-id check and in the id range request.
     */
    private long currentNeededIds = 0;
    /**
     * Index of the last id taken from currentIds; -1 means none taken yet, so the first getNextId
     * call returns element 0.
     */
    private int currentIdIdx = -1;
    private DeviceRegistration deviceRegistration;
    private List<SaveSet> saveSets;
    /**
     * Per type, the highest synclogid among the objects sent in the last charge that included that
     * type; written to SyncSaveTypeConf only after the server confirms the save.
     */
    private Map<Class<? extends Syncable>, Long> synclogIdsToUpdateAfterSaveSuccess;
    /**
     * Per type, the ids of the objects sent; they are marked synced only after a successful save
     * response, so a failed request leaves them pending for the next run.
     */
    private Map<Class<? extends Syncable>, List<Long>> syncablesToMarkAsSyncedAfterSaveSuccess;

    /**
     * Number of consecutive save charges that ended with the size limit reached; doSave uses it to
     * enlarge the next charge, and it is reset to 0 when a plan fits or a save fails.
     */
    private int numOfSuccessfulSaveCharges = 0;
    private SyncSavePlan savePlan;
    /**
     * Statements queued by syncSave and the *ForSyncSave methods when not written immediately;
     * they are only executed by commitForSyncSaveTransaction.
     */
    private List<WriteStatement> forSyncSaveWriteStatements = new ArrayList<WriteStatement>();

    /**
     * Filled by onBeforeSave in save(); the pre list is executed in doSave and the post list after
     * a successful save response.
     */
    private List<WriteStatement> preSaveWriteStatements = new ArrayList<WriteStatement>();
    private List<WriteStatement> postSaveWriteStatements = new ArrayList<WriteStatement>();

    public SyncService(String name) {
        super(name);
    }

    /**
     * Inserts a select configuration row for the type with synclogid -1. The caller chooses the
     * id; a duplicate id fails inside the helper's insert.
     */
    public static synchronized void initSyncSelectConf(WiSQLiteOpenHelper sqlHelper, long id, Class<?> type) {
        WiLog.d(LOGTAG, "init syncselectconf (id = " + id + ", type = " + type.getName());
        SyncSelectTypeConf conf = new SyncSelectTypeConf();
        conf.setId(id);
        conf.setSynclogid(-1);
        conf.setType(type.getName());
        sqlHelper.insert(conf);
    }

    /**
     * Puts the type's select configuration back to the synclogid -1 it gets at creation, so the
     * next select sends -1 as that type's criterion. A type without a row is ignored.
     */
    public static synchronized void resetSyncSelectConf(WiSQLiteOpenHelper sqlHelper, Class<?> type) {
        SyncSelectTypeConf t = sqlHelper.select(SyncSelectTypeConf.class, "type", type.getName());
        if (t != null) {
            t.setSynclogid(-1L);
            sqlHelper.update(t);
        }
    }

    /**
     * Creates the select configuration only when none exists for the type name. The new id is one
     * above the current maximum, and an empty table counts as 0. For example, a maximum of -1
     * becomes 0 and gives id 1, and a maximum of 4 gives id 5.
     */
    public static synchronized void maybeInitSyncSelectConf(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type) {
        SyncSelectTypeConf t = sqlHelper.select(SyncSelectTypeConf.class, "type", type.getName());
        if (t == null) {
            long maxId = sqlHelper.selectMaxId(SyncSelectTypeConf.class);
            if (maxId < 0) {
                maxId = 0;
            }
            long id = ++maxId;

            initSyncSelectConf(sqlHelper, id, type);
        }
    }

    /**
     * Same scheme as maybeInitSyncSelectConf, applied to the save configuration table.
     */
    public static synchronized void maybeInitSyncSaveConf(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type) {
        SyncSaveTypeConf t = sqlHelper.select(SyncSaveTypeConf.class, "type", type.getName());
        if (t == null) {
            long maxId = sqlHelper.selectMaxId(SyncSaveTypeConf.class);
            if (maxId < 0) {
                maxId = 0;
            }
            long id = ++maxId;

            initSyncSaveConf(sqlHelper, id, type);
        }
    }

    public static synchronized void maybeDeleteSyncSelectConf(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type) {
        SyncSelectTypeConf t = sqlHelper.select(SyncSelectTypeConf.class, "type", type.getName());
        if (t != null) {
            sqlHelper.delete(t);
        }
    }

    public static synchronized void maybeDeleteSyncSaveConf(WiSQLiteOpenHelper sqlHelper, Class<? extends Syncable> type) {
        SyncSaveTypeConf t = sqlHelper.select(SyncSaveTypeConf.class, "type", type.getName());
        if (t != null) {
            sqlHelper.delete(t);
        }
    }

    /**
     * Returns 5 when the registration has no callnumber and 2 when it has no uid; these checks run
     * first, so nothing is updated in those cases. Otherwise the stored namespace and version are
     * compared with the given ones. Any difference, or an empty stored value, writes the new
     * values and sets the register flag, so the next sync re-registers the device. Returns 0 in
     * that case too.
     */
    public static synchronized long checkDeviceRegistration(WiSQLiteOpenHelper sqlHelper, String namespace, String version) {
        boolean update = false;

        DeviceRegistration dr = getDeviceRegistration(sqlHelper);
        String callnumber = dr.getCallnumber();
        if (callnumber == null || callnumber.isEmpty()) {
            return 5L;
        }
        String deviceuid = dr.getUid();
        if (deviceuid == null || deviceuid.isEmpty()) {
            return 2L;
        }
        String drNamespace = dr.getNamespace();
        if (drNamespace == null || drNamespace.isEmpty() || !drNamespace.equals(namespace)) {
            dr.setNamespace(namespace);
            update = true;
        }
        String drVersion = dr.getVersion();
        if (drVersion == null || drVersion.isEmpty() || !drVersion.equals(version)) {
            dr.setVersion(version);
            update = true;
        }
        if (update) {
            dr.setRegister(true);
            sqlHelper.update(dr);
        }
        return 0L;
    }

    /**
     * Loads or creates the DeviceRegistration row with id SYNC_CONF_ID and takes the device uid
     * from SyncConf. Without a uid the register flag is set and persisted, which makes sync and
     * registerDevice post a registration request. A new row is inserted, not updated, even when
     * the flag was also set. With a uid, the returned object carries the SyncConf uid.
     */
    public static synchronized DeviceRegistration getDeviceRegistration(WiSQLiteOpenHelper sqlHelper) {
        String uid = null;
        SyncConf syncConf = sqlHelper.select(SyncConf.class, SYNC_CONF_ID);
        if (syncConf != null) {
            uid = syncConf.getDeviceuid();
        }

        boolean insert = false;
        boolean update = false;
        DeviceRegistration dr = sqlHelper.select(DeviceRegistration.class, SYNC_CONF_ID);
        if (dr == null) {
            dr = new DeviceRegistration();
            dr.setId(SYNC_CONF_ID);
            insert = true;
        }

        if (uid == null || uid.isEmpty()) {
            dr.setRegister(true);
            update = true;
        }
        else {
            dr.setUid(uid);
        }

        if (insert) {
            sqlHelper.insert(dr);
        }
        else if (update) {
            sqlHelper.update(dr);
        }

        return dr;
    }

    public static synchronized String getProfileVersion(WiSQLiteOpenHelper sqlHelper) {
        if (sqlHelper != null) {
            SyncConf syncConf = sqlHelper.select(SyncConf.class, SYNC_CONF_ID);
            if (syncConf != null) {
                return syncConf.getProfileversion();
            }
        }
        return null;
    }

    /**
     * Parses the stored profile version as an int; a missing, empty or non-numeric value gives 0,
     * and a parse failure is logged.
     */
    public static synchronized int getProfileVersionInt(WiSQLiteOpenHelper sqlHelper) {
        String v = getProfileVersion(sqlHelper);
        if (v==null || v.isEmpty())
            return 0;
        try {
            return Integer.parseInt(v);
        } catch (Exception e) {
            WiLog.e(LOGTAG, "getProfileVersionInt", e);
        }
        return 0;
    }

    @Override
    protected String getNotificationChannelName() {
        return "SyncServiceChannel";
    }

    @Override
    protected String getNotificationContentTitle() {
        return "SyncService";
    }

    @Override
    protected int getNotificationId() {
        return 2;
    }

    @Override
    protected void onHandleIntent( Intent intent) {
        WiLog.d(LOGTAG, "onHandleIntent");

        init();
        register = intent.getBooleanExtra("REGISTER", false);
        if (register) {
            try {
                registerDevice();
            }
            catch (Exception e) {
                onSyncExceptionInternal(e);
            }
        }
        else {
            sync();
        }
    }

    /**
     * Fetches the helper lazily; init calls this first, so every later step can use the sqlHelper
     * field directly.
     */
    protected SyncState getState() {
        if(sqlHelper == null) {
            sqlHelper = getSqlHelper();
        }
        return SyncUtils.getState(sqlHelper);
    }

    /**
     * Resets all per-run fields, because the same service instance can handle several intents.
     * initSyncConf runs before getSyncConf so that a subclass can create or update the
     * configuration row first. The HTTP client is switched to synchronous mode on every run,
     * before any request is posted.
     */
    protected void init() {
        syncState = getState();

        if (httpCommunication == null) {
            httpCommunication = getHttpCommunication();
        }
        httpCommunication.setSynchronous(true);

        initSyncConf();
        syncConf = getSyncConf();
        saveurl = null;
        saveTypeConfs = null;

        // The resource is parsed with Long.parseLong, so it must hold a plain integer.
        minNeededIds = Long.parseLong(getApplicationContext().getString(R.string.min_ids_for_sync));
        currentIds = null;
        currentIdIdx = -1;
        saveSets = null;
        // Fresh maps per run; doSave fills them and onSaveSucess reads them.
        synclogIdsToUpdateAfterSaveSuccess = new HashMap<Class<? extends Syncable>, Long>();
        syncablesToMarkAsSyncedAfterSaveSuccess = new HashMap<>();
    }

    protected void resetSyncSelectConf(Class<?> type) {
        resetSyncSelectConf(sqlHelper, type);
    }

    public static synchronized void initSyncSaveConf(WiSQLiteOpenHelper sqlHelper, long id, Class<?> type) {
        WiLog.i(LOGTAG, "init syncsaveconf (id = " + id + ", type = " + type.getName());
        SyncSaveTypeConf conf = new SyncSaveTypeConf();
        conf.setId(id);
        conf.setSynclogid(-1);
        conf.setType(type.getName());
        sqlHelper.insert(conf);
    }

    protected void initSyncSaveConf(long id, Class<?> type) {
        initSyncSaveConf(sqlHelper, id, type);
    }

    protected void maybeInitSyncSelectConf(Class<? extends Syncable> type) {
        maybeInitSyncSelectConf(sqlHelper, type);
    }

    protected void maybeInitSyncSaveConf(Class<? extends Syncable> type) {
        maybeInitSyncSaveConf(sqlHelper, type);
    }

    protected void maybeDeleteSyncSelectConf(Class<? extends Syncable> type) {
        maybeDeleteSyncSelectConf(sqlHelper, type);
    }

    protected void maybeDeleteSyncSaveConf(Class<? extends Syncable> type) {
        maybeDeleteSyncSaveConf(sqlHelper, type);
    }

    protected abstract void initSyncConf();

    protected abstract HttpCommunication getHttpCommunication();

    protected abstract WiSQLiteOpenHelper getSqlHelper();

    /**
     * Re-reads the row each time and caches it in the syncConf field, so the step methods see
     * changes made by earlier steps, such as a newly stored device uid.
     */
    protected SyncConf getSyncConf() {
        syncConf = sqlHelper.select(SyncConf.class, SYNC_CONF_ID);
        return syncConf;
    }

    /**
     * Marks the run active and stores its start time before any request, so onSyncDone can copy
     * the start into the success or error fields. Without a device uid, or when the registration
     * asks for re-registration, registration runs first and its callback continues with doSync.
     * Exceptions thrown anywhere in the chain below land in the catch and end the run as failed.
     */
    protected void sync() {

        try {
            syncConf = getSyncConf();
            if( syncConf != null) {

                WiLog.d(LOGTAG, "sync start at " + getNowStr());
                Intent intent = new Intent("com.tormetra.android.synclog.sync_start");
                sendBroadcast(intent);

                syncState.setActive(true);
                syncState.setLaststartutc(DatetimeUtils.currentTimeMillisUTC());
                syncState.setLaststartlocal(DatetimeUtils.getNowFormatted("dd.MM.yyyy HH:mm:ss"));
                sqlHelper.update(syncState);

                basicauth = syncConf.getBasicauth();

                deviceuid = syncConf.getDeviceuid();
                if (deviceuid == null || deviceuid.trim().length() == 0) {
                    WiLog.d(LOGTAG, "no device-uid. register...");
                    registerDevice();
                } else {
                    WiLog.d(LOGTAG, "device-uid: " + deviceuid);
                    deviceRegistration = getDeviceRegistration(sqlHelper);
                    if (deviceRegistration.isRegister()) {
                        registerDevice();
                    } else {
                        doSync();
                    }
                }
            }
            else {
                onSyncExceptionInternal(new IllegalStateException("NO SYNCCONF!!"));
            }
        }
        catch (Exception e) {
            onSyncExceptionInternal(e);
            onSyncDone(false);
        }
    }

    protected void doSync() {
        // The select URL is the base URL plus the endpoint. The {deviceuid} and {profile}
        // placeholders are replaced only when a select profile is configured.
        selecturl = syncConf.getServicebaseurl() + syncConf.getSelectendpoint();
        String selectprofile = syncConf.getSelectprofile();
        if (selectprofile != null && selectprofile.length() > 0) {
            selecturl = selecturl.replace("{deviceuid}", deviceuid);
            selecturl = selecturl.replace("{profile}", selectprofile);
        }

        // All select configuration rows are loaded; each becomes one criterion in the select
        // request.
        selectTypeConfs = sqlHelper.select(SyncSelectTypeConf.class);

        saveurl = syncConf.getServicebaseurl() + syncConf.getSaveendpoint();
        String saveprofile = syncConf.getSaveprofile();
        if (saveprofile != null && saveprofile.length() > 0) {
            saveurl = saveurl.replace("{deviceuid}", deviceuid);
            saveurl = saveurl.replace("{profile}", saveprofile);
        }

        saveTypeConfs = sqlHelper.select(SyncSaveTypeConf.class);
        // Save types are ordered by the registry's save sequence; createSavePlan and
        // prepareIdSwitches both walk this order.
        saveTypeConfs = sortBySaveSequence(saveTypeConfs);

        // With no select types the select step is skipped and the save phase starts directly;
        // otherwise save runs from onSelectDone after a successful select.
        if (selectTypeConfs != null && !selectTypeConfs.isEmpty()) {
            onBeforeSelect(selectTypeConfs);
            select();
        } else {
            save();
        }
    }

    /**
     * Posts the DeviceRegistration, wrapped and serialised to JSON, to the registration endpoint
     * only when its register flag is set; otherwise it goes straight to
     * onRegisterDeviceDone(true), which continues with doSync. The sim serial number is cleared
     * before sending. Nothing happens when SyncConf is missing.
     */
    protected void registerDevice() throws JSONException, JsonMappingException {
        syncConf = getSyncConf();
        if(syncConf != null) {
            deviceRegistration = getDeviceRegistration(sqlHelper);
            deviceuid = deviceRegistration.getUid();
            basicauth = syncConf.getBasicauth();
            if (deviceRegistration.isRegister()) {
                String url = syncConf.getServicebaseurl() + syncConf.getRegisterdeviceendpoint();
                deviceRegistration.setSimserialnumber(null);
                DeviceRegistrationWrapper deviceRegistrationWrapper = new DeviceRegistrationWrapper();
                deviceRegistrationWrapper.setDeviceRegistration(deviceRegistration);
                JSONObject requestObject = new JSONObject(JsonMapper.toJsonString(deviceRegistrationWrapper));

                httpCommunication.postJson(url, requestObject, registerDeviceListener, getHttpHeaders());
            } else {
                onRegisterDeviceDone(true);
            }
        }
    }

    public String getProfileVersion() {
        return getProfileVersion(getSqlHelper());
    }

    public int getProfileVersionInt() {
        return getProfileVersionInt(getSqlHelper());
    }

    /**
     * Adds an Authorization header with the Basic scheme and the stored basicauth value as is.
     * Without a value only a warning is logged and the request goes out without the header.
     */
    protected HashMap<String, String> getHttpHeaders() {

        HashMap<String, String> headers = new HashMap<String, String>();
        if (basicauth != null) {
            headers.put("Authorization", "Basic " + basicauth);
        } else {
            WiLog.w(LOGTAG, "BASICAUTH IS NULL!!!");
        }
        return headers;
    }

    /**
     * Chooses the id range interface. Version 2 with a configured idrange endpoint posts a request
     * that lists the needed count and the current ranges, and is answered by
     * GetIdRangeHttpResponseListener. Otherwise a GET to the next-id-range endpoint with
     * {deviceuid} replaced is answered by GetNextIdRangeHttpResponseListener. Both success paths
     * lead back to getNeededIdsAndProceed.
     */
    protected void getNextIdRange() {
        syncConf = getSyncConf();
        if(syncConf != null) {
            deviceuid = syncConf.getDeviceuid();
            if (deviceuid != null) {
                basicauth = syncConf.getBasicauth();

                int version = SyncUtils.getIdrangeInterfaceVersion(this);
                if(version == 2 && syncConf.getIdrangeendpoint() != null) {
                    String url = syncConf.getServicebaseurl() + syncConf.getIdrangeendpoint();
                    JSONObject req = buildIdRangeRequest();
                    httpCommunication.postJson(url, req, getIdRangeListener, getHttpHeaders());
                }
                else {
                    String url = syncConf.getServicebaseurl() + syncConf.getNextidrangeendpoint();
                    url = url.replace("{deviceuid}", deviceuid);
                    httpCommunication.getJson(url, getHttpHeaders(), getNextIdRangeListener);
                }
            }
        }
    }

    /**
     * Requests enough ids to cover the reserve plus the current save after the free ids are used.
     * For example, minNeededIds 100, currentNeededIds 5 and 80 free ids ask for 25. With 200 free
     * ids the result is -95, which is clamped to 0. The request still carries the client's current
     * ranges, selected with the check-always flag from resources.
     */
    private JSONObject buildIdRangeRequest() {
        long freeIdsCount = SyncUtils.getFreeIdsCount(sqlHelper, true);
        long idsNeeded = minNeededIds + currentNeededIds - freeIdsCount;
        WiLog.d(LOGTAG, "buildIdRangeRequest: minNeededIds (" + minNeededIds + ") + currentNeededId (" + currentNeededIds + ") - freeIdsCount (" + freeIdsCount + ") = idsNeeded (" + idsNeeded + ")");
        if(idsNeeded < 0)
            idsNeeded = 0;

        IdrangeRequest req = new IdrangeRequest();
        req.setDeviceid(deviceuid);
        req.setMinIdsNeeded(idsNeeded);
        boolean checkAlways = getResources().getBoolean(R.bool.sync_idranges_check_always);
        req.setCurrentIdrange(SyncUtils.getClientidRanges(sqlHelper, checkAlways));

        IdrangeRequestWrapper reqWrapper = new IdrangeRequestWrapper();
        reqWrapper.setIdrangeRequest(req);

        try {
            return new JSONObject(JsonMapper.toJsonString(reqWrapper));
        }
        catch(Exception ex) {
            ex.printStackTrace();
            onGetIdRangeError(ex);
        }
        return null;
    }

    /**
     * Builds one criterion per select configuration with the type, the last synclogid and the last
     * synclogCreated stored by onSelectResponse, so the server can send only what changed since.
     * Serialisation or posting errors go to onSelectError, which ends the run through
     * onSelectDone(false).
     */
    protected void select() {

        WiLog.d(LOGTAG, "sync select start at " + getNowStr());
        SyncSelectRequest req = new SyncSelectRequest();

        List<SelectCriteria> criteria = new ArrayList<SelectCriteria>();
        for (SyncSelectTypeConf selConf : selectTypeConfs) {
            SelectCriteria crit = new SelectCriteria();
            String type = selConf.getType();
            long synclogid = selConf.getSynclogid();
            long synclogCreated = selConf.getSynclogCreated();
            crit.setType(type);
            crit.setSynclogid(synclogid);
            crit.setSynclogCreated(synclogCreated);
            WiLog.d(LOGTAG, "sync select: type = " + type + ", synclogid = " + synclogid + ", synclogCreated = " + synclogCreated);
            criteria.add(crit);
        }

        req.setCriteria(criteria);

        SyncSelectRequestWrapper reqWrapper = new SyncSelectRequestWrapper();
        reqWrapper.setSyncSelectRequest(req);

        try {
            JSONObject jsonObject = new JSONObject(JsonMapper.toJsonString(reqWrapper));
            httpCommunication.postJson(selecturl, jsonObject, selectListener, getHttpHeaders());
        } catch (Exception e) {
            onSelectError(e);
            onSyncExceptionInternal(e);
        }
    }

    /**
     * Fresh pre and post lists are handed to onBeforeSave on each save phase. The needed id count
     * is fixed here, before ids are reserved, and getNeededIdsAndProceed may be re-entered after
     * an id range request without recounting.
     */
    protected void save() {
        WiLog.d(LOGTAG, "sync save start at " + getNowStr());

        preSaveWriteStatements = new ArrayList<WriteStatement>();
        postSaveWriteStatements = new ArrayList<WriteStatement>();
        onBeforeSave(preSaveWriteStatements, postSaveWriteStatements);

        currentNeededIds = countNeededIds(saveTypeConfs);
        getNeededIdsAndProceed();
    }

    /**
     * Three cases. With too few free ids (free < minNeededIds + currentNeededIds) it requests a
     * range, and the range callback calls this method again. With enough ids and some needed, it
     * takes a block of currentNeededIds ids, switches negative ids and saves. With nothing needed
     * it saves directly. An IdRangesException while taking or assigning ids falls back to another
     * range request.
     */
    private void getNeededIdsAndProceed() {
        long freeIdsCount = SyncUtils.getFreeIdsCount(getSqlHelper());
        if(freeIdsCount < minNeededIds + currentNeededIds) {
            getNextIdRange();
        }
        else if(currentNeededIds > 0) {
            try {
                currentIds = SyncUtils.getNextIds(getSqlHelper(), currentNeededIds);
                currentIdIdx = -1;
                switchIds();
                doSave();
            }
            catch(IdRangesException ex) {
                WiLog.d(LOGTAG, ex.getMessage());
                getNextIdRange();
            }
        }
        else {
            doSave();
        }
    }

    /**
     * Runs after prepareIdSwitches has given every pending IdSwitch a new id. Switches are
     * processed ordered by type and then by descending oldid. A switch is applied only when the
     * row with oldId still exists and has the same synclogInserted, so a different record that
     * later reused the id is not touched. The new row is inserted before the foreign keys are
     * rewritten and the old row is deleted last, so references always have a row to point to. Each
     * IdSwitch is deleted whether applied or not.
     */
    protected <T extends Syncable> void switchIds() throws IdRangesException {
        prepareIdSwitches();

        List<IdSwitch> idSwitches = selectIdSwitches();
        if(idSwitches != null && !idSwitches.isEmpty()) {
            WiLog.d(LOGTAG, "switchIds: idSwitches.size = " + idSwitches.size());

            // When the protocol flag resource is set, the processed switches are collected and
            // passed to onIdsSwitched after the loop.
            boolean protocolIdSwitches = getResources().getBoolean(R.bool.protocol_id_switches);
            IdSwitches idSwitchesProtocol = null;
            if (protocolIdSwitches) {
                idSwitchesProtocol = new IdSwitches();
            }

            for(IdSwitch idSwitch : idSwitches) {
                WiLog.d(LOGTAG, "switchIds: processing IdSwitch " + idSwitch.toString());
                Class<T> typeClass = idSwitch.getTypeClass();
                long oldId = idSwitch.getOldId();
                long synclogInserted = idSwitch.getSynclogInserted();
                Syncable existing = sqlHelper.select(typeClass, oldId);
                if(existing != null && existing.getSynclogInserted() == synclogInserted) {
                    long newId = idSwitch.getNewId();
                    // If a row with newId already exists, the insert is skipped but the foreign
                    // keys are still rewritten and the old row deleted.
                    if (sqlHelper.select(typeClass, newId) == null) {
                        existing.setId(newId);
                        existing.setLastAction("I");
                        sqlHelper.insert(existing);

                        WiLog.d(LOGTAG, "switchIds: --- inserted " + typeClass.getName() + " with newId " + newId);
                    }
                    else {
                        WiLog.d(LOGTAG, "switchIds: --- " + typeClass.getName() + " with newId " + newId + " is already inserted");
                    }

                    //Update Foreign Key Fields
                    TypeDefinition td = SyncRegistry.getTypeDefintion(typeClass);
                    // The registry lists the types and fields that reference this type; one update
                    // statement per referencing field is built and then executed together.
                    List<UpdateStatement> switchIdUpdateStatements = new ArrayList<UpdateStatement>();
                    switchIdInForeignKeys(td, oldId, newId, switchIdUpdateStatements);
                    sqlHelper.updateByStatements(switchIdUpdateStatements);


                    WiLog.d(LOGTAG, "switchIds: --- updated " + switchIdUpdateStatements.size() +
                            " foreign keys for " + typeClass.getName() + " with oldId " + oldId + " and newId " + newId);

                    sqlHelper.delete(typeClass, oldId);

                    WiLog.d(LOGTAG, "switchIds: --- deleted " + typeClass.getName() + " with oldId " + oldId);
                }
                else {
                    WiLog.d(LOGTAG, "switchIds: --- " + typeClass.getName() + " with oldId " + oldId + " and synclogInserted " + synclogInserted + " does not exist anymore");
                    if(existing != null) {
                        WiLog.d(LOGTAG, "switchIds: --- current " + typeClass.getName() + " with id " + oldId + " was synclogInserted " + synclogInserted);
                    }
                }
                sqlHelper.delete(idSwitch);

                WiLog.d(LOGTAG, "switchIds: --- deleted IdSwitch");

                if(protocolIdSwitches)
                    idSwitchesProtocol.addIdSwitch(typeClass, idSwitch);
            }
            if(protocolIdSwitches)
                onIdsSwitched(idSwitchesProtocol);
        }
        else {
            WiLog.d(LOGTAG, "switchIds: idSwitches.size = 0");
        }
    }

    /**
     * Two passes. The first gives a new id to every stored IdSwitch whose newid is 0; rows
     * inserted by handleSaveErrorSets are created without one. The second creates an IdSwitch for
     * each non-excluded object with a negative id in the save types. An object that already has a
     * switch for the same type, oldid and synclogInserted is skipped, so a repeated run does not
     * consume a second id.
     */
    private <T extends Syncable> void prepareIdSwitches() throws IdRangesException {
        //Assign new ids to existing IdSwitches that have none yet
        List<IdSwitch> idSwitches = sqlHelper.select(IdSwitch.class, "newid = ?", new String[] { "0" });
        if(idSwitches != null) {
            for (IdSwitch idSwitch : idSwitches) {
                idSwitch.setNewId(getNextId());
                sqlHelper.update(idSwitch);
                WiLog.d(LOGTAG, "prepareIdSwitches: updated IdSwitch :" + idSwitch.toString());
            }
        }

        for(SyncSaveTypeConf saveConf : saveTypeConfs) {
            String type = saveConf.getType();
            Class<T> typeClass = SyncUtils.getSyncableClass(type);
            if(typeClass == null)
                continue;

            List<T> selectResult = selectSyncablesToSwitchIds(typeClass);
            if(selectResult != null)
            {
                for(T syncable : selectResult) {
                    IdSwitch idSwitch = selectIdSwitchBySyncable(syncable);
                    if(idSwitch == null) {
                        idSwitch = new IdSwitch();
                        idSwitch.setType(syncable.getClass().getName());
                        idSwitch.setOldId(syncable.getId());
                        idSwitch.setNewId(getNextId());
                        idSwitch.setSynclogInserted(syncable.getSynclogInserted());
                        idSwitch.setCreated(DatetimeUtils.currentTimeMillisUTC());
                        sqlHelper.insertWithNextPositiveId(idSwitch);

                        WiLog.d(LOGTAG, "prepareIdSwitches: inserted IdSwitch :" + idSwitch.toString());
                    }
                    else {
                        WiLog.d(LOGTAG, "prepareIdSwitches: already existing IdSwitch :" + idSwitch.toString());
                    }
                }
            }
        }
    }

    /**
     * When several switches match, the one with the highest created value is returned.
     */
    private IdSwitch selectIdSwitchBySyncable(Syncable s) {
        String whereClause = "type = ? and oldid = ? and syncloginserted = ?";
        String[] whereArgs = new String[]{s.getClass().getName(), "" + s.getId(), "" + s.getSynclogInserted()};
        return sqlHelper.selectHighest(IdSwitch.class, "created", whereClause, whereArgs);
    }

    private List<IdSwitch> selectIdSwitches() {
        return sqlHelper.select(IdSwitch.class, "type, oldid desc");
    }

    protected void onIdsSwitched(IdSwitches idSwitches) {

    }

    /**
     * Each call sends one charge. The charge limit grows only after charges that hit the limit.
     * For example, with maxSizeIndex 500, factor 1.5 and 2 successful charges, 500 * 1.5 = 750 is
     * truncated to int and multiplied by 2, giving 1500; an absolute maximum of 1200 then caps it
     * at 1200. A plan that is empty or below minSizeIndex ends the save phase as successful
     * without a request.
     */
    protected <T extends Syncable> void doSave() {
        int minSizeIndex = getResources().getInteger(R.integer.sync_save_min_sizeindex);
        int maxSizeIndex = getResources().getInteger(R.integer.sync_save_max_sizeindex);
        WiLog.d(LOGTAG, "doSave: minSizeIndex = " + minSizeIndex);
        WiLog.d(LOGTAG, "doSave: numOfSuccessfulSaveCharges = " + numOfSuccessfulSaveCharges);
        if(numOfSuccessfulSaveCharges > 0) {
            double increaseFaktor = Double.parseDouble(getString(R.string.sync_save_charge_increase_factor));
            int absMaxSizeIndex = getResources().getInteger(R.integer.sync_save_absolute_max_sizeindex);
            WiLog.d(LOGTAG, "doSave: increaseFaktor = " + increaseFaktor);
            WiLog.d(LOGTAG, "doSave: absMaxSizeIndex = " + absMaxSizeIndex);

            maxSizeIndex = new Double(maxSizeIndex * increaseFaktor).intValue() * numOfSuccessfulSaveCharges;
            if( maxSizeIndex > absMaxSizeIndex) {
                WiLog.d(LOGTAG, "doSave: increased maxSizeIndex > absMaxSizeIndex (" + maxSizeIndex + " > " + absMaxSizeIndex + ")");
                maxSizeIndex = absMaxSizeIndex;
            }
        }
        WiLog.d(LOGTAG, "doSave: maxSizeIndex = " + maxSizeIndex);
        savePlan = createSavePlan(saveTypeConfs, maxSizeIndex);
        WiLog.d(LOGTAG, "doSave: savePlan = " + savePlan.toString());
        if(!savePlan.hasSomethingToSave() ||
           savePlan.getSizeIndexTotal() < minSizeIndex) {
            numOfSuccessfulSaveCharges = 0;
            onSaveDone(true);
            return;
        }

        List<WriteStatement> writeStatements = new ArrayList<WriteStatement>();
        saveSets = new ArrayList<SaveSet>();
        // For each planned type, up to the planned count of unsynced positive-id objects is loaded
        // in synclogid order. Their ids and the highest synclogid are recorded for onSaveSucess. A
        // type's entry is overwritten on each charge that includes it.
        for(SyncSavePlan.TypePlan typePlan : savePlan.getTypePlans()) {
            String type = typePlan.getType();
            Class<T> typeClass = SyncUtils.getSyncableClass(type);
            if (typeClass == null)
                continue;

            List<T> selectResult = selectSyncablesToSave(typePlan);
            if (selectResult != null && !selectResult.isEmpty()) {
                long highestSynclogId = 0L;
                List<Long> idsToMarkAsSynced = new ArrayList<>();
                syncablesToMarkAsSyncedAfterSaveSuccess.put(typeClass, idsToMarkAsSynced);
                for (T syncable : selectResult) {

                    //Store the ids to mark as synced after success
                    idsToMarkAsSynced.add(syncable.getId());

                    //Store the highest synclogid to update after success
                    long synclogId = syncable.getSynclogId();
                    if (synclogId > highestSynclogId) {
                        highestSynclogId = synclogId;
                    }
                }

                synclogIdsToUpdateAfterSaveSuccess.put(typeClass, highestSynclogId);

                SaveSet saveSet = new SaveSet();
                saveSet.setType(type);
                saveSet.setObjects(selectResult);

                WiLog.d(LOGTAG, "sync save: type = " + type + ", size = " + selectResult.size());
                saveSets.add(saveSet);
            }
        }
        // The pre list from onBeforeSave runs here, before the request is sent; the post list
        // runs after the first successful charge.
        writeStatements.addAll(preSaveWriteStatements);
        // The pre statements run on every charge, including the follow-up charges started from
        // onSaveSucess.
        sqlHelper.executeWriteStatements(writeStatements);

        // If the planned types produced no objects, for example because all planned counts were 0,
        // the phase ends as successful without a request.
        if (!saveSets.isEmpty()) {
            SyncSaveRequest req = new SyncSaveRequest();
            req.setSets(saveSets);

            SyncSaveRequestWrapper reqWrapper = new SyncSaveRequestWrapper();
            reqWrapper.setSyncSaveRequest(req);

            try {
                // toJSONObject renames each set's "objects" key to the type's attribute name
                // before posting.
                httpCommunication.postJson(saveurl, toJSONObject(reqWrapper), saveListener, getHttpHeaders());
            } catch (Exception e) {
                e.printStackTrace();

                onSaveError(e);
                onSyncExceptionInternal(e);
            }
        } else {
            onSaveDone(true);
        }
    }

    /**
     * Count of objects with id < 0
     */
    private <T extends Syncable> long countSyncablesToSwitchIds(Class<T> typeClass) {
        String whereClause = "id < ? AND (syncexcluded IS NULL OR syncexcluded = ?)";
        String[] whereArgs = new String[] { "0", "0" };
        return sqlHelper.selectCount(typeClass, whereClause, whereArgs);
    }

    /**
     * Select objects with id < 0
     */
    private <T extends Syncable> List<T> selectSyncablesToSwitchIds(Class<T> typeClass, long limit) {
        String whereClause = "id < ? AND (syncexcluded IS NULL OR syncexcluded = ?)";
        String[] whereArgs = new String[] { "0", "0" };
        return sqlHelper.select(typeClass, whereClause, whereArgs, limit);
    }

    /**
     * Select objects with id < 0
     */
    private <T extends Syncable> List<T> selectSyncablesToSwitchIds(Class<T> typeClass) {
        String whereClause = "id < ? AND (syncexcluded IS NULL OR syncexcluded = ?)";
        String[] whereArgs = new String[] { "0", "0" };
        return sqlHelper.select(typeClass, whereClause, whereArgs);
    }

    /**
     * Uses the same filter as createSavePlan's count, ordered by synclogid and limited to the
     * planned count, so the objects sent are the oldest changes.
     */
    private <T extends Syncable> List<T> selectSyncablesToSave(SyncSavePlan.TypePlan typePlan) {
        String whereClause = "id > ? AND synced = ? AND (syncexcluded IS NULL OR syncexcluded = ?)";
        String[] whereArgs = new String[] { "0", "0", "0" };
        String orderBy = "synclogid";
        long limit = typePlan.getCount();
        return sqlHelper.select(typePlan.getTypeClass(), whereClause, whereArgs, orderBy, limit);
    }

    /**
     * Creates a list of update statements which switch the old id with the new id in foreign key fields and updates the synclog
     */
    private void switchIdInForeignKeys(TypeDefinition td, long oldId, long newId, List<UpdateStatement> switchIdUpdateStatements) {
        List<TypeFieldsDefinition> tfds = td.getReferencedByTypeFields();
        if(tfds != null) {
            for (TypeFieldsDefinition tfd : tfds) {
                Class<?> modelType = tfd.getTypeClass();
                List<String> tfdFieldNames = tfd.getFieldNames();

                // Synclogfields

                Map<String, Object> syncKeyValuePairs = new HashMap<String, Object>();
                SyncSaveTypeConf conf = sqlHelper.select(SyncSaveTypeConf.class, "type", modelType.getName());
                if (conf != null) {
                    Class<? extends Syncable> syncModelType = (Class<? extends Syncable>) modelType;
                    syncKeyValuePairs.put("synclogid", SyncCache.getInstance().getNextSynclogId(sqlHelper, syncModelType));
                    syncKeyValuePairs.put("synced", "0");
                    syncKeyValuePairs.put("synclogcreated", DatetimeUtils.currentTimeMillisUTC());
                }

                // Foreign key fields

                for (String fieldName : tfdFieldNames) {

                    Map<String, Object> keyValuePairs = new HashMap<String, Object>();
                    keyValuePairs.put(fieldName, newId);
                    keyValuePairs.putAll(syncKeyValuePairs);

                    String whereClause = fieldName + " = ?";
                    String[] whereArgs = new String[]{"" + oldId};
                    UpdateStatement updateStat = new UpdateStatement(modelType, keyValuePairs, whereClause, whereArgs);
                    switchIdUpdateStatements.add(updateStat);
                }
            }
        }

    }

    /**
     * Takes the next id from the block fetched in getNeededIdsAndProceed. Once the block is used
     * up, each further call asks SyncUtils for a single id, which can throw IdRangesException.
     * currentIds must have been set before the first call.
     */
    private long getNextId() throws IdRangesException {
        currentIdIdx++;
        if(currentIdIdx >= currentIds.length) {
            return SyncUtils.getNextId(getSqlHelper());
        }
        else {
            return currentIds[currentIdIdx];
        }
    }

    /**
     * Fills the plan in save-sequence order until the size budget is used, where a type's size is
     * count times its size index. For example, with budget 1000, type A (size 10, 30 objects)
     * takes 300 and leaves 700. Type B (size 50, 20 objects) needs 1000, so only 700 / 50 = 14
     * objects are added and the plan is marked as limit reached. Types with size index 0 always
     * fit, so the division never sees 0.
     */
    protected <T extends Syncable> SyncSavePlan createSavePlan(List<SyncSaveTypeConf> saveTypeConfs, int maxSizeIndex) {
        long remainingSizeIndex = maxSizeIndex;
        SyncSavePlan savePlan = new SyncSavePlan();

        for (SyncSaveTypeConf saveConf : saveTypeConfs) {
            String type = saveConf.getType();
            Class<T> typeClass = SyncUtils.getSyncableClass(type);
            // The type's stored save synclogid is recorded in the plan entry.
            long synclogid = saveConf.getSynclogid();
            if (typeClass == null) continue;
            int typeSizeIndex = getSyncableSizeIndex(type);

            String whereClause = "id > ? AND synced = ? AND (syncexcluded IS NULL OR syncexcluded = ?)";
            String[] whereArgs = new String[] { "0", "0", "0" };
            long count = sqlHelper.selectCount(typeClass, whereClause, whereArgs);

            long sizeIndex = count * typeSizeIndex;
            if(sizeIndex <= remainingSizeIndex)
            {
                //Add type
                remainingSizeIndex -= sizeIndex;
                savePlan.add(type, count, sizeIndex, synclogid);
            }
            else
            {
                //Add only as many objects as fit into the remaining size index
                count = remainingSizeIndex / typeSizeIndex;
                sizeIndex = count * typeSizeIndex;
                savePlan.add(type, count, sizeIndex, synclogid);

                //Done, doesn't matter if more types (which are not included in the plan) have something to sync
                savePlan.setLimitReached(true);
                break;
            }
        }
        return savePlan;
    }

    protected List<SyncSaveTypeConf> sortBySaveSequence(List<SyncSaveTypeConf> saveTypeConfs) {
        return SyncRegistry.sortBySaveSequence(saveTypeConfs);
    }

    protected int getSyncableSizeIndex(String type) {
        return SyncRegistry.getSyncableSizeIndex(type);
    }

    /**
     * Sums the non-excluded negative-id objects of all save types and the IdSwitch rows still
     * without a new id. These are the places prepareIdSwitches may draw ids. A type name that
     * cannot be loaded is reported and adds nothing.
     */
    protected long countNeededIds(List<SyncSaveTypeConf> saveTypeConfs) {
        long cnt = 0;
        for(SyncSaveTypeConf saveConf : saveTypeConfs) {
            String type = saveConf.getType();

            String whereClause = "id < ? AND (syncexcluded IS NULL OR syncexcluded = ?)";
            String[] whereArgs = new String[]{"0", "0"};
            try {
                cnt += sqlHelper.selectCount(Class.forName(type), whereClause, whereArgs);
            }
            catch (ClassNotFoundException e) {
                WiLog.e(LOGTAG, "", e);
                onSyncExceptionInternal(e);
            }
        }

        //IdSwitches
        cnt += sqlHelper.selectCount(IdSwitch.class, "newid = ?", new String[] { "0" });

        return cnt;
    }

    /**
     * A response that is not a JSONObject or cannot be mapped sets REQUEST_FAILED and ends the
     * select as failed; onSelectDone then finishes the run instead of saving.
     */
    protected void onSelectSuccess(Object response) {

        if (response instanceof JSONObject) {
            try {
                SyncSelectResponse resp = toSyncSelectResponse((JSONObject) response);
                onSelectResponse(resp);
                onSelectDone(true);
            } catch (JsonMappingException e) {
                onSyncExceptionInternal(e);
                SyncUtils.setErrorCode(this, syncState, Constants.Errors.REQUEST_FAILED);
                onSelectDone(false);
            }
        } else {
            SyncUtils.setErrorCode(this, syncState, Constants.Errors.REQUEST_FAILED);
            onSelectDone(false);
        }
    }

    /**
     * Collects all writes and executes them in one call at the end. For each result, objects
     * marked "D" (any case) become deletes, other non-null actions become insert-or-replace, and
     * objects without an action are not written. Each type's select configuration then stores the
     * server's synclogid and the highest synclogCreated seen. That pair is sent back as the
     * criterion on the next select.
     */
    protected void onSelectResponse(SyncSelectResponse resp) {
        updateProfileVersion(resp);
        if (resp != null && resp.getResults() != null) {
            List<WriteStatement> writeStats = new ArrayList<>();
            for (SelectResult result : resp.getResults()) {
                String type = result.getType();
                List<Syncable> objects = result.getObjects();
                long synclogid = result.getSynclogid();
                long highestSynclogCreated = 0;

                for (Syncable obi : objects) {
                    Syncable finalObi = onSelectResponseObject(obi);
                    String lastAction = finalObi.getLastAction();
                    long synclogCreated = finalObi.getSynclogCreated();
                    if(synclogCreated > highestSynclogCreated)
                    {
                        highestSynclogCreated = synclogCreated;
                    }

                    if (lastAction != null) {
                        if (lastAction.equalsIgnoreCase("D")) {
                            writeStats.add(new DeleteObjectStatement(finalObi));
                        }
                        else {
                            writeStats.add(new InsertOrReplaceObjectStatement(finalObi));
                        }
                    }
                }
                WiLog.d(LOGTAG, "sync select response: type = " + type + ", size = " + objects.size() + ", synclogid = " + synclogid + ", synclogCreated = " + highestSynclogCreated);
                Map<String, Object> keyValPairs = new HashMap<>();
                keyValPairs.put("synclogid", synclogid);
                keyValPairs.put("synclogCreated", highestSynclogCreated);
                writeStats.add(new UpdateStatement(SyncSelectTypeConf.class, keyValPairs, "type = ?", new String[] { type }));
            }

            sqlHelper.executeWriteStatements(writeStats);
        }
    }

    /**
     * Adjusts a selected Syncable before it is written to the database.
     */
    protected Syncable onSelectResponseObject(Syncable s) {
        s.setSynclogId(-1);
        s.setSynced(true);
        return s;
    }

    /**
     * Only a positive version is stored. onProfileVersionChanged fires only when it differs from
     * the stored one, including when none was stored before.
     */
    protected void updateProfileVersion(SyncSelectResponse resp) {
        if(resp != null) {
            syncConf = getSyncConf();
            SyncVersion syncVersion = resp.getVersion();
            if (syncVersion != null) {
                Long profileversion = syncVersion.getVersion();
                if (profileversion != null && profileversion > 0) {
                    String oldVersion = syncConf.getProfileversion();
                    String newVersion = profileversion.toString();
                    syncConf.setProfileversion(newVersion);
                    sqlHelper.update(syncConf);

                    if (oldVersion == null || !oldVersion.equals(newVersion)) {
                        onProfileVersionChanged(oldVersion, newVersion);
                    }
                }
            }
        }
    }

    protected void onProfileVersionChanged(String oldVersion, String newVersion) {

    }

    protected void onSelectError(Object error) {
        WiLog.e(LOGTAG, error.toString());
        SyncUtils.setErrorCode(this, syncState, error);
        onSelectDone(false);
    }

    /**
     * Saving follows only a successful select, and only when a save URL was built and at least one
     * save type exists. An exception from save ends the run as failed.
     */
    protected void onSelectDone(boolean success) {
        WiLog.d(LOGTAG, "sync select done at " + getNowStr());
        register = false; //Wenn vorher ein Registrieren erzwungen wurde...

        //Wenn save gesetzt ist
        if (success && saveurl != null && saveurl.length() > 0) {

            //mit einer saveTypeConf
            if (saveTypeConfs != null && !saveTypeConfs.isEmpty()) {
                try {
                    save();
                } catch (Exception e) {
                    onSyncExceptionInternal(e);
                    onSyncDone(false);
                }
            } else {
                onSyncDone(success);
            }
        } else {
            onSyncDone(success);
        }
    }

    protected void onBeforeSelect(List<SyncSelectTypeConf> selectTypeConfs) {

    }

    protected void onBeforeSave(List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements) {

    }

    /**
     * On server success, the stored save synclogids are advanced and every sent object is marked
     * synced, both in one batch. The post statements then run once and are cleared, so later
     * charges do not repeat them. A plan that hit its size limit triggers the next charge after
     * the configured pause in seconds. Otherwise the charge counter is reset and the save phase
     * ends. A failed response first lets handleSaveErrorSets schedule fixes for the next run.
     */
    protected void onSaveSucess(Object response) {

        if (response instanceof JSONObject) {
            try {
                SyncSaveResponse resp = toSyncSaveResponse((JSONObject) response);
                if (resp != null) {
                    WiLog.d(LOGTAG, "sync save response: success = " + resp.isSuccess());

                    if (resp.isSuccess()) {

                        List<UpdateStatement> updateStats = new ArrayList<UpdateStatement>();
                        for(Class<? extends Syncable> type : synclogIdsToUpdateAfterSaveSuccess.keySet()) {
                            long synclogId = synclogIdsToUpdateAfterSaveSuccess.get(type);
                            Map<String, Object> keyValuePairs = new HashMap<String, Object>();
                            keyValuePairs.put("synclogid", synclogId);
                            UpdateStatement updateStat = new UpdateStatement(SyncSaveTypeConf.class, keyValuePairs, "type = ?", new String[] { type.getName() });
                            updateStats.add(updateStat);
                        }

                        if(syncablesToMarkAsSyncedAfterSaveSuccess != null) {
                            Map<String, Object> keyValuePairs = new HashMap<String, Object>();
                            keyValuePairs.put("synced", true);
                            String whereClause = "id = ?";
                            for(Class<? extends Syncable> type : syncablesToMarkAsSyncedAfterSaveSuccess.keySet()) {
                                List<Long> ids = syncablesToMarkAsSyncedAfterSaveSuccess.get(type);
                                if(ids != null && !ids.isEmpty()) {
                                    for(Long id : ids) {
                                        UpdateStatement updateStat = new UpdateStatement(type, keyValuePairs, whereClause, new String[]{"" + id});
                                        updateStats.add(updateStat);
                                    }
                                }
                            }
                        }

                        if(!updateStats.isEmpty()) {
                            sqlHelper.updateByStatements(updateStats);
                        }
                        sqlHelper.executeWriteStatements(postSaveWriteStatements);
                        postSaveWriteStatements = new ArrayList<WriteStatement>();

                        onAfterSaveSuccess(syncablesToMarkAsSyncedAfterSaveSuccess);
                        if(savePlan.isLimitReached()) {
                            numOfSuccessfulSaveCharges++;
                            long breakSeconds = getResources().getInteger(R.integer.sync_save_break_between_charges);
                            WiLog.d(LOGTAG, "onSaveSuccess: sizeIndex limit is reached. saving next charge in " + breakSeconds + " seconds...");
                            if(breakSeconds > 0) {
                                try {
                                    Thread.sleep(breakSeconds * 1000);
                                }
                                catch (InterruptedException e) {
                                }
                            }
                            doSave();
                        }
                        else {
                            numOfSuccessfulSaveCharges = 0;
                            onSaveDone(true);
                        }

                    }
                    else {
                        handleSaveErrorSets(resp);
                        onSaveError(Constants.Errors.SAVE_REQUEST_FAILED);
                    }
                } else {
                    onSaveError(Constants.Errors.SAVE_REQUEST_FAILED);
                }
            } catch (JsonMappingException e) {
                onSyncExceptionInternal(e);
                onSaveError(Constants.Errors.SAVE_REQUEST_FAILED);
            }
        } else {
            onSaveError(Constants.Errors.SAVE_REQUEST_FAILED);
        }
    }

    protected void onAfterSaveSuccess(Map<Class<? extends Syncable>, List<Long>> clsIdsMap) {

    }

    /**
     * Handles the error sets of a failed save. EXISTS: each reported object still present locally,
     * and accepted by onHandleSyncSaveErrorSetObject, gets an IdSwitch without a new id.
     * prepareIdSwitches assigns that id and switchIds moves the object on the next save.
     * REFERENCEERROR: for each missing id with a field name, the referenced type is looked up and
     * that row is set to synced 0, so it is sent again. Sets missing a status, type or objects are
     * skipped.
     */
    protected <T extends Syncable> void handleSaveErrorSets(SyncSaveResponse resp) {

        List<ErrorSet> errorSets = resp.getErrorset();
        if(errorSets != null && !errorSets.isEmpty()) {
            for(ErrorSet errorSet : errorSets) {
                String status = errorSet.getStatus();
                String type = errorSet.getType();
                List<Syncable> obis = errorSet.getObjects();

                if(status == null || type == null || obis == null || obis.isEmpty())
                    continue;

                if(status.equalsIgnoreCase("EXISTS")) {

                    Class<T> typeClass = SyncUtils.getSyncableClass(type);
                    if(typeClass == null)
                        continue;

                    int cnt = 0;
                    for(Syncable obi : obis) {

                        T dbObi = sqlHelper.select(typeClass, obi.getId());
                        if (dbObi != null && onHandleSyncSaveErrorSetObject(errorSet, dbObi)) {
                            long oldId = obi.getId();

                            IdSwitch idSwitch = new IdSwitch();
                            idSwitch.setType(type);
                            idSwitch.setOldId(oldId);
                            idSwitch.setSynclogInserted(dbObi.getSynclogInserted());
                            idSwitch.setCreated(DatetimeUtils.currentTimeMillisUTC());
                            sqlHelper.insertWithNextPositiveId(idSwitch);

                            cnt++;
                        }
                    }

                    WiLog.d(LOGTAG, "handleSaveErrorSets[EXISTS]: " + cnt + " objects of type " + type + " to reassign ids");
                }
                else if (status.equalsIgnoreCase("REFERENCEERROR")){
                    Class syncableClass = SyncUtils.getSyncableClass(type);
                    if (syncableClass != null) {
                        List<ReferenceError> referenceErrors = errorSet.getReferenceErrorList();
                        Map<String, Object> updates = new HashMap<>();
                        updates.put("synced", 0);
                        for (ReferenceError refError : referenceErrors) {
                            if ((refError.getMissingId() != 0) && (refError.getFieldName() != null) && !refError.getFieldName().isEmpty()) {
                                Class<? extends Identifiable> objectClass = getClassByTypFieldsDefinition(syncableClass, refError.getFieldName());
                                if (objectClass != null) {
                                    UpdateStatement updateStatement = new UpdateStatement(objectClass, updates, "id = ? ", new String[]{"" + refError.getMissingId()});
                                    WiLog.d(LOGTAG, "handleSaveErrorSets[REFERENCEERROR]: Resync " + objectClass.getName() + " with id = " + refError.getMissingId());
                                    sqlHelper.updateByStatement(updateStatement);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches every registered type for one whose referencing fields include this class and field
     * name, and returns the first referenced type found. Returns null when none matches.
     */
    private Class<? extends Identifiable> getClassByTypFieldsDefinition(Class<?> classType, String fieldName) {
        List<TypeDefinition> typeDefinitions = SyncRegistry.getTypeDefinitions();
        for (TypeDefinition td : typeDefinitions) {
            List<TypeFieldsDefinition> typeFieldsDefinitions = td.getReferencedByTypeFields();
            if (typeFieldsDefinitions == null)
                continue;
            for (TypeFieldsDefinition tdf : typeFieldsDefinitions) {
                if (tdf.getTypeClass().equals(classType)) {
                    List<String> fieldNames = tdf.getFieldNames();
                    if (fieldNames.contains(fieldName)) {
                        return td.getTypeClass();
                    }
                }
            }
        }

        return null;
    }

    protected boolean onHandleSyncSaveErrorSetObject(ErrorSet errorSet, Syncable object) {
        return true;
    }

    /**
     * Resets the charge counter, so the next run starts with the base size limit again.
     */
    protected void onSaveError(Object error) {
        WiLog.e(LOGTAG, error.toString());
        numOfSuccessfulSaveCharges = 0;
        SyncUtils.setErrorCode(this, syncState, error);
        onSaveDone(false);
    }

    /**
     * The sync cache is cleared after every save phase, whether it succeeded or failed.
     */
    protected void onSaveDone(boolean success) {
        WiLog.d(LOGTAG, "sync save done at " + getNowStr());
        SyncUtils.clearSyncCache(getSqlHelper());
        onSyncDone(success);
    }

    /**
     * Stores the end time and copies the start and end of this run into either the success or the
     * error fields before persisting. The state must have been loaded by init. Then the
     * finished-task broadcast and the sync_done broadcast with EXTRA_SYNC_SUCCESS are sent.
     */
    protected void onSyncDone(boolean success) {
        WiLog.d(LOGTAG, "sync done at " + getNowStr() + ", success = " + success);
        syncState.setActive(false);
        syncState.setLastendutc(DatetimeUtils.currentTimeMillisUTC());
        syncState.setLastendlocal(DatetimeUtils.getNowFormatted("dd.MM.yyyy HH:mm:ss"));

        if (success) {
            syncState.setLastsuccessstartutc(syncState.getLaststartutc());
            syncState.setLastsuccessendutc(syncState.getLastendutc());
            syncState.setLastsuccessstartlocal(syncState.getLaststartlocal());
            syncState.setLasstsuccessendlocal(syncState.getLastendlocal());
        } else {
            syncState.setLasterrorstartutc(syncState.getLaststartutc());
            syncState.setLasterrorendutc(syncState.getLastendutc());
            syncState.setLasterrorstartlocal(syncState.getLaststartlocal());
            syncState.setLasterrorendlocal(syncState.getLastendlocal());
        }
        sqlHelper.update(syncState);

        sendIDEAFinishedTaskIntent();

        Intent intent = new Intent("com.tormetra.android.synclog.sync_done");
        intent.putExtra("EXTRA_SYNC_SUCCESS", success);
        sendBroadcast(intent);
    }

    private void sendIDEAFinishedTaskIntent() {
        Intent intent = new Intent("com.tormetra.android.pos.base.idea.POST_FINISHED");
        sendBroadcast(intent);
    }

    private void onSyncExceptionInternal(Exception e) {
        WiLog.e(LOGTAG, "", e);
        onSyncException(e);
    }

    protected void onSyncException(Exception e) {
    }

    /**
     * Only a mapped device with status 200 counts as success. Its uid is written to SyncConf and
     * the DeviceRegistration row, the server id and numericalorder are stored, and the register
     * flag is cleared. Any other response goes to onRegisterDeviceError with
     * DEVICE_REGISTRATION_FAILED.
     */
    protected void onRegisterDeviceSuccess(Object response) {
        boolean success = false;

        if (response instanceof JSONObject) {
            try {
                SimpleDevice resp = toSimpleDevice((JSONObject) response);

                if (resp != null && resp.getStatus() == 200) {
                    SyncConf syncConf = sqlHelper.select(SyncConf.class, SYNC_CONF_ID);
                    deviceuid = resp.getUid();
                    syncConf.setDeviceuid(deviceuid);
                    sqlHelper.update(syncConf);
                    register = false;

                    DeviceRegistration dr = sqlHelper.select(DeviceRegistration.class, SYNC_CONF_ID);
                    dr.setDevice_id(resp.getId());
                    dr.setUid(deviceuid);
                    dr.setNumericalorder(resp.getNumericalorder());
                    dr.setRegister(false);
                    sqlHelper.update(dr);

                    success = true;
                }
            } catch (JsonMappingException e) {
                onSyncExceptionInternal(e);
            }
        }
        if (success) {
            onRegisterDeviceDone(success);
        } else {
            onRegisterDeviceError(Constants.Errors.DEVICE_REGISTRATION_FAILED);
        }
    }

    protected void onRegisterDeviceError(Object error) {
        WiLog.e(LOGTAG, error.toString());
        SyncUtils.setErrorCode(this, syncState, error);
        onRegisterDeviceDone(false);
    }

    /**
     * Success continues with doSync; failure finishes the run.
     */
    protected void onRegisterDeviceDone(boolean success) {
        WiLog.d(LOGTAG, "register device done at " + getNowStr());
        if (success) {
            doSync();
        } else {
            onSyncDone(success);
        }
    }

    /**
     * Accepts only status 200 with 0 < begin <= end and stores it as a new IdRange whose next free
     * id is begin. Statuses 501, 502 and 503 map to specific error codes; any other failure
     * reports error code 0.
     */
    protected void onGetNextIdRangeSuccess(Object response) {
        boolean success = false;
        long errorCode = 0L;

        if (response instanceof JSONObject) {
            try {
                SimpleIdrange resp = toSimpleIdrange((JSONObject) response);
                if(resp != null) {
                    long status = resp.getStatus();
                    long begin = resp.getBegin();
                    long end = resp.getEnd();
                    if(status == 200 && begin > 0 && end > 0 && begin <= end) {
                        IdRange idrange = new IdRange();
                        idrange.setNext(begin);
                        idrange.setEnd(end);
                        sqlHelper.insertWithNextPositiveId(idrange);
                        success = true;
                    }
                    else if(status == 501) {
                        errorCode = Constants.Errors.GET_IDRANGE_FAILED;
                    }
                    else if(status == 502) {
                        errorCode = Constants.Errors.GET_IDRANGE_FAILED_DEVICE_NOT_FOUND;
                    }
                    else if(status == 503) {
                        errorCode = Constants.Errors.GET_IDRANGE_FAILED_INVALID_UID;
                    }
                }
            } catch (JsonMappingException e) {
                onSyncExceptionInternal(e);
            }
        }
        if (success) {
            onGetNextIdRangeDone(success);
        } else {
            onGetNextIdRangeError(new Long(errorCode));
        }
    }

    protected void onGetNextIdRangeError(Object error) {
        WiLog.e(LOGTAG, error.toString());
        SyncUtils.setErrorCode(this, syncState, error);
        onGetNextIdRangeDone(false);
    }

    protected void onGetNextIdRangeDone(boolean success) {
        WiLog.d(LOGTAG, "get next id range done at " + getNowStr());
        if (success) {
            getNeededIdsAndProceed();
        } else {
            onSyncDone(success);
        }
    }

    /**
     * The version 2 answer is applied through SyncUtils.updateIdRanges together with the server's
     * range checks. It then continues through the same done and error handlers as the older
     * interface, so success re-enters getNeededIdsAndProceed.
     */
    protected void onGetIdRangeSuccess(Object response) {
        boolean success = false;
        long errorCode = 0L;

        if (response instanceof JSONObject) {
            try {
                IdrangeResponse resp = toIdRangeResponse((JSONObject) response);
                if(resp != null) {
                    long status = resp.getStatus();
                    List<Remoteidrange> idRanges = resp.getIdrange();
                    List<Clientidcheck> clientidchecks = resp.getIdrangeCheck();
                    if (status == 200) {
                        SyncUtils.updateIdRanges(sqlHelper, idRanges, clientidchecks);
                        success = true;
                    }
                    else if(status == 501) {
                        errorCode = Constants.Errors.GET_IDRANGE_FAILED;
                    }
                    else if(status == 502) {
                        errorCode = Constants.Errors.GET_IDRANGE_FAILED_DEVICE_NOT_FOUND;
                    }
                    else if (status == 503) {
                        errorCode = Constants.Errors.GET_IDRANGE_FAILED_INVALID_UID;
                    }
                }
            } catch (JsonMappingException e) {
                onSyncExceptionInternal(e);
            }
        }
        if (success) {
            onGetNextIdRangeDone(success);
        } else {
            onGetNextIdRangeError(new Long(errorCode));
        }
    }

    protected void onGetIdRangeError(Object error) {
        WiLog.e(LOGTAG, error.toString());
        SyncUtils.setErrorCode(this, syncState, error);
        onGetIdRangeDone(false);
    }

    protected void onGetIdRangeDone(boolean success) {
        WiLog.d(LOGTAG, "get id range done at " + getNowStr());
        if (success) {
            getNeededIdsAndProceed();
        } else {
            onSyncDone(success);
        }
    }

    /**
     * Reads the version block and each result with a type and synclogid. Each result's objects are
     * taken from the array named after the type (see getJSONAttributeName) and mapped to that
     * class. Results without a type, without a synclogid or with an empty array are left out.
     */
    protected SyncSelectResponse toSyncSelectResponse(JSONObject jsonResp) throws JsonMappingException {
        SyncSelectResponse resp = new SyncSelectResponse();

        //Parse SyncSelectResponse
        JSONObject ssrJson = JsonUtils.getJSONObject(jsonResp, "syncSelectResponse");
        if (ssrJson != null) {

            //Parse Version Info
            JSONObject versionJson = JsonUtils.getJSONObject(ssrJson, "version");
            if (versionJson != null) {
                SyncVersion syncVersion = new SyncVersion();
                syncVersion.setVersion(JsonUtils.getLong(versionJson, "version"));
                syncVersion.setLibrary(JsonUtils.getString(versionJson, "library"));
                resp.setVersion(syncVersion);
            }


            //Parse Select Results
            JSONArray resultsJson = JsonUtils.getJSONArray(ssrJson, "results");
            if (resultsJson != null) {
                List<SelectResult> selectResults = new ArrayList<SelectResult>();
                for (int i = 0; i < resultsJson.length(); i++) {

                    JSONObject resultJson = JsonUtils.getJSONObject(resultsJson, i);
                    if (resultJson == null)
                        continue;

                    String type = JsonUtils.getString(resultJson, "type");
                    Long synclogid = JsonUtils.getLong(resultJson, "synclogid");
                    if(type == null || synclogid == null)
                        continue;

                    String attrName = getJSONAttributeName(type);

                    JSONArray obisJson = JsonUtils.getJSONArray(resultJson, attrName);
                    if (obisJson != null && obisJson.length() > 0) {
                        SelectResult selectResult = new SelectResult();
                        selectResult.setType(type);
                        selectResult.setSynclogid(synclogid);

                        for (int j = 0; j < obisJson.length(); j++) {
                            JSONObject obiJson = JsonUtils.getJSONObject(obisJson, j);
                            if (obiJson != null) {
                                Syncable obi = (Syncable) JsonMapper.toObject(obiJson.toString(), type);
                                selectResult.add(obi);
                            }
                        }
                        selectResults.add(selectResult);
                    }

                }
                resp.setResults(selectResults);
            }
        }

        return resp;
    }

    /**
     * When the save failed, the error sets are parsed again with Gson and ErrorSetDeserializer,
     * and these replace the mapped errorset list. Returns null when the syncSaveResponse object is
     * missing.
     */
    protected SyncSaveResponse toSyncSaveResponse(JSONObject jsonResp) throws JsonMappingException {
        JSONObject ssrJson = JsonUtils.getJSONObject(jsonResp, "syncSaveResponse");
        if (ssrJson != null) {

            SyncSaveResponse resp = JsonMapper.toObject(ssrJson.toString(), SyncSaveResponse.class);
            if(!resp.isSuccess()) {
                JSONArray errorSetsJson = JsonUtils.getJSONArray(ssrJson, "errorset");
                if(errorSetsJson != null) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(ErrorSet.class, new ErrorSetDeserializer());
                    Gson gson = gsonBuilder.create();
                    List<ErrorSet> errorSets = gson.fromJson(String.valueOf(errorSetsJson), new TypeToken<List<ErrorSet>>() {}.getType());
                    resp.setErrorset(errorSets);
                }
            }
            return resp;
        }
        return null;
    }

    protected SimpleDevice toSimpleDevice(JSONObject jsonResp) throws JsonMappingException {
        //Parse SimpleDevice
        JSONObject sdJson = JsonUtils.getJSONObject(jsonResp, "simpleDevice");
        if (sdJson != null) {
            return JsonMapper.toObject(sdJson.toString(), SimpleDevice.class);
        }
        return null;
    }

    protected SimpleIdrange toSimpleIdrange(JSONObject jsonResp) throws JsonMappingException {
        //Parse SimpleIdrange
        JSONObject sidJson = JsonUtils.getJSONObject(jsonResp, "simpleIdrange");
        if (sidJson != null) {
            return JsonMapper.toObject(sidJson.toString(), SimpleIdrange.class);
        }
        return null;
    }

    protected IdrangeResponse toIdRangeResponse(JSONObject jsonResp) throws JsonMappingException {
        IdrangeResponse resp = new IdrangeResponse();

        //Parse IdrangeResult
        JSONObject respJson = JsonUtils.getJSONObject(jsonResp, "idrangeResponse");
        if (respJson != null) {
            return JsonMapper.toObject(respJson.toString(), IdrangeResponse.class);
        }

        return null;
    }

    /**
     * Serialises the wrapper and, in every set, moves the "objects" array to a key named after its
     * type, the form toSyncSelectResponse also reads.
     */
    protected JSONObject toJSONObject(SyncSaveRequestWrapper saveReqWrapper) throws JSONException, JsonMappingException {
        if (saveReqWrapper != null) {

            JSONObject reqWrapperJson = new JSONObject(JsonMapper.toJsonString(saveReqWrapper));

            //Get SaveRequest root object
            JSONObject reqJSON = JsonUtils.getJSONObject(reqWrapperJson, "syncSaveRequest");
            if (reqJSON != null) {

                //Get individual sets
                JSONArray saveSetsJSON = JsonUtils.getJSONArray(reqJSON, "sets");

                //Iterate sets
                if (saveSetsJSON != null) {
                    for (int i = 0; i < saveSetsJSON.length(); i++) {

                        //Get set
                        JSONObject saveSetJSON = JsonUtils.getJSONObject(saveSetsJSON, i);
                        if (saveSetJSON != null) {

                            //Replace the objects field name
                            String type = JsonUtils.getString(saveSetJSON, "type");
                            JSONArray objectsJSON = JsonUtils.getJSONArray(saveSetJSON, "objects");
                            if (type != null && objectsJSON != null) {

                                String attrName = getJSONAttributeName(type);
                                saveSetJSON.put(attrName, objectsJSON);
                                saveSetJSON.remove("objects");
                            }
                        }
                    }
                }
            }
            return reqWrapperJson;
        }
        return null;
    }

    /**
     * The class name without its package, first letter lowercased; for example "a.b.OrderItem"
     * gives "orderItem".
     */
    protected String getJSONAttributeName(String type) {
        return StringUtils.firstLetterToLowerCase(ReflectionUtils.getClassNameWithoutPackage(type));
    }

    /**
     * Discards anything queued so far. Calls are expected in the order begin, syncSave or the
     * *ForSyncSave methods, then commitForSyncSaveTransaction.
     */
    protected void beginForSyncSaveTransaction() {
        forSyncSaveWriteStatements = new ArrayList<WriteStatement>();
    }

    /**
     * Executes all queued statements in one call and starts a new empty queue.
     */
    protected void commitForSyncSaveTransaction() {
        sqlHelper.executeWriteStatements(forSyncSaveWriteStatements);
        forSyncSaveWriteStatements = new ArrayList<WriteStatement>();
    }

    protected int syncSave(Syncable s) {
        return syncSave(s, false, false);
    }

    /**
     * SyncUtils.prepareSave returns 1 for a new object and another value for an update. When
     * taking an id from the ranges fails, it is retried without ranges. The write is done at once
     * or queued for commitForSyncSaveTransaction, and the action code is returned.
     */
    protected int syncSave(Syncable s, boolean immediately, boolean tryWithIdFromRanges) {
        int dbAction; // 1 = insert, otherwise update
        try {
            dbAction = SyncUtils.prepareSave(sqlHelper, s, tryWithIdFromRanges);
        }
        catch(IdRangesException ex) {
            dbAction = SyncUtils.prepareSave(sqlHelper, s);
        }

        if(immediately) {
            if (dbAction == 1) {
                sqlHelper.insert(s);
            } else {
                sqlHelper.update(s);
            }
        }
        else {
            if (dbAction == 1) {
                forSyncSaveWriteStatements.add(new InsertObjectStatement(s));
            } else {
                forSyncSaveWriteStatements.add(new UpdateObjectStatement(s));
            }
        }

        return dbAction;
    }

    protected void insertObjectForSyncSave(Identifiable o) {
        insertObjectForSyncSave(o, false);
    }
    /**
     * Assigns the next positive id of the object's table before the write, so the id is fixed even
     * when the insert is only queued.
     */
    public void insertObjectForSyncSave(Identifiable o, boolean immediately) {
        long id = sqlHelper.selectNextPositiveId(o.getClass());
        o.setId(id);
        if(immediately)
            sqlHelper.insert(o);
        else
            addForSyncSaveStatement(new InsertObjectStatement(o));
    }

    public void updateObjectForSyncSave(Identifiable o) {
        updateObjectForSyncSave(o, false);
    }

    public void updateObjectForSyncSave(Identifiable o, boolean immediately) {
        if(immediately)
            sqlHelper.update(o);
        else
            addForSyncSaveStatement(new UpdateObjectStatement(o));
    }

    public void deleteObjectForSyncSave(Identifiable o) {
        deleteObjectForSyncSave(o, false);
    }

    public void deleteObjectForSyncSave(Identifiable o, boolean immediately) {
        if(immediately)
            sqlHelper.delete(o);
        else
            addForSyncSaveStatement(new DeleteObjectStatement(o));
    }

    protected void addForSyncSaveStatement(WriteStatement statement) {
        forSyncSaveWriteStatements.add(statement);
    }

    /**
     * Timestamp with milliseconds, used only in log lines.
     */
    protected String getNowStr() {
        return DatetimeUtils.getNowFormatted("dd.MM.yyyy HH:mm:ss.SSSS");
    }

    private class SyncSelectHttpResponseListener implements HttpResponseListener {

        @Override
        public void onSuccess(Object response) {
            onSelectSuccess(response);
        }

        @Override
        public void onError(Object error) {
            onSelectError(error);
        }
    }

    private class SyncSaveHttpResponseListener implements HttpResponseListener {

        @Override
        public void onSuccess(Object response) {
            onSaveSucess(response);
        }

        @Override
        public void onError(Object error) {
            onSaveError(error);
        }
    }

    private class RegisterDeviceHttpResponseListener implements HttpResponseListener {

        @Override
        public void onSuccess(Object response) {
            onRegisterDeviceSuccess(response);
        }

        @Override
        public void onError(Object error) {
            onRegisterDeviceError(error);
        }
    }

    private class GetNextIdRangeHttpResponseListener implements HttpResponseListener {

        @Override
        public void onSuccess(Object response) {
            onGetNextIdRangeSuccess(response);
        }

        @Override
        public void onError(Object error) {
            onGetNextIdRangeError(error);
        }
    }

    private class GetIdRangeHttpResponseListener implements HttpResponseListener {

        @Override
        public void onSuccess(Object response) {
            onGetIdRangeSuccess(response);
        }

        @Override
        public void onError(Object error) {
            onGetIdRangeError(error);
        }
    }

}
