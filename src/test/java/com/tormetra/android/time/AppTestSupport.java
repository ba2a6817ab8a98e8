package com.tormetra.android.time;

import android.content.Context;

import com.tormetra.android.json.JsonMapper;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.licence.pojo.LicenceModule;
import com.tormetra.android.licence.pojo.LicenceSetting;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** What the tests put in place before the app runs: a licence they store themselves, and master data. */
public final class AppTestSupport {

    public static final String CUSTOMER = "Testhof";
    public static final String LICENCE_NUMBER = "4711";

    private AppTestSupport() {
    }

    /**
     * Forgets the app's static state between tests, as a restart would: SyncApp's helper and wiring,
     * the processings, transient step data and database helpers kept in statics, and FileProvider's
     * cached roots (each test has its own storage directory).
     */
    public static void resetApp() throws Exception {
        resetSyncApp();
        resetStatic("com.tormetra.android.processing.ProcessingUtils", "FACTORY", "REGISTRY");
        resetStatic("com.tormetra.android.processing.wibase.WibaseProcessingRegistry", "PROCESSINGS");
        resetStatic("com.tormetra.android.processing.registry.MemoryProcessingRegistry", "PROCESSINGS");
        resetStatic("com.tormetra.android.time.base.broker.WitimeDataBroker", "GLOBAL_TRANSIENT_DATA", "TRANSIENT_DATA");
        resetStatic("com.tormetra.android.time.base.WitimeSettings", "dbc", "sqlHelper");
        resetStatic("com.tormetra.android.time.base.Utils", "dbc");
        resetStatic("com.tormetra.android.synclog.SyncUtils", "stateIconSqlHelper");
        resetStatic("com.tormetra.android.time.Singletons", "INSTANCE");
        resetStatic("com.tormetra.android.time.base.db.PresenceDAO", "HAS_BEEN_CLICKED");
        resetStatic("com.tormetra.android.time.base.content.WitimeAutoFunctionExecutor", "DIALOG_OPENED");
        resetStatic("com.tormetra.base.content.AutoFunctionImmediately", "INSTANCE");
        resetStatic("com.tormetra.android.time.base.app.LoginActivity", "autoFunctionServiceController", "updateServiceController");
        resetStatic("com.tormetra.android.licence.LicenceController", "serviceController", "CONFIGURATOR");
        resetStatic("androidx.core.content.FileProvider", "sCache");
    }

    /** Closes SyncApp's database and forgets its helper and wiring, as a restart would. */
    public static void resetSyncApp() throws Exception {
        SyncApp.closeDatabase();
        resetStatic("com.tormetra.base.SyncApp", "SQL_HELPER", "CONFIGURATOR", "SYNC_SERVICE_CLASS", "CLEANER",
                "SCHEDULER", "INTERFACES_CONFIGURATOR", "SYNC_SCHEDULED");
    }

    private static void resetStatic(String className, String... fields) throws Exception {
        Class<?> cls = Class.forName(className);
        for (String name : fields) {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (f.getType() == boolean.class) {
                f.setBoolean(null, false);
            } else {
                f.set(null, null);
            }
        }
    }

    /** Stores licence row 1 with the modules given (usable since yesterday) and the settings as name/value pairs. */
    public static void storeLicence(Context context, String[] modules, String... settings) {
        WiSQLiteOpenHelper sql = SyncApp.getSqlHelper(context);
        Licence licence = new Licence();
        licence.setId(1);
        licence.setCustomer(CUSTOMER);
        licence.setLicenceNumber(LICENCE_NUMBER);
        licence.setName(CUSTOMER);
        sql.insert(licence);
        for (String name : modules) {
            LicenceModule module = new LicenceModule();
            module.setName(name);
            module.setUsablefrom(System.currentTimeMillis() - 86_400_000L);
            sql.insertWithNextPositiveId(module);
        }
        for (int i = 0; i + 1 < settings.length; i += 2) {
            LicenceSetting setting = new LicenceSetting();
            setting.setName(settings[i]);
            setting.setValue(settings[i + 1]);
            sql.insertWithNextPositiveId(setting);
        }
    }

    /** The licence the field-work tests run behind: both feature modules, no sync server. */
    public static void storeLicence(Context context) {
        storeLicence(context, new String[]{"wifruit", "wifruit_weigh"});
    }

    /** Writes the stand-in server's master data (stubs/data/master.json) straight into the app's tables. */
    @SuppressWarnings("unchecked")
    public static void loadMasterData(Context context) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> master = mapper.readValue(new File("stubs/data/master.json"), Map.class);
        WiSQLiteOpenHelper sql = SyncApp.getSqlHelper(context);
        for (Map.Entry<String, List<Map<String, Object>>> type : ((Map<String, List<Map<String, Object>>>) master.get("types")).entrySet()) {
            Class<?> cls = Class.forName(type.getKey());
            for (Map<String, Object> row : type.getValue()) {
                sql.insert(JsonMapper.toObject(mapper.writeValueAsString(row), cls));
            }
        }
    }
}
