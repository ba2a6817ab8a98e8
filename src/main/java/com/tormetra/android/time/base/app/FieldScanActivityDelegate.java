/*
 * Handles a scanned location id for an activity that runs a processing. It decides whether the
 * location is already bound to a running processing, and then switches to that processing, binds
 * the location to the current one, or starts a new one for it. apply is the single entry point and
 * branches on the Mode fixed at construction: START binds to the current processing, while the
 * other modes create a fresh one. Both binding paths activate the location, the crop and a
 * processing type in the repositories, hand the location's default stocktype to the data broker,
 * cache the location id and advance the processing. Every outcome plays a sound, together with a
 * dialog, a toast or a short vibration.
 */
package com.tormetra.android.time.base.app;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.processing.IProcessingStepActivity;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.time.Cache;
import com.tormetra.android.time.R;
import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.util.WitimeProcessingUtils;
import com.tormetra.android.time.repository.CropRepository;
import com.tormetra.android.time.repository.LocationRepository;
import com.tormetra.android.time.repository.ProcessingtypeRepository;
import com.tormetra.base.pojo.ActivityCrop;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleStocktype;
import com.tormetra.base.repository.ProcessingRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A must be both an Activity, for strings, dialogs and system services, and an
 * IProcessingStepActivity, for the current processing and its active step.
 */
public class FieldScanActivityDelegate<A extends Activity & IProcessingStepActivity, D extends ProcessingDataBroker> {

    private static final String LOGTAG = FieldScanActivityDelegate.class.getName();

    private final A activity;
    private final D dataBroker;
    /**
     * Fixed for the delegate's lifetime; it selects the branch in apply and in proceedForPlanting.
     */
    private final Mode mode;

    private Singletons singletons;
    private Cache cache;
    /**
     * Only assigned in proceedForPlanting, and both proceedWith methods rely on that because they
     * are only called from there.
     */
    private CropRepository cropRepo;
    private LocationRepository locRepo;
    private ProcessingtypeRepository ptypeRepo;
    private ProcessingRepository pRepo;

    public enum Mode {
        PIECE, WEIGHING, TIME, START;
    }

    public FieldScanActivityDelegate(A activity, D dataBroker, Mode mode) {
        this.activity = activity;
        this.dataBroker = dataBroker;
        this.mode = mode;
        // The location repository is fetched here because both branches of apply need it before
        // any other repository is touched.
        init();
    }

    private void init() {
        singletons = Singletons.getInstance();
        cache = singletons.getCache();
        locRepo = singletons.getLocationRepository(activity);
    }

    /**
     * Example in TIME mode: if the current processing is bound to location 7 and location 9 is
     * scanned, a running processing already bound to 9 is opened at the same step, and otherwise a
     * new processing is created for 9.
     */
    public void apply(long locationId) {
        Log.d(LOGTAG, "apply: locationId = " + locationId);
        Processing p = activity.getProcessing();
        // Without a current processing there is nothing to bind or compare against, so only the
        // error dialog is shown.
        if(p != null) {
            if(mode == Mode.START) {
                Processing pa = getActiveProcessing(locationId);
                if(pa != null) {
                    Log.d(LOGTAG, "apply: active processing");
                    // The scanned id is cached even though START refuses a location that already
                    // has a running processing.
                    cache.setLocationId(locationId);
                    String title = getString(R.string.hint);
                    String msg = getString(R.string.active_processing_for_location);
                    Dialog.info(activity, title, msg);
                    playErrorSound();

                } else {
                    Log.d(LOGTAG, "apply: not active processing");
                    proceedForPlanting(locationId, p);
                }

            } else {
                // Outside START the current processing must already have a location; if none is
                // found, the error dialog at the bottom is shown.
                SimpleLocation sl = locRepo.getSimpleLocationBySimpleProcessingId(p.getId());
                if (sl != null) {
                    Log.d(LOGTAG, "applyBarcode: active locationId = " + sl.getLocation_id());
                    if(sl.getLocation_id() != locationId) {
                        Processing pa = getActiveProcessing(locationId);
                        if(pa != null) {
                            Log.d(LOGTAG, "apply: active processing");
                            cache.setLocationId(locationId);
                            playHintSound();
                            vibrateShort();
                            // The active step's sequence is reused so the processing switched to
                            // opens at the same step the user is on.
                            int stepIndex = activity.getActiveStep().getSequence();
                            ProcessingUtils.proceedProcessing(activity, pa, stepIndex);
                        } else {
                            Log.d(LOGTAG, "apply: not active processing");
                            proceedForPlanting(locationId, p);
                        }
                    } else {
                        // Rescanning the location already bound to the current processing changes
                        // nothing but the cache and gives a non-blocking toast.
                        cache.setLocationId(locationId);
                        Toast.makeText(activity, getString(R.string.active_processing_for_location), Toast.LENGTH_LONG).show();
                        playHintSound();
                        vibrateShort();
                    }
                } else {
                    showErrorDialog();
                }
            }
        } else {
            showErrorDialog();
        }
    }

