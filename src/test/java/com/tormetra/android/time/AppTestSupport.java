package com.tormetra.android.time;

import android.content.Context;

import androidx.core.content.FileProvider;

import com.tormetra.android.json.JsonMapper;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.licence.pojo.LicenceModule;
import com.tormetra.android.licence.pojo.LicenceSetting;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.wibase.WibaseProcessingRegistry;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.WitimeSettings;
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
     * Forgets the app's static state between tests: SyncApp's helper and wiring, and the processings
     * cached in statics (a new database starts without them), and FileProvider's cached roots (each test
     * has its own storage directory).
     */
    public static void resetApp() throws Exception {
        SyncApp.reset();
        setStatic(ProcessingUtils.class, "FACTORY", null);
        setStatic(ProcessingUtils.class, "REGISTRY", null);
        setStatic(Singletons.class, "INSTANCE", null);
        setStatic(WitimeSettings.class, "dbc", null);
        setStatic(WitimeSettings.class, "sqlHelper", null);
        clearStaticMap(WibaseProcessingRegistry.class, "PROCESSINGS");
        clearStaticMap(FileProvider.class, "sCache");
    }

    private static void clearStaticMap(Class<?> cls, String name) throws Exception {
        Field cache = cls.getDeclaredField(name);
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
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
