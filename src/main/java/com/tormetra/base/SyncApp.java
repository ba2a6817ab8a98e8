package com.tormetra.base;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.DefaultErrorConsumer;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.WiSQLiteOpenHelperListener;
import com.tormetra.android.sqlite.params.ModelIndexParam;
import com.tormetra.android.synclog.SyncInterfacesConfigurator;
import com.tormetra.android.synclog.SyncSaveTypeConf;
import com.tormetra.android.synclog.SyncSelectTypeConf;
import com.tormetra.android.synclog.SyncService;
import com.tormetra.android.synclog.poji.Syncable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The app's wiring. The pluggable classes are named by string resources (syncapp_*Class) and
 * created by reflection once per process: the configurator (tables, indexes, sync types, SyncConf),
 * the sync service, the cleaner, the database listener, the SQL error consumer, the sync
 * scheduler and the sync interfaces configurator.
 *
 * The first getSqlHelper call opens the one database of the app and prepares it: sync type confs
 * follow the configurator's lists, SyncConf is written from the licence, a due clean runs and,
 * when licensed, the periodic sync is scheduled.
 */
public final class SyncApp {

    private static final String LOGTAG = SyncApp.class.getName();

    private static WiSQLiteOpenHelper SQL_HELPER;
    private static DefaultLicenceSyncAppConfigurator CONFIGURATOR;
    private static Class<? extends SyncService> SYNC_SERVICE_CLASS;
    private static SyncAppCleaner CLEANER;
    private static SyncServiceScheduler SCHEDULER;
    private static SyncInterfacesConfigurator INTERFACES_CONFIGURATOR;
    private static boolean SYNC_SCHEDULED = false;

    private SyncApp() {
    }

    /**
     * The one WiSQLiteOpenHelper of the app, created on first use with the application context.
     */
    public static synchronized WiSQLiteOpenHelper getSqlHelper(Context context) {
        if (SQL_HELPER == null && context != null) {
            Context appContext = getAppContext(context);
            WiSQLiteOpenHelper sqlHelper = createSqlHelper(appContext);
            // Set before preparing, because the preparation reaches getSqlHelper again (licence,
            // cleaner, database controller).
            SQL_HELPER = sqlHelper;
            prepare(appContext, sqlHelper);
        }
        return SQL_HELPER;
    }

    /**
     * Closes the database connection. The helper stays the app's helper and opens the file again
     * on its next use (used when the database file is replaced).
     */
    public static synchronized void closeDatabase() {
        if (SQL_HELPER != null) {
            try {
                SQL_HELPER.close();
            } catch (Exception e) {
                WiLog.e(LOGTAG, "closeDatabase", e);
            }
        }
    }

    public static synchronized DefaultLicenceSyncAppConfigurator getConfigurator(Context context) {
        if (CONFIGURATOR == null) {
            CONFIGURATOR = newInstance(context, R.string.syncapp_configuratorClass, DefaultLicenceSyncAppConfigurator.class);
            if (CONFIGURATOR == null) {
                // The library's own tables and types still work without an app configurator.
                CONFIGURATOR = new DefaultLicenceSyncAppConfigurator();
            }
        }
        CONFIGURATOR.setContext(getAppContext(context));
        return CONFIGURATOR;
    }

    @SuppressWarnings("unchecked")
    public static synchronized Class<? extends SyncService> getSyncServiceClass(Context context) {
        if (SYNC_SERVICE_CLASS == null) {
            Class<?> c = loadClass(context, R.string.syncapp_syncServiceClass);
            if (c != null && SyncService.class.isAssignableFrom(c)) {
                SYNC_SERVICE_CLASS = (Class<? extends SyncService>) c;
            } else {
                WiLog.e(LOGTAG, "NO COMPATIBLE SyncService CLASS DEFINED (syncapp_syncServiceClass)");
            }
        }
        return SYNC_SERVICE_CLASS;
    }

