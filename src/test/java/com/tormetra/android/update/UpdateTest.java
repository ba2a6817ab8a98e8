/*
 * Robolectric tests of the update path. checkRules feeds SynclogCheckStrategy JSON update lists
 * directly. The other tests run the app's update check against a local StandInServer, then act as
 * the system download manager: they fetch the APK over HTTP and broadcast completion. After that
 * they assert what the app does with the file: DatabaseController reports it installable, the
 * login screen asks to install it, and the settings screen marks it, installs it and deletes it.
 * Helpers set the profile version in SyncConf, fire the scheduled update alarm and check the
 * installer intent.
 */
package com.tormetra.android.update;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.tormetra.android.licence.LicenceTest;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.time.AppTestSupport;
import com.tormetra.android.time.LoginTest;
import com.tormetra.android.time.R;
import com.tormetra.android.time.app.MainActivity;
import com.tormetra.android.time.base.app.SettingsActivity;
import com.tormetra.android.time.base.app.SettingsFragment;
import com.tormetra.android.update.impl.SynclogCheckStrategy;
import com.tormetra.android.update.strategy.impl.ApkInstallStrategy;
import com.tormetra.android.update.strategy.result.CheckResult;
import com.tormetra.base.SyncApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that need HTTP; checkRules leaves it null, hence the null check in
     * tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Reset both before and after each test, so every test starts from the same app state
        // whatever the previous one stored.
        AppTestSupport.resetApp();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        AppTestSupport.resetApp();
    }

    /**
     * The installed build is passed as version code 1 and name "1.0". entries is raw JSON placed
     * inside the updates array, so "" gives {"updates":[]}.
     */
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
        // Profile 21 with an empty customer list.
        String forAll = entry("1.1", 2, "21", "");
        // The same entry gives null until a licence is stored.
        assertNull("no licence, no update", check("21", forAll));
        AppTestSupport.storeLicence(app);

        CheckResult result = check("21", forAll);
        assertTrue(result.isSuccess());
        assertEquals("1.1", result.getVersion());
        assertEquals(Long.valueOf(2), result.getVersionCode());
        assertEquals("http://h/u-1.1.apk", result.getRetrieveURL());
        // The three entries are listed with codes 2, 4, 3. The result is 1.3 (code 4), so the
        // highest code wins whatever its position in the list.
        assertEquals("1.3", check("21", forAll + "," + entry("1.3", 4, "21", "") + "," + entry("1.2", 3, "21", "")).getVersion());

        assertNull("other profile", check("22", forAll));
        // A "*" entry matches only a null device profile, and a device with a null profile matches
        // only "*", as the next two lines show.
        assertNull("* is for devices without a profile", check("21", entry("1.1", 2, "*", "")));
        assertEquals("1.1", check(null, entry("1.1", 2, "*", "")).getVersion());
        assertNull("device without profile", check(null, forAll));

        // A non-empty customer list applies only when it contains the licence customer; the next
        // line adds that customer and matches.
        assertNull("other customer", check("21", entry("1.1", 2, "21", "\"Nachbarhof\"")));
        assertEquals("1.1", check("21", entry("1.1", 2, "21", "\"Nachbarhof\",\"" + AppTestSupport.CUSTOMER + "\"")).getVersion());

        // Code 1 equals the installed code, so it does not count as newer.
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
        // Kept in the field so tearDown stops it.
        server = LicenceTest.startStandIn();
        AppTestSupport.storeLicence(app);
        setProfile("21"); // as a select against the stand-in (profile version 21) leaves it
        WiSQLiteOpenHelper sql = SyncApp.getSqlHelper(app);

        // Called directly with an empty intent. The download is queued asynchronously, so the test
        // waits for the request before asserting.
        new UpdateServiceBroadcastReceiver().onReceive(app, new Intent());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        LicenceTest.await(() -> downloads.getRequestCount() == 1);
        // Queued but not yet completed, so it is not installable yet.
        assertFalse(DatabaseController.isInstallable(app, sql));

        File target = completeDownload(downloads, 0); // the first id ShadowDownloadManager gives

        assertTrue(DatabaseController.isInstallable(app, sql));
        // Only file names are compared, since the installable URI's path and the download
        // destination need not be spelled the same way.
        assertEquals(target.getName(), new File(DatabaseController.getInstallableUri(app, sql).getPath()).getName());
    }

    /** Plays the system's download manager: fetches request id into its destination and broadcasts the completion. */
    private File completeDownload(ShadowDownloadManager downloads, long id) throws Exception {
        DownloadManager.Request request = downloads.getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        // Pins the address the app downloads from: the local server's /update/ path on port 8090.
        assertEquals("http://127.0.0.1:8090/update/witime-update.apk", shadowRequest.getUri().toString());
        File target = new File(shadowRequest.getDestination().getPath());
        // The destination directory may not exist yet in the test file system.
        target.getParentFile().mkdirs();
        // The real bytes are copied from the local server, so the target exists with content when
        // the app looks at it.
        try (InputStream in = new URL(shadowRequest.getUri().toString()).openStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Marked successful before the completion broadcast goes out, so anything that queries
        // this id while handling the broadcast sees it finished.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the receivers the broadcast queued on the main looper before the test continues.
        ShadowLooper.idleMainLooper();
        return target;
    }

    /** The installer was started with the APK, shared through the app's FileProvider. */
    private void assertInstalls(File apk) {
        // getNextStartedActivity removes the intent it returns, so this assertion can consume each
        // install start only once.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull("no installer started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(ApkInstallStrategy.MIME_TYPE_APK, install.getType());
        // The URI is built from the authority <package>.fileprovider and the "downloads" path,
        // followed by the APK's file name.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/downloads/" + apk.getName(), install.getData().toString());
    }

    /** A device as the app expects it: public Downloads in external storage, installs from this app allowed. */
    private void device() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    private void setProfile(String profileVersion) {
        // Assumes the SyncConf row with id 1 already exists; its profile version is what update
        // entries are matched against.
        WiSQLiteOpenHelper sql = SyncApp.getSqlHelper(app);
        SyncConf conf = sql.select(SyncConf.class, 1L);
        conf.setProfileversion(profileVersion);
        sql.update(conf);
    }

    /** Fires the periodic update check the login screen scheduled (its alarm's broadcast). */
    private void fireUpdateCheck() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Searches the scheduled alarms for the one whose PendingIntent targets
        // UpdateServiceBroadcastReceiver. Only the first match is fired.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (UpdateServiceBroadcastReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                // The log is cleared first, so a wait on a log line afterwards sees only lines
                // from this check.
                ShadowLog.clear();
                alarms.fireAlarm(alarm);
                // Runs what the fired broadcast queued on the main looper.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("the login screen scheduled no update check");
    }

    /**
     * The app's own way: the login screen, with nothing to install, schedules the periodic check. For
     * profile 22 nothing is listed: nothing is downloaded and the next login screen asks nothing. For profile
     * 21 version 1.1 is downloaded without asking; the next login screen asks to install it
     * (SimpleConfirmStrategy), and yes hands the APK to the installer and closes the login screen.
     */
    @Test
    public void loginScreenChecksDownloadsAndAsksToInstall() throws Exception {
        server = LicenceTest.startStandIn();
        AppTestSupport.storeLicence(app);
        AppTestSupport.loadMasterData(app);
        device();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Profile 22 has no entry in the server's update list, so the first check must log "NO
        // UPDATE" and queue no download.
        setProfile("22");
        LoginTest.launch(MainActivity.class, null);
        fireUpdateCheck();
        LicenceTest.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("NO UPDATE")));
        assertEquals(0, downloads.getRequestCount());
        // Clears the dialogs recorded so far, so the null check below looks only at the second
        // launch.
        ShadowDialog.reset();
        LoginTest.launch(MainActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());

        // The second login screen scheduled a new alarm; with profile 21 firing it now finds
        // version 1.1.
        setProfile("21");
        fireUpdateCheck();
        LicenceTest.await(() -> downloads.getRequestCount() == 1);
        // Id 0 is the first id ShadowDownloadManager hands out, as in downloadEndsInstallable.
        File apk = completeDownload(downloads, 0);
        Activity login = LoginTest.launch(MainActivity.class, null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(login.getString(R.string.update_preinstall_message), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Idling after the click lets the work queued by the positive button run before the
        // installer and finishing checks.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertInstalls(apk);
        assertTrue(login.isFinishing());
    }

    /**
     * Each call builds a fresh SettingsActivity, so its summaries reflect the current state; that
     * is how the test sees the result of the delete.
     */
    private SettingsFragment openSettings() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (SettingsFragment) screen.getSupportFragmentManager().findFragmentByTag(SettingsFragment.FRAG_TAG);
    }

    /**
     * With a downloaded update the settings mark the version "(UPDATE!)"; clicking it starts the installer
     * without asking. "Delete update file" removes the file; reopened, the version has no mark and the
     * entry is gone.
     */
    @Test
    public void settingsInstallAndDeleteTheUpdate() throws Exception {
        server = LicenceTest.startStandIn();
        AppTestSupport.storeLicence(app);
        device();
        setProfile("21");
        new UpdateServiceBroadcastReceiver().onReceive(app, new Intent());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        LicenceTest.await(() -> downloads.getRequestCount() == 1);
        File apk = completeDownload(downloads, 0);

        SettingsFragment settings = openSettings();
        Preference version = settings.findPreference(SettingsFragment.KEY_PREF_VERSION);
        // The "(UPDATE!)" mark follows the installed version name only while a downloaded update
        // exists.
        assertEquals("1.0 (UPDATE!)", version.getSummary().toString());
        version.performClick();
        assertInstalls(apk);

        // Clicks the delete entry on the already open screen; the reopened screen below must show
        // neither the mark nor that entry.
        settings.findPreference(SettingsFragment.KEY_DELETE_UPDATE).performClick();
        assertFalse(apk.exists());
        settings = openSettings();
        assertEquals("1.0", settings.findPreference(SettingsFragment.KEY_PREF_VERSION).getSummary().toString());
        assertNull(settings.findPreference(SettingsFragment.KEY_DELETE_UPDATE));
    }
}
