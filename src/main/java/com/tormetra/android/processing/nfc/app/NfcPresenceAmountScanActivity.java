/*
 * Collects presence-amount records from NFC tag reads and from barcodes passed to applyBarcode,
 * optionally completed by a weight or a location, and hands each record to processing actions that
 * subclasses define. onCreate runs createInternal, which reads the intent options, seeds the list
 * with any record handed in, and draws the screen. Each scan, weight or location goes through an
 * apply method that either creates a record (stored through the data broker, then read back) or
 * completes and saves the active one, and then calls renderView. The last element of
 * presenceAmounts is always the active record. Button handlers that open dialogs pause the
 * optional auto-finish timer and resume it when the dialog closes.
 */
package com.tormetra.android.processing.nfc.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.InfoDialogListener;
import com.tormetra.android.common.gui.NumberPickerDialogListener;
import com.tormetra.android.common.gui.SingleObjectChoiceDialogListener;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.pojo.Barcode;
import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.pojo.PresenceAmount;
import com.tormetra.android.common.pojo.Tag;
import com.tormetra.android.common.util.ActivityPostCalls;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.nfc.NfcAppCompatToolbarActivity;
import com.tormetra.android.processing.Constants.Ratings;
import com.tormetra.android.processing.Constants.ResultCodes;
import com.tormetra.android.processing.IProcessingStepActivity;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingStepValidator;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.ProcessingValidationException;
import com.tormetra.android.processing.R;
import com.tormetra.android.processing.action.ProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.app.ProcessingStepExtension;
import com.tormetra.android.processing.eval.VisibilityEvaluator;
import com.tormetra.android.processing.eval.VisibleEvaluator;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract base for a scan step. A subclass supplies the six action definitions declared at the
 * end. It can also override the hooks onPresenceSet, onWeightSet and onRatingDone, and the base
 * values from getPresetLocationId and getWeighingTara.
 */