    /**
     * Linear search over the active processings that returns the first one bound to locationId, or
     * null when none matches or the list is empty.
     */
    private Processing getActiveProcessing(long locationId) {
        Processing ret = null;
        List<Processing> pActive = ProcessingUtils.getProcessingsActive(activity);
        Iterator<Processing> it = pActive.iterator();
        while(it.hasNext()) {
            Processing p = it.next();
            SimpleLocation sl = locRepo.getSimpleLocationBySimpleProcessingId(p.getId());
            if(sl != null && sl.getLocation_id() == locationId) {
                ret = p;
                break;
            }
        }
        return ret;
    }

    private void proceedForPlanting(long locationId, Processing currentProcessing) {
        cropRepo = singletons.getCropRepository(activity);
        // A null crop means the location is not a planting location, which ends in the no-planting
        // dialog below.
        SimpleCrop sc = cropRepo.getCropByLocationIdAsSimpleCrop(0, locationId);
        if(sc != null) {
            switch(mode) {
                case START:
                    proceedWithCurrentProcessing(locationId, currentProcessing, sc);
                    break;
                case TIME:
                    proceedWithNewProcessing(locationId, currentProcessing, sc);
                    break;
                default:
                    // PIECE and WEIGHING need an ActivityCrop entry for the crop, looked up with
                    // the fixed first argument 5, whose flag matches the mode. In WEIGHING mode
                    // with isWeighing() false, the not-active dialog names the crop and nothing is
                    // created.
                    ActivityCrop ac = cropRepo.getActivityCrop(5L, sc.getCrop_id());
                    boolean weighing = mode == Mode.WEIGHING;
                    if(ac != null && ((weighing && ac.isWeighing()) || (!weighing && ac.isPiece()))) {
                        proceedWithNewProcessing(locationId, currentProcessing, sc);
                    } else {
                        String title = getString(R.string.not_active);
                        String msg = getString(weighing ? R.string.weighing_not_active_for_crop : R.string.piece_not_active_for_crop);
                        // The crop description is appended so the dialog names the crop that was
                        // rejected.
                        msg += " " + sc.getDescription();
                        Dialog.info(activity, title, msg);
                        playErrorSound();
                    }
            }
        } else {
            Log.d(LOGTAG, "apply: not a planting location");
            String title = getString(R.string.no_planting);
            String msg = getString(R.string.barcode_not_for_planting);
            Dialog.info(activity, title, msg);
            playErrorSound();
        }
    }