    /**
     * Starts the sync service in the foreground, and arms the periodic sync if not done yet.
     * Without a licence nothing is started: the sync server is only known from the licence.
     */
    public static synchronized void startSyncService(Context context) {
        if (context == null) {
            return;
        }
        if (!isLicensed(context)) {
            WiLog.w(LOGTAG, "startSyncService: not licensed, no sync");
            return;
        }
        Class<? extends SyncService> serviceClass = getSyncServiceClass(context);
        if (serviceClass != null) {
            try {
                ContextCompat.startForegroundService(context, new Intent(context, serviceClass));
            } catch (Exception e) {
                WiLog.e(LOGTAG, "startSyncService", e);
            }
            scheduleSyncService(context);
        }
    }

    /**
     * Hands the periodic start of the sync service to the configured scheduler, once per process.
     */
    public static synchronized void scheduleSyncService(Context context) {
        if (SYNC_SCHEDULED || context == null) {
            return;
        }
        SyncServiceScheduler scheduler = getSyncServiceScheduler(context);
        Class<? extends SyncService> serviceClass = getSyncServiceClass(context);
        if (scheduler != null && serviceClass != null) {
            long interval = context.getResources().getInteger(R.integer.sync_serviceIntervalInMillis);
            try {
                scheduler.schedule(getAppContext(context), serviceClass, interval);
                SYNC_SCHEDULED = true;
            } catch (Exception e) {
                WiLog.e(LOGTAG, "scheduleSyncService", e);
            }
        }
    }

    /**
     * The profile version of SyncConf id 1 as a number, 0 when none is stored.
     */
    public static int getProfileVersionInt(Context context) {
        return SyncService.getProfileVersionInt(getSqlHelper(context));
    }

    /**
     * (Re)writes SyncConf id 1 from the current licence; the sync service calls it before each run.
     */
    public static synchronized void initSyncConf(Context context) {
        WiSQLiteOpenHelper sqlHelper = getSqlHelper(context);
        getConfigurator(context).initSyncConf(sqlHelper);
    }

    public static synchronized SyncServiceScheduler getSyncServiceScheduler(Context context) {
        if (SCHEDULER == null) {
            SCHEDULER = newInstance(context, R.string.syncapp_syncServiceSchedulerClass, SyncServiceScheduler.class);
        }
        return SCHEDULER;
    }

    public static synchronized SyncInterfacesConfigurator getSyncInterfacesConfigurator(Context context) {
        if (INTERFACES_CONFIGURATOR == null) {
            INTERFACES_CONFIGURATOR = newInstance(context, R.string.syncapp_syncInterfacesConfiguratorClass, SyncInterfacesConfigurator.class);
        }
        return INTERFACES_CONFIGURATOR;
    }

    public static synchronized SyncAppCleaner getCleaner(Context context) {
        if (CLEANER == null) {
            CLEANER = newInstance(context, R.string.syncapp_cleanerClass, SyncAppCleaner.class);
        }
        if (CLEANER != null) {
            CLEANER.setContext(getAppContext(context));
        }
        return CLEANER;
    }

    /**
     * Runs the cleaner when it reports a clean as due (at most once a day for the app's cleaner).
     */
    public static synchronized void maybeClean(Context context) {
        WiSQLiteOpenHelper sqlHelper = getSqlHelper(context);
        SyncAppCleaner cleaner = getCleaner(context);
        if (sqlHelper != null && cleaner != null) {
            try {
                if (cleaner.needsClean(sqlHelper)) {
                    cleaner.clean(sqlHelper);
                    WiLog.d(LOGTAG, "clean done, cleaned = " + cleaner.isCleaned());
                }
            } catch (Exception e) {
                WiLog.e(LOGTAG, "maybeClean", e);
            }
        }
    }

    private static WiSQLiteOpenHelper createSqlHelper(Context appContext) {
        DefaultLicenceSyncAppConfigurator configurator = getConfigurator(appContext);
        List<Class<?>> modelClasses = new ArrayList<>(new LinkedHashSet<>(configurator.getModelClasses()));
        List<ModelIndexParam> indexes = configurator.getModelIndexes();
        WiSQLiteOpenHelperListener listener = newInstance(appContext, R.string.syncapp_databaseListenerClass, WiSQLiteOpenHelperListener.class);
        DefaultErrorConsumer errorConsumer = newInstance(appContext, R.string.syncapp_sqlErrorConsumerClass, DefaultErrorConsumer.class);
        if (errorConsumer == null) {
            errorConsumer = new DefaultErrorConsumer();
        }
        return new WiSQLiteOpenHelper(appContext,
                configurator.getDatabaseName(),
                configurator.getDatabaseVersion(),
                modelClasses,
                indexes,
                listener,
                errorConsumer);
    }

