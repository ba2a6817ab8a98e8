package com.tormetra.android.login;

import android.content.Context;

import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.licence.pojo.LicenceModule;
import com.tormetra.android.licence.pojo.LicenceSetting;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.synclog.SyncService;
import com.tormetra.android.synclog.pojo.DeviceRegistration;
import com.tormetra.base.SyncApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the app's database with a database file (e.g. one exported to Downloads).
 *
 * The licence is never taken from the file: the device keeps its own licence rows (and has none
 * after the import if it had none before). With keepDeviceRegistration the device also keeps its
 * SyncConf and DeviceRegistration, so it goes on syncing as itself.
 */
public class ImportDBHelper {

    private static final String LOGTAG = ImportDBHelper.class.getName();

    private final Context context;

    public ImportDBHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void importDB(boolean keepDeviceRegistration, File srcDbFile) throws IOException {
        if (srcDbFile == null || !srcDbFile.isFile()) {
            throw new IOException("no database file to import: " + srcDbFile);
        }

        // What the device keeps, read before the file is replaced.
        WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(context);
        String dbName = sqlHelper.getDatabaseName();
        Licence licence = sqlHelper.select(Licence.class, LicenceController.LICENCE_ID);
        List<LicenceModule> licenceModules = sqlHelper.select(LicenceModule.class);
        List<LicenceSetting> licenceSettings = sqlHelper.select(LicenceSetting.class);
        SyncConf syncConf = null;
        DeviceRegistration deviceRegistration = null;
        if (keepDeviceRegistration) {
            syncConf = sqlHelper.select(SyncConf.class, SyncService.SYNC_CONF_ID);
            deviceRegistration = sqlHelper.select(DeviceRegistration.class, SyncService.SYNC_CONF_ID);
        }

        SyncApp.closeDatabase();
        File dbFile = context.getDatabasePath(dbName);
        copy(srcDbFile, dbFile);
        // Journal files of the old database must not be applied to the new one.
        for (String suffix : new String[]{"-journal", "-wal", "-shm"}) {
            File f = new File(dbFile.getPath() + suffix);
            if (f.exists() && !f.delete()) {
                WiLog.w(LOGTAG, "cannot delete " + f);
            }
        }

        // The same helper opens the new file on its next use and adapts it to the current model.
        List<Object> toDelete = new ArrayList<>();
        addAll(toDelete, sqlHelper.select(Licence.class));
        addAll(toDelete, sqlHelper.select(LicenceModule.class));
        addAll(toDelete, sqlHelper.select(LicenceSetting.class));
        if (keepDeviceRegistration) {
            addAll(toDelete, sqlHelper.select(SyncConf.class));
            addAll(toDelete, sqlHelper.select(DeviceRegistration.class));
        }
        sqlHelper.deleteList(toDelete);

        if (licence != null) {
            sqlHelper.insert(licence);
            insertAll(sqlHelper, licenceModules);
            insertAll(sqlHelper, licenceSettings);
        }
        if (syncConf != null) {
            sqlHelper.insert(syncConf);
        }
        if (deviceRegistration != null) {
            sqlHelper.insert(deviceRegistration);
        }
        // SyncConf follows the device's licence again.
        SyncApp.initSyncConf(context);
        WiLog.i(LOGTAG, "imported " + srcDbFile + " into " + dbFile);
    }

    private static void addAll(List<Object> target, List<?> source) {
        if (source != null) {
            target.addAll(source);
        }
    }

    private static void insertAll(WiSQLiteOpenHelper sqlHelper, List<?> objects) {
        if (objects != null) {
            for (Object o : objects) {
                sqlHelper.insert(o);
            }
        }
    }

    private static void copy(File src, File dst) throws IOException {
        File dir = dst.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
