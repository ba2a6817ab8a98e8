/*
 * Drives the licence flow through the login screen under Robolectric. launchLogin opens
 * MainActivity, which ends up on an NfcBtLoginActivity, and reads the prompt and error texts from
 * that activity. The helpers find the latest dialog that is showing, walk its view tree for
 * TextViews and EditTexts, type into the two fields and click the positive button. Requests go to
 * a StandInServer on port 8090 that refuses them with 403, and await idles the main looper until
 * the answer has been handled. The module test writes LicenceModule rows straight into the
 * database and asks LicenceController which of them count as licensed.
 */
package com.tormetra.android.licence;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tormetra.android.licence.pojo.LicenceModule;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.AppTestSupport;
import com.tormetra.android.time.LoginTest;
import com.tormetra.android.time.app.MainActivity;
import com.tormetra.android.time.base.app.NfcBtLoginActivity;
import com.tormetra.base.SyncApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {


    private final Application app = RuntimeEnvironment.getApplication();
    /** The texts as the login screen shows them, in its language. */
    private String prompt;
    private String invalid;
    /**
     * Stays null in tests that need no server, which is why tearDown checks it before stopping.
     */
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        AppTestSupport.resetApp();
    }

    /** Starts the stand-in on 127.0.0.1:8090, the port the resources licence_serverUrl and update_checkUrl name (another run may hold it a moment). */
    public static StandInServer startStandIn() throws Exception {
        // Retries for up to 30 s: each IOException from start waits 100 ms and tries again, and
        // once the deadline has passed the last IOException is thrown on.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            try {
                // A new server object is built for each attempt, serving its data from stubs/data.
                StandInServer server = new StandInServer(8090, new File("stubs/data"));
                server.start();
                return server;
            } catch (IOException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Runs the main looper until done holds (answers come from OkHttp's threads), at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Sleeps before idling so callbacks posted from other threads have time to reach the
        // queue; the final assertTrue checks again, so running out of time fails with "timed out".
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Dialog shown() {
        // The latest dialog can already be dismissed; isShowing turns that case into null, so
        // callers only ever see an open dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Depth-first and parent first, children in index order; this order decides which EditText
     * enter treats as the first field.
     */
    private static List<View> views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Only a TextView whose whole text equals the given string counts; partial matches do not.
     */
    private static boolean shows(String text) {
        Dialog d = shown();
        if (d == null) {
            return false;
        }
        for (View v : views(d.getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Types customer and number into the open licence prompt and presses OK. */
    private void enter(String customer, String licenceNumber) {
        assertTrue("licence prompt", shows(prompt));
        List<EditText> fields = new ArrayList<>();
        for (View v : views(shown().getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof EditText) {
                fields.add((EditText) v);
            }
        }
        // The dialog must hold exactly two fields: the first in view-tree order gets the customer,
        // the second the licence number.
        assertEquals(2, fields.size());
        fields.get(0).setText(customer);
        fields.get(1).setText(licenceNumber);
        pressOk();
    }

    private static void pressOk() {
        // android.R.id.button1 is the positive button of an AlertDialog; idling afterwards runs
        // the work the click posted to the main looper.
        shown().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Activity launchLogin() throws Exception {
        Activity login = LoginTest.launch(MainActivity.class, null);
        // Both texts are read from the launched activity, so they are in the language its screen
        // uses and shows() can compare them exactly.
        prompt = login.getString(com.tormetra.android.time.R.string.licence_prompt_message);
        invalid = login.getString(com.tormetra.android.time.R.string.licence_error_invalid_licence);
        return login;
    }

    @Test
    public void startWithoutLicenceShowsPromptOnLoginScreen() throws Exception {
        NfcBtLoginActivity login = (NfcBtLoginActivity) launchLogin();
        assertFalse(login.isFinishing());
        assertTrue(shows(prompt));
        assertFalse(LicenceController.isLicensed(app));
    }

    /** The stand-in refuses (403): the code says the licence is invalid and prompts again; nothing is stored. An empty field is sent as it is and gets the same answer. */
    @Test
    public void refusedRequestShowsMessageAndPromptsAgain() throws Exception {
        server = startStandIn();
        launchLogin();
        // Two rounds: an empty licence number first, then the real one; the server refuses both
        // the same way.
        for (String number : new String[]{"", AppTestSupport.LICENCE_NUMBER}) {
            // The log is cleared each round so the 403 check only matches this round's request.
            ShadowLog.clear();
            enter(AppTestSupport.CUSTOMER, number);
            await(() -> shows(invalid));
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("HTTP 403 from http://127.0.0.1:8090/licence")));
            assertFalse(LicenceController.isLicensed(app));
            // OK on the error dialog leads back to the prompt, which is checked next.
            pressOk();
            assertTrue(shows(prompt));
        }
    }

    /** The 12 h refresh asks the stand-in, which refuses: onError only, saveLicence is not reached, so the licence stays. */
    @Test
    public void refreshRefusedKeepsStoredLicence() throws Exception {
        server = startStandIn();
        AppTestSupport.storeLicence(app);
        ShadowLog.clear();
        // Calls the receiver directly with an empty Intent instead of waiting for the scheduled
        // broadcast.
        new LicenceServiceBroadcastReceiver().onReceive(app, new Intent());
        await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("licence request failed")));
        // One more idle after the failure is logged, so anything queued behind it has run before
        // the stored licence is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("HTTP 403 from http://127.0.0.1:8090/licence")));
        assertTrue(LicenceController.isLicensed(app));
        assertTrue(LicenceController.isModuleLicensed(app, "wifruit"));
    }

    @Test
    public void moduleUsableFromTill() {
        // The stored licence names no modules, so only the rows inserted below are known.
        AppTestSupport.storeLicence(app, new String[0]);
        long now = System.currentTimeMillis();
        long day = 86_400_000L;
        // The cases: no end (till 0) and a running span are usable, an ended span or one starting
        // tomorrow is not, and from 0 is never usable even with no end. "OPEN" also matches, so
        // names are compared without regard to case.
        module("open", now - day, 0);
        module("running", now - day, now + day);
        module("ended", now - 2 * day, now - day);
        module("future", now + day, 0);
        module("nofrom", 0, 0);
        assertTrue(LicenceController.isModuleLicensed(app, "open"));
        assertTrue(LicenceController.isModuleLicensed(app, "OPEN"));
        assertTrue(LicenceController.isModuleLicensed(app, "running"));
        assertFalse(LicenceController.isModuleLicensed(app, "ended"));
        assertFalse(LicenceController.isModuleLicensed(app, "future"));
        assertFalse(LicenceController.isModuleLicensed(app, "nofrom"));
        assertFalse(LicenceController.isModuleLicensed(app, "unknown"));
    }

    private void module(String name, long from, long till) {
        WiSQLiteOpenHelper sql = SyncApp.getSqlHelper(app);
        LicenceModule m = new LicenceModule();
        m.setName(name);
        m.setUsablefrom(from);
        m.setUsabletill(till);
        sql.insertWithNextPositiveId(m);
    }
}
