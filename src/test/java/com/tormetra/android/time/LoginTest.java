/*
 * Robolectric tests of the login path. Each test stores the licence, loads master data and
 * launches the main activity, then walks the chain of activities it starts with follow. A tag
 * reaches the login screen as raw bytes through tagIdRead, and the session controller is then
 * asked for the authenticated user. follow and hex are public and static, so other tests can reuse
 * them.
 */
package com.tormetra.android.time;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tormetra.android.session.WibaseSingleSessionController;
import com.tormetra.android.time.app.MainActivity;
import com.tormetra.android.time.base.app.NfcBtLoginActivity;
import com.tormetra.base.SyncApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The Robolectric application, used for the licence, the master data and the SQL helper that
     * the session controller is built on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Resets the app after each test, so neither a logged-in session nor stored data reaches
        // the next test.
        AppTestSupport.resetApp();
    }

    /** Starts the launcher and follows the activities it starts; returns the one on top. */
    public static Activity launch(Class<? extends Activity> first, Intent intent) throws Exception {
        // setup() runs create, start and resume, so any activity the launcher starts in those
        // steps is already queued when follow looks.
        Activity top = Robolectric.buildActivity(first, intent).setup().get();
        return follow(top);
    }

    public static Activity follow(Activity top) throws Exception {
        Intent next;
        // getNextStartedActivity removes the intent it returns, so the skip below moves on to the
        // next queued intent instead of looping on the same one. The loop ends when the newest
        // activity has started nothing.
        while ((next = Shadows.shadowOf(top).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue; // e.g. the system's permission request
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(cls, next).setup().get();
        }
        // Runs what the last activity posted, so callers can assert on its finished state.
        ShadowLooper.idleMainLooper();
        return top;
    }

    /**
     * Turns each pair of hex digits into one byte, e.g. "04E1" gives {0x04, (byte) 0xE1}. With an
     * odd length the last digit is dropped, and a pair that is not hex throws
     * NumberFormatException.
     */
    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Test
    public void startShowsLoginScreen() throws Exception {
        AppTestSupport.storeLicence(app);
        AppTestSupport.loadMasterData(app);
        Activity top = launch(MainActivity.class, null);
        assertEquals(NfcBtLoginActivity.class, top.getClass());
    }

    @Test
    public void loginByTagStartsProcessing() throws Exception {
        AppTestSupport.storeLicence(app);
        AppTestSupport.loadMasterData(app);
        NfcBtLoginActivity login = (NfcBtLoginActivity) launch(MainActivity.class, null);
        login.tagIdRead(hex("04E1A2B3C4D501"));
        Activity top = follow(login);
        assertNotNull(WibaseSingleSessionController.getInstance(SyncApp.getSqlHelper(app)).getAuthenticatedUser());
        assertEquals(1, WibaseSingleSessionController.getInstance(SyncApp.getSqlHelper(app)).getAuthenticatedUser().getId());
        // Accepts either screen as the one shown after a successful login; the class name is the
        // failure message.
        assertTrue(top.getClass().getName(), top.getClass().getName().contains("ProcessingControl") || top.getClass().getName().contains("LocationScan"));
    }

    @Test
    public void unknownTagKeepsLoginScreen() throws Exception {
        AppTestSupport.storeLicence(app);
        AppTestSupport.loadMasterData(app);
        NfcBtLoginActivity login = (NfcBtLoginActivity) launch(MainActivity.class, null);
        login.tagIdRead(hex("0101010101"));
        ShadowLooper.idleMainLooper();
        // The unknown tag started nothing and created no session, and the login message echoes the
        // tag's hex digits.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertNull(WibaseSingleSessionController.getInstance(SyncApp.getSqlHelper(app)).getAuthenticatedUser());
        TextView message = login.findViewById(com.tormetra.android.core.wibase.R.id.login_message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("0101010101"));
    }
}
