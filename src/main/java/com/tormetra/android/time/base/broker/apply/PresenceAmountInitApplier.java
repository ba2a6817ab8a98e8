/*
 * Records a new amount for a processing from a scanned or weighed PresenceAmount and gives sound
 * and vibration feedback. apply checks the input sources in a fixed order: tag, then barcode, then
 * a positive weight checked against the tare, then a preset location id. A barcode is refused if
 * it is a stock code scanned before, treated as a field code if it is a location code, and
 * otherwise stored as a stock code. Errors after a tag, barcode or weight input show a dialog,
 * play the error sound and make apply return false. Subclasses choose piece or weight mode through
 * isWeighing.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;
import android.os.Vibrator;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.pojo.PresenceAmount;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleStocktype;

public abstract class PresenceAmountInitApplier extends WitimeDataApplierBase {

    public PresenceAmountInitApplier(WitimeDataBroker broker, String transientDataKey) {
        super(broker, transientDataKey);
    }

    @Override
    public boolean apply(Context context, long processing_id, Object data) {

        // Without a stored processing, nothing is recorded and true is returned.
        SimpleProcessing sp = getSimpleProcessing(processing_id);
        if(sp != null) {
            WibaseDatabaseController dbc = getDatabaseController();
            boolean playMedia = false;
            boolean playError = false;
            boolean playWeight = false;
            boolean playLocation = false;

            if(data instanceof PresenceAmount) {
                PresenceAmount pa = (PresenceAmount) data;

                //In diesem Fall immer 1 ohne Tara, falls Tag, Stockcode oder Feldcode ohne Angabe der Anzahl gescannt wurde
                if(pa.getAmount() == 0) {
                    pa.setAmount(1);
                }

                // simpleamount_id stays 0 unless a branch adds a row; presetLocation marks the
                // branches whose new row is afterwards filled from the PresenceAmount.
                long simpleamount_id = 0;
				boolean weighing = isWeighing();
                boolean presetLocation = false;
                String tag = pa.getTag();
                String barcode = pa.getBarcode();
                double weight = pa.getWeight();
                long location_id = pa.getLocation_id();

                // Only the first non-empty source is used: a tag wins over a barcode, a barcode
                // over a weight, and a weight over a location id.
                if(tag != null && !tag.isEmpty()) {
                    playMedia = true;
                    presetLocation = true;
                    simpleamount_id = dbc.addSimpleAmountByTag(sp.getId(), weighing, tag, 1, 0.0);
                }
                else if(barcode != null && !barcode.isEmpty()) {
                    playMedia = true;
                    // A repeated stock code is refused before any location check, so it adds no
                    // amount.
                    if(dbc.isStockcodeAndScannedBefore(barcode, weighing)) {
                        playError = true;
                        String title = context.getString(R.string.processing_stockcode_scanned_before_title);
                        String message = context.getString(R.string.processing_stockcode_scanned_before_message);
                        Dialog.info(context, title, message);
                    }
                    else {
                        if(dbc.isLocationcode(barcode)) {
                            // A scanned field code conflicts with a location already set on the
                            // PresenceAmount, so no amount is added.
                            if (location_id > 0) {
                                playError = true;
                                String title = context.getString(R.string.preset_field_title);
                                String message = context.getString(R.string.preset_field_description);
                                Dialog.info(context, title, message);
                            }
                            else {
                                SimpleLocation sl = dbc.getSimpleLocationByBarcode(sp.getId(), barcode);
                                if (sl == null) {
                                    playError = true;
                                    String title = context.getString(R.string.unknown_field_title);
                                    String message = context.getString(R.string.unknown_field_description);
                                    Dialog.info(context, title, message);
                                } else {
                                    // Location-based amounts leave presetLocation false, so the
                                    // PresenceAmount fields are not copied onto the new row
                                    // afterwards.
                                    playLocation = true;
									simpleamount_id = dbc.addSimpleAmountByLocation(sp.getId(), weighing, sl.getLocation_id(), sl.getDescription(), 1, 0.0);
                                }
                            }
                        } else {
                            // A barcode that is neither a repeated stock code nor a location code
                            // is stored as a stock code amount.
                            presetLocation = true;
                            simpleamount_id = dbc.addSimpleAmountByBarcode(sp.getId(), weighing, barcode, 1, 0.0);
                        }
                    }
                }
                else if(weight > 0.0) {
                    playMedia = true;
                    // Example: a weight of 12.5 with a tare of 0.5 gives netto 12.0 and the amount
                    // is stored. A weight of 0.4 with the same tare gives -0.1 and is refused. The
                    // row is created with the gross weight.
                    double tara = getWeighingTara(context, processing_id);
                    double netto = weight - tara;
                    if(netto > 0) {
                        playWeight = true;
                        presetLocation = true;
                        simpleamount_id = dbc.addSimpleAmountByWeight(sp.getId(), 1, weight);
                    } else {
                        playError = true;
                        String title = context.getString(R.string.processing_weight_too_low_title);
                        String message = context.getString(R.string.processing_weight_too_low_message) + " " + context.getString(R.string.processing_weight_check_tara_message);
                        Dialog.info(context, title, message);
                    }
                }
                else if(location_id > 0) {
                    // This branch sets playMedia only on success. An unknown location therefore
                    // shows the dialog but plays no sound, gives no vibration and still returns
                    // true.
                    SimpleLocation sl = dbc.getSimpleLocationByLocationId(sp.getId(), location_id);
                    if(sl == null)
                    {
                        playError = true;
                        String title = context.getString(R.string.unknown_field_title);
                        String message = context.getString(R.string.unknown_field_description);
                        Dialog.info(context, title, message);
                    }
                    else
                    {
                        playMedia = true;
                        playLocation = true;
                        simpleamount_id = dbc.addSimpleAmountByLocation(sp.getId(), weighing, location_id, sl.getDescription(), 1, 0.0);
                    }
                }

                // The copy is skipped when no row was added or the add call returned 0 or less.
                if(presetLocation && simpleamount_id > 0) {
                    dbc.updateSimpleAmountByPresenceAmount(sp.getId(), simpleamount_id, pa, weighing);
                }

                // An error plays the error sound instead of vibrating. A weight reading plays the
                // weight sound, and every other success plays the amount sound.
                if(playMedia) {
                    boolean vibrate = true;
                    if(playError) {
                        WiMediaPlayer.play(context, R.raw.error);
                        vibrate = false;
                    }
                    else {
                        if(playWeight) {
                            WiMediaPlayer.play(context, R.raw.weight);
                        } else if(playLocation) {
                            WiMediaPlayer.play(context, R.raw.amount);
                        }
                        else {
                            WiMediaPlayer.play(context, R.raw.amount);
                        }
                    }
                    if(vibrate) {
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        // The system may return no vibrator service or report that the device has
                        // no vibrator, so both conditions are checked before vibrating for 300 ms.
                        if(vibrator != null && vibrator.hasVibrator()) {
                            vibrator.vibrate(300);
                        }
                    }
                    // False reaches the caller only after the error feedback has been given.
                    if(playError) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

	/**
	 * Returns the weight of the active stock type stored under the broker key for weight or piece
	 * mode, or 0 when none is set; apply subtracts this value from the scale reading.
	 */
	protected double getWeighingTara(Context context, long processing_id) {
        ProcessingDataBroker dataBroker = getBroker();
		String key = isWeighing() ? "processing.activeStocktypeWeight" : "processing.activeStocktypePiece";
		Object data = dataBroker.retrieveData(context, processing_id, key, null, null);
		if(data != null && data instanceof SimpleStocktype) {
			SimpleStocktype sst = (SimpleStocktype)data;
			return sst.getWeight();
		}
		else {
			return 0;
		}
	}

	/**
	 * Subclasses fix the mode. The answer selects the tare key and is passed to the database add
	 * and update calls.
	 */
	protected abstract boolean isWeighing();
}
