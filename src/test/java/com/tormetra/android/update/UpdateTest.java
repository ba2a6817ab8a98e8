package com.tormetra.android.update;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.licence.LicenceTest;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.time.AppTestSupport;
import com.tormetra.android.update.impl.SynclogCheckStrategy;
import com.tormetra.android.update.strategy.result.CheckResult;
import com.tormetra.base.SyncApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        AppTestSupport.resetApp();
    }

    private CheckResult check(String deviceProfile, String entries) throws Exception {
        return new SynclogCheckStrategy("unused", null, deviceProfile, app)
                .toCheckResult(1, "1.0", new JSONObject("{\"updates\":[" + entries + "]}"));
    }

    private static String entry(String version, long code, String profile, String customers) {
        return "{\"appVersion\":\"" + version + "\",\"appVersionCode\":" + code + ",\"retrieveURL\":\"http://h/u-" + version
                + ".apk\",\"priority\":1,\"profileVersion\":\"" + profile + "\",\"customers\":[" + customers + "]}";
    }

    /** The installed app is 1.0 (code 1); the licence customer is AppTestSupport.CUSTOMER. */
    @Test
    public void checkRules() throws Exception {
        String forAll = entry("1.1", 2, "21", "");
        assertNull("no licence, no update", check("21", forAll));
        AppTestSupport.storeLicence(app);

        CheckResult result = check("21", forAll);
        assertTrue(result.isSuccess());
        assertEquals("1.1", result.getVersion());
        assertEquals(Long.valueOf(2), result.getVersionCode());
        assertEquals("http://h/u-1.1.apk", result.getRetrieveURL());
        assertEquals("1.3", check("21", forAll + "," + entry("1.3", 4, "21", "") + "," + entry("1.2", 3, "21", "")).getVersion());

        assertNull("other profile", check("22", forAll));
        assertNull("* is for devices without a profile", check("21", entry("1.1", 2, "*", "")));
        assertEquals("1.1", check(null, entry("1.1", 2, "*", "")).getVersion());
        assertNull("device without profile", check(null, forAll));

        assertNull("other customer", check("21", entry("1.1", 2, "21", "\"Nachbarhof\"")));
        assertEquals("1.1", check("21", entry("1.1", 2, "21", "\"Nachbarhof\",\"" + AppTestSupport.CUSTOMER + "\"")).getVersion());

        assertNull("nothing newer", check("21", entry("1.0", 1, "21", "")));
        assertNull("empty list", check("21", ""));
    }

    /**
     * The periodic check (UpdateServiceBroadcastReceiver) reads the stand-in's updates.json, and the
     * download is queued with DownloadManager; the test plays the system: it fetches the file into the
     * request's destination and broadcasts ACTION_DOWNLOAD_COMPLETE. Then the update is installable.
     */
    @Test
    public void downloadEndsInstallable() throws Exception {
        server = LicenceTest.startStandIn();
        AppTestSupport.storeLicence(app);
        WiSQLiteOpenHelper sql = SyncApp.getSqlHelper(app);
        SyncConf conf = sql.select(SyncConf.class, 1L);
        conf.setProfileversion("21"); // as a select against the stand-in (profile version 21) leaves it
        sql.update(conf);

        new UpdateServiceBroadcastReceiver().onReceive(app, new Intent());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        LicenceTest.await(() -> downloads.getRequestCount() == 1);
        assertFalse(DatabaseController.isInstallable(app, sql));

        long id = 0; // the first id ShadowDownloadManager gives
        DownloadManager.Request request = downloads.getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        assertEquals("http://127.0.0.1:8090/update/witime-update.apk", shadowRequest.getUri().toString());
        File target = new File(shadowRequest.getDestination().getPath());
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowRequest.getUri().toString()).openStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();

        assertTrue(DatabaseController.isInstallable(app, sql));
        assertEquals(target.getName(), new File(DatabaseController.getInstallableUri(app, sql).getPath()).getName());
    }
}