public abstract class NfcPresenceAmountScanActivity extends NfcAppCompatToolbarActivity implements
        IProcessingStepActivity {

    /**
     * Used as the name of an intent extra whose string value is itself a data-apply key;
     * readOptions stores that value in presenceAmountIdsStocktypeChangeApplyKey.
     */
    public static final String PRESENCEAMOUNT_IDS_STOCKTYPE_CHANGE_APPLY_KEY = "PRESENCEAMOUNT_IDS_STOCKTYPE_CHANGE_APPLY_KEY";

    /**
     * Three fixed decimals for weights in kilograms. For example 12.5 is formatted as 12.500;
     * DecimalFormat uses the default locale's decimal separator.
     */
    protected static final String WEIGHT_FORMAT_PATTERN = "0.000";
    protected static final String WEIGHT_KG_SUFFIX = "kg";

    protected static final String LOGTAG = NfcPresenceAmountScanActivity.class.getName();

    /**
     * Created in createInternal. Nearly every data, action and step method dereferences it, so
     * they need createInternal to have run first.
     */
    protected ProcessingStepExtension<NfcPresenceAmountScanActivity> extension;

    protected boolean applyActive;

    protected boolean navigationActive = true;

    /**
     * ratingActive comes from the intent and gates the whole rating panel. ratingReadOnly chooses
     * between the thumb images (true) and the rating buttons (false). addPresenceAmount clears it,
     * and a rating or a correction sets it again.
     */
    protected boolean ratingActive = false;
    protected boolean ratingReadOnly = true;

    /**
     * Retrieve key passed to the data broker to load the list of reasons offered for a negative
     * rating.
     */
    protected String badratingreasonsDataRetrieveKey;

    /**
     * Evaluator classes are instantiated through ProcessingUtils on every check, not cached. An
     * intent option can replace each default with a class looked up by name.
     */
    protected Class<? extends VisibilityEvaluator> ratingVisibilityEvaluatorClass = VisibleEvaluator.class;

    protected Class<? extends VisibilityEvaluator> badratingreasonsVisibilityEvaluatorClass = VisibleEvaluator.class;

    protected Class<? extends VisibilityEvaluator> editableVisibilityEvaluatorClass = VisibleEvaluator.class;

    /**
     * correctionActive is fixed by the intent. correctionVisible changes at runtime: each applied
     * scan, weight or location sets it, and renderView clears it once the list is empty. The
     * correction button needs both.
     */
    protected boolean correctionActive = false;
    protected boolean correctionVisible = false;

    //Erlaubt, den zuletzt gescannten Tag bzw. Barcode erneut hinzuzufügen.
    protected boolean addActive = false;

    /**
     * When true, a weight is required before a record counts as complete. The screen also switches
     * to an orange background with the weighing and footer panels shown.
     */
    protected boolean weighingActive = false;

    /**
     * When true, a location id above zero is required before a record counts as complete, and the
     * location panel is shown.
     */
    protected boolean locationActive = false;

    protected boolean changeLocationActive = false;

    protected boolean changeStocktypeActive = false;

    protected boolean workendActive = false;

    //Verzögerung in ms, nach der die Activity automatisch beendet wird (0 = nie)
    protected long goBackDelay = 0L;

    //Zählt die laufenden Timer, damit nur der zuletzt gestartete die Activity beendet
    protected long goBackDelayCallCnt = 0L;

    /**
     * Shared by all pending auto-finish tasks. proceedGoBackAfterDelay replaces it, so tasks still
     * queued on the old timer recognise they are stale. onDestroy cancels it.
     */
    private Timer goBackTimer;

    //Wird zurückgesetzt, solange ein Dialog offen ist
    protected boolean goBack = true;

    /**
     * lastBarcode, lastTag, lastScanWasTag and lastScantime describe the most recent record, as
     * written by setLastScan. They drive the repeat-read filter in wasScannedRecently and tell add
     * which value to re-apply.
     */
    protected String lastBarcode;

    protected String lastTag;

    protected boolean lastScanWasTag = true;

    protected long lastScantime = 0;

    /**
     * Window in milliseconds during which a repeated read of the same value is ignored. A value of
     * zero or less turns the filter off.
     */
    protected long minMillisBetweenScansOfSameTagOrBarcode = 1000;

    /**
     * Data-apply key under which applyPresenceAmountIdsToChangeStocktype hands over the collected
     * ids. When it is empty, nothing is handed over.
     */
    protected String presenceAmountIdsStocktypeChangeApplyKey;

    /**
     * Retrieve key used to look up the current presence for the work-end and change-location
     * buttons.
     */
    protected String workendPresenceDataRetrieveKey;

    /**
     * Records of this session in the order they were added. The last element is the active record
     * used by every getter and setter below.
     */
    protected List<PresenceAmount> presenceAmounts = new ArrayList<>();

    /**
     * Ids of the records that a stocktype change applies to. An automatic add clears the list
     * first, so it holds the last scanned record plus any records added with the add button.
     */
    protected List<Long> presenceAmountIdsToChangeStocktype = new ArrayList<>();

    /**
     * Set after a confirmed correction. While true, leaving the screen or changing the stocktype
     * does not save first. The next applied scan, weight or location clears it.
     */
    protected boolean isInCorrection = false;

    /**
     * Set just before the stocktype step is triggered and cleared again by each applied tag or
     * barcode.
     */
    protected boolean changeStocktypeClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createInternal();
    }

    /**
     * Order matters here. The extension must exist before retrieveData, which uses its data
     * broker. The options must be read before renderView, because they decide what is visible.
     * tagIdRead calls this method again when the extension or its processing is missing.
     */
    protected void createInternal() {
        extension = new ProcessingStepExtension<>(this);
        setContentView(getLayoutResourceID());
        readOptions();
        Object data = retrieveData();
        // A record handed over by the previous step becomes the active record. It is added as
        // automatic, which resets the id list to it alone. It also primes the repeat-read filter,
        // so an immediate re-read of its tag is ignored.
        if (data != null && data instanceof PresenceAmount) {
            PresenceAmount presenceAmount = (PresenceAmount) data;
            addPresenceAmount(presenceAmount, false);
            setLastScan(presenceAmount);
        }
        renderView();
    }


    /**
     * Every option arrives as a string extra, and a missing extra keeps the field's default.
     * Boolean.parseBoolean gives true only for "true" in any letter case. Long.parseLong throws
     * NumberFormatException on a non-numeric delay.
     */
    protected void readOptions() {
        Intent intent = getIntent();
        if (intent != null) {
            String s;
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_APPLY_ACTIVE");
            if (s != null) {
                applyActive = Boolean.parseBoolean(s);
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE");
            if (s != null) {
                // This option is negated: a value of "true" turns navigation off.
                navigationActive = !Boolean.parseBoolean(s);
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_GO_BACK_DELAY");
            if (s != null) {
                goBackDelay = Long.parseLong(s);
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_RATING_ACTIVE");
            if (s != null) {
                ratingActive = Boolean.parseBoolean(s);
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_RATING_READONLY");
            if (s != null) {
                ratingReadOnly = Boolean.parseBoolean(s);
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_RATING_VISIBILITY_EVALUATOR_CLASS");
            if (s != null) {
                try {
                    // A class name that cannot be loaded is logged at debug level, and the
                    // previous evaluator class stays in place.
                    Class c = Class.forName(s);
                    ratingVisibilityEvaluatorClass = c;
                } catch (Exception e) {
                    Log.d(LOGTAG, "", e);
                }
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_BADRATINGREASONS_VISIBILITY_EVALUATOR_CLASS");
            if (s != null) {
                try {
                    Class c = Class.forName(s);
                    badratingreasonsVisibilityEvaluatorClass = c;
                } catch (Exception e) {
                    Log.d(LOGTAG, "", e);
                }
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_BADRATINGREASONS_DATA_RETRIEVE_KEY");
            if (s != null) {
                badratingreasonsDataRetrieveKey = s;
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_AMOUNTEDIT_VISIBILITY_EVALUATOR_CLASS");
            if (s != null) {
                try {
                    Class c = Class.forName(s);
                    editableVisibilityEvaluatorClass = c;
                } catch (Exception e) {
                    Log.d(LOGTAG, "", e);
                }
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_CORRECTION_ACTIVE");
            if (s != null) {
                // Both flags start from the same value. Only correctionVisible is changed
                // afterwards.
                correctionVisible = correctionActive = Boolean.parseBoolean(s);
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_ADD_ACTIVE");
            if (s != null) {
                addActive = Boolean.parseBoolean(s);
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_WEIGHING_ACTIVE");
            if (s != null) {
                weighingActive = Boolean.parseBoolean(s);
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_LOCATION_ACTIVE");
            if (s != null) {
                locationActive = Boolean.parseBoolean(s);
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_CHANGE_LOCATION_ACTIVE");
            if (s != null) {
                changeLocationActive = Boolean.parseBoolean(s);
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_CHANGE_STOCKTYPE_ACTIVE");
            if (s != null) {
                changeStocktypeActive = Boolean.parseBoolean(s);
            }
            s = intent.getStringExtra(NfcPresenceAmountScanActivity.PRESENCEAMOUNT_IDS_STOCKTYPE_CHANGE_APPLY_KEY);
            if (s != null) {
                presenceAmountIdsStocktypeChangeApplyKey = s;
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_WORKEND_ACTIVE");
            if (s != null) {
                workendActive = Boolean.parseBoolean(s);
            }
            s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_WORKEND_PRESENCE_RETRIEVE_KEY");
            if (s != null) {
                workendPresenceDataRetrieveKey = s;
            }
        }
    }

    protected int getLayoutResourceID() {
        return R.layout.activity_nfcpresenceamountscan;
    }

    /**
     * An automatic add first clears the id list, while a manual add from the add button appends to
     * it. Example: a scan of A gives [A]; pressing add twice gives [A, A2, A3]; a new scan of B
     * gives [B]. Each add also unlocks the rating buttons.
     */
    protected void addPresenceAmount(PresenceAmount pa, boolean addedManually) {
        presenceAmounts.add(pa);
        if (!addedManually) {
            presenceAmountIdsToChangeStocktype.clear();
        }
        presenceAmountIdsToChangeStocktype.add(pa.getId());
        ratingReadOnly = false;
    }

    /**
     * The active record is the last list element, or null when the list is empty.
     */
    protected PresenceAmount getActivePresenceAmount() {
        if (!presenceAmounts.isEmpty()) {
            return presenceAmounts.get(presenceAmounts.size() - 1);
        }
        else {
            return null;
        }
    }

    /**
     * Replaces the last element in place. On an empty list it does nothing, so it cannot be used
     * to add a record.
     */
    protected void setActivePresenceAmount(PresenceAmount presenceAmount) {
        if (!presenceAmounts.isEmpty()) {
            presenceAmounts.set(presenceAmounts.size() - 1, presenceAmount);
        }
    }

    /**
     * Drops the active record, so the previous one (if any) becomes active. It also removes that
     * record from the id list used for a stocktype change.
     */
    protected void removeActivePresenceAmount() {
        if (!presenceAmounts.isEmpty()) {
            PresenceAmount paRemoved = presenceAmounts.remove(presenceAmounts.size() - 1);
            if (paRemoved != null) {
                presenceAmountIdsToChangeStocktype.remove(paRemoved.getId());
            }
        }
    }

    /**
     * Recomputes every widget from the option flags and the active record, and is called after
     * each state change. When goBackDelay is above zero, each call also schedules one more
     * auto-finish task.
     */
    protected void renderView() {
        switchView(true);

        int textColor;

        // Weighing mode uses an orange background with black text; otherwise the background is
        // blue with white text.
        if (isWeighingActive()) {
            getWindow().getDecorView().setBackgroundColor(Color.rgb(255, 128, 0));
            textColor = Color.BLACK;
        } else {
            getWindow().getDecorView().setBackgroundColor(Color.BLUE);
            textColor = Color.WHITE;
        }

        boolean presenceSet = isPresenceSet();
        boolean amountEditable = isAmountEditable();

        PresenceAmount presenceAmount = getActivePresenceAmount();

        boolean empty = false;

        // Without a record there is nothing to correct, so the correction button is hidden even
        // when correction is active.
        if (presenceAmount == null) {
            empty = true;
            correctionVisible = false;
        }

        ImageButton correctButton = (ImageButton) findViewById(R.id.correctionButton);
        ImageButton addButton = (ImageButton) findViewById(R.id.addButton);

        if (correctionActive && correctionVisible) {
            correctButton.setVisibility(View.VISIBLE);
        } else {
            correctButton.setVisibility(View.INVISIBLE);
        }
        if (addActive && presenceSet) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.INVISIBLE);
        }

        String pName = "";
        String stocktypeDesc = "";

        String amountText = "";
        String amountSumText = "";

        byte[] photo = null;

        // presenceSet is only true when a record exists, so presenceAmount is not null inside this
        // block.
        if (presenceSet) {
            pName = presenceAmount.getName();
            long amount = presenceAmount.getAmount();
            long amountInSession = getAmountInSession(presenceAmount);
            long amountSum = presenceAmount.getAmountsum();
            photo = presenceAmount.getPhoto();
            // Example: two records for the same name with amounts 2 and 3, and an amountsum of 40
            // on the active record. When editable, the button shows "3" and the total line shows
            // "5 (40)". Otherwise the label shows "5 (40)".
            if (amountEditable) {
                amountText = "" + amount;
                amountSumText = "" + amountInSession + " (" + amountSum + ")";
            } else {
                amountText = amountInSession + " (" + amountSum + ")";
            }
        }

        // The stocktype is shown for any record, even one without a tag or barcode yet, for
        // example one created by a weight.
        if (!empty) {
            stocktypeDesc = presenceAmount.getStocktype_description();
        }

        TextView nameDisplay = (TextView) findViewById(R.id.textName);
        nameDisplay.setTextColor(textColor);

        TextView amountDisplay = (TextView) findViewById(R.id.textAmount);
        amountDisplay.setTextColor(textColor);

        Button amountEdit = (Button) findViewById(R.id.editTextAmount);

        TextView totalAmountDisplay = (TextView) findViewById(R.id.textTotalAmount);
        totalAmountDisplay.setTextColor(textColor);

        TextView stocktypeDisplay = (TextView) findViewById(R.id.textStocktype);

        Button changeStocktypeButton = (Button) findViewById(R.id.change_stocktype_button);

        ImageView photoView = (ImageView) findViewById(R.id.photoView);

        if (amountEditable) {
            amountEdit.setVisibility(View.VISIBLE);
            amountDisplay.setVisibility(View.INVISIBLE);
            totalAmountDisplay.setVisibility(View.VISIBLE);
        } else {
            amountEdit.setVisibility(View.INVISIBLE);
            amountDisplay.setVisibility(View.VISIBLE);
            totalAmountDisplay.setVisibility(View.GONE);
        }

        if (!presenceSet) {

            nameDisplay.setText(getString(R.string.scan_hint));

        } else {

            if (pName != null && pName.length() > 0) {
                nameDisplay.setText(pName);
            } else {
                nameDisplay.setText(R.string.unknown_person_genderboth);
            }
        }

        amountDisplay.setText(amountText);
        amountEdit.setText(amountText);
        totalAmountDisplay.setText(amountSumText);

        if (stocktypeDesc == null || stocktypeDesc.isEmpty()) {
            stocktypeDesc = "";
        }

        // When stocktype changes are allowed, a button carrying the description replaces the plain
        // label.
        if (changeStocktypeActive) {
            stocktypeDisplay.setVisibility(View.GONE);
            changeStocktypeButton.setVisibility(View.VISIBLE);
            changeStocktypeButton.setText(stocktypeDesc);
        } else {
            changeStocktypeButton.setVisibility(View.GONE);
            stocktypeDisplay.setVisibility(View.VISIBLE);
            stocktypeDisplay.setTextColor(textColor);
            stocktypeDisplay.setText(stocktypeDesc);
        }

        // BitmapFactory.decodeStream returns null for bytes it cannot decode, which leaves the
        // image view empty. A missing or empty photo shows the default picture instead.
        if (photo != null && photo.length > 0) {
            ByteArrayInputStream imageStream = new ByteArrayInputStream(photo);
            Bitmap image = BitmapFactory.decodeStream(imageStream);
            photoView.setImageBitmap(image);
        } else {
            photoView.setImageResource(R.drawable.passfoto);
        }

        RelativeLayout locationLayout = (RelativeLayout) findViewById(R.id.location);
        RelativeLayout weighingLayout = (RelativeLayout) findViewById(R.id.weighing);
        RelativeLayout functionsLayout = (RelativeLayout) findViewById(R.id.functions);
        RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.footer);

        if (locationActive) {
            locationLayout.setVisibility(View.VISIBLE);
            String locDesc = "";
            if (presenceAmount != null) {
                locDesc = presenceAmount.getLocation_description();
                if (locDesc == null) {
                    locDesc = "";
                }
            }
            TextView tv = (TextView) findViewById(R.id.locationDescription);
            tv.setTextColor(textColor);
            tv.setText(locDesc);
        } else {
            locationLayout.setVisibility(View.GONE);
        }

        // The functions bar is shown only if at least one of its two buttons is enabled.
        if (!changeLocationActive && !workendActive) {
            functionsLayout.setVisibility(View.GONE);
        } else {
            functionsLayout.setVisibility(View.VISIBLE);
            Button changeLocationButton = (Button) findViewById(R.id.change_location_button);
            Button workendButton = (Button) findViewById(R.id.workend_button);
            if (changeLocationActive) {
                changeLocationButton.setVisibility(View.VISIBLE);
            } else {
                changeLocationButton.setVisibility(View.GONE);
            }
            if (workendActive) {
                workendButton.setVisibility(View.VISIBLE);
            } else {
                workendButton.setVisibility(View.GONE);
            }
        }

        if (weighingActive) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }

        if (weighingActive) {
            weighingLayout.setVisibility(View.VISIBLE);
            String weightFormatted = getWeightFormatted();
            TextView tv = (TextView) findViewById(R.id.weighingDescription);
            tv.setTextColor(textColor);
            tv.setText(weightFormatted);
        } else {
            weighingLayout.setVisibility(View.GONE);
        }

        RelativeLayout ratingLayout = (RelativeLayout) findViewById(R.id.rating);

        // The panel needs the option, a positive answer from the rating evaluator, and a record.
        // In read-only mode it shows the thumb matching the stored rating. A rating equal to none
        // of the three constants leaves the thumbs as they were.
        if (ratingActive && isRatingVisible() && !empty) {
            ratingLayout.setVisibility(View.VISIBLE);
            RelativeLayout ratingButtonsLayout = (RelativeLayout) findViewById(R.id.ratingButtons);
            RelativeLayout ratingImagesLayout = (RelativeLayout) findViewById(R.id.ratingImages);
            if (ratingReadOnly) {
                ratingButtonsLayout.setVisibility(View.INVISIBLE);
                ratingImagesLayout.setVisibility(View.VISIBLE);
                ImageView thumbUp = (ImageView) findViewById(R.id.thumbUpImage);
                ImageView thumbDown = (ImageView) findViewById(R.id.thumbDownImage);
                ImageView thumbStraight = (ImageView) findViewById(R.id.thumbStraightImage);
                long rating = presenceAmount.getRating();
                if (rating == Ratings.NEUTRAL) {
                    thumbUp.setVisibility(View.INVISIBLE);
                    thumbDown.setVisibility(View.INVISIBLE);
                    thumbStraight.setVisibility(View.VISIBLE);
                } else if (rating == Ratings.POSITIVE) {
                    thumbUp.setVisibility(View.VISIBLE);
                    thumbDown.setVisibility(View.INVISIBLE);
                    thumbStraight.setVisibility(View.INVISIBLE);
                } else if (rating == Ratings.NEGATIVE) {
                    thumbUp.setVisibility(View.INVISIBLE);
                    thumbDown.setVisibility(View.VISIBLE);
                    thumbStraight.setVisibility(View.INVISIBLE);
                }
            } else {
                ratingButtonsLayout.setVisibility(View.VISIBLE);
                ratingImagesLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            ratingLayout.setVisibility(View.INVISIBLE);
        }
        // Each render adds one pending task. Thanks to the counter in goBackAfterDelay, only the
        // task from the latest render can finish the activity.
        if (goBackDelay > 0) {
            goBackAfterDelay(goBackDelay);
        }
    }

    /**
     * Adds the amounts of all session records whose name equals the given record's name, counting
     * a null name as "". Example: names A, B, A with amounts 1, 4, 2 give 3 for A.
     */
    protected long getAmountInSession(PresenceAmount presenceAmount) {
        long amount = 0;
        if (presenceAmount != null && presenceAmounts != null && !presenceAmounts.isEmpty()) {
            String name = presenceAmount.getName();
            if (name == null) {
                name = "";
            }
            for (PresenceAmount pa : presenceAmounts) {
                String paName = pa.getName();
                if (paName == null) {
                    paName = "";
                }
                if (paName.equals(name)) {
                    amount += pa.getAmount();
                }
            }
        }
        return amount;
    }

    /**
     * Defaults to visible when no class is set or no evaluator could be created.
     */
    protected boolean isRatingVisible() {
        if (ratingVisibilityEvaluatorClass != null) {
            VisibilityEvaluator visibilityEvaluator = ProcessingUtils.createVisibilityEvaluator(ratingVisibilityEvaluatorClass);
            if (visibilityEvaluator != null) {
                return visibilityEvaluator.isVisible(this);
            }
        }
        return true;
    }

    /**
     * Unlike the rating check, this defaults to hidden when no class is set or no evaluator could
     * be created. Hidden means a negative rating is stored without asking for a reason.
     */
    protected boolean isBadratingreasonsVisible() {
        if (badratingreasonsVisibilityEvaluatorClass != null) {
            VisibilityEvaluator visibilityEvaluator = ProcessingUtils.createVisibilityEvaluator(badratingreasonsVisibilityEvaluatorClass);
            if (visibilityEvaluator != null) {
                return visibilityEvaluator.isVisible(this);
            }
        }
        return false;
    }

    /**
     * The amount can only be edited when adding is allowed and the active record has a tag or
     * barcode; only then is the evaluator asked.
     */
    protected boolean isAmountEditable() {
        if (addActive && isPresenceSet()) {
            if (editableVisibilityEvaluatorClass != null) {
                VisibilityEvaluator visibilityEvaluator = ProcessingUtils.createVisibilityEvaluator(editableVisibilityEvaluatorClass);
                if (visibilityEvaluator != null) {
                    return visibilityEvaluator.isVisible(this);
                }
            }
        }
        return false;
    }


    /**
     * A new ActivityPostCalls instance is created on every resume from the class the processing
     * names. Any failure, including in the call itself, is logged and otherwise ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (extension != null && extension.getProcessing() != null &&
                extension.getProcessing().getActivityPostCallsClass() != null) {
            try {
                ActivityPostCalls activityPostCalls =
                        (ActivityPostCalls) extension.getProcessing().getActivityPostCallsClass().newInstance();
                activityPostCalls.onResume(this);
            } catch (Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
    }

    /**
     * Same pattern as onResume, with a fresh instance created on each stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (extension != null && extension.getProcessing() != null &&
                extension.getProcessing().getActivityPostCallsClass() != null) {
            try {
                ActivityPostCalls activityPostCalls =
                        (ActivityPostCalls) extension.getProcessing().getActivityPostCallsClass().newInstance();
                activityPostCalls.onStop(this);
            } catch (Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
    }

    /**
     * Timer.cancel discards the tasks still queued, so no delayed finish fires after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (goBackTimer != null) {
            goBackTimer.cancel();
            goBackTimer = null;
        }
    }


    public void back(View v) {
        maybeSaveAndFinish();
    }

    /**
     * Needs an active record whose presence, looked up by tag and barcode, is currently present;
     * otherwise an error dialog is shown. The timer is resumed directly after the action, or by
     * the dialog's OK on the error paths.
     */
    public void changeLocation(View v) {
        pauseGoBackAfterDelay();
        PresenceAmount presenceAmount = getActivePresenceAmount();
        if (presenceAmount != null) {
            Presence presence = retrievePresenceForWorkend(presenceAmount);
            if (presence != null && presence.isPresent()) {
                ProcessingActionDefinition actionDef = getChangeLocationActionDefinition();
                if (actionDef != null) {
                    ProcessingAction action = ProcessingUtils.getProcessingAction(actionDef);
                    if (action != null) {
                        action.doAction(actionDef, this, extension.getProcessing(), presenceAmount);
                    }
                }
                proceedGoBackAfterDelay();
            } else {
                String message = getString(R.string.work_end_person_not_present);
                showWorkendError(message);
            }
        } else {
            String message = getString(R.string.processing_person_not_set_message);
            showWorkendError(message);
        }
    }

    /**
     * Does nothing unless the active substep defines an "onStocktype" substep. In weighing or
     * location mode the record is saved first unless a correction just happened. The collected ids
     * are handed over before the step action runs and the activity closes with PREVIOUS.
     */
    public void changeStocktype(View v) {
        ProcessingStep step = getActiveSubstep();
        if (step != null && step.hasSubstep("onStocktype")) {
            if (isAllSet()) {
                changeStocktypeClicked = true;

                if ((weighingActive || locationActive) && !isInCorrection) {
                    doSave();
                }
                applyPresenceAmountIdsToChangeStocktype();
                getProcessing().onStepAction(this, step, "onStocktype", null);
                finish(ResultCodes.PREVIOUS);
            } else {
                showNotApplyableDialog();
            }
        }
    }

    /**
     * Skipped when no apply key was configured or no ids have been collected.
     */
    protected void applyPresenceAmountIdsToChangeStocktype() {
        if (!TextUtils.isEmpty(presenceAmountIdsStocktypeChangeApplyKey) && !presenceAmountIdsToChangeStocktype.isEmpty()) {
            ProcessingDataBroker dataBroker = extension.getDataBroker();
            dataBroker.applyData(this, getProcessing().getId(), presenceAmountIdsStocktypeChangeApplyKey, presenceAmountIdsToChangeStocktype);
        }
    }

    /**
     * After the work-end action, the presence is read again so the time-record view shows the
     * updated state. After 5 seconds the amount view returns and the auto-finish timer resumes.
     * The one-shot timer cancels itself inside its task so its thread ends.
     */
    public void workend(View v) {
        pauseGoBackAfterDelay();
        PresenceAmount presenceAmount = getActivePresenceAmount();
        if (presenceAmount != null) {
            Presence presence = retrievePresenceForWorkend(presenceAmount);
            if (presence != null && presence.isPresent()) {
                ProcessingActionDefinition actionDef = getWorkendActionDefinition();
                if (actionDef != null) {
                    ProcessingAction action = ProcessingUtils.getProcessingAction(actionDef);
                    if (action != null) {
                        String tag = presenceAmount.getTag();
                        String barcode = presenceAmount.getBarcode();
                        Object data;
                        // The action receives a Tag when the record has a non-empty tag, otherwise
                        // a Barcode built from the barcode value.
                        if (tag != null && !tag.isEmpty()) {
                            data = new Tag(tag);
                        } else {
                            data = new Barcode(barcode);
                        }
                        action.doAction(actionDef, this, extension.getProcessing(), data);
                    }
                }
                presence = retrievePresenceForWorkend(presenceAmount);
                renderTimerecordView(presence);
                Timer postResetOperationTimer = new Timer();
                postResetOperationTimer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                postResetOperationTimer.cancel();
                                NfcPresenceAmountScanActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switchView(true);
                                        proceedGoBackAfterDelay();
                                    }
                                });
                            }
                        },
                        5000L
                );
            } else {
                String message = getString(R.string.work_end_person_not_present);
                showWorkendError(message);
            }
        } else {
            String message = getString(R.string.processing_person_not_set_message);
            showWorkendError(message);
        }
    }

    /**
     * Shared by work end and change location. Confirming the dialog resumes the auto-finish timer
     * that the caller paused.
     */
    protected void showWorkendError(String message) {
        playErrorSound();
        String title = getString(R.string.work_end_not_possible);
        Dialog.info(this, title, message, new InfoDialogListener() {
            @Override
            public void onOk() {
                proceedGoBackAfterDelay();
            }
        });
    }

    /**
     * Returns null unless the extension provides processing, step, data broker and validator. The
     * tag and barcode are passed positionally under the parameter names "tag" and "barcode".
     */
    protected Presence retrievePresenceForWorkend(PresenceAmount presenceAmount) {
        Presence presence = null;
        if (extension != null) {
            Processing processing = extension.getProcessing();
            ProcessingStep step = extension.getActiveStep();
            ProcessingDataBroker dataBroker = extension.getDataBroker();
            ProcessingStepValidator validator = extension.getValidator();
            if (processing != null && step != null && dataBroker != null && validator != null) {
                String[] params = new String[]{
                        presenceAmount.getTag(),
                        presenceAmount.getBarcode()
                };
                presence = (Presence) dataBroker.retrieveData(this, processing.getId(), workendPresenceDataRetrieveKey,
                        new String[]{"tag", "barcode"}, params);
            }
        }
        return presence;
    }

    /**
     * Switches to the time-record layout and fills it from the presence. Empty or null texts are
     * shown as "", except the name, which falls back to the unknown-person text.
     */
    protected void renderTimerecordView(Presence p) {

        switchView(false);

        ImageView photoView = (ImageView) findViewById(R.id.photoViewTimerecord);

        TextView nameDisplay = (TextView) findViewById(R.id.textNameTimerecord);
        TextView descriptionDisplay = (TextView) findViewById(R.id.textDescriptionTimerecord);
        TextView ptypeDisplay = (TextView) findViewById(R.id.textProcessingtypeTimerecord);
        byte[] photo = p.getPhoto();
        if (photo != null && photo.length > 0) {
            ByteArrayInputStream imageStream = new ByteArrayInputStream(photo);
            Bitmap image = BitmapFactory.decodeStream(imageStream);
            photoView.setImageBitmap(image);
        } else {
            photoView.setImageResource(R.drawable.passfoto);
        }

        String pName = p.getName();
        String pDesc = CodecUtils.encodingHack(p.getDescription());
        String ptypeDesc = p.getProcessingtype_description();
        if (pName != null && pName.length() > 0) {
            nameDisplay.setText(pName);
        } else {
            nameDisplay.setText(R.string.unknown_person_genderboth);
        }
        if (pDesc != null && pDesc.length() > 0) {
            descriptionDisplay.setText(pDesc);
        } else {
            descriptionDisplay.setText("");
        }
        if (ptypeDesc != null && ptypeDesc.length() > 0) {
            ptypeDisplay.setText(ptypeDesc);
        } else {
            ptypeDisplay.setText("");
        }
    }

    /**
     * Exactly one of the two layouts is visible at a time.
     */
    protected void switchView(boolean showAmountView) {
        RelativeLayout amountLayout = (RelativeLayout) findViewById(R.id.amount_layout);
        RelativeLayout timerecordLayout = (RelativeLayout) findViewById(R.id.timerecord_layout);
        if (showAmountView) {
            timerecordLayout.setVisibility(View.GONE);
            amountLayout.setVisibility(View.VISIBLE);
        } else {
            amountLayout.setVisibility(View.GONE);
            timerecordLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        maybeSaveAndFinish();
    }

    /**
     * The condition reads as (neither weighing nor location) or isInCorrection; in that case the
     * activity closes without saving. Otherwise a complete record is saved before closing, and an
     * incomplete one triggers a question whether to discard it.
     */
    protected void maybeSaveAndFinish() {
        if (!weighingActive && !locationActive || isInCorrection) {
            finish(ResultCodes.PREVIOUS);
        } else {
            if (isAllSet()) {
                doSave();
                finish(ResultCodes.PREVIOUS);
            } else {
                showIncompleteDialog();
            }
        }
    }

    /**
     * previous, apply and next do nothing in this class.
     */
    public void previous(View v) {
        return;
    }

    public void apply(View v) {
        return;
    }

    public void next(View v) {
        return;
    }

    public void ratePositive(View v) {
        doRating(Ratings.POSITIVE);
    }

    /**
     * When reasons are shown, the auto-finish timer is paused while the list is open. The chosen
     * reason id is stored on the record before the negative rating is saved.
     */
    public void rateNegative(View v) {
        PresenceAmount pa = getActivePresenceAmount();
        if (pa != null) {
            if (isBadratingreasonsVisible()) {
                pauseGoBackAfterDelay();
                String title = getString(R.string.reason) + " ?";
                List<Identifiable> choices = retrieveBadratingreasons();
                Dialog.singleChoice(this, title, choices, (SingleObjectChoiceDialogListener<Identifiable>) i -> {
                    pa.setRatingreason_id(i.getId());
                    doRating(pa, Ratings.NEGATIVE);
                    proceedGoBackAfterDelay();
                });
            } else {
                doRating(pa, Ratings.NEGATIVE);
            }
        }
    }

    /**
     * Returns null unless all four extension parts are available. The broker's result is cast to a
     * list without any check.
     */
    protected List<Identifiable> retrieveBadratingreasons() {
        List<Identifiable> result = null;
        if (extension != null) {
            Processing processing = extension.getProcessing();
            ProcessingStep step = extension.getActiveStep();
            ProcessingDataBroker dataBroker = extension.getDataBroker();
            ProcessingStepValidator validator = extension.getValidator();
            if (processing != null && step != null && dataBroker != null && validator != null) {
                result = (List<Identifiable>) dataBroker.retrieveData(this, processing.getId(), badratingreasonsDataRetrieveKey,
                        null, null);
            }
        }
        return result;

    }

    protected void doRating(long rating) {
        doRating(getActivePresenceAmount(), rating);
    }

    /**
     * Stores the rating and marks the record rated, runs the rating action, locks the buttons and
     * redraws. The definition from getRatingActionDefinition must resolve to an action, because
     * its result is used directly.
     */
    protected void doRating(PresenceAmount pa, long rating) {
        if (pa != null) {
            pa.setRating(rating);
            pa.setRated(true);
            ProcessingActionDefinition actionDef = getRatingActionDefinition();
            ProcessingAction action = ProcessingUtils.getProcessingAction(actionDef);
            action.doAction(actionDef, this, extension.getProcessing(), pa);
            ratingReadOnly = true;
            renderView();
            onRatingDone();
        }
    }

    protected void onRatingDone() {
        return;
    }

    /**
     * Asks for confirmation and pauses the auto-finish timer. On yes, the correction action runs
     * on the active record, the record is removed, and isInCorrection is set. Either answer
     * resumes the timer.
     */
    public void correct(View v) {
        if (isPresenceSet()) {
            PresenceAmount presenceAmount = getActivePresenceAmount();
            if (presenceAmount != null) {
                pauseGoBackAfterDelay();
                Dialog.yesNo(this, getString(R.string.reverse_entry), getString(R.string.reverse_entry_really), new YesNoDialogListener() {

                    @Override
                    public void onYes() {
                        // A partly captured weight or location is saved before the correction
                        // action runs on the record.
                        if ((weighingActive && isWeightSet()) || (locationActive && isLocationSet())) {
                            doSave();
                        }
                        ProcessingActionDefinition actionDef = getCorrectionActionDefinition();
                        ProcessingAction action = ProcessingUtils.getProcessingAction(actionDef);
                        action.doAction(actionDef, NfcPresenceAmountScanActivity.this, extension.getProcessing(), presenceAmount);
                        ratingReadOnly = true;
                        isInCorrection = true;
                        removeActivePresenceAmount();
                        renderView();
                        proceedGoBackAfterDelay();
                    }

                    @Override
                    public void onNo() {
                        proceedGoBackAfterDelay();
                    }
                });
            }
        } else {
            renderView();
        }
    }

    /**
     * Re-applies the last value as a manual add. It bypasses the repeat-read filter, which only
     * tagIdRead consults.
     */
    public void add(View v) {
        if (lastScanWasTag) {
            applyTag(lastTag, true);
        } else {
            applyBarcode(lastBarcode, true);
        }
    }

    /**
     * The picker allows 1 to 1000, preset with the current amount cast to int. The button is only
     * shown when the amount is editable, which needs a record. On OK the edit action runs, the
     * record is read back, and the presence sound plays.
     */
    public void editAmount(View v) {
        pauseGoBackAfterDelay();
        PresenceAmount pa = getActivePresenceAmount();
        String title = getString(R.string.processing_packagingtransfer_amount_title);
        String message =
                getString(R.string.processing_packagingtransfer_amount_description);
        int minValue = 1;
        int maxValue = 1000;
        int presetValue = (int) pa.getAmount();
        Dialog.pickNumber(this, title, message, minValue, maxValue, presetValue, new NumberPickerDialogListener() {
            @Override
            public void onOk(int number) {
                pa.setAmount(number);
                editAmount(pa);
                refreshActivePresenceAmount();
                renderView();
                playPresenceSound();
                proceedGoBackAfterDelay();
            }

            @Override
            public void onAbort(int preset) {
                proceedGoBackAfterDelay();
            }
        });
    }

    protected void editAmount(PresenceAmount pa) {
        ProcessingActionDefinition actionDef = getEditAmountActionDefinition();
        if (actionDef != null) {
            ProcessingAction action = ProcessingUtils.getProcessingAction(actionDef);
            if (action != null) {
                action.doAction(actionDef, this, extension.getProcessing(), pa);
            }
        }

    }

    /**
     * The raw tag id is converted to hex before use. If the extension or its processing is
     * missing, the activity is initialised again while keeping the rating lock state. A repeat of
     * the same tag within the window is dropped.
     */
    @Override
    public void tagIdRead(byte[] tagId) {
        String tagIdHex = CodecUtils.toHex(tagId);
        Log.d(LOGTAG, "tag " + tagIdHex + " read");
        if (tagIdHex != null && !tagIdHex.isEmpty()) {
            if (extension == null || extension.getProcessing() == null) {
                boolean ratingReadonlyBefore = ratingReadOnly;
                createInternal();
                ratingReadOnly = ratingReadonlyBefore;
            }
            boolean wasScannedRecently = wasScannedRecently(tagIdHex);
            if (!wasScannedRecently) {
                applyTag(tagIdHex, false);
            }
        }
    }

    protected void applyTag(String tag, boolean addedManually) {
        applyTagOrBarcode(true, tag, addedManually);
    }

    protected void applyBarcode(String barcode, boolean addedManually) {
        applyTagOrBarcode(false, barcode, addedManually);
    }

    /**
     * The check passes only when the active record is complete or has no tag or barcode yet. There
     * are three cases: no record, so create one; a complete record, so save it and create a new
     * one; an incomplete record, for example one created by weighing first, so attach the value to
     * it, save and read it back. Any other state shows the incomplete dialog.
     */
    protected void applyTagOrBarcode(boolean tag, String tagOrBarcode, boolean addedManually) {
        if (checkApplyTagOrBarcode(tag, tagOrBarcode)) {
            if (isEmpty()) {
                PresenceAmount pa = newPresenceAmountByTagOrBarcode(tag, tagOrBarcode);
                addPresenceAmount(pa, addedManually);
            } else {
                if (isAllSet()) {
                    doSave();
                    PresenceAmount pa = newPresenceAmountByTagOrBarcode(tag, tagOrBarcode);
                    addPresenceAmount(pa, addedManually);
                } else {
                    PresenceAmount pa = getActivePresenceAmount();
                    if (tag) {
                        pa.setTag(tagOrBarcode);
                    } else {
                        pa.setBarcode(tagOrBarcode);
                    }
                    doSave();
                    refreshActivePresenceAmount();
                    playPresenceSound();
                    vibrateShort();
                }
            }
            // Records the active record as the last scan; this feeds the repeat-read filter and
            // the add button.
            setLastScan(getActivePresenceAmount());
            correctionVisible = true;
            isInCorrection = false;
            changeStocktypeClicked = false;
            renderView();
            onPresenceSet();
        } else {
            showNotApplyableDialog();
        }
    }

    protected void onPresenceSet() {
        return;
    }

    /**
     * Follows the same three cases as a tag or barcode, but the check is on the net weight.
     * Example: a tara of 0.5 and a weight of 0.4 give -0.1, which shows the weight-too-low dialog.
     */
    protected void applyWeight(double weight) {
        if (checkApplyWeight(weight)) {
            if (isEmpty()) {
                PresenceAmount pa = newPresenceAmountByWeight(weight);
                addPresenceAmount(pa, false);
            } else {
                if (isAllSet()) {
                    doSave();
                    PresenceAmount pa = newPresenceAmountByWeight(weight);
                    addPresenceAmount(pa, false);
                } else {
                    PresenceAmount pa = getActivePresenceAmount();
                    pa.setWeight(weight);
                    doSave();
                    refreshActivePresenceAmount();
                    playWeightSound();
                    vibrateShort();
                }
            }
            correctionVisible = true;
            isInCorrection = false;
            renderView();
            onWeightSet();
        } else {
            showWeightTooLowDialog();
        }
    }

    protected void onWeightSet() {
        return;
    }

    /**
     * Follows the same three cases. The base check accepts every location, and there is no hook
     * like onWeightSet.
     */
    protected void applyLocation(long locationId, String locationDescription) {
        if (checkApplyLocation(locationId, locationDescription)) {
            if (isEmpty()) {
                PresenceAmount pa = newPresenceAmountByLocation(locationId);
                addPresenceAmount(pa, false);
            } else {
                if (isAllSet()) {
                    doSave();
                    PresenceAmount pa = newPresenceAmountByLocation(locationId);
                    addPresenceAmount(pa, false);
                } else {
                    PresenceAmount pa = getActivePresenceAmount();
                    pa.setLocation_id(locationId);
                    pa.setLocation_description(locationDescription);
                    doSave();
                    refreshActivePresenceAmount();
                    playLocationSound();
                    vibrateShort();
                }
            }
            correctionVisible = true;
            isInCorrection = false;
            renderView();
        } else {
            showNotApplyableDialog();
        }
    }

    /**
     * The stub is stored through the data broker and the stored record is then read back. The
     * returned object is the one read back, not the stub. Parameter values are positional: a tag
     * goes in the first slot, and a barcode goes in the second with null in the first.
     */
    protected PresenceAmount newPresenceAmountByTagOrBarcode(boolean tag, String tagOrBarcode) {
        PresenceAmount pa = new PresenceAmount();
        String[] paramValues = null;
        if (tag) {
            pa.setTag(tagOrBarcode);
            paramValues = new String[]{tagOrBarcode};
        } else {
            pa.setBarcode(tagOrBarcode);
            paramValues = new String[]{null, tagOrBarcode};
        }
        maybePresetLocation(pa);
        applyData(pa);
        pa = retrieveLastPresenceAmount(paramValues);
        return pa;
    }

    /**
     * The stored record is read back with null parameters, so the retrieve key alone decides which
     * record comes back.
     */
    protected PresenceAmount newPresenceAmountByWeight(double weight) {
        PresenceAmount pa = new PresenceAmount();
        pa.setWeight(weight);
        maybePresetLocation(pa);
        applyData(pa);
        pa = retrieveLastPresenceAmount(null);
        return pa;
    }

    /**
     * Unlike the tag and weight variants, no preset location is applied, since the location is
     * given.
     */
    protected PresenceAmount newPresenceAmountByLocation(long locationId) {
        PresenceAmount pa = new PresenceAmount();
        pa.setLocation_id(locationId);
        applyData(pa);
        pa = retrieveLastPresenceAmount(null);
        return pa;
    }

    /**
     * The data-apply key comes from the intent; the broker's result is returned unchanged.
     */
    @Override
    public boolean applyData(Object data) {
        Intent intent = getIntent();
        long pid = extension.getProcessing().getId();
        String dataApplyKey = intent.getStringExtra("PROCESSING_DATA_APPLY_KEY");
        ProcessingDataBroker dataBroker = extension.getDataBroker();
        return dataBroker.applyData(this, pid, dataApplyKey, data);
    }

    /**
     * The retrieve key and the parameter names both come from the intent. The values must line up
     * with those names by position.
     */
    protected PresenceAmount retrieveLastPresenceAmount(String[] paramValues) {
        Intent intent = getIntent();
        long pid = extension.getProcessing().getId();
        String dataRetrieveKey = intent.getStringExtra("PROCESSING_DATA_RETRIEVE_KEY");
        String[] paramNames = intent.getStringArrayExtra("PROCESSING_DATA_RETRIEVE_PARAM_KEYS");
        ProcessingDataBroker dataBroker = extension.getDataBroker();
        PresenceAmount pa = (PresenceAmount) dataBroker.retrieveData(this, pid, dataRetrieveKey, paramNames, paramValues);
        return pa;
    }

    /**
     * Reads the active record again using its tag, or else its barcode, in the same slots used
     * when it was created. The local rated flag is copied onto the object read back before it
     * replaces the active entry.
     */
    protected void refreshActivePresenceAmount() {
        PresenceAmount pa = getActivePresenceAmount();
        if (pa != null) {
            String tag = pa.getTag();
            String barcode = pa.getBarcode();
            String[] paramValues = null;
            if (tag != null && !tag.isEmpty()) {
                paramValues = new String[]{tag};
            } else if (barcode != null && !barcode.isEmpty()) {
                paramValues = new String[]{null, barcode};
            }
            boolean rated = pa.isRated();
            pa = retrieveLastPresenceAmount(paramValues);
            pa.setRated(rated);
            setActivePresenceAmount(pa);
        }
    }

    /**
     * Accepts a scan when the active record is complete or still lacks a tag and barcode. An empty
     * list also passes, since isPresenceSet is false then.
     */
    protected boolean checkApplyTagOrBarcode(boolean tag, String tagOrBarcode) {
        return isAllSet() || !isPresenceSet();
    }

    /**
     * Net weight must be above zero; with the base tara of 0, any positive weight passes.
     */
    protected boolean checkApplyWeight(double weight) {
        return weight - getWeighingTara() > 0;
    }

    protected boolean checkApplyLocation(long locationId, String locationDescription) {
        return true;
    }

    /**
     * Does nothing when there is no record, or when the save definition or its action is null.
     */
    protected void doSave() {
        PresenceAmount pa = getActivePresenceAmount();
        if (pa != null) {
            ProcessingActionDefinition actionDef = getSaveActionDefinition();
            if (actionDef != null) {
                ProcessingAction action = ProcessingUtils.getProcessingAction(actionDef);
                if (action != null) {
                    action.doAction(actionDef, this, extension.getProcessing(), pa);
                }
            }
        }
    }

    /**
     * Compares only against the value of the last scan's kind: lastTag if it was a tag, otherwise
     * lastBarcode. Example: lastScantime 10000 with a window of 1000. A read at 10600 fails 10600
     * >= 11000, so it counts as recent; a read at 11000 does not.
     */
    protected boolean wasScannedRecently(String tagOrBarcode) {
        boolean wasIt = false;
        if (minMillisBetweenScansOfSameTagOrBarcode > 0) {
            if (lastScanWasTag) {
                if (tagOrBarcode != null && lastTag != null &&
                        tagOrBarcode.equals(lastTag)
                        ) {
                    long nowUtc = DatetimeUtils.currentTimeMillisUTC();
                    wasIt = !(nowUtc >= lastScantime + minMillisBetweenScansOfSameTagOrBarcode);
                }
            } else {
                if (tagOrBarcode != null && lastBarcode != null &&
                        tagOrBarcode.equals(lastBarcode)
                        ) {
                    long nowUtc = DatetimeUtils.currentTimeMillisUTC();
                    wasIt = !(nowUtc >= lastScantime + minMillisBetweenScansOfSameTagOrBarcode);
                }
            }
        }
        if (wasIt) {
            if (lastScanWasTag) {
                Log.d(LOGTAG, "tag " + tagOrBarcode + " was scanned recently");
            } else {
                Log.d(LOGTAG, "barcode " + tagOrBarcode + " was scanned recently");
            }
        }
        return wasIt;
    }

    /**
     * The last scan counts as a tag only when the tag is non-empty; otherwise the barcode is used.
     * The time is stored as UTC milliseconds.
     */
    protected void setLastScan(PresenceAmount presenceAmount) {
        lastTag = presenceAmount.getTag();
        lastBarcode = presenceAmount.getBarcode();
        lastScanWasTag = lastTag != null && lastTag.length() > 0;
        lastScantime = DatetimeUtils.currentTimeMillisUTC();
    }

    public boolean isWeighingActive() {
        return weighingActive;
    }


    public boolean isLocationActive() {
        return locationActive;
    }

    public boolean isLocationPreset() {
        return getPresetLocationId() > 0;
    }

    /**
     * The base class presets no location, so maybePresetLocation leaves records untouched unless a
     * subclass returns an id above zero.
     */
    public long getPresetLocationId() {
        return 0;
    }

    public void maybePresetLocation(PresenceAmount presenceAmount) {
        long locId = getPresetLocationId();
        if (locId > 0) {
            presenceAmount.setLocation_id(locId);
        }
    }


    protected double getWeight() {
        PresenceAmount pa = getActivePresenceAmount();
        if (pa != null) {
            return pa.getWeight();
        } else {
            return 0;
        }
    }

    /**
     * Shows the gross weight and the net weight after tara. Example: weight 12.5 and tara 0.5 give
     * "12.500 kg (N: 12.000 kg)", with the locale's decimal separator.
     */
    protected String getWeightFormatted() {
        double weight = getWeight();
        DecimalFormat df = new DecimalFormat(WEIGHT_FORMAT_PATTERN);
        double weightNetto = weight - getWeighingTara();
        return df.format(weight) + " " + WEIGHT_KG_SUFFIX + " (N: " + df.format(weightNetto) + " " + WEIGHT_KG_SUFFIX + ")";
    }

    protected double getWeighingTara() {
        return 0d;
    }

    protected long getLocationId() {
        PresenceAmount pa = getActivePresenceAmount();
        if (pa != null) {
            return pa.getLocation_id();
        } else {
            return 0;
        }
    }

    protected String getLocationDescription() {
        PresenceAmount pa = getActivePresenceAmount();
        if (pa != null) {
            return pa.getLocation_description();
        } else {
            return null;
        }
    }

    /**
     * A record counts as having a presence when it has a non-empty tag or a non-empty barcode.
     */
    protected boolean isPresenceSet() {
        PresenceAmount pa = getActivePresenceAmount();
        if (pa != null) {
            String tag = pa.getTag();
            String barcode = pa.getBarcode();
            return tag != null && !tag.isEmpty() || barcode != null && !barcode.isEmpty();
        } else {
            return false;
        }
    }

    protected boolean isLocationSet() {
        return getLocationId() > 0;
    }

    protected boolean isWeightSet() {
        return getWeight() > 0;
    }

    protected boolean isRatingSet() {
        PresenceAmount pa = getActivePresenceAmount();
        if (pa != null) {
            return pa.isRated();
        } else {
            return false;
        }
    }

    /**
     * The required parts depend on the mode. Presence is always required; weight only in weighing
     * mode and location only in location mode.
     */
    protected boolean isAllSet() {
        if (weighingActive && locationActive) {
            return isPresenceSet() && isWeightSet() && isLocationSet();
        } else if (weighingActive) {
            return isPresenceSet() && isWeightSet();
        } else if (locationActive) {
            return isPresenceSet() && isLocationSet();
        } else {
            return isPresenceSet();
        }
    }

    protected boolean isEmpty() {
        return (getActivePresenceAmount() == null);
    }

    protected void showWeightTooLowDialog() {
        String title = getString(R.string.processing_weight_too_low_title);
        String message =
                getString(R.string.processing_weight_too_low_message) +
                        " " +
                        getString(R.string.processing_weight_check_tara_message);
        Dialog.info(this, title, message);
        playErrorSound();
    }

    protected void showNotApplyableDialog() {
        String title = getString(R.string.processing_incomplete_title);
        Dialog.info(this, title, getIncompleteMessage());
        playErrorSound();
    }

    /**
     * Yes discards the active record through the correction action and closes with PREVIOUS. No
     * keeps the screen as it is.
     */
    protected void showIncompleteDialog() {
        String sep = System.getProperty("line.separator");
        String title = getString(R.string.processing_incomplete_title);
        String message =
                getIncompleteMessage() +
                        sep +
                        sep +
                        getString(R.string.processing_person_or_weight_not_set_cancel_question);
        Dialog.yesNo(this, title, message, new YesNoDialogListener() {
            @Override
            public void onYes() {
                abortActivePresenceAmount();
                finish(ResultCodes.PREVIOUS);
            }

            @Override
            public void onNo() {
                return;
            }
        });

    }

    /**
     * Runs the correction action but leaves the record in the list; the only caller closes the
     * activity right afterwards.
     */
    protected void abortActivePresenceAmount() {
        PresenceAmount pa = getActivePresenceAmount();
        if (pa != null) {
            ProcessingActionDefinition actionDef = getCorrectionActionDefinition(); // same action as for a correction
            ProcessingAction action = ProcessingUtils.getProcessingAction(actionDef);
            action.doAction(actionDef, this, extension.getProcessing(), pa);
        }
    }

    /**
     * Chooses the message naming the missing parts. Example: with weighing and location active,
     * presence and location set and no weight, it returns the weight-not-set text. The last else
     * of each branch also covers the cases where everything required is set. Returns null when
     * neither weighing nor location is active.
     */
    protected String getIncompleteMessage() {
        boolean pSet = isPresenceSet();
        if (weighingActive && locationActive) {
            boolean wSet = isWeightSet();
            boolean lSet = isLocationSet();
            if (!pSet && !wSet && !lSet) {
                return getString(R.string.processing_person_and_weight_and_location_not_set_message);
            } else if (pSet && !wSet && !lSet) {
                return getString(R.string.processing_weight_and_location_not_set_message);
            } else if (!pSet && wSet && !lSet) {
                return getString(R.string.processing_person_and_location_not_set_message);
            } else if (!pSet && !wSet && lSet) {
                return getString(R.string.processing_person_and_weight_not_set_message);
            } else if (pSet && wSet && !lSet) {
                return getString(R.string.processing_location_not_set_message);
            } else if (pSet && !wSet && lSet) {
                return getString(R.string.processing_weight_not_set_message);
            } else {
                return getString(R.string.processing_person_not_set_message);
            }
        } else if (weighingActive) {
            boolean wSet = isWeightSet();
            if (!pSet && !wSet) {
                return getString(R.string.processing_person_and_weight_not_set_message);
            } else if (pSet && !wSet) {
                return getString(R.string.processing_weight_not_set_message);
            } else {
                return getString(R.string.processing_person_not_set_message);
            }
        } else if (locationActive) {
            boolean lSet = isLocationSet();
            if (!pSet && !lSet) {
                return getString(R.string.processing_person_and_location_not_set_message);
            } else if (pSet && !lSet) {
                return getString(R.string.processing_location_not_set_message);
            } else {
                return getString(R.string.processing_person_not_set_message);
            }
        }
        return null;
    }

    /**
     * Only clears the flag. Tasks that are already scheduled still run and lower the counter, but
     * they cannot finish the activity.
     */
    protected void pauseGoBackAfterDelay() {
        goBack = false;
    }

    /**
     * With a delay set, this replaces the timer, resets the counter and schedules one fresh task.
     * Tasks left on the old timer then see a different goBackTimer and quit without touching the
     * counter.
     */
    protected void proceedGoBackAfterDelay() {
        goBack = true;
        if (goBackDelay > 0) {
            if (goBackTimer != null) {
                goBackTimer.cancel();
                goBackTimer = null;
            }
            goBackDelayCallCnt = 0;
            goBackAfterDelay(goBackDelay);
        }
    }

    /**
     * Every call adds one to goBackDelayCallCnt and schedules its own task on a shared timer. Each
     * task takes one off on the UI thread, so only the last pending task can finish the activity, and only while
     * goBack is true. Example: renderView runs twice with a 5000 ms delay, so the count is 2. The
     * first timer leaves it at 1 and does nothing; the second brings it to 0 and finishes.
     */
    public void goBackAfterDelay(long delayMillis) {
        goBackDelayCallCnt++;
        if (goBackTimer == null) {
            goBackTimer = new Timer();
        }
        // The timer in use is captured here so each task can later tell whether it has been
        // replaced.
        final Timer completeTimer = goBackTimer;
        completeTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's background thread, so the counter update
                        // and finish are moved to the UI thread.
                        NfcPresenceAmountScanActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This is also true after onDestroy sets the field to null, so a
                                // task that is already running cannot finish a destroyed activity.
                                if (completeTimer != goBackTimer) {
                                    return;
                                }
                                goBackDelayCallCnt--;
                                // The check is "<= 0" rather than "== 0" so that a count below
                                // zero still counts as the last pending task.
                                if (goBackDelayCallCnt <= 0 && goBack) {
                                    finish(ResultCodes.PREVIOUS);
                                }
                            }
                        });
                    }
                },
                delayMillis
        );
    }

    protected void playPresenceSound() {
        WiMediaPlayer.play(this, R.raw.amount);
    }

    protected void playWeightSound() {
        WiMediaPlayer.play(this, R.raw.weight);
    }

    protected void playLocationSound() {
        // Location confirmation reuses the amount sound.
        WiMediaPlayer.play(this, R.raw.amount);
    }

    protected void playErrorSound() {
        WiMediaPlayer.play(this, R.raw.error);
    }


    protected void vibrateShort() {
        vibrate(300);
    }

    /**
     * In the Vibrator pattern the first value is an initial delay, and the following values
     * alternate on and off; -1 means no repeat. This gives four 200 ms pulses, each followed by
     * 100 ms of pause.
     */
    protected void vibrateFinish() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            long[] fastFastStandard = {0, 200, 100, 200, 100, 200, 100, 200, 100};
            vibrator.vibrate(fastFastStandard, -1);
        }
    }

    protected void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Closes without setting a result code, unlike the finish(int) variants below.
     */
    @Override
    public void activationCancelled() {
        finish();
    }

    /**
     * Reads the data handed to this step through the extension's data broker, so the extension
     * must already exist.
     */
    @Override
    public Object retrieveData() {
        Object data = ProcessingUtils.retrieveData(this, extension.getDataBroker());
        return data;
    }

    /**
     * Accepts any data; the base class does no validation.
     */
    @Override
    public void validate(Object data) throws ProcessingValidationException {
        return;
    }

    protected void finish(int resultCode) {
        finish(resultCode, null);
    }

    /**
     * Sets the result first so it is in place when finish runs; a null intent returns only the
     * code.
     */
    protected void finish(int resultCode, Intent returnIntent) {
        setResult(resultCode, returnIntent);
        finish();
    }

    @Override
    public Processing getProcessing() {
        return extension.getProcessing();
    }

    @Override
    public ProcessingStep getActiveStep() {
        return extension.getActiveStep();
    }

    @Override
    public ProcessingStep getActiveSubstep() {
        return extension.getActiveSubstep();
    }

    public void changeLocale(String[] locales) {
        extension.changeLocale(locales);
    }

    /**
     * doSave, editAmount(PresenceAmount), workend and changeLocation skip their action when the
     * definition or the action is null. Correction, abort and rating use the definition and action
     * without such a check.
     */
    protected abstract ProcessingActionDefinition getChangeLocationActionDefinition();

    protected abstract ProcessingActionDefinition getCorrectionActionDefinition();

    protected abstract ProcessingActionDefinition getEditAmountActionDefinition();

    protected abstract ProcessingActionDefinition getRatingActionDefinition();

    protected abstract ProcessingActionDefinition getSaveActionDefinition();

    protected abstract ProcessingActionDefinition getWorkendActionDefinition();

}
