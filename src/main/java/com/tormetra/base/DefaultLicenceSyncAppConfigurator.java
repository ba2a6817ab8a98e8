package com.tormetra.base;

import android.content.Context;
import android.util.Base64;

import com.tormetra.android.common.pojo.DatabaseState;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.licence.pojo.LicenceModule;
import com.tormetra.android.licence.pojo.LicenceSetting;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.log.pojo.Log;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.params.ModelIndexParam;
import com.tormetra.android.synclog.IdRange;
import com.tormetra.android.synclog.IdSwitch;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.synclog.SyncSaveTypeConf;
import com.tormetra.android.synclog.SyncSelectTypeConf;
import com.tormetra.android.synclog.SyncService;
import com.tormetra.android.synclog.SyncState;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.synclog.pojo.DeviceRegistration;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.simple.ProcessingRegister;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The library part of an app's configuration: the tables, indexes and sync types the library
 * itself needs, and a SyncConf built from the settings of the stored licence. An app extends it
 * and appends its own entries to the lists returned here (they are always new, mutable lists).
 *
 * The sync server comes from the licence: the licence server delivers settings named like the
 * SyncConf columns (servicebaseurl, selectendpoint, saveendpoint, registerdeviceendpoint,
 * nextidrangeendpoint, idrangeendpoint, selectprofile, saveprofile, basicauth). servicebaseurl has
 * no default; the others fall back to the syncconf_* resources. Instead of basicauth the settings
 * may carry username and password.
 */
public class DefaultLicenceSyncAppConfigurator {

    private static final String LOGTAG = DefaultLicenceSyncAppConfigurator.class.getName();

    public static final String SETTING_SERVICEBASEURL = "servicebaseurl";
    public static final String SETTING_SELECTENDPOINT = "selectendpoint";
    public static final String SETTING_SAVEENDPOINT = "saveendpoint";
    public static final String SETTING_REGISTERDEVICEENDPOINT = "registerdeviceendpoint";
    public static final String SETTING_NEXTIDRANGEENDPOINT = "nextidrangeendpoint";
    public static final String SETTING_IDRANGEENDPOINT = "idrangeendpoint";
    public static final String SETTING_SELECTPROFILE = "selectprofile";
    public static final String SETTING_SAVEPROFILE = "saveprofile";
    public static final String SETTING_BASICAUTH = "basicauth";
    public static final String SETTING_USERNAME = "username";
    public static final String SETTING_PASSWORD = "password";

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Tables of the library: licence, sync bookkeeping, device registration, database state,
     * update state, log, sessions, the processing registry and the persons who log in. (SyncApp
     * drops a class an app lists again.)
     */
    public List<Class<?>> getModelClasses() {
        List<Class<?>> ret = new ArrayList<>();
        ret.add(Licence.class);
        ret.add(LicenceModule.class);
        ret.add(LicenceSetting.class);
        ret.add(SyncConf.class);
        ret.add(SyncState.class);
        ret.add(SyncSelectTypeConf.class);
        ret.add(SyncSaveTypeConf.class);
        ret.add(IdRange.class);
        ret.add(IdSwitch.class);
        ret.add(DeviceRegistration.class);
        ret.add(DatabaseState.class);
        ret.add(UpdateLifecyleStatus.class);
        ret.add(Log.class);
        ret.add(SessionContext.class);
        ret.add(ProcessingRegister.class);
        ret.add(PersonMobile.class);
        return ret;
    }

    public List<ModelIndexParam> getModelIndexes() {
        List<ModelIndexParam> ret = new ArrayList<>();
        // Login looks persons up by tag and barcode; the sync looks its confs up by type.
        ret.add(createModelIndexParam(PersonMobile.class, new String[]{"tag"}));
        ret.add(createModelIndexParam(PersonMobile.class, new String[]{"barcode"}));
        ret.add(createModelIndexParam(SyncSelectTypeConf.class, new String[]{"type"}));
        ret.add(createModelIndexParam(SyncSaveTypeConf.class, new String[]{"type"}));
        return ret;
    }

    /**
     * The persons are selected by the library: without them nobody can log in.
     */
    public List<Class<? extends Syncable>> getSyncSelectTypes() {
        List<Class<? extends Syncable>> ret = new ArrayList<>();
        ret.add(PersonMobile.class);
        return ret;
    }