    private static void prepare(Context appContext, WiSQLiteOpenHelper sqlHelper) {
        try {
            DefaultLicenceSyncAppConfigurator configurator = getConfigurator(appContext);
            initSyncTypeConfs(sqlHelper, configurator.getSyncSelectTypes(), configurator.getSyncSaveTypes());
            configurator.initSyncConf(sqlHelper);
        } catch (Exception e) {
            WiLog.e(LOGTAG, "prepare", e);
        }
        maybeClean(appContext);
        try {
            if (isLicensed(appContext)) {
                scheduleSyncService(appContext);
            }
        } catch (Exception e) {
            WiLog.e(LOGTAG, "prepare: schedule", e);
        }
    }

    /**
     * Every configured type gets its conf row (new ones start at synclog id -1); conf rows of types
     * no longer configured are removed.
     */
    private static void initSyncTypeConfs(WiSQLiteOpenHelper sqlHelper,
                                          List<Class<? extends Syncable>> selectTypes,
                                          List<Class<? extends Syncable>> saveTypes) {
        List<String> selectNames = new ArrayList<>();
        for (Class<? extends Syncable> type : selectTypes) {
            selectNames.add(type.getName());
            SyncService.maybeInitSyncSelectConf(sqlHelper, type);
        }
        List<SyncSelectTypeConf> selectConfs = sqlHelper.select(SyncSelectTypeConf.class);
        if (selectConfs != null) {
            for (SyncSelectTypeConf conf : selectConfs) {
                if (!selectNames.contains(conf.getType())) {
                    sqlHelper.delete(conf);
                }
            }
        }

        List<String> saveNames = new ArrayList<>();
        for (Class<? extends Syncable> type : saveTypes) {
            saveNames.add(type.getName());
            SyncService.maybeInitSyncSaveConf(sqlHelper, type);
        }
        List<SyncSaveTypeConf> saveConfs = sqlHelper.select(SyncSaveTypeConf.class);
        if (saveConfs != null) {
            for (SyncSaveTypeConf conf : saveConfs) {
                if (!saveNames.contains(conf.getType())) {
                    sqlHelper.delete(conf);
                }
            }
        }
    }

    /**
     * Whether a licence is stored, read directly (not through LicenceController, whose lock would
     * be taken while this class's lock is held).
     */
    private static boolean isLicensed(Context context) {
        WiSQLiteOpenHelper sqlHelper = getSqlHelper(context);
        return sqlHelper != null && sqlHelper.select(Licence.class, LicenceController.LICENCE_ID) != null;
    }

    private static Context getAppContext(Context context) {
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }

    private static Class<?> loadClass(Context context, int classNameResId) {
        try {
            String className = context.getString(classNameResId);
            if (className != null && !className.trim().isEmpty()) {
                return Class.forName(className.trim());
            }
        } catch (Exception e) {
            WiLog.e(LOGTAG, "loadClass", e);
        }
        return null;
    }

    /**
     * Null when the resource is empty, the class is missing, not of the expected type, or has no
     * public no-argument constructor.
     */
    private static <T> T newInstance(Context context, int classNameResId, Class<T> expectedType) {
        Class<?> c = loadClass(context, classNameResId);
        if (c != null) {
            if (expectedType.isAssignableFrom(c)) {
                try {
                    return expectedType.cast(c.newInstance());
                } catch (Exception e) {
                    WiLog.e(LOGTAG, "CANNOT CREATE " + c.getName(), e);
                }
            } else {
                WiLog.e(LOGTAG, c.getName() + " IS NO " + expectedType.getName());
            }
        }
        return null;
    }
}
