/*
 * Drives the app's field-work flows end to end under Robolectric, checking the stored SQLite rows
 * after each step. Each test logs a crew leader in by NFC tag, scans a location tag, picks a work
 * kind and reaches the piece list. From there it books amounts, weighings, stock transfers or
 * planting rows, or finishes, aborts or auto-closes the processing. follow() builds every activity
 * the app queued and records in the parents map who receives its result. done() hands a finished
 * activity's result to that recorded parent and then follows whatever the parent starts. The three
 * identity maps are state shared by these helpers, so an activity must come from start() or
 * follow() before done() can return it.
 */
package com.tormetra.android.time;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tormetra.android.common.app.AppCompatToolbarListActivity;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.nfc.app.NfcProcessingStepListActivity;
import com.tormetra.android.session.WibaseSingleSessionController;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.app.MainActivity;
import com.tormetra.android.time.base.WitimeSettings;
import com.tormetra.android.time.base.app.NfcBtLocationScanActivity;
import com.tormetra.android.time.base.app.NfcBtLoginActivity;
import com.tormetra.android.time.base.app.NfcBtMultiprocessingPresenceScanActivity;
import com.tormetra.android.time.base.app.NfcBtPresenceAmountListWeightActivity;
import com.tormetra.android.time.base.app.NfcBtPresenceAmountScanWeightActivity;
import com.tormetra.android.time.base.app.NfcLocationScanActivity;
import com.tormetra.android.time.base.app.StocktransferAmountActivity;
import com.tormetra.android.time.base.app.StocktransferConfirmActivity;
import com.tormetra.android.time.base.app.StocktransferListActivity;
import com.tormetra.android.time.base.service.WibaseSyncService;
import com.tormetra.base.BarcodeUtils;
import com.tormetra.base.SyncApp;
import com.tormetra.base.pojo.ProcessingStatistic;
import com.tormetra.base.pojo.SettingMobile;
import com.tormetra.base.pojo.simple.ProcessingRegister;
import com.tormetra.base.pojo.simple.SimpleAmount;
import com.tormetra.base.pojo.simple.SimplePicking;
import com.tormetra.base.pojo.simple.SimplePlantingpartItem;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProcessingEvent;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.SimpleStocktransfer;
import com.tormetra.base.pojo.simple.StocktypeActivation;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.tormetra.android.time.LoginTest.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Field work with amounts, stock and the finish: a crew leader logs in by tag, scans the field's location tag
 * and works through the processing's step screens as the app starts them. Step results go back to
 * the activity that started the step, as Android would deliver them.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldWorkAmountsAndFinishTest {

    /** Persons (master.json): Anna logs in, Marek and Ioana pick. */
    private static final String ANNA_TAG = "04E1A2B3C4D501";
    private static final String MAREK_TAG = "04E1A2B3C4D502";
    private static final String IOANA_TAG = "04E1A2B3C4D503";
    /** Location tag of "Feld Nord / Erdbeere Elsanta" (location 5, planting 1, crop 1). */
    private static final String ELSANTA_TAG = "04A1B2C3D4E5F6";
    /** A stock ticket: K, seven characters, then Marek's person id in six base-62 digits. */
    private static final String MAREK_TICKET = "K0000001000002";
    /** Stefan drives the stock away. */
    private static final String DRIVER_TAG = "04E1A2B3C4D504";
    /** Location tag of "Feld Nord / Erdbeere Clery" (location 6). */
    private static final String CLERY_TAG = "04A1B2C3D4E5F7";

    /**
     * The Robolectric application; its shadow holds the queues of started activities and services
     * that follow() and the finish test drain.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each activity built by these helpers maps to its controller, so its lifecycle can be driven
     * later (pause, stop, restart, resume, destroy). Identity keys match activities by instance
     * only.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new IdentityHashMap<>();
    /**
     * Maps each followed activity to the one that gets its result. A step started with
     * PROCESSING_STEP_INDEX and no substep action reports to the processing's control activity;
     * anything else reports to the activity that was in front. The root built by start() has no
     * entry.
     */
    private final Map<Activity, Activity> parents = new IdentityHashMap<>();
    /**
     * Activities that follow() paused and stopped when another one started over them. done()
     * restarts such a parent before delivering a result, and close() skips pause and stop for
     * them, so neither call is made twice.
     */
    private final Set<Activity> stopped = java.util.Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Runs before every test: the app is reset, the licence is stored, master data is loaded, and
     * the Bluetooth connect permission is granted on the application shadow before any activity is
     * built.
     */
    @Before
    public void setUp() throws Exception {
        // The reset comes first, so the licence and master data are written into a fresh app
        // state.
        AppTestSupport.resetApp();
        AppTestSupport.storeLicence(app);
        AppTestSupport.loadMasterData(app);
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetApp(); // the next test class starts from a fresh app as well
    }

    // ------------------------------------------------------------------------------------------
    // book piece counts and weights

    @Test
    public void pieceScreenBooksCountRatingAddCorrectionAndRefusesATicketScannedTwice() throws Exception {
        // Every test starts from openPieceList(), which leaves one active processing for the
        // Elsanta location, so processing() can assert a single active processing.
        NfcBtPresenceAmountListWeightActivity pieces = openPieceList();

        // Reading a person tag on the piece list books one box at once and starts the scan screen,
        // which follow() then builds from the started-activity queue.
        pieces.tagIdRead(hex(MAREK_TAG));
        NfcBtPresenceAmountScanWeightActivity scan = (NfcBtPresenceAmountScanWeightActivity) follow(pieces);
        // amounts() is ordered by id, so index 0 is this first booking; indexes 1, 2 and 3 later
        // hold the added box, the correction and the ticket booking in that order.
        SimpleAmount booked = amounts().get(0);
        assertEquals(1, amounts().size());
        assertEquals(2, booked.getPerson_id());
        assertEquals(1, booked.getAmount());
        assertFalse(booked.isWeighing());
        assertEquals(1, booked.getStocktype_id()); // the crop's packaging "Schale 500 g"
        assertEquals("Marek Nowak (1002)", text(scan, R.id.textName));

        // count: the number picker (1..1000) sets 3
        scan.findViewById(R.id.editTextAmount).performClick();
        // alert() idles the looper, then returns the newest dialog and asserts it is showing.
        // find() searches its decor view depth-first for the NumberPicker.
        AlertDialog picker = alert();
        NumberPicker numberPicker = find(picker.getWindow().getDecorView(), NumberPicker.class);
        assertEquals(1000, numberPicker.getMaxValue());
        // booked was loaded before the change, so the new count is read back from the database
        // with amount(id) after the positive button.
        numberPicker.setValue(3);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, amount(booked.getId()).getAmount());

        // rate bad, with the reason chosen from the crop's reasons
        scan.rateNegative(null);
        choose(alert(), "Zu klein");
        assertEquals(-1, amount(booked.getId()).getRating());
        assertEquals(2, amount(booked.getId()).getRatingreason_id());

        // add: one more box for the same picker
        scan.findViewById(R.id.addButton).performClick();
        // The add button books a second row for the same person with amount 1, next to the row
        // that now holds 3.
        assertEquals(2, amounts().size());
        SimpleAmount added = amounts().get(1);
        assertEquals(2, added.getPerson_id());
        assertEquals(1, added.getAmount());

        // correct: the last box is reversed by a counter amount
        scan.findViewById(R.id.correctionButton).performClick();
        // Confirming the correction adds a row with amount -1 for the same person instead of
        // deleting the last box, so the history keeps 3, 1 and -1.
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, amounts().size());
        assertEquals(-1, amounts().get(2).getAmount());
        assertEquals(2, amounts().get(2).getPerson_id());

        // back on the list, Marek's stock ticket opens the screen again and is booked
        scan.back(null);
        done(scan);
        String total = text(pieces, R.id.header_details_heading).trim();
        assertTrue(total, total.endsWith(": 3")); // the list's total: 3 + 1 - 1
        // A stock ticket on the piece list books a box that carries the barcode for the person the
        // ticket belongs to, and starts the scan screen again. The new row is the fourth.
        pieces.onBarcodeRead(MAREK_TICKET);
        ShadowLooper.idleMainLooper();
        NfcBtPresenceAmountScanWeightActivity ticketScan = (NfcBtPresenceAmountScanWeightActivity) follow(pieces);
        assertEquals(4, amounts().size());
        assertEquals(MAREK_TICKET, amounts().get(3).getBarcode());
        assertEquals(2, amounts().get(3).getPerson_id());

        // the same ticket again is refused
        ticketScan.onBarcodeRead(MAREK_TICKET);
        ShadowLooper.idleMainLooper();
        assertEquals(ticketScan.getString(R.string.processing_stockcode_scanned_before_title), title(alert()));
        assertEquals(4, amounts().size());
    }

    // ------------------------------------------------------------------------------------------
    // field end: end scan and finish

    @Test
    public void fieldEndGoesThroughRowsAndEndScanThenFinishesAndLogsOut() throws Exception {
        // The processing id is kept before finishing, because processing() fails once no
        // processing is active.
        NfcBtPresenceAmountListWeightActivity pieces = openPieceList();
        long pid = processing().getId();

        // The finish button shows a summary dialog titled with the processing's own finish title.
        // Confirming it starts the steps still missing for the finish.
        pieces.findViewById(R.id.processing_finish_button).performClick();
        AlertDialog summary = alert();
        assertEquals(processing().getFinishTitle(), title(summary));
        press(summary, DialogInterface.BUTTON_POSITIVE); // finish?
        // rowsAndEndScan chooses row 1, applies it, clears the started services and reads the
        // field tag as end scan, then returns the screen in front.
        Activity top = rowsAndEndScan(pieces);
        // Started services were cleared just before the end scan, so the next one is the sync the
        // finish triggered.
        Intent sync = Shadows.shadowOf(app).getNextStartedService(); // the sync books the finished processing
        assertNotNull(sync);
        assertEquals(WibaseSyncService.class.getName(), sync.getComponent().getClassName());
        assertEquals(NfcBtLoginActivity.class, top.getClass());
        // The finished row has end type 1, end location tag 1, an end no earlier than its start
        // and is not aborted. The empty register and the missing authenticated user show that the
        // session was logged out.
        SimpleProcessing sp = sql().select(SimpleProcessing.class, pid);
        assertTrue(sp.getEnd() >= sp.getStart());
        assertEquals(Long.valueOf(1), sp.getProcessingendtype_id());
        assertEquals(1, sp.getEnd_locationtag_id());
        assertFalse(sp.isAborted());
        assertTrue(sql().select(ProcessingRegister.class).isEmpty());
        assertNull(WibaseSingleSessionController.getInstance(sql()).getAuthenticatedUser());
    }

    // ------------------------------------------------------------------------------------------
    // the active packaging (stock type), then a weighing in it

    @Test
    public void chosenPackagingIsActivatedAndWeighedBoxesCarryItsTare() throws Exception {
        NfcBtPresenceAmountListWeightActivity pieces = openPieceList();
        // The second footer nav button finishes the piece list. done() passes its result to the
        // control activity, which starts the weight list, and returns that newest screen.
        pieces.findViewById(R.id.second_footer_direct_nav_button).performClick(); // WEIGHT
        NfcBtPresenceAmountListWeightActivity weights = (NfcBtPresenceAmountListWeightActivity) done(pieces);
        assertTrue(weights.isWeighingActive());

        // The header option opens the packaging chooser, a list filled through the
        // "stocktypesByLocation" data key.
        weights.findViewById(R.id.header_option_button).performClick(); // Packaging:
        Activity packaging = follow(weights);
        assertEquals("stocktypesByLocation", packaging.getIntent().getStringExtra("PROCESSING_DATA_RETRIEVE_KEY"));
        clickItem(packaging, "Steige 10 x 500 g");
        // The chooser is a substep, so its result goes back to the weight list itself and done()
        // returns the same instance.
        assertEquals(weights, done(packaging));
        // Activations are sorted by activefrom and then id, so last() is the newest weighing
        // activation of this processing; stock type 2 is the packaging just chosen.
        StocktypeActivation active = last(sql().select(StocktypeActivation.class, "processing_id = ? AND weighing = ?",
                new String[]{"" + processing().getId(), "1"}, "activefrom, id"));
        assertEquals(2, active.getStocktype_id());
        assertTrue(text(weights, R.id.header_option_button), text(weights, R.id.header_option_button).contains("Steige 10 x 500 g"));

        // Marek's box: his tag opens the weighing screen, the scale sends 7.0 kg
        weights.tagIdRead(hex(MAREK_TAG));
        // The person tag on the weight list opens the weighing screen, where weight is read from
        // the scale instead of counted.
        NfcBtPresenceAmountScanWeightActivity scan = (NfcBtPresenceAmountScanWeightActivity) follow(weights);
        // A scale reading of 7.0 books one weighing row. It carries the active packaging (stock
        // type 2) and a tare of 5.0 stored next to the gross weight.
        scan.onWeightRead(7.0);
        ShadowLooper.idleMainLooper();
        SimpleAmount weighed = only(sql().select(SimpleAmount.class, "weighing = ?", new String[]{"1"}));
        assertEquals(2, weighed.getPerson_id());
        assertEquals(7.0, weighed.getWeight(), 0.0001);
        assertEquals(2, weighed.getStocktype_id());
        assertEquals(5.0, weighed.getWeighingtara(), 0.0001);
    }

    // ------------------------------------------------------------------------------------------
    // hand stock over to a driver

    @Test
    public void stockHandedToTheDriverIsConfirmedByHisTag() throws Exception {
        NfcBtPresenceAmountListWeightActivity pieces = openPieceList();
        // The second header option finishes the piece list; its result makes the control activity
        // start the stock transfer list.
        pieces.findViewById(R.id.second_header_option_button).performClick(); // Driver pickup
        Activity transfers = done(pieces);
        assertEquals(StocktransferListActivity.class, transfers.getClass());

        transfers.findViewById(R.id.header_option_button).performClick(); // new
        // "New" leads through two screens in turn: the packaging list, then, after an item is
        // chosen, the amount screen.
        Activity packaging = follow(transfers);
        clickItem(packaging, "Schale 500 g");
        Activity amount = follow(packaging);
        assertEquals(StocktransferAmountActivity.class, amount.getClass());
        NumberPicker picker = amount.findViewById(R.id.numberPicker1);
        assertEquals(1000, picker.getMaxValue());
        // The picker allows 1..1000. Applying 12 finishes the amount screen and its result returns
        // to the transfer list, as the next assert checks.
        picker.setValue(12);
        amount.findViewById(R.id.footer_apply_button).performClick();
        assertEquals(transfers, done(amount)); // back to the transfer list
        // The transfer is stored unfinished, amount 12.0 of stock type 1, until a driver confirms
        // it.
        SimpleStocktransfer transfer = only(sql().select(SimpleStocktransfer.class));
        assertEquals(12.0, transfer.getAmount(), 0.0001);
        assertEquals(1, transfer.getStocktype_id());
        assertFalse(transfer.isFinished());

        transfers.findViewById(R.id.footer_option_button).performClick(); // finish
        StocktransferConfirmActivity confirm = (StocktransferConfirmActivity) follow(transfers);
        // The confirm button is checked only after the driver's tag is read and the looper has run
        // the update.
        confirm.tagIdRead(hex(DRIVER_TAG));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.confirm_button).getVisibility());
        confirm.findViewById(R.id.confirm_button).performClick();
        // The confirm screen starts the piece list itself, so follow() is used instead of done().
        // The transfer then holds the driver's person id 4 and a collect time.
        Activity back = follow(confirm);
        transfer = only(sql().select(SimpleStocktransfer.class));
        assertTrue(transfer.isFinished());
        assertEquals(4, transfer.getPerson_id());
        assertTrue(transfer.getCollecttime() > 0);
        assertEquals(NfcBtPresenceAmountListWeightActivity.class, back.getClass()); // the piece list again
    }

    /**
     * Aborting a hand-over deletes the transfers that are not yet finished and returns to the
     * piece list.
     */
    @Test
    public void abortingTheHandOverDropsTheUnfinishedTransfers() throws Exception {
        NfcBtPresenceAmountListWeightActivity pieces = openPieceList();
        pieces.findViewById(R.id.second_header_option_button).performClick();
        Activity transfers = done(pieces);
        transfers.findViewById(R.id.header_option_button).performClick();
        Activity packaging = follow(transfers);
        clickItem(packaging, "Schale 500 g");
        Activity amount = follow(packaging);
        // Applying without touching the picker still saves one transfer with the picker's starting
        // value.
        amount.findViewById(R.id.footer_apply_button).performClick();
        done(amount);
        assertEquals(1, sql().select(SimpleStocktransfer.class).size());

        // The abort option finishes the transfer list; done() returns the piece list the control
        // activity starts next, and the transfer table is then empty.
        transfers.findViewById(R.id.second_footer_option_button).performClick(); // abort
        Activity back = done(transfers);
        assertTrue(sql().select(SimpleStocktransfer.class).isEmpty());
        assertEquals(NfcBtPresenceAmountListWeightActivity.class, back.getClass());
    }

    // ------------------------------------------------------------------------------------------
    // planting rows

    @Test
    public void plantingRowsNeedASelectionAndAreStored() throws Exception {
        NfcBtPresenceAmountListWeightActivity pieces = openPieceList();
        Processing processing = processing();
        // proceedProcessing jumps straight to the rows step, whose sequence rowsStep() finds by
        // data key, without going through the finish.
        ProcessingUtils.proceedProcessing(pieces, processing, rowsStep(processing));
        Activity rows = follow(pieces);
        assertEquals("processing.plantingrows", rows.getIntent().getStringExtra("PROCESSING_DATA_RETRIEVE_KEY"));

        ((com.tormetra.android.processing.app.ProcessingStepListActivity) rows).apply(null); // nothing chosen
        // Applying with nothing selected shows the "no selection" dialog and leaves the rows
        // screen open.
        assertEquals(rows.getString(R.string.no_selection_title), title(alert()));
        assertFalse(rows.isFinishing());

        // Rows of this multiple-choice list have their own click listener, so clickItem toggles
        // them directly.
        clickItem(rows, "Reihe 2");
        clickItem(rows, "Reihe 3");
        ((com.tormetra.android.processing.app.ProcessingStepListActivity) rows).apply(null);
        // After apply, done() returns what the control activity starts next.
        Activity next = done(rows);
        // Stored row items are read for this processing ordered by id: ids 2 and 3 match "Reihe 2"
        // and "Reihe 3", both selected and both in planting 1.
        List<SimplePlantingpartItem> items = sql().select(SimplePlantingpartItem.class, "processing_id = ?",
                new String[]{"" + processing.getId()}, "id");
        assertEquals(2, items.size());
        assertEquals(2, items.get(0).getId());
        assertEquals(3, items.get(1).getId());
        assertTrue(items.get(0).isSelected());
        assertEquals(1, items.get(0).getPlanting_id());
        assertEquals(NfcLocationScanActivity.class, next.getClass()); // then the end scan
    }

    // ------------------------------------------------------------------------------------------
    // abort

    @Test
    public void terminatingOnTheStartScanAbortsTheProcessingAndLogsOut() throws Exception {
        // The abort test stops on the start scan, before any work kind is chosen.
        Activity startScan = loginAnna();
        long pid = processing().getId();
        // Abort asks for confirmation. Confirming marks the processing aborted, sets its end with
        // end type 1, empties the register, logs out and starts the login screen.
        startScan.findViewById(R.id.abort_button).performClick();
        press(alert(), DialogInterface.BUTTON_POSITIVE); // terminate really?
        Activity top = follow(startScan);
        assertEquals(NfcBtLoginActivity.class, top.getClass());
        SimpleProcessing sp = sql().select(SimpleProcessing.class, pid);
        assertTrue(sp.isAborted());
        assertTrue(sp.getEnd() >= sp.getStart());
        assertEquals(Long.valueOf(1), sp.getProcessingendtype_id());
        assertTrue(sql().select(ProcessingRegister.class).isEmpty());
        assertNull(WibaseSingleSessionController.getInstance(sql()).getAuthenticatedUser());
    }

    // ------------------------------------------------------------------------------------------
    // several processings

    @Test
    public void aSecondProcessingRunsBesideTheFirstAndLocationCodeAndSwitchScreenLeadBack() throws Exception {
        // The first processing's id is taken while it is the only active one; processing() can't
        // be used once a second one exists.
        NfcBtPresenceAmountListWeightActivity pieces = openPieceList();
        long first = processing().getId();

        // startProcessing(null) opens a new start scan while the first processing stays active.
        pieces.startProcessing(null); // "new processing" in the control header
        Activity startScan = follow(pieces);
        assertEquals(NfcBtLocationScanActivity.class, startScan.getClass());
        NfcBtPresenceAmountListWeightActivity cleryPieces = pickPieces((NfcBtLocationScanActivity) startScan, CLERY_TAG);
        // The second processing's id comes from the intent extra, with 0 if it is absent, and must
        // differ from the first.
        long second = cleryPieces.getIntent().getLongExtra("PROCESSING_ID", 0);
        assertTrue(second != first);
        assertEquals(2, ProcessingUtils.getProcessingsActive(app).size());
        // The switch button's label contains the number of active processings, here 2.
        assertTrue(text(cleryPieces, R.id.processing_switch_button), text(cleryPieces, R.id.processing_switch_button).contains("2"));

        // with the field scan on, the Elsanta field's code jumps to the processing already there
        WitimeSettings.setLocationscan(app, true);
        cleryPieces.onBarcodeRead(BarcodeUtils.createLocationcode(5));
        Activity elsantaPieces = follow(cleryPieces);
        assertEquals(NfcBtPresenceAmountListWeightActivity.class, elsantaPieces.getClass());
        assertEquals(first, elsantaPieces.getIntent().getLongExtra("PROCESSING_ID", 0));
        assertEquals(2, ProcessingUtils.getProcessingsActive(app).size());

        // the switch screen lists both and proceeds with the one chosen
        elsantaPieces.findViewById(R.id.processing_switch_button).performClick();
        Activity switchScreen = follow(elsantaPieces);
        assertEquals(com.tormetra.android.time.base.app.ProcessingSwitchActivity.class, switchScreen.getClass());
        // The switch list holds one row per active processing. populateItems lays the rows out so
        // getChildAt(0) returns a view whose summary can be read.
        ListView processings = ((AppCompatToolbarListActivity) switchScreen).getListView();
        assertEquals(2, processings.getAdapter().getCount());
        Shadows.shadowOf(processings).populateItems();
        String summary = ((TextView) processings.getChildAt(0).findViewById(R.id.summary)).getText().toString();
        assertFalse(summary, summary.contains("[img")); // the presence and amount icons are drawn
        // Choosing the Clery row starts that processing's screen, whose intent carries the second
        // id.
        clickItem(switchScreen, "Clery");
        Activity back = follow(switchScreen);
        assertEquals(second, back.getIntent().getLongExtra("PROCESSING_ID", 0));
    }

    // ------------------------------------------------------------------------------------------
    // join another crew's harvest group

    @Test
    public void theAmountListJoinsAnotherCrewsPickingWhenTheSyncReportsIt() throws Exception {
        NfcBtPresenceAmountListWeightActivity pieces = openPieceList();
        long pid = processing().getId();
        // The picking table starts empty, so the single row checked later comes from the
        // broadcast.
        assertTrue(sql().select(SimplePicking.class).isEmpty()); // nobody else is picking here yet

        // the sync brings another crew's statistic for the same field and picktime, then reports it
        ProcessingStatistic other = new ProcessingStatistic();
        other.setId(900);
        other.setLocation_id(5L);
        other.setStart(System.currentTimeMillis());
        other.setCreator_person_id(3);
        other.setCreator_person_firstname("Ioana");
        other.setCreator_person_lastname("Popescu");
        other.setPiece_count(4);
        sql().insert(other);
        // The broadcast carries this processing's id. Idling the looper runs the receiver, which
        // links the picking to origin 900 at location 5 and sets picking state 2.
        app.sendBroadcast(new Intent("EVT_PICKING").putExtra("EXTRA_EVT_PICKING_PID", pid));
        ShadowLooper.idleMainLooper();

        SimplePicking picking = only(sql().select(SimplePicking.class));
        assertEquals(pid, picking.getProcessing_id());
        assertEquals(900, picking.getProcessingorigin_id());
        assertEquals(5, picking.getLocation_id());
        assertEquals(2, sql().select(SimpleProcessing.class, pid).getPickingstate()); // linked without asking: one picktime
    }

    // ------------------------------------------------------------------------------------------
    // auto-close of a processing left open since yesterday

    @Test
    public void aProcessingFromYesterdayIsClosedWithEndType3WhenAScreenResumes() throws Exception {
        // The setting row is changed in the database before the piece list opens, so it is in
        // effect when the screen later resumes.
        SettingMobile autoClose = sql().select(SettingMobile.class, 5); // option 12: auto-close on
        autoClose.setValue("true");
        sql().update(autoClose);
        NfcBtPresenceAmountListWeightActivity pieces = openPieceList();
        long pid = processing().getId();
        SimpleProcessing sp = sql().select(SimpleProcessing.class, pid);
        // The start moves to 07:00 on the previous day. The closing end must come after it but
        // less than 24 hours later, which a close at the current time would not satisfy.
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
        yesterday.set(java.util.Calendar.HOUR_OF_DAY, 7);
        sp.setStart(yesterday.getTimeInMillis()); // Anna left it open yesterday
        sql().update(sp);

        // Pausing and resuming the screen runs its resume check. That check finds the old
        // processing and shows the single auto-close dialog.
        controllers.get(pieces).pause().resume(); // she comes back to the screen today
        ShadowLooper.idleMainLooper();
        AlertDialog info = alert();
        assertEquals(pieces.getString(R.string.autoclose_processing_single_title), title(info));
        // Confirming closes the processing with end type 3, not aborted, leaves no active
        // processing and ends on the login screen.
        press(info, DialogInterface.BUTTON_POSITIVE);
        Activity top = follow(pieces);

        sp = sql().select(SimpleProcessing.class, pid);
        assertEquals(Long.valueOf(3), sp.getProcessingendtype_id());
        assertTrue(sp.getEnd() > sp.getStart());
        assertTrue(sp.getEnd() - sp.getStart() < 24L * 3600 * 1000); // closed on its own day
        assertFalse(sp.isAborted());
        assertTrue(ProcessingUtils.getProcessingsActive(app).isEmpty());
        assertEquals(NfcBtLoginActivity.class, top.getClass());
    }

    @Test
    public void closeReminderAfterEveryoneLeftCanBeTurnedOff() throws Exception {
        NfcBtPresenceAmountListWeightActivity pieces = openPieceList();
        // The footer nav button finishes the piece list and done() returns the time list the
        // control activity starts.
        pieces.findViewById(R.id.footer_direct_nav_button).performClick(); // TIME
        Activity time = done(pieces);
        // Two reads of the same tag clock in and then out. Each read goes through the presence
        // screen and back.
        clock(time, MAREK_TAG); // in
        clock(time, MAREK_TAG); // out: nobody is present any more
        // back on the list, the reminder is planned 30 minutes (option 18) after the clock-out
        SimpleProcessingEvent planned = only(sql().select(SimpleProcessingEvent.class));
        assertTrue(planned.getEventtime() > System.currentTimeMillis());
        planned.setEventtime(planned.getEventtime() - 40L * 60 * 1000); // 40 minutes later
        sql().update(planned);

        // On resume the overdue event shows the reminder. The negative button marks the event
        // inactive (type 1) and keeps the processing active.
        controllers.get(time).pause().resume();
        AlertDialog reminder = alert();
        assertEquals(time.getString(R.string.auto_remind_close_processing_title), title(reminder));
        press(reminder, DialogInterface.BUTTON_NEGATIVE); // not yet
        SimpleProcessingEvent event = only(sql().select(SimpleProcessingEvent.class));
        assertEquals(1, event.getEventtype());
        assertFalse(event.isActive());
        assertEquals(1, ProcessingUtils.getProcessingsActive(app).size());

        // A further resume shows nothing new: the newest dialog is still the dismissed reminder,
        // so it is not showing.
        controllers.get(time).pause().resume(); // no second reminder for the same event
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fieldEndWithPeopleStillPresentEndsTheirTimeFirst() throws Exception {
        NfcBtPresenceAmountListWeightActivity pieces = openPieceList();
        long pid = processing().getId();
        pieces.findViewById(R.id.footer_direct_nav_button).performClick(); // TIME
        Activity time = done(pieces);
        // Two people are clocked in and left present, so the finish has to deal with their open
        // time.
        clock(time, MAREK_TAG);
        clock(time, IOANA_TAG);
        ((NfcProcessingStepListActivity) time).directNavigation(null);
        // Direct navigation finishes the time list, and done() returns a new piece list instance,
        // which replaces the old reference.
        pieces = (NfcBtPresenceAmountListWeightActivity) done(time);

        // With people present, the finish shows a caution dialog that is not an AlertDialog, so it
        // is read through ShadowDialog. Its text contains " 2 " for the two people present.
        pieces.findViewById(R.id.processing_finish_button).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog caution = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) caution.findViewById(R.id.caution)).getText().toString().contains(" 2 "));
        caution.findViewById(R.id.yesButton).performClick();
        assertEquals(NfcBtLoginActivity.class, rowsAndEndScan(pieces).getClass());

        // Confirming ends both time records, each finished with an end no earlier than its start,
        // before the processing gets its end.
        List<TimerecordRaw> records = sql().select(TimerecordRaw.class);
        assertEquals(2, records.size());
        for (TimerecordRaw record : records) {
            assertTrue(record.isFinished());
            assertTrue(record.getEnd() >= record.getStart());
        }
        assertTrue(sql().select(SimpleProcessing.class, pid).getEnd() > 0);
    }

    /** After "finish?": the rows still missing for the finish come first, then the end scan of the field. */
    private Activity rowsAndEndScan(Activity pieces) throws Exception {
        // The confirmed finish has queued the rows step, which follow() builds here.
        Activity rows = follow(pieces);
        assertEquals("processing.plantingrows", rows.getIntent().getStringExtra("PROCESSING_DATA_RETRIEVE_KEY"));
        // One row is enough; an empty selection would be refused, as the rows test shows.
        clickItem(rows, "Reihe 1");
        ((com.tormetra.android.processing.app.ProcessingStepListActivity) rows).apply(null);
        Activity endScan = done(rows);
        assertEquals(NfcLocationScanActivity.class, endScan.getClass());

        // Clearing here makes the caller's next started service the one triggered by the end scan.
        Shadows.shadowOf(app).clearStartedServices();
        ((NfcLocationScanActivity) endScan).tagIdRead(hex(ELSANTA_TAG));
        // follow() returns where the end scan leads; in these tests that is the login screen.
        return follow(endScan);
    }

    /** A person's tag on the time list: the scan screen shows the presence and saves it when left. */
    private void clock(Activity timeList, String tag) throws Exception {
        ((NfcProcessingStepListActivity) timeList).tagIdRead(hex(tag));
        // The tag starts the presence scan screen for that person.
        Activity scan = follow(timeList);
        assertEquals(NfcBtMultiprocessingPresenceScanActivity.class, scan.getClass());
        ((NfcBtMultiprocessingPresenceScanActivity) scan).previous(null);
        assertEquals(timeList, done(scan));
    }

    // ------------------------------------------------------------------------------------------
    // the way into the processing

    /** Logs Anna in, scans the Elsanta field, picks the work kind "Ernte" and goes from the time list to the pieces. */
    private NfcBtPresenceAmountListWeightActivity openPieceList() throws Exception {
        // Casting is valid because loginAnna asserts that the location start scan is in front.
        return pickPieces((NfcBtLocationScanActivity) loginAnna(), ELSANTA_TAG);
    }

    /**
     * Serves the first processing and a second one started beside it: the location tag creates the
     * processing, "Ernte" is chosen, and direct navigation leaves the time list for the piece
     * list.
     */
    private NfcBtPresenceAmountListWeightActivity pickPieces(NfcBtLocationScanActivity startScan, String locationTag) throws Exception {
        startScan.tagIdRead(hex(locationTag));
        Activity workKind = follow(startScan);
        assertEquals("processing.processingtypes", workKind.getIntent().getStringExtra("PROCESSING_DATA_RETRIEVE_KEY"));
        clickItem(workKind, "Ernte");
        Activity time = done(workKind);
        ((NfcProcessingStepListActivity) time).directNavigation(null);
        return (NfcBtPresenceAmountListWeightActivity) done(time);
    }

    private Activity loginAnna() throws Exception {
        // MainActivity forwards to the login screen, which follow() returns as the newest
        // activity.
        Activity login = start(MainActivity.class, null);
        assertEquals(NfcBtLoginActivity.class, login.getClass());
        ((NfcBtLoginActivity) login).tagIdRead(hex(ANNA_TAG));
        Activity top = follow(login);
        assertEquals(NfcBtLocationScanActivity.class, top.getClass());
        return top;
    }

    // ------------------------------------------------------------------------------------------
    // driving activities as Android would

    private Activity start(Class<? extends Activity> cls, Intent intent) throws Exception {
        // setup() brings the root activity to resumed. Its controller is stored before follow(),
        // so it can be paused when the next screen starts.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(c.get(), c);
        return follow(c.get());
    }

    /**
     * Starts the activities the app asked for, pausing and stopping the one in front; returns the
     * newest one. A step's result will go to the activity that asked for it: the processing's
     * control activity for a step, the screen in front for a substep.
     */
    private Activity follow(Activity top) throws Exception {
        // Idling first runs posted work that may start activities, before the queue is read.
        ShadowLooper.idleMainLooper();
        Intent next;
        // The queue is drained in start order. Each new activity becomes the front one, so a chain
        // of starts is followed to its end.
        while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue; // e.g. the permission request
            }
            // Only intents with an explicit component reach here, and the class is resolved by
            // name as an Activity subclass.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity from = top;
            // A step (index present, no substep action) reports to the processing's control
            // activity, looked up by the PROCESSING_ID extra. Other starts, such as the packaging
            // chooser, report to the screen in front.
            if (next.hasExtra("PROCESSING_STEP_INDEX") && !next.hasExtra("PROCESSING_STEP_SUBSTEP_ACTION")) {
                from = ProcessingUtils.getProcessingById(app, next.getLongExtra("PROCESSING_ID", 0)).getControlActivity();
            }
            ActivityController<? extends Activity> topController = controllers.get(top);
            // Only a running activity is paused and stopped; a finishing one or one already
            // stopped is left alone.
            boolean pause = !top.isFinishing() && !stopped.contains(top);
            if (pause) {
                // The old screen pauses before the new one is built and stops after it is set up,
                // in Android's order.
                topController.pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
            if (pause) {
                topController.stop();
                stopped.add(top);
            }
            controllers.put(c.get(), c);
            parents.put(c.get(), from);
            top = c.get();
            // Idling lets the new activity queue its own starts before the loop checks again.
            ShadowLooper.idleMainLooper();
        }
        return top;
    }

    /** The step has finished: its result goes back to the activity that started it. */
    private Activity done(Activity step) throws Exception {
        // Idling first lets a posted finish() run before isFinishing is asserted.
        ShadowLooper.idleMainLooper();
        assertTrue(step.getClass().getSimpleName() + " is still open", step.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(step);
        // The result code and intent are read before close() destroys the step.
        int resultCode = shadow.getResultCode();
        Intent result = shadow.getResultIntent();
        Activity parent = parents.get(step);
        close(step);
        ActivityController<? extends Activity> pc = controllers.get(parent);
        // A stopped parent is restarted, then gets the result, then resumes, as onActivityResult
        // precedes onResume on Android.
        boolean wasStopped = stopped.remove(parent);
        if (wasStopped) {
            pc.restart();
        }
        Shadows.shadowOf(parent).receiveResult(step.getIntent(), resultCode, result);
        // A parent that finished itself while handling the result is not resumed.
        if (wasStopped && !parent.isFinishing()) {
            pc.resume();
        }
        // Whatever the parent started in response is followed, and the newest screen is returned.
        Activity top = follow(parent);
        // If the parent started nothing, finished and has its own parent, its result is passed up
        // in turn. For a chain of steps this recurses to the screen that stays open.
        if (top == parent && parent.isFinishing() && parents.containsKey(parent)) {
            return done(parent); // e.g. back to the root step
        }
        return top;
    }

    private void close(Activity a) {
        ActivityController<? extends Activity> c = controllers.get(a);
        // remove() both tests and clears the stopped mark, so a stopped activity is only
        // destroyed.
        if (!stopped.remove(a)) {
            c.pause().stop();
        }
        c.destroy();
    }

    private static void clickItem(Activity activity, String text) {
        ListView list = ((AppCompatToolbarListActivity) activity).getListView();
        // populateItems lays the rows out so they can be searched by text.
        Shadows.shadowOf(list).populateItems();
        int index = Shadows.shadowOf(list).findIndexOfItemContainingText(text);
        assertTrue(text + " not in the list", index >= 0);
        View row = Shadows.shadowOf(list).findItemContainingText(text);
        // Rows of a multiple-choice list have their own listener and are clicked directly; other
        // rows go through the list's item click listener by index.
        if (row.hasOnClickListeners()) {
            row.performClick(); // a row of a multiple choice list
        } else {
            Shadows.shadowOf(list).performItemClick(index);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles the looper, then asserts that the newest dialog exists and is showing. The cast fails
     * for dialogs that are not androidx AlertDialogs.
     */
    private static AlertDialog alert() {
        ShadowLooper.idleMainLooper();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        assertTrue("the dialog is closed", d.isShowing());
        return (AlertDialog) d;
    }

    private static void press(AlertDialog dialog, int which) {
        // Idling after the click runs any work the button handler posted.
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void choose(AlertDialog dialog, String label) {
        // Same search as clickItem, applied to the list inside a dialog.
        ListView list = dialog.getListView();
        Shadows.shadowOf(list).populateItems();
        int index = Shadows.shadowOf(list).findIndexOfItemContainingText(label);
        assertTrue(label + " not offered", index >= 0);
        Shadows.shadowOf(list).performItemClick(index);
        ShadowLooper.idleMainLooper();
    }

    private static String title(AlertDialog dialog) {
        // Uses the appcompat title view; the result is null when the dialog has none.
        TextView t = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return t != null ? t.getText().toString() : null;
    }

    private static String text(Activity a, int id) {
        // Assumes the view with this id is a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first preorder search; returns the first match, the view itself included, or null.
     */
    private static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // data

    private WiSQLiteOpenHelper sql() {
        // Every read and write goes through the app's shared SQLite helper.
        return SyncApp.getSqlHelper(app);
    }

    private Processing processing() {
        // Fails the test unless exactly one processing is active, so tests with two read ids from
        // intents instead.
        List<Processing> active = ProcessingUtils.getProcessingsActive(app);
        assertEquals(1, active.size());
        return active.get(0);
    }

    private static <T> T only(List<T> rows) {
        // Asserts exactly one row, then returns it.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private static <T> T last(List<T> rows) {
        // Fails on an empty list; otherwise returns the final element in the query's order.
        assertFalse(rows.isEmpty());
        return rows.get(rows.size() - 1);
    }

    /** The sequence of the processing's planting rows step. */
    private static int rowsStep(Processing processing) {
        // Returns the sequence of the first step keyed "processing.plantingrows"; AssertionError
        // if the processing has none.
        for (com.tormetra.android.processing.ProcessingStep step : processing.getSteps()) {
            if ("processing.plantingrows".equals(step.getDataRetrieveKey())) {
                return step.getSequence();
            }
        }
        throw new AssertionError("no rows step");
    }

    private List<SimpleAmount> amounts() {
        // Ordered by id, so list positions follow the booking order used by the piece screen test.
        return sql().select(SimpleAmount.class, "id");
    }

    private SimpleAmount amount(long id) {
        // Rereads one amount row by id, so changes made after an earlier read are seen.
        return sql().select(SimpleAmount.class, id);
    }
}