    public List<Class<? extends Syncable>> getSyncSaveTypes() {
        return new ArrayList<>();
    }

    /**
     * One index over the given columns (in this order) of the model class's table.
     */
    protected ModelIndexParam createModelIndexParam(Class<?> modelClass, String[] columns) {
        return new ModelIndexParam(modelClass, columns);
    }

    public String getDatabaseName() {
        return context.getString(R.string.syncapp_databaseName);
    }

    public int getDatabaseVersion() {
        return context.getResources().getInteger(R.integer.syncapp_databaseVersion);
    }

    /**
     * Writes SyncConf id 1 from the licence settings. The device uid and the profile version
     * (written by registration and select) are kept. Without a licence, or without a
     * servicebaseurl setting, the server url is cleared, so no sync reaches a server.
     */
    public void initSyncConf(WiSQLiteOpenHelper sqlHelper) {
        if (sqlHelper == null) {
            return;
        }
        Context ctx = context != null ? context : sqlHelper.getContext();

        Map<String, String> settings = new HashMap<>();
        Licence licence = sqlHelper.select(Licence.class, LicenceController.LICENCE_ID);
        if (licence != null) {
            List<LicenceSetting> licenceSettings = sqlHelper.select(LicenceSetting.class);
            if (licenceSettings != null) {
                for (LicenceSetting ls : licenceSettings) {
                    if (ls.getName() != null) {
                        settings.put(ls.getName().trim().toLowerCase(), ls.getValue());
                    }
                }
            }
        }

        boolean insert = false;
        SyncConf syncConf = sqlHelper.select(SyncConf.class, SyncService.SYNC_CONF_ID);
        if (syncConf == null) {
            syncConf = new SyncConf();
            syncConf.setId(SyncService.SYNC_CONF_ID);
            insert = true;
        }

        String baseurl = trimTrailingSlash(emptyToNull(settings.get(SETTING_SERVICEBASEURL)));
        syncConf.setServicebaseurl(baseurl);
        syncConf.setSelectendpoint(value(settings, SETTING_SELECTENDPOINT, ctx, R.string.syncconf_selectendpoint));
        syncConf.setSaveendpoint(value(settings, SETTING_SAVEENDPOINT, ctx, R.string.syncconf_saveendpoint));
        syncConf.setRegisterdeviceendpoint(value(settings, SETTING_REGISTERDEVICEENDPOINT, ctx, R.string.syncconf_registerdeviceendpoint));
        syncConf.setNextidrangeendpoint(value(settings, SETTING_NEXTIDRANGEENDPOINT, ctx, R.string.syncconf_nextidrangeendpoint));
        syncConf.setIdrangeendpoint(value(settings, SETTING_IDRANGEENDPOINT, ctx, R.string.syncconf_idrangeendpoint));
        syncConf.setSelectprofile(value(settings, SETTING_SELECTPROFILE, ctx, R.string.syncconf_selectprofile));
        syncConf.setSaveprofile(value(settings, SETTING_SAVEPROFILE, ctx, R.string.syncconf_saveprofile));
        syncConf.setBasicauth(getBasicauth(settings));

        if (baseurl == null) {
            WiLog.w(LOGTAG, "initSyncConf: no licensed sync server (licence or setting " + SETTING_SERVICEBASEURL + " missing)");
        }

        if (insert) {
            sqlHelper.insert(syncConf);
        } else {
            sqlHelper.update(syncConf);
        }
    }

    /**
     * basicauth as delivered (already encoded), otherwise username:password Base64 encoded.
     */
    protected String getBasicauth(Map<String, String> settings) {
        String basicauth = emptyToNull(settings.get(SETTING_BASICAUTH));
        if (basicauth == null) {
            String username = emptyToNull(settings.get(SETTING_USERNAME));
            String password = settings.get(SETTING_PASSWORD);
            if (username != null) {
                String plain = username + ":" + (password != null ? password : "");
                basicauth = Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            }
        }
        return basicauth;
    }

    private static String value(Map<String, String> settings, String name, Context ctx, int defaultResId) {
        String v = emptyToNull(settings.get(name));
        if (v == null && ctx != null) {
            v = emptyToNull(ctx.getString(defaultResId));
        }
        return v;
    }

    private static String emptyToNull(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        return s.isEmpty() ? null : s;
    }

    private static String trimTrailingSlash(String url) {
        // Endpoints start with a slash, so the base url must not end with one.
        while (url != null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