    /**
     * Binds the location to the existing processing instead of creating one, activating processing
     * type 1 with the start value read from that same processing.
     */
    private void proceedWithCurrentProcessing(long locationId, Processing currentProcessing, SimpleCrop sc) {
        long pid = currentProcessing.getId();
        locRepo.activateLocation(pid, locationId);
        locRepo.activateLocationtype(pid, 1L);
        sc.setProcessing_id(pid);
        cropRepo.activate(sc);
        ptypeRepo = singletons.getProcessingtypeRepository(activity);
        pRepo = singletons.getProcessingRepository(activity);
        SimpleProcessing sp = ptypeRepo.getSimpleProcessing(pid);
        pRepo.activateProcessingtype(pid, 1L, sp.getStart());
        // Queried only after the crop is activated, and sent as a one-element list under the
        // "stocktypesPieceAndWeight" key; when there is no default stocktype, nothing is sent.
        SimpleStocktype defaultStocktype = cropRepo.getDefaultStocktypeByLocationIdAsSimpleStocktype(pid, locationId);
        if(defaultStocktype != null) {
            List<SimpleStocktype> stocktypes = new ArrayList<>();
            stocktypes.add(defaultStocktype);
            dataBroker.applyData(activity, pid, "stocktypesPieceAndWeight", stocktypes);
        }
        cache.setLocationId(locationId);
        playHintSound();
        vibrateShort();
        // Unlike the other paths, this one continues to the direct-navigation step of the
        // processing's current step and not to the activity's step sequence.
        ProcessingStep step = currentProcessing.getStep(currentProcessing.getStepIndex()).getDirectNavigationStep();
        ProcessingUtils.proceedProcessing(activity, currentProcessing, step);
    }

    /**
     * Creates a new processing and binds the location to it. It copies the last activated
     * processing type and the start value of the current processing, so when the current
     * processing has no activated type, none is set on the new one.
     */
    private void proceedWithNewProcessing(long locationId, Processing currentProcessing, SimpleCrop sc) {
        Log.d(LOGTAG, "proceedWithNewProcessing");
        Processing p = WitimeProcessingUtils.createProcessing(activity);
        long pid = p.getId();
        locRepo.activateLocation(pid, locationId);
        locRepo.activateLocationtype(pid, 1L);
        sc.setProcessing_id(pid);
        cropRepo.activate(sc);
        ptypeRepo = singletons.getProcessingtypeRepository(activity);
        Processingtype ptypeActive = ptypeRepo.getProcessingtypeLastActivated(currentProcessing.getId());
        if(ptypeActive != null) {
            SimpleProcessing sp = ptypeRepo.getSimpleProcessing(currentProcessing.getId());
            pRepo = singletons.getProcessingRepository(activity);
            pRepo.activateProcessingtype(pid, ptypeActive.getId(), sp.getStart());
        }
        SimpleStocktype defaultStocktype = cropRepo.getDefaultStocktypeByLocationIdAsSimpleStocktype(pid, locationId);
        if(defaultStocktype != null) {
            List<SimpleStocktype> stocktypes = new ArrayList<>();
            stocktypes.add(defaultStocktype);
            dataBroker.applyData(activity, pid, "stocktypesPieceAndWeight", stocktypes);
        }
        cache.setLocationId(locationId);
        playHintSound();
        vibrateShort();
        // The new processing is opened at the same step sequence that the activity currently
        // shows.
        int stepIndex = activity.getActiveStep().getSequence();
        ProcessingUtils.proceedProcessing(activity, p, stepIndex);
    }

    private void showErrorDialog() {
        String title = getString(R.string.error);
        String msg = getString(R.string.error_try_again);
        Dialog.info(activity, title, msg);
        playErrorSound();
    }

    private void playErrorSound() {
        WiMediaPlayer.play(activity, R.raw.error);
    }

    private void playHintSound() {
        WiMediaPlayer.play(activity, R.raw.hint);
    }

    private String getString(int resId) {
        return activity.getString(resId);
    }

    /**
     * A fixed 300 ms pulse used as confirmation after successful binding or switching.
     */
    private void vibrateShort() {
        long ms = 300;
        vibrate(ms);
    }

    private void vibrate(long ms) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator silently skip the vibration.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(ms);
        }
    }

}
