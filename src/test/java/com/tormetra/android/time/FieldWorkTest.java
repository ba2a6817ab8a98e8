/*
 * Drives the app's field-work screens under Robolectric and checks what each user action writes to
 * the database. Each test logs in with a tag, then feeds tags, barcodes, list clicks, button
 * presses and dialog answers to the screen on top. The test keeps its own back stack and replaces
 * the system: settle() starts the screens the app asked for, pauses the one below, removes
 * finished screens, delivers their results to the screen that asked for them, and resumes the new
 * top. Rows are read back through SyncApp's SQL helper. setUp and tearDown both reset the app, so
 * each test starts from the same licence and master data.
 */
package com.tormetra.android.time;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetra.android.nfc.INfcListener;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.wibase.WibaseProcessingRegistry;
import com.tormetra.android.time.app.MainActivity;
import com.tormetra.android.time.base.WitimeSettings;
import com.tormetra.android.time.base.app.NfcBtLocationScanActivity;
import com.tormetra.android.time.base.app.NfcBtLoginActivity;
import com.tormetra.android.time.base.app.NfcBtMultiprocessingPresenceListActivity;
import com.tormetra.android.time.base.app.NfcBtMultiprocessingPresenceScanActivity;
import com.tormetra.android.time.base.app.PresenceLocationChangeActivity;
import com.tormetra.android.time.base.app.ProcessingStepListActivity;
import com.tormetra.base.SyncApp;
import com.tormetra.base.pojo.simple.ProcessingRegister;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleBreak;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleLocationChange;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimplePresenceLocationChange;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Field work as a user does it: logged in by tag, from the control screen through the step
 * screens the processing starts, on the stand-in master data. The test plays the system's part (back stack,
 * results of startActivityForResult) and checks the screen that follows and the rows written.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldWorkTest {

    /**
     * Shared by every helper: started intents are read from its shadow and all database reads go
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A screen of the back stack, the screen it reports its result to (null: none) and its intent. */
    private static final class Screen {
        /**
         * The controller drives this screen's lifecycle, and activity is fixed to
         * controller.get(). Caller is compared by identity when a finished screen's result is
         * routed.
         */
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Activity caller;
        final Intent intent;
        /**
         * Each entry is {requesting intent, result code, result intent}, queued while this screen
         * is covered. Entries are delivered in order when it comes back on top.
         */
        final List<Object[]> results = new ArrayList<>();
        /**
         * Starts true because controller.setup() always runs right after a Screen is added.
         * settle() sets it false when it pauses and stops the screen, and true again when it
         * resumes it.
         */
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Activity caller, Intent intent) {
            this.controller = controller;
            this.activity = controller.get();
            this.caller = caller;
            this.intent = intent;
        }
    }

    /** The back stack, as the system keeps it. */
    private final List<Screen> stack = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears app state left by an earlier test before the licence and master data are stored
        // again.
        AppTestSupport.resetApp();
        // Granted before any screen starts, so code that checks this permission finds it already
        // granted.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        AppTestSupport.storeLicence(app);
        AppTestSupport.loadMasterData(app);
    }

    @After
    public void tearDown() throws Exception {
        // Resets again so rows and in-memory state from this test can't affect the next one.
        AppTestSupport.resetApp();
    }

    /**
     * Plays the system's part until nothing moves: starts the activities the app asked for (pausing the
     * one below), drops finished ones, and resumes the screen on top, handing it the results of the
     * screens it started; returns the screen on top.
     */
    private Activity settle() throws Exception {
        // Starts true so the loop runs at least once. Each round either starts one screen, removes
        // finished ones, or resumes the top. The loop ends after the first round in which none of
        // these happen.
        boolean moved = true;
        for (int round = 0; moved; round++) {
            // Stops a screen loop that never settles. Without the cap such a test would hang
            // instead of failing.
            assertTrue("the app keeps starting screens", round < 200);
            moved = false;
            // Runs posted main-thread work first, so starts and finish() calls made in handlers
            // are recorded before they are read.
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                moved = true;
                // A start-for-result record is consumed only when it matches this intent, either
                // as the same object or as an equal filter with the same extras text. Otherwise it
                // stays queued, and this start is handled as a plain one with no caller.
                ShadowActivity.IntentForResult forResult = peekForResult();
                if (forResult != null && (forResult.intent == next || forResult.intent.filterEquals(next)
                        && String.valueOf(forResult.intent.getExtras()).equals(String.valueOf(next.getExtras())))) {
                    popForResult();
                } else {
                    forResult = null;
                }
                // An intent without a component is not built as an activity. Skipping it still
                // counts as a move, so the next round checks for more starts.
                if (next.getComponent() == null) {
                    continue; // the system's permission request
                }
                Activity caller = null;
                // A negative request code means no result is wanted, so caller stays null. By
                // default the result goes to the screen that is now on top.
                if (forResult != null && forResult.requestCode >= 0) {
                    // Processing.startStepInternal: a step is started by the control screen, a substep by its step screen
                    caller = top().activity;
                    if (next.hasExtra("PROCESSING_STEP_INDEX") && !next.hasExtra("PROCESSING_STEP_SUBSTEP_ACTION")) {
                        caller = ProcessingUtils.getProcessingById(app, next.getLongExtra("PROCESSING_ID", 0)).getControlActivity();
                    }
                }
                // Finishing every screen here is enough. The removal loop below drops and destroys
                // them in the next rounds, after the new screen has been added.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    for (Screen s : stack) {
                        s.activity.finish();
                    }
                }
                Screen below = top();
                // A screen that is already finishing is left alone here. The removal loop pauses,
                // stops and destroys it, and pausing it here as well would repeat those calls.
                if (below != null && below.resumed && !below.activity.isFinishing()) {
                    below.controller.pause().stop();
                    below.resumed = false;
                }
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(new Screen(Robolectric.buildActivity(cls, next), caller, next));
                // setup() takes the new screen through create, start and resume. That matches
                // Screen.resumed starting true.
                top().controller.setup();
                // Only one start is handled per round. The next round idles the looper again, so
                // starts made by the new screen's onCreate or onResume are picked up in order.
                continue;
            }
            // Walks from the top down so that remove(i) doesn't shift the indices still to be
            // visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (s.activity.isFinishing()) {
                    stack.remove(i);
                    moved = true;
                    for (Screen c : stack) {
                        if (c.activity == s.caller) {
                            ShadowActivity shadow = shadowOf(s.activity);
                            // The result code and intent are read from the finished screen's
                            // shadow. They are queued on every stack entry whose activity is the
                            // recorded caller, and delivered when that screen is resumed.
                            c.results.add(new Object[]{s.intent, shadow.getResultCode(), shadow.getResultIntent()});
                        }
                    }
                    // Screens that are not resumed were already paused and stopped when covered.
                    // Only the top one needs the full teardown before destroy().
                    if (s.resumed) {
                        s.controller.pause().stop();
                    }
                    s.controller.destroy();
                }
            }
            Screen top = top();
            if (top != null && !top.resumed) {
                moved = true;
                // Follows the platform order: restart, then onActivityResult through
                // receiveResult, then resume. This lets the screen see its results before onResume
                // runs. Example: pressing back on the person scan screen finishes it, its result
                // is queued for the list, and this block restarts the list, delivers the result
                // and resumes it.
                top.controller.restart();
                while (!top.results.isEmpty()) {
                    Object[] r = top.results.remove(0);
                    shadowOf(top.activity).receiveResult((Intent) r[0], (Integer) r[1], (Intent) r[2]);
                }
                top.resumed = true;
                top.controller.resume();
            }
        }
        Screen top = top();
        return top == null ? null : top.activity;
    }

    private ShadowActivity.IntentForResult peekForResult() {
        // The for-result queue is read through the bottom screen's shadow. With an empty stack
        // there is nothing to match, so null is returned.
        return stack.isEmpty() ? null : shadowOf(stack.get(0).activity).peekNextStartedActivityForResult();
    }

    private void popForResult() {
        // Removes the record that peekForResult just matched. Both calls must go through the same
        // shadow.
        shadowOf(stack.get(0).activity).getNextStartedActivityForResult();
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private Activity launch() throws Exception {
        // The first screen has no intent and no caller, so it never reports a result. settle()
        // then follows whatever MainActivity starts.
        stack.add(new Screen(Robolectric.buildActivity(MainActivity.class), null, null));
        top().controller.setup();
        return settle();
    }

    private Activity login() throws Exception {
        // The cast fails if the app opens with any screen other than the tag login. The tag read
        // then logs in, and settle() follows the screens it starts.
        NfcBtLoginActivity login = (NfcBtLoginActivity) launch();
        login.tagIdRead(LoginTest.hex("04E1A2B3C4D501"));
        return settle();
    }

    private Activity click(Activity list, int position) throws Exception {
        // Item clicks go through the list's shadow, so the list must have the platform id
        // android.R.id.list.
        ListView lv = list.findViewById(android.R.id.list);
        shadowOf(lv).performItemClick(position);
        return settle();
    }

    /** Clicks the visible button with this label. */
    private Activity press(Activity screen, int label) throws Exception {
        // The resource is resolved to text on this screen, so matching follows the current
        // locale's string.
        return press(screen, screen.getString(label));
    }

    private Activity pressId(Activity screen, int id) throws Exception {
        View v = screen.findViewById(id);
        // A hidden view is reported by its resource entry name, not clicked. Clicking a view that
        // is not shown would not test what a user can reach.
        assertTrue(screen.getResources().getResourceEntryName(id) + " not shown", v.isShown());
        v.performClick();
        return settle();
    }

    private Activity press(Activity screen, String text) throws Exception {
        // Searches the whole window from the decor view, so buttons in the content and in the
        // title area are both found.
        View b = button(screen.getWindow().getDecorView(), text);
        if (b == null) {
            throw new AssertionError("no button " + text + " on " + screen.getClass().getSimpleName());
        }
        b.performClick();
        return settle();
    }

    private static View button(View v, String text) {
        // A subtree that is not VISIBLE is skipped whole, so hidden or gone buttons never match
        // even when their text does.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The label is trimmed and compared without regard to case, so "OK" matches "Ok". The
        // first match in depth-first child order wins.
        if (v instanceof Button && ((Button) v).getText().toString().trim().equalsIgnoreCase(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = button(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The screen must implement INfcListener; any other screen fails the cast. The tag is handed
     * straight to tagIdRead, as if it had been read.
     */
    private Activity tag(Activity screen, String hex) throws Exception {
        ((INfcListener) screen).tagIdRead(LoginTest.hex(hex));
        return settle();
    }

    /** Logged in, the location tag of Feld Nord / Erdbeere Elsanta scanned and the work kind Ernte chosen: the time list. */
    private Activity timeList() throws Exception {
        // Login leads to the location scan. The location tag opens the work-kind list, and item 0
        // is clicked on it.
        Activity top = tag(login(), LOCATION_TAG);
        return click(top, 0);
    }

    private <T> List<T> rows(Class<T> type) {
        // Returns every row of the type, in the order the helper returns them. lastRecord and the
        // get(0) checks depend on that order.
        return SyncApp.getSqlHelper(app).select(type);
    }

    private static final String LOCATION_TAG = "04A1B2C3D4E5F6";
    private static final String MAREK = "04E1A2B3C4D502";

    /** The login starts a witime processing, kept in the registry table; after a restart it goes on where it was. */
    @Test
    public void processingStartsAndResumesAfterRestart() throws Exception {
        // Logging in already creates the processing row and its registry entry. The checks below
        // run before any location is tagged.
        Activity top = login();
        assertEquals(NfcBtLocationScanActivity.class, top.getClass());
        SimpleProcessing sp = rows(SimpleProcessing.class).get(0);
        assertEquals("witime", sp.getType());
        assertEquals(5, sp.getActivity_id());
        assertEquals(1, sp.getCreator_person_id());
        assertTrue(sp.getStart() > 0);
        ProcessingRegister registered = rows(ProcessingRegister.class).get(0);
        assertEquals(sp.getId(), registered.getId());
        assertEquals("witime", registered.getType());
        assertEquals(1, registered.getUser_id());
        // Tags the location, clocks in one person and returns, so the processing has state to
        // resume after the restart.
        Activity list = click(tag(top, LOCATION_TAG), 0);
        press(tag(list, MAREK), R.string.back);

        // the app is started anew: nothing in memory, the database as it was
        stack.clear();
        // The stack is emptied and the app reset without touching the database. launch() must then
        // find the open processing on its own.
        AppTestSupport.resetApp();
        top = launch();
        assertEquals(NfcBtMultiprocessingPresenceListActivity.class, top.getClass());
        // The resumed list belongs to the same processing id. The row count stays 1, so no second
        // processing is created on restart.
        assertEquals(sp.getId(), top.getIntent().getLongExtra("PROCESSING_ID", 0));
        assertEquals(1, rows(SimpleProcessing.class).size());
        assertTrue(((TextView) top.findViewById(R.id.header_text)).getText().toString().contains("(1 "));
    }

    /** The location tag binds location and crop to the processing and leads to the work-kind choice. */
    @Test
    public void locationTagStartsWorkAtTheLocation() throws Exception {
        // The error view is looked up once and checked after each tag.
        Activity scan = login();
        TextView error = scan.findViewById(R.id.error);
        // An unknown tag keeps the same screen and shows the error text. No step screen is
        // started.
        Activity top = tag(scan, "0101010101");
        assertSame(scan, top);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(scan.getString(R.string.locationtag_unknown), error.getText().toString());

        // The known location tag opens the work-kind list. It also writes the location and crop
        // rows checked below.
        top = tag(scan, LOCATION_TAG);
        assertEquals(ProcessingStepListActivity.class, top.getClass());
        assertEquals("activateProcessingtype", top.getIntent().getStringExtra("PROCESSING_DATA_APPLY_KEY"));
        SimpleProcessing sp = rows(SimpleProcessing.class).get(0);
        assertEquals(1, sp.getStart_locationtag_id());
        assertEquals(5, rows(SimpleLocation.class).get(0).getLocation_id());
        assertEquals(1, rows(SimpleCrop.class).get(0).getCrop_id());
    }

    /** A person's tag on the time list clocks them in, the next one clocks them out. */
    @Test
    public void personTagClocksInAndOut() throws Exception {
        // The list before any person is tagged.
        Activity list = timeList();
        assertEquals(NfcBtMultiprocessingPresenceListActivity.class, list.getClass());

        // The first person tag opens the scan screen. Pressing back on it returns to the same list
        // instance and writes one open record, whose end is 0.
        Activity scan = tag(list, MAREK);
        assertEquals(NfcBtMultiprocessingPresenceScanActivity.class, scan.getClass());
        assertEquals("Marek Nowak (1002)", ((TextView) scan.findViewById(R.id.textName)).getText().toString());
        assertSame(list, press(scan, R.string.back));
        List<TimerecordRaw> records = rows(TimerecordRaw.class);
        assertEquals(1, records.size());
        assertEquals(2, records.get(0).getPerson_id());
        assertEquals(1, records.get(0).getProcessingtype_id());
        assertEquals(0, records.get(0).getEnd());
        assertTrue(((TextView) list.findViewById(R.id.header_text)).getText().toString().contains("1"));

        // A second tag and back for the same person closes that record instead of adding one, so
        // the count stays 1.
        press(tag(list, MAREK), R.string.back);
        records = rows(TimerecordRaw.class);
        assertEquals(1, records.size());
        assertTrue(records.get(0).isFinished());
        assertTrue(records.get(0).getEnd() >= records.get(0).getStart());
    }

    private static androidx.appcompat.app.AlertDialog dialog() {
        // The cast expects an androidx AlertDialog. A platform dialog on top would fail here.
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the choice dialog on top. */
    private Activity choose(int position) throws Exception {
        // Only the most recent dialog is used, so this must follow the action that opened it.
        shadowOf(dialog().getListView()).performItemClick(position);
        return settle();
    }

    /** The time list with Marek clocked in. */
    private Activity timeListWithMarek() throws Exception {
        Activity list = timeList();
        // Clocks the person in and returns to the list, so the tests that follow start with one
        // open record.
        press(tag(list, MAREK), R.string.back);
        return list;
    }

    private TimerecordRaw lastRecord() {
        List<TimerecordRaw> records = rows(TimerecordRaw.class);
        // Assumes at least one row. The row added last in select order is the one under test.
        return records.get(records.size() - 1);
    }

    /** A new work kind for the chosen people moves their open time record to it. */
    @Test
    public void workKindChangesForChosenPeople() throws Exception {
        Activity list = timeListWithMarek();
        // The header option on the list opens the work-kind choice. Item 1 is the kind picked
        // below.
        Activity kinds = pressId(list, R.id.header_option_button);
        ListView lv = kinds.findViewById(android.R.id.list);
        assertEquals("Schnitt", lv.getAdapter().getItem(1).toString());
        Activity people = click(kinds, 1);
        assertEquals("presencesProcessingtypeChange", people.getIntent().getStringExtra("PROCESSING_DATA_APPLY_KEY"));
        // Every person is selected before OK, so the one open record is moved.
        pressId(people, R.id.select_all_button);
        assertSame(list, press(people, "OK"));

        // The open record now has processingtype 3. Its activation row agrees, and the list header
        // shows the new kind.
        TimerecordRaw open = lastRecord();
        assertEquals(0, open.getEnd());
        assertEquals(3, open.getProcessingtype_id());
        ProcessingtypeActivation activation = SyncApp.getSqlHelper(app).select(ProcessingtypeActivation.class, open.getProcessingtypeactivation_id());
        assertEquals(3, activation.getProcessingtype_id());
        assertTrue(((TextView) list.findViewById(R.id.header_option_button)).getText().toString().contains("Schnitt"));
    }

    /** For one person: on the scan screen of an arriving person, a work kind of their own. */
    @Test
    public void arrivingPersonGetsOwnWorkKind() throws Exception {
        Activity list = timeList();
        // The kind button is on the person's scan screen. Clicking a kind goes straight back to
        // the list.
        Activity kinds = pressId(tag(list, MAREK), R.id.processingtype_button);
        assertEquals("presenceProcessingtypeChange", kinds.getIntent().getStringExtra("PROCESSING_DATA_APPLY_KEY"));
        assertEquals("Schnitt", items(kinds).get(1));
        assertSame(list, click(kinds, 1));

        TimerecordRaw record = lastRecord();
        assertEquals(2, record.getPerson_id());
        assertEquals(0, record.getEnd());
        assertEquals(3, record.getProcessingtype_id());
        // The record stays in processing 1. The header still reads Ernte because only this
        // person's work kind changed.
        assertEquals(1, processingOf(record));
        assertTrue(((TextView) list.findViewById(R.id.header_option_button)).getText().toString().contains("Ernte"));
    }

    /** Break, continue and work end for the people chosen (all on start). */
    @Test
    public void breakContinueAndWorkEnd() throws Exception {
        Activity list = timeListWithMarek();
        // The second header option opens a choice dialog. Item 0 is taken here and item 1 further
        // down, each confirmed with OK.
        pressId(list, R.id.second_header_option_button);
        press(choose(0), "OK");
        TimerecordRaw first = lastRecord();
        assertTrue(first.isFinished());
        SimpleBreak pause = rows(SimpleBreak.class).get(0);
        assertEquals(2, pause.getPerson_id());
        // The break starts exactly when the closed record ends.
        assertEquals(first.getEnd(), pause.getStart());

        pressId(list, R.id.second_header_option_button);
        // Choosing item 1 opens a second record and clears the break row.
        press(choose(1), "OK");
        assertEquals(2, rows(TimerecordRaw.class).size());
        assertEquals(0, lastRecord().getEnd());
        assertTrue(rows(SimpleBreak.class).isEmpty());

        // The fifth header option ends work. After OK the list is back on top, its last record is
        // closed and its header shows a count of 0.
        assertSame(list, press(pressId(list, R.id.fifth_header_option_button), "OK"));
        assertTrue(lastRecord().isFinished());
        assertTrue(((TextView) list.findViewById(R.id.header_text)).getText().toString().contains("(0 "));
    }

    private long processingOf(TimerecordRaw record) {
        // Follows the record's activation to the processing it belongs to.
        return SyncApp.getSqlHelper(app).select(ProcessingtypeActivation.class, record.getProcessingtypeactivation_id()).getProcessing_id();
    }

    /** A person still clocked in at another processing is asked about and, on yes, moved here. */
    @Test
    public void personActiveElsewhereIsMovedHere() throws Exception {
        Activity first = timeListWithMarek();
        // The new-processing button leads to a location scan. A second location tag and item 0
        // open a list for processing 2.
        Activity scan = press(first, R.string.button_new_processing);
        Activity list = click(tag(scan, "04A1B2C3D4E5F8"), 0);
        long second = list.getIntent().getLongExtra("PROCESSING_ID", 0);
        assertEquals(2, second);

        // The tag does not open a scan screen. The list stays on top and shows a dialog with its
        // own message and yes button.
        assertSame(list, tag(list, MAREK));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(list.getString(R.string.processing_persontimerecord_active_at_other_location_message),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.yesButton).performClick();
        // The yes click starts a screen, so settle() is needed before back can be pressed on it.
        press(settle(), R.string.back);

        List<TimerecordRaw> records = rows(TimerecordRaw.class);
        assertEquals(2, records.size());
        // The earlier record is closed in processing 1 and a new open record exists in processing
        // 2.
        assertTrue(records.get(0).isFinished());
        assertEquals(1, processingOf(records.get(0)));
        assertEquals(0, records.get(1).getEnd());
        assertEquals(second, processingOf(records.get(1)));
    }

    /** All people move away (the processing closes), and the next processing clocks them in at its location. */
    @Test
    public void peopleMoveToAnotherLocation() throws Exception {
        Activity list = timeListWithMarek();
        // The third header option opens the location-change screen.
        Activity people = pressId(list, R.id.third_header_option_button);
        assertEquals(PresenceLocationChangeActivity.class, people.getClass());
        // back from another screen, everyone is still chosen
        top().controller.pause().stop().restart().resume();
        // OK asks whether to close this processing, and yes leads back to the location scan.
        press(people, "OK");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // close this processing: yes
        Activity scan = settle();
        assertEquals(NfcBtLocationScanActivity.class, scan.getClass());
        assertTrue(rows(TimerecordRaw.class).get(0).isFinished());
        // Processing 1 now has an end time. A location-change row names it as the source, and a
        // pending per-person row holds the person's tag.
        SimpleProcessing closed = SyncApp.getSqlHelper(app).select(SimpleProcessing.class, 1);
        assertTrue(closed.getEnd() > 0);
        SimpleLocationChange change = rows(SimpleLocationChange.class).get(0);
        assertEquals(1, change.getSource_processing_id());
        assertEquals(MAREK, rows(SimplePresenceLocationChange.class).get(0).getTag());

        // Starting work at the second location opens a dialog. Yes clocks the waiting person in
        // there and clears the pending row.
        Activity next = click(tag(scan, "04A1B2C3D4E5F8"), 0);
        assertEquals(NfcBtMultiprocessingPresenceListActivity.class, next.getClass());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // clock them in here: yes
        settle();
        TimerecordRaw moved = lastRecord();
        assertEquals(2, rows(TimerecordRaw.class).size());
        assertEquals(2, moved.getPerson_id());
        assertEquals(0, moved.getEnd());
        assertEquals(2, processingOf(moved));
        assertTrue(rows(SimplePresenceLocationChange.class).isEmpty());
    }

    private static List<String> items(Activity screen) {
        ListView lv = screen.findViewById(android.R.id.list);
        List<String> items = new ArrayList<>();
        // Each entry is the adapter item's toString(), in adapter order.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            items.add(lv.getAdapter().getItem(i).toString());
        }
        return items;
    }

    /** Without a tag, the crop and then one of its locations are chosen by hand. */
    @Test
    public void cropAndLocationChosenByHand() throws Exception {
        // The manual-choice button on the location scan opens the crop list.
        Activity crops = pressId(login(), R.id.manualchoice_button);
        assertEquals("crops", crops.getIntent().getStringExtra("PROCESSING_DATA_APPLY_KEY"));
        assertEquals(java.util.Arrays.asList("Erdbeere", "Heidelbeere"), items(crops));
        // Picking crop 0 writes the crop row first, then shows that crop's locations.
        Activity locations = click(crops, 0);
        assertEquals(1, rows(SimpleCrop.class).get(0).getCrop_id());
        assertEquals(java.util.Arrays.asList("Feld Nord", "Feld Nord / Erdbeere Clery", "Feld Nord / Erdbeere Elsanta"), items(locations));

        // Index 2 is the Elsanta part, the same location id 5 that the location tag gives.
        Activity kinds = click(locations, 2);
        assertEquals("activateProcessingtype", kinds.getIntent().getStringExtra("PROCESSING_DATA_APPLY_KEY"));
        assertEquals(5, rows(SimpleLocation.class).get(0).getLocation_id());
        assertEquals("(Erdbeere: Elsanta)", ((TextView) kinds.findViewById(R.id.processing_control_subtext)).getText().toString());
    }

    /** The profile version a sync with the stand-in server (master.json: 21) leaves: the rule variant. */
    private void ruleProfile() {
        // Reads the sync configuration row with id 1. If it is missing, a new one is built with
        // that id.
        com.tormetra.android.synclog.SyncConf conf = SyncApp.getSqlHelper(app).select(com.tormetra.android.synclog.SyncConf.class, 1);
        if (conf == null) {
            conf = new com.tormetra.android.synclog.SyncConf();
            conf.setId(1);
        }
        // updateOrInsert works whether or not the row already existed.
        conf.setProfileversion("21");
        SyncApp.getSqlHelper(app).updateOrInsert(conf);
    }

        /** After a sync (rule variant): crop, work kind, then field and planting part by hand. */
    @Test
    public void fieldAndPlantingPartChosenByHandUnderRules() throws Exception {
        // With this profile version the manual choice opens a different list, checked by its apply
        // key.
        ruleProfile();
        Activity crops = pressId(login(), R.id.manualchoice_button);
        assertEquals("cropWithLocationtype", crops.getIntent().getStringExtra("PROCESSING_DATA_APPLY_KEY"));
        Activity kinds = click(crops, 0);
        assertEquals(java.util.Arrays.asList("Ernte", "Pause", "Schnitt"), items(kinds));
        // The work kind is chosen before the field, and picking it writes the activation row at
        // once.
        Activity fields = click(kinds, 0);
        assertEquals(1, rows(ProcessingtypeActivation.class).get(0).getProcessingtype_id());
        assertEquals(java.util.Arrays.asList("Feld Nord"), items(fields));
        Activity parts = click(fields, 0);
        assertEquals(java.util.Arrays.asList("Feld Nord / Erdbeere Clery", "Feld Nord / Erdbeere Elsanta"), items(parts));
        // Picking the planting part goes straight to the presence list. The location row written
        // last is location id 5.
        Activity list = click(parts, 1);
        assertEquals(NfcBtMultiprocessingPresenceListActivity.class, list.getClass());
        List<SimpleLocation> locations = rows(SimpleLocation.class);
        assertEquals(5, locations.get(locations.size() - 1).getLocation_id());
        assertEquals("Feld Nord / Erdbeere Elsanta", ((TextView) list.findViewById(R.id.processing_control_text)).getText().toString());
    }

    /** Rule variant: another location, by its location type, with the work kinds its rules allow. */
    @Test
    public void otherLocationChosenByType() throws Exception {
        ruleProfile();
        // From the crop list, the top header option switches the choice to location types.
        Activity types = pressId(pressId(login(), R.id.manualchoice_button), R.id.top_header_option_button);
        assertEquals(java.util.Arrays.asList("Halle", "Hofladen"), items(types));
        Activity kinds = click(types, 0);
        assertEquals(java.util.Arrays.asList("Sortieren", "Pause"), items(kinds));
        Activity locations = click(kinds, 0);
        assertEquals(java.util.Arrays.asList("Packhalle"), items(locations));
        Activity list = click(locations, 0);
        assertEquals(NfcBtMultiprocessingPresenceListActivity.class, list.getClass());
        // The chosen kind and location appear as the first activation and location rows.
        assertEquals(8, rows(SimpleLocation.class).get(0).getLocation_id());
        assertEquals(5, rows(ProcessingtypeActivation.class).get(0).getProcessingtype_id());
    }

    /** By barcode: a location code starts work there (with location scan on), a person code clocks in. */
    @Test
    public void barcodesStartWorkAndClockIn() throws Exception {
        NfcBtLocationScanActivity scan = (NfcBtLocationScanActivity) login();
        // With location scan off, the location code leaves the scan screen on top, shows a dialog
        // and writes no location row.
        scan.onBarcodeRead("L000005");
        assertSame(scan, settle());
        assertEquals(scan.getString(R.string.fieldscan_not_active), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(rows(SimpleLocation.class).isEmpty());

        // With the setting on, the same code skips the work-kind choice. It opens the list with
        // activation 1 already written.
        WitimeSettings.setLocationscan(app, true);
        scan.onBarcodeRead("L000005");
        NfcBtMultiprocessingPresenceListActivity list = (NfcBtMultiprocessingPresenceListActivity) settle();
        assertEquals(5, rows(SimpleLocation.class).get(0).getLocation_id());
        assertEquals(1, rows(ProcessingtypeActivation.class).get(0).getProcessingtype_id());

        // A person code opens that person's scan screen like a tag does, and back clocks them in.
        list.onBarcodeRead("P000003");
        Activity person = settle();
        assertEquals("Ioana Popescu (1003)", ((TextView) person.findViewById(R.id.textName)).getText().toString());
        press(person, R.string.back);
        TimerecordRaw record = lastRecord();
        assertEquals(3, record.getPerson_id());
        assertEquals(0, record.getEnd());
    }

    /** Terminate: after the reminder of people still waiting to move, the new processing is aborted and the user logged out. */
    @Test
    public void terminateAfterLocationChangeReminderLogsOut() throws Exception {
        Activity list = timeListWithMarek();
        // Moving people away and closing the processing leaves a pending per-person row, and
        // starts the location scan for processing 2.
        press(pressId(list, R.id.third_header_option_button), "OK");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // close this processing: yes
        Activity scan = settle();

        // Abort first shows a reminder that names the location people are waiting to leave.
        // Answering it negative gives up that move.
        assertSame(scan, pressId(scan, R.id.abort_button));
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("'Feld Nord / Erdbeere Elsanta'"));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the move is given up
        assertSame(scan, settle());
        // A second dialog asks for confirmation, and yes logs out to the tag login.
        assertEquals(scan.getString(R.string.terminate_really), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(NfcBtLoginActivity.class, settle().getClass());
        // Processing 2 is marked aborted and has an end time. The registry and pending-change
        // tables are left empty.
        SimpleProcessing aborted = SyncApp.getSqlHelper(app).select(SimpleProcessing.class, 2);
        assertTrue(aborted.isAborted());
        assertTrue(aborted.getEnd() > 0);
        assertTrue(rows(ProcessingRegister.class).isEmpty());
        assertTrue(rows(SimplePresenceLocationChange.class).isEmpty());
    }
}
