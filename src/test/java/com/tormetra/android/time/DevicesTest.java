/*
 * Drives the app's screens under Robolectric with input from simulated devices, and checks the
 * login and step navigation each input causes. setUp resets the static state, stores a licence
 * with both feature modules and no sync server, writes master.json into the tables and grants
 * BLUETOOTH_CONNECT. readTag delivers NFC intents. pairDevice and feedBluetooth set up a bonded
 * SPP device and push bytes into its socket. follow and stepDone build the activities the app
 * started and pass step results back, since Robolectric only records those starts. waitFor polls
 * for work the app does off the main thread.
 */
package com.tormetra.android.time;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.honeywell.aidc.BarcodeReader;
import com.tormetra.android.bluetooth.spp.BluetoothSettings;
import com.tormetra.android.bluetooth.spp.app.BluetoothActivityExtension;
import com.tormetra.android.common.app.AppCompatToolbarListActivity;
import com.tormetra.android.honeywell.util.HoneywellUtils;
import com.tormetra.android.session.WibaseSingleSessionController;
import com.tormetra.android.time.app.MainActivity;
import com.tormetra.android.time.base.app.NfcBtLocationScanActivity;
import com.tormetra.android.time.base.app.NfcBtLoginActivity;
import com.tormetra.android.time.base.app.NfcBtPresenceAmountListWeightActivity;
import com.tormetra.android.time.base.app.NfcBtPresenceAmountScanWeightActivity;
import com.tormetra.android.time.base.app.NfcTimerecordProcessingControlActivity;
import com.tormetra.android.time.base.app.ProcessingStepListActivity;
import com.tormetra.android.time.base.util.WeighingUtils;
import com.tormetra.base.SyncApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Input devices as the app receives them: NFC tags, Bluetooth scanner and scale lines, keyboard-wedge and Honeywell barcodes. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    /**
     * Addresses of the bonded devices. feedBluetooth always uses SCANNER's address, since one
     * shared socket serves every device.
     */
    private static final String SCANNER = "00:11:22:33:44:01";
    private static final String SCALE = "00:11:22:33:44:02";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can close the last feed opened.
     */
    private OutputStream btFeed;
    /**
     * Set by follow when it builds an NfcTimerecordProcessingControlActivity; stepDone needs it,
     * so a step test must pass through that screen first.
     */
    private Activity control;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.storeLicence(app);
        AppTestSupport.loadMasterData(app);
        // Granted up front so the screens may open Bluetooth connections.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() throws Exception {
        if (btFeed != null) {
            btFeed.close(); // ends the app's read loop, so the connection closes
        }
        // Releases the Honeywell manager and reader that honeywellBarcodeLogsIn claims.
        HoneywellUtils.closeManagerAndBarcodeReader();
        AppTestSupport.resetApp();
    }

    @Test
    public void nfcTagsLogInAndBindLocation() throws Exception {
        Activity login = LoginTest.launch(MainActivity.class, null);
        // The tag is person 1's login tag in the master data; follow then builds the screens the
        // login started.
        readTag(login, "04E1A2B3C4D501");
        Activity top = LoginTest.follow(login);
        assertEquals(1, WibaseSingleSessionController.getInstance(SyncApp.getSqlHelper(app)).getAuthenticatedUser().getId());
        assertEquals(NfcBtLocationScanActivity.class, top.getClass());

        // The same tag as the Locationtag loaded from master.json, so the scan binds that
        // location.
        readTag(top, "04A1B2C3D4E5F6");
        top = LoginTest.follow(top);
        assertEquals(ProcessingStepListActivity.class, top.getClass());
        // OPTION_STEP_INDEX_AFTER_SUCCESS of the location scan: the location is bound
        assertEquals(5, top.getIntent().getIntExtra("PROCESSING_STEP_INDEX", -1));
    }

    @Test
    public void bluetoothScannerBarcodeLogsIn() throws Exception {
        // Paired before launch; the assertion checks that the login screen chosen is the
        // NFC/Bluetooth one.
        pairDevice("pref_bluetooth_barcode_scanner", SCANNER);
        Activity login = LoginTest.launch(MainActivity.class, null);
        assertEquals(NfcBtLoginActivity.class, login.getClass());
        // The line ends with CR LF. The app reads the socket on its own thread, hence waitFor
        // instead of a single idle.
        feedBluetooth("P000001\r\n");
        waitFor(login::isFinishing);
        assertEquals(1, WibaseSingleSessionController.getInstance(SyncApp.getSqlHelper(app)).getAuthenticatedUser().getId());
    }

    @Test
    public void keyboardBarcodeLogsIn() throws Exception {
        Activity login = LoginTest.launch(MainActivity.class, null);
        // Acts as a keyboard-wedge scanner: each character becomes the key events of the virtual
        // keyboard map, and Enter down and up end the code.
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("P000001".toCharArray())) {
            login.dispatchKeyEvent(e);
        }
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
        assertEquals(1, WibaseSingleSessionController.getInstance(SyncApp.getSqlHelper(app)).getAuthenticatedUser().getId());
    }

    @Test
    public void honeywellBarcodeLogsIn() throws Exception {
        // The manufacturer makes the app take its Honeywell scanner path.
        ShadowBuild.setManufacturer("Honeywell");
        Activity login = LoginTest.launch(MainActivity.class, null);
        login.onWindowFocusChanged(true); // the screen in front claims the scanner
        ShadowLooper.idleMainLooper();
        BarcodeReader[] reader = new BarcodeReader[1];
        // The one-element array lets the lambda hand the reader out; the reader is read straight
        // after the call.
        HoneywellUtils.getBarcodeReader(login, r -> reader[0] = r);
        assertTrue(reader[0].feedBarcode("P000001"));
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
        assertEquals(1, WibaseSingleSessionController.getInstance(SyncApp.getSqlHelper(app)).getAuthenticatedUser().getId());
        // the Honeywell module's R holds its ids as numbers: they name the app's own resources
        assertEquals(app.getString(R.string.app_name), app.getString(com.tormetra.android.honeywell.R.string.app_name));
        // The entry names show that the module's ids resolve to resources of the same names in the
        // app.
        assertEquals("ic_launcher", app.getResources().getResourceEntryName(com.tormetra.android.honeywell.R.drawable.ic_launcher));
        assertEquals("barcode_example_icon",
                app.getResources().getResourceEntryName(com.tormetra.android.honeywell.R.drawable.barcode_example_icon));
    }

    @Test
    public void scaleLineFillsWeightOnAmountScreen() throws Exception {
        // tags only for time and stock, so the scale is the one Bluetooth device
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_technique_time", "1").putString("pref_technique_stock", "1").commit();
        pairDevice("pref_bluetooth_weighing_machine", SCALE);

        // setup() runs the main screen's create, start and resume before follow builds the screens
        // it started.
        Activity top = follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        readTag(top, "04E1A2B3C4D501");
        top = follow(top);
        readTag(top, "04A1B2C3D4E5F6");
        top = follow(top);
        ListView types = ((AppCompatToolbarListActivity) top).getListView();
        shadowOf(types).populateItems();
        shadowOf(types).performItemClick(0); // harvest
        top = stepDone(top);
        // Looked up by name on the runtime class, since top is typed as Activity; the view
        // argument is null.
        top.getClass().getMethod("secondDirectNavigation", View.class).invoke(top, (View) null); // WEIGHT
        top = stepDone(top);
        assertEquals(NfcBtPresenceAmountListWeightActivity.class, top.getClass());
        // A tag held to the amount list opens the scan-weight screen for it.
        readTag(top, "04E1A2B3C4D502");
        Activity scan = follow(top);
        assertEquals(NfcBtPresenceAmountScanWeightActivity.class, scan.getClass());

        // a line without a weight and an empty scale (0 kg) are dropped; then the weight, with its decimal comma
        feedBluetooth("ST,GS\r\nN +     0,000 kg\r\nN +   126,134 kg\r\n");
        // The screen shows the weight here; the check uses startsWith, so text after the unit does
        // not matter.
        TextView weight = scan.findViewById(R.id.weighingDescription);
        // Formatted with the default locale, so the decimal separator matches what the screen
        // shows for 126.134.
        String expected = new DecimalFormat("0.000").format(126.134) + " kg";
        waitFor(() -> weight.getText().toString().startsWith(expected));
        // A showing dialog with the weight-too-low title would mean the 0 kg line was not dropped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("0 kg reached the screen", d.isShowing() && text(d.getWindow().getDecorView()).contains(scan.getString(R.string.processing_weight_too_low_title)));
        }
    }

    @Test
    public void weighingLineFormats() {
        // Comma and dot both act as decimal marks, prefixes before the number are skipped, and the
        // sign is kept ("N -   1,500 kg" gives -1.5). A gram value is divided by 1000, so 135 g
        // gives 0.135.
        assertEquals(126.134, WeighingUtils.extractWeightInKg("N +   126,134 kg"), 1e-9);
        assertEquals(0.135, WeighingUtils.extractWeightInKg("ST,GS  0,135 kg"), 1e-9);
        assertEquals(1.5, WeighingUtils.extractWeightInKg("NT: 1.5 kg"), 1e-9);
        assertEquals(12.5, WeighingUtils.extractWeightInKg("12.5 kg"), 1e-9);
        assertEquals(0.135, WeighingUtils.extractWeightInKg("GS: 135 g"), 1e-9);
        assertEquals(-1.5, WeighingUtils.extractWeightInKg("N -   1,500 kg"), 1e-9);
        for (String line : new String[]{"N +   126,134 kg", "ST,GS  0,135 kg", "NT: 1.5 kg", "12.5 kg", "0,135 kg", "GS: 135 g"}) {
            assertTrue(line, WeighingUtils.isSupportedFormat(line));
        }
        // A line without a number is not a supported format.
        assertFalse(WeighingUtils.isSupportedFormat("ERR"));
    }

    /** An NFC-A tag held to the phone while the screen is in front: the foreground dispatch's new intent. */
    private static void readTag(Activity activity, String idHex) {
        // The hex string becomes the tag id. The mock tag offers only NFC-A, with an empty extras
        // bundle.
        byte[] id = LoginTest.hex(idHex);
        Tag tag = Tag.createMockTag(id, new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()}, 0L);
        Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, id);
        // The tag arrives as a new intent on the screen in front; idling runs what the screen
        // posts in response.
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(activity, intent);
        ShadowLooper.idleMainLooper();
    }

    /** A paired SPP device chosen in the settings under the key; Bluetooth on. */
    private void pairDevice(String key, String address) {
        // The adapter is enabled and reports only this device as bonded. The preference stores its
        // address under the key, with "SPP " plus the key as its name.
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(ShadowBluetoothDevice.newInstance(address)));
        BluetoothSettings.setDeviceSharedPreference(app, key, address, "SPP " + key);
    }

    /** Bytes the device sends over its RFCOMM socket (Robolectric hands every device the same socket). */
    private void feedBluetooth(String data) throws Exception {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(SCANNER);
        // Bytes written to the feeder appear on the input stream the app reads from that socket;
        // each call replaces the btFeed that tearDown closes.
        btFeed = shadowOf(device.createRfcommSocketToServiceRecord(BluetoothActivityExtension.SPP_UUID)).getInputStreamFeeder();
        btFeed.write(data.getBytes(StandardCharsets.US_ASCII));
        btFeed.flush();
    }

    /** Follows started screens like LoginTest.follow, keeping the control screen that runs the steps. */
    private Activity follow(Activity top) throws Exception {
        Intent next;
        // Drains every recorded start and builds each explicit one in turn. Intents without a
        // component are skipped, and the last screen built is returned.
        while ((next = shadowOf(top).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                if (top instanceof NfcTimerecordProcessingControlActivity) {
                    control = top;
                }
            }
        }
        ShadowLooper.idleMainLooper();
        return top;
    }

    /** A step screen finished: its result goes back to the control screen, which starts the next step. */
    private Activity stepDone(Activity step) throws Exception {
        // Idling lets the step finish. Its result code and intent then go to the control screen's
        // onActivityResult, and follow builds the next step it starts.
        ShadowLooper.idleMainLooper();
        assertTrue(step.isFinishing());
        shadowOf(control).receiveResult(step.getIntent(), shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        return follow(control);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 200 × 10 ms, about two seconds, idling the main looper each round; the
        // final assertion fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Collects the text of every TextView under v, depth first, one per line.
     */
    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
