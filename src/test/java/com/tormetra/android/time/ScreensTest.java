/*
 * Drives the information screens and the settings end to end under Robolectric. Each test starts
 * from a reset app with licence and master data, logs a person in by tag, scans a location tag and
 * picks a processing type to reach the time list. It then books entries straight through the
 * database controller and opens screens by clicks and menus. The navigation helpers pop the
 * intents each activity queued, build the started activity and idle the main looper. go also
 * remembers the processing control screen, which back needs to pass on a finished step's result,
 * so back works only after startWork.
 */
package com.tormetra.android.time;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.nfc.INfcListener;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.synclog.SyncState;
import com.tormetra.android.synclog.SyncUtils;
import com.tormetra.android.time.app.MainActivity;
import com.tormetra.android.time.base.WitimeSettings;
import com.tormetra.android.time.base.app.AmountPieceStatisticActivity;
import com.tormetra.android.time.base.app.AmountPieceStatisticDetailActivity;
import com.tormetra.android.time.base.app.AmountWeightStatisticActivity;
import com.tormetra.android.time.base.app.AmountWeightStatisticDetailActivity;
import com.tormetra.android.time.base.app.NfcBtLoginActivity;
import com.tormetra.android.time.base.app.NfcTimerecordProcessingControlActivity;
import com.tormetra.android.time.base.app.PresenceStatisticActivity;
import com.tormetra.android.time.base.app.PresenceStatisticDetailActivity;
import com.tormetra.android.time.base.app.ProtocolDetailListActivity;
import com.tormetra.android.time.base.app.ProtocolListActivity;
import com.tormetra.android.time.base.app.SettingsActivity;
import com.tormetra.android.time.base.app.SettingsFragment;
import com.tormetra.android.time.base.app.StockuseStatisticActivity;
import com.tormetra.android.time.base.service.WibaseSyncService;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleAmount;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The information and utility screens (protocol, statistics, sync state, language) and the settings. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Hex tag ids of three people in the master data; book uses the second and third, startWork
     * the first.
     */
    private static final String TAG_ANNA = "04E1A2B3C4D501";
    private static final String TAG_MAREK = "04E1A2B3C4D502";
    private static final String TAG_IOANA = "04E1A2B3C4D503";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp after the reset, so each test reads the database freshly loaded with master
     * data.
     */
    private WiSQLiteOpenHelper sql;
    private WibaseDatabaseController db;
    /**
     * The processing control screen last built by go; back hands it the results of finished steps.
     */
    private Activity control;

    @Before
    public void setUp() throws Exception {
        // Resets before as well as after, so a test never starts from state that another test
        // class left behind.
        AppTestSupport.resetApp();
        AppTestSupport.storeLicence(app);
        AppTestSupport.loadMasterData(app);
        sql = SyncApp.getSqlHelper(app);
        db = WibaseDatabaseController.getInstance(sql);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetApp();
    }

    // ---------------------------------------------------------------- navigation

    /** Runs what is posted, then follows every started activity; returns the one on top. */
    private Activity go(Activity top) throws Exception {
        // Runs the posted work first, so activities started from posted code are already queued.
        ShadowLooper.idleMainLooper();
        Intent next;
        while ((next = shadowOf(top).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Remembers the control screen, because each step it starts finishes with a result
            // that back must deliver to it.
            if (top instanceof NfcTimerecordProcessingControlActivity) {
                control = top;
            }
            ShadowLooper.idleMainLooper();
        }
        return top;
    }

    /** Drops started activities not yet followed. */
    private void drain(Activity a) {
        ShadowLooper.idleMainLooper();
        // The empty body is enough, since each call removes one queued intent.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
    }

    /** The next activity started (by a click), built and shown. */
    private <T extends Activity> T opened(Activity from, Class<T> expected) {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        // Fails with both class names when a different screen was started than expected.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(expected, next).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** A step that finished with a result: the control screen gets it and starts the next step. */
    private Activity back(Activity step) throws Exception {
        ShadowLooper.idleMainLooper();
        // The step must have called finish; otherwise its result code and intent are not final.
        assertTrue(step.getClass().getSimpleName() + " not finished", step.isFinishing());
        // Hands the step's own intent, result code and result data to the control screen, which
        // starts the next step from them.
        shadowOf(control).receiveResult(step.getIntent(), shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        return go(control);
    }

    /** Logs Anna in, scans the field's location tag and picks the first processing type: the time list. */
    private Activity startWork() throws Exception {
        NfcBtLoginActivity login = (NfcBtLoginActivity) go(Robolectric.buildActivity(MainActivity.class).setup().get());
        login.tagIdRead(LoginTest.hex(TAG_ANNA));
        // The next screen asks for the field's location tag, read as raw bytes through its
        // INfcListener.
        Activity top = go(login);
        ((INfcListener) top).tagIdRead(LoginTest.hex("04A1B2C3D4E5F6"));
        top = go(top);
        ListView types = top.findViewById(android.R.id.list);
        // The first processing type of the list, clicked without a row view; back then passes the
        // choice to the control screen.
        types.performItemClick(null, 0, 0);
        top = back(top);
        assertEquals("NfcBtMultiprocessingPresenceListActivity", top.getClass().getSimpleName());
        return top;
    }

    /** Picks the item of the options menu the screen builds. */
    private static void menu(Activity a, int itemId) {
        org.robolectric.fakes.RoboMenu m = new org.robolectric.fakes.RoboMenu(a);
        // Both calls must return true: the menu was built, and the screen handled the chosen item.
        assertTrue(a.onCreateOptionsMenu(m));
        android.view.MenuItem item = m.findItem(itemId);
        assertNotNull("no such item in the menu of " + a.getClass().getSimpleName(), item);
        assertTrue(a.onOptionsItemSelected(item));
    }

    private static long processingId(Activity step) {
        // Gives 0 when the step's intent has no processing id.
        return step.getIntent().getLongExtra("PROCESSING_ID", 0);
    }

    private static List<ProtocolEntry> rows(Activity a) {
        ListView list = a.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        List<ProtocolEntry> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Casts each adapter item, so it fits only lists whose adapters hold ProtocolEntry
            // items, as the protocol and statistic screens used here do.
            rows.add((ProtocolEntry) adapter.getItem(i));
        }
        return rows;
    }

    private static int rowOf(Activity a, String name) {
        List<ProtocolEntry> rows = rows(a);
        for (int i = 0; i < rows.size(); i++) {
            // Matches on a name prefix and returns the first such row, so a person is found
            // whatever follows the name in the row.
            if (rows.get(i).getName().startsWith(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed in " + a.getClass().getSimpleName());
    }

    private static void clickRow(Activity a, int position) {
        ListView list = a.findViewById(android.R.id.list);
        // Creates a fresh row view for the click and passes the position as the row id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static View rowView(Activity a, int position) {
        ListView list = a.findViewById(android.R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    private static android.app.Dialog latest() {
        ShadowLooper.idleMainLooper();
        // Idles first, so a dialog that a click only posted is already shown.
        return ShadowDialog.getLatestDialog();
    }

    /** The list of the latest (platform or AppCompat) alert dialog. */
    private static ListView dialogList() {
        android.app.Dialog d = latest();
        // A screen may show either the platform or the AppCompat alert dialog; both expose the
        // same list.
        return d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((androidx.appcompat.app.AlertDialog) d).getListView();
    }

    private static void choose(int position) {
        ListView list = dialogList();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static void press(int which) {
        android.app.Dialog d = latest();
        // which is one of the DialogInterface button constants, e.g. BUTTON_POSITIVE.
        View b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        b.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String dialogMessage() {
        android.app.Dialog d = latest();
        TextView m = d.findViewById(android.R.id.message);
        // null when the dialog has no plain message view.
        return m != null ? m.getText().toString() : null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private long count(Class<?> cls, String where, String... args) {
        return sql.selectCount(cls, where, args);
    }

    /** Marek and Ioana clock in, book pieces and a weight, through the app's database controller. */
    private void book(long pid) {
        long now = System.currentTimeMillis();
        // The third tag clocks in now. The second tag books 3 pieces, the third tag 2 pieces and a
        // weight of 12.5, and the second tag's clock-in is stamped a minute later. That gives five
        // protocol entries, with the second tag's clock-in as the newest.
        assertTrue(db.editTimerecordByTag(pid, TAG_IOANA));
        db.addSimpleAmountByTag(pid, false, TAG_MAREK, 3, 0);
        db.addSimpleAmountByTag(pid, false, TAG_IOANA, 2, 0);
        db.addSimpleAmountByTag(pid, true, TAG_IOANA, 1, 12.5);
        assertTrue(db.editTimerecordByTag(pid, TAG_MAREK, now + 60_000, false));
    }

    // ---------------------------------------------------------------- protocol

    @Test
    public void protocolListsEveryEntryNewestFirstAndAPersonsDetail() throws Exception {
        Activity timeList = startWork();
        book(processingId(timeList));

        menu(timeList, R.id.action_protocol);
        ProtocolListActivity protocol = opened(timeList, ProtocolListActivity.class);
        List<ProtocolEntry> rows = rows(protocol);
        // The screen lists every stored protocol entry; 2 clock-ins plus 3 amounts make the 5
        // rows.
        assertEquals(sql.select(SimpleProtocolEntry.class).size(), rows.size());
        assertEquals(5, rows.size());
        assertTrue(rows.get(0).getName().startsWith("Marek Nowak")); // his clock-in is the newest entry
        ViewGroup sortButtons = protocol.findViewById(R.id.sort_functions);
        // The sort buttons are found by their position in the sort bar.
        sortButtons.getChildAt(2).performClick(); // by name
        assertTrue(rows(protocol).get(0).getName().startsWith("Ioana Popescu"));

        clickRow(protocol, rowOf(protocol, "Marek Nowak"));
        ProtocolDetailListActivity detail = opened(protocol, ProtocolDetailListActivity.class);
        List<ProtocolEntry> marek = rows(detail);
        // Only the second tag's clock-in and his 3 pieces belong to him.
        assertEquals(2, marek.size()); // clock-in and pieces
        for (ProtocolEntry e : marek) {
            assertTrue(e.getName().startsWith("Marek Nowak"));
        }
        assertTrue(text(detail, R.id.common_protocol_heading).contains("Marek Nowak"));
    }

    // ---------------------------------------------------------------- statistics

    /** From the time list by its direct-navigation button to the piece list. */
    private Activity pieceList(Activity timeList) throws Exception {
        // The direct-navigation button finishes the time list with a result, which back passes to
        // the control screen.
        timeList.findViewById(R.id.footer_direct_nav_button).performClick();
        Activity pieceList = back(timeList);
        assertEquals("NfcBtPresenceAmountListWeightActivity", pieceList.getClass().getSimpleName());
        // Drops what the piece list queued on creation, so later clicks are read as the next
        // started activity.
        drain(pieceList);
        return pieceList;
    }

    private AmountPieceStatisticActivity pieceStatistic() throws Exception {
        Activity timeList = startWork();
        book(processingId(timeList));
        Activity pieceList = pieceList(timeList);
        pieceList.findViewById(R.id.header_details_button).performClick();
        return opened(pieceList, AmountPieceStatisticActivity.class);
    }

    @Test
    public void statisticsListTimePiecesAndWeightsPerPersonWithDetails() throws Exception {
        Activity timeList = startWork();
        long pid = processingId(timeList);
        book(pid);

        // Drops what the time list queued, so opened sees the statistic screen and not an earlier
        // intent.
        drain(timeList);
        timeList.findViewById(R.id.header_details_button).performClick();
        PresenceStatisticActivity time = opened(timeList, PresenceStatisticActivity.class);
        assertEquals(pid, time.getIntent().getLongExtra(PresenceStatisticActivity.EXTRA_PROCESSING_ID, 0));
        // Two people clocked in, so one time row each; the detail shows the single entry of one
        // person.
        assertEquals(2, rows(time).size()); // the last time entry of Marek and of Ioana
        clickRow(time, rowOf(time, "Marek Nowak"));
        PresenceStatisticDetailActivity timeDetail = opened(time, PresenceStatisticDetailActivity.class);
        assertEquals(1, rows(timeDetail).size());

        Activity pieceList = pieceList(timeList);
        pieceList.findViewById(R.id.header_details_button).performClick();
        AmountPieceStatisticActivity pieces = opened(pieceList, AmountPieceStatisticActivity.class);
        // Both people booked pieces, while only the third tag's person booked a weight, hence 2
        // piece rows and 1 weight row.
        assertEquals(2, rows(pieces).size());
        clickRow(pieces, rowOf(pieces, "Ioana Popescu"));
        AmountPieceStatisticDetailActivity ioana = opened(pieces, AmountPieceStatisticDetailActivity.class);
        assertEquals(1, rows(ioana).size());
        assertTrue(text(ioana, R.id.statistic_detail_item_description).startsWith("Ioana Popescu"));

        // The second footer button leads on from the piece list to the weight list by the same
        // finish-and-result path.
        pieceList.findViewById(R.id.second_footer_direct_nav_button).performClick();
        Activity weightList = back(pieceList);
        drain(weightList);
        weightList.findViewById(R.id.header_details_button).performClick();
        AmountWeightStatisticActivity weights = opened(weightList, AmountWeightStatisticActivity.class);
        assertEquals(1, rows(weights).size());
        clickRow(weights, rowOf(weights, "Ioana Popescu"));
        assertEquals(1, rows(opened(weights, AmountWeightStatisticDetailActivity.class)).size());
    }

    @Test
    public void amountEditedInTheStatisticChangesTheStoredRow() throws Exception {
        AmountPieceStatisticActivity pieces = pieceStatistic();
        // The piece amount of person id 2 (weighing 0); it is kept to compare the stored row after
        // each edit.
        SimpleAmount marek = sql.select(SimpleAmount.class, "person_id = ? AND weighing = ?", new String[]{"2", "0"}).get(0);

        // another stock type, from the statistic's list
        rowView(pieces, rowOf(pieces, "Marek Nowak")).findViewById(R.id.common_entry_edit).performClick();
        // The edit dialog's stock type button opens a list of stock types.
        latest().findViewById(R.id.editStocktypeButton).performClick();
        ListView choice = dialogList();
        assertTrue(choice.getCount() > 1);
        String current = sql.select(com.tormetra.base.pojo.Stocktype.class, marek.getStocktype_id()).getDescription();
        int other = 0;
        // Skips stock types whose description equals the current one, so the chosen entry is a
        // different type.
        while (choice.getAdapter().getItem(other).toString().equals(current)) {
            other++;
        }
        choose(other);
        // The stored row now points to another stock type; the same row id is read again.
        assertNotEquals(marek.getStocktype_id(), sql.select(SimpleAmount.class, marek.getId()).getStocktype_id());
        // After the edit, the statistic screen has started itself anew, and the new instance is
        // followed.
        pieces = opened(pieces, AmountPieceStatisticActivity.class); // shown anew

        // reversed, from the person's details
        clickRow(pieces, rowOf(pieces, "Marek Nowak"));
        Activity detail = opened(pieces, AmountPieceStatisticDetailActivity.class);
        rowView(detail, 0).findViewById(R.id.common_entry_edit).performClick();
        latest().findViewById(R.id.correctButton).performClick();
        // Confirms the reversal: a new row of -3 pieces for the same person, and the original
        // protocol entry marked corrected.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count(SimpleAmount.class, "person_id = ? AND amount = ?", "2", "-3"));
        assertEquals(1, count(SimpleProtocolEntry.class, "object_id = ? AND corrected = ?", "" + marek.getId(), "1"));

        // a reversed amount is not reversed twice
        detail = opened(detail, AmountPieceStatisticDetailActivity.class);
        rowView(detail, 0).findViewById(R.id.common_entry_edit).performClick();
        latest().findViewById(R.id.correctButton).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Still one row of -3: the second attempt added no further reversal.
        assertEquals(1, count(SimpleAmount.class, "person_id = ? AND amount = ?", "2", "-3"));
    }

    // ---------------------------------------------------------------- stock use

    @Test
    public void stockuseStatisticSumsPiecesByStocktypeLocationAndPerson() throws Exception {
        AmountPieceStatisticActivity pieces = pieceStatistic();
        FragmentTabHost tabs = pieces.findViewById(R.id.statistic_tabhost);
        // Tab index 1 is switched to directly.
        tabs.setCurrentTab(1); // the overview tab (Robolectric's TabHost draws no tab indicators to click)
        ShadowLooper.idleMainLooper();
        // pieces: Marek 3, Ioana 2, all of the active stock type on the one field
        assertEquals("Gesamt: 5", text(pieces, R.id.overview_content).trim());
        assertEquals("\u2022 Schale 500 g: 5", text(pieces, R.id.packaging_content).trim());
        String persons = text(pieces, R.id.persons_content);
        assertTrue(persons, persons.contains("Marek Nowak (1002):\n\u2022 Gesamt: 3 St"));
        assertTrue(persons, persons.contains("Ioana Popescu (1003):\n\u2022 Gesamt: 2 St"));

        // the stock-use screen (no caller in the app) shows the same, and by location
        Intent intent = new Intent(app, StockuseStatisticActivity.class)
                .putExtra(StockuseStatisticActivity.EXTRA_PROCESSING_ID, pieces.getIntent().getLongExtra("EXTRA_PROCESSING_ID", 0))
                .putExtra(StockuseStatisticActivity.EXTRA_SHOW_LOCATION, true);
        // The processing id is read from the statistic's intent under the key
        // "EXTRA_PROCESSING_ID" and passed on under the stock-use screen's own key.
        Activity stat = Robolectric.buildActivity(StockuseStatisticActivity.class, intent).setup().get();
        assertEquals("Gesamt: 5", text(stat, R.id.overview_content).trim());
        // The persons section must match the piece statistic exactly.
        assertEquals(persons, text(stat, R.id.persons_content));
        assertTrue(text(stat, R.id.location_content), text(stat, R.id.location_content).contains("Feld Nord / Erdbeere Elsanta:\n\u2022 Gesamt: 5 St"));
    }

    // ---------------------------------------------------------------- sync state

    /** The sync icon the screen's menu shows. */
    private static android.widget.ImageView syncIcon(Activity a) {
        // Builds a new menu on each call, so the test calls it again after each change of the
        // stored sync state.
        org.robolectric.fakes.RoboMenu m = new org.robolectric.fakes.RoboMenu(a);
        a.onCreateOptionsMenu(m);
        return m.findItem(R.id.action_sync).getActionView().findViewById(R.id.sync_image);
    }

    @Test
    public void syncIconFollowsTheLastSuccessAndItsDialogStartsTheSyncNow() throws Exception {
        NfcBtLoginActivity login = (NfcBtLoginActivity) go(Robolectric.buildActivity(MainActivity.class).setup().get());
        // With no stored last success, the icon shows the failed state.
        assertEquals(R.drawable.sync_failed, shadowOf(syncIcon(login).getDrawable()).getCreatedFromResId()); // never synced

        SyncState state = SyncUtils.getState(sql);
        // A success 60 s ago gives the ok icon; the local time text is what the dialog later
        // shows.
        state.setLastsuccessendutc(System.currentTimeMillis() - 60_000);
        state.setLastsuccessendlocal("17.12.2026 09:59");
        sql.update(state);
        assertEquals(R.drawable.sync_ok, shadowOf(syncIcon(login).getDrawable()).getCreatedFromResId());
        // At 900 s the age lies between 600 s and 1200 s, which yields the warning icon.
        state.setLastsuccessendutc(System.currentTimeMillis() - 900_000); // between option 10 (600 s) and 11 (1200 s)
        sql.update(state);
        android.widget.ImageView icon = syncIcon(login);
        assertEquals(R.drawable.sync_warning, shadowOf(icon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        // The dialog states the last success with the stored local time text.
        assertTrue(dialogMessage(), dialogMessage().contains(login.getString(R.string.synclog_state_lastsuccess) + ": 17.12.2026 09:59"));
        // Drops services that were started earlier, so the check below sees only the one the
        // button starts.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        press(DialogInterface.BUTTON_POSITIVE); // sync now
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        // The positive button starts the sync service directly.
        assertEquals(WibaseSyncService.class.getName(), service.getComponent().getClassName());
    }

    // ---------------------------------------------------------------- language

    @Test
    public void languageChoiceChangesTheShownTexts() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent loginIntent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<NfcBtLoginActivity> login = Robolectric.buildActivity(NfcBtLoginActivity.class, loginIntent).setup();
        String german = text(login.get(), R.id.login_hint);
        // The login hint must equal the German resource text, which shows that German is the
        // active language at the start.
        assertEquals(app.createConfigurationContext(localeConfig("de")).getString(R.string.login_hint), german);

        menu(login.get(), R.id.action_language);
        // Six languages are offered; index 1 sets the active locale to "pl".
        assertEquals(6, dialogList().getCount());
        choose(1); // Polski
        assertEquals("pl", LocaleUtils.getActiveLocale(app));
        String shown = text(login.get(), R.id.login_hint);
        assertNotEquals(german, shown);
        // The new text is neither the German nor the English one, so the login screen reloaded its
        // texts in the chosen language.
        assertNotEquals(app.createConfigurationContext(localeConfig("en")).getString(R.string.login_hint), shown);
        // the processing that MainActivity builds after the login speaks Polish too
        String header = text(startWork(), R.id.header_text);
        // The time list of a processing built after the language change starts with the Polish
        // time heading.
        assertTrue(header, header.startsWith(app.createConfigurationContext(localeConfig("pl")).getString(R.string.time_uppercase)));
    }

    private static android.content.res.Configuration localeConfig(String code) {
        // A copy of the app's current configuration with only the locale replaced, used to read
        // the expected resource texts in that language.
        android.content.res.Configuration c = new android.content.res.Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        c.setLocale(new java.util.Locale(code));
        return c;
    }

    // ---------------------------------------------------------------- D settings

    @Test
    public void settingsShowLicenceAndChangeWhatTheAppReads() throws Exception {
        SyncConf conf = sql.select(SyncConf.class, 1L);
        // The device id is stored before the settings screen opens, so its summary can show it.
        conf.setDeviceuid("dev-4711");
        sql.update(conf);
        Activity timeList = startWork();
        drain(timeList);
        menu(timeList, R.id.action_settings);
        // The settings menu item starts the settings activity; the intent is checked and built by
        // hand.
        Intent intent = shadowOf(timeList).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity settings = screen.get();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentByTag(SettingsFragment.FRAG_TAG);
        assertEquals(AppTestSupport.CUSTOMER, fragment.findPreference(SettingsFragment.KEY_PREF_LICENCE).getSummary().toString());
        assertEquals("dev-4711", fragment.findPreference(SettingsFragment.KEY_PREF_DEVICEUID).getSummary().toString());
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                fragment.findPreference(SettingsFragment.KEY_PREF_VERSION).getSummary().toString());

        fragment.findPreference(SettingsFragment.KEY_TECHNIQUE_TIME).performClick();
        choose(1); // barcode
        // Choice 1 of the time technique list is stored as "2" and turns on barcode time
        // recording.
        assertEquals("2", WitimeSettings.getTechniqueTimeSettingValue(app));
        assertTrue(WitimeSettings.isTimeTechniqueBarcodeActive(app));

        fragment.findPreference(SettingsFragment.KEY_LOCATIONSCAN).performClick();
        // One click on the location-scan preference turns it on.
        assertTrue(WitimeSettings.isLocationscanActive(app));

        fragment.findPreference(SettingsFragment.KEY_SURVEY_MODE).performClick();
        choose(2); // time only
        // Choice 2 of the survey mode list is time only.
        assertEquals(WitimeSettings.SURVEYMODE_TIME_ONLY, WitimeSettings.getSurveymodeSettingValue(app));

        boolean change = WitimeSettings.isLocationchangeActive(app);
        fragment.findPreference(SettingsFragment.KEY_LOCATIONCHANGE).performClick();
        // The location-change preference flips its stored value on each click.
        assertEquals(!change, WitimeSettings.isLocationchangeActive(app));

        // export: a wrong licence number is refused with the licence message, the right one copies the database
        File export = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "witime.db");
        // Deleted first, so the existence checks below reflect this test alone.
        export.delete();
        exportWith(fragment, AppTestSupport.CUSTOMER, "0000");
        // A wrong licence number brings the invalid-licence message, and no file is written.
        assertEquals(settings.getString(R.string.licence_error_invalid_licence), dialogMessage());
        assertFalse(export.exists());
        exportWith(fragment, AppTestSupport.CUSTOMER, AppTestSupport.LICENCE_NUMBER);
        assertTrue(export.exists());

        // leaving the settings rebuilds the running processing in the new survey mode: time only
        screen.pause().stop().destroy();
        // Closing the settings screen starts the processing switch, which go follows.
        Activity top = go(settings);
        assertEquals("ProcessingSwitchActivity", top.getClass().getSimpleName());
        ((ListView) top.findViewById(android.R.id.list)).performItemClick(null, 0, 0); // proceed
        top = go(top);
        assertEquals("NfcBtMultiprocessingPresenceListActivity", top.getClass().getSimpleName());
        // In time-only mode the time list hides its button to the piece list.
        assertEquals(View.GONE, top.findViewById(R.id.footer_direct_nav_button).getVisibility()); // no piece list any more
    }

    private static void exportWith(SettingsFragment fragment, String customer, String number) {
        fragment.findPreference(SettingsFragment.KEY_EXPORT_DB).performClick();
        List<EditText> fields = new ArrayList<>();
        // The export dialog's text fields are found in view-tree order: the first takes the
        // customer, the second the licence number.
        collect(latest().getWindow().getDecorView(), fields);
        fields.get(0).setText(customer);
        fields.get(1).setText(number);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Depth-first walk that adds each EditText in the order it appears in the tree; other leaf
     * views are ignored.
     */
    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
