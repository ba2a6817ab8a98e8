/*
 * Runs as the shared base screen for a processing step that shows a list or a custom content area,
 * framed by an optional control header, up to six text header options, six icon options and footer
 * navigation, while staying able to receive NFC intents through its parent class. onCreate
 * inflates the layout and copies the string options from the launching intent into the protected
 * fields, and onStart then reads those fields to set each header, footer and list view's
 * visibility and text. The processing, active step or substep, data broker and validator all come
 * from one lazily created ProcessingStepExtension, and most button handlers forward to it with a
 * hook name. The screen closes only through finish(int), which sets a ResultCodes value as the
 * activity result before finishing.
 */
package com.tormetra.android.processing.nfc.app;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tormetra.android.common.util.ActivityPostCalls;
import com.tormetra.android.nfc.NfcAppCompatToolbarListActivity;
import com.tormetra.android.processing.Constants.ResultCodes;
import com.tormetra.android.processing.IProcessingStepActivity;
import com.tormetra.android.processing.Multiprocessing;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingStepValidator;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.ProcessingValidationException;
import com.tormetra.android.processing.R;
import com.tormetra.android.processing.action.FinishProcessingAction;
import com.tormetra.android.processing.action.ProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.app.ProcessingStepExtension;
import com.tormetra.android.processing.eval.VisibilityEvaluator;
import com.tormetra.android.processing.poji.ProcessableWrapper;
import com.tormetra.android.processing.pojo.HeaderDetails;

import java.util.List;
import java.util.Properties;

/**
 * Provides commands and options for an {@link com.tormetra.android.processing.ProcessingStep}
 * and provide capability of NFC transponders.
 *
 * All triggered actions runs on main thread. Activities that are longer running have to
 * provide threading on their own
 *
 */
public abstract class NfcProcessingStepListActivity extends NfcAppCompatToolbarListActivity implements IProcessingStepActivity {

    /**
     * Log tag built from the fully qualified class name, used for the service pause/start messages
     * and for errors swallowed around the post-call hooks.
     */
    private static final String LOGTAG = NfcProcessingStepListActivity.class.getName();

    /**
     * The extension object implements the common behaviour.
     */
    private ProcessingStepExtension<NfcProcessingStepListActivity> extension;

    /**
     * Option fields below start with their defaults and are overwritten in readOptions only when
     * the matching intent extra is present, so a missing extra keeps the value shown here.
     */
    protected boolean controlHeaderActive = false;
    /**
     * Both control header sizes are applied in scaled pixels (COMPLEX_UNIT_SP) in
     * setControlHeader, so 20f means 20sp for the title and the subtitle.
     */
    protected float controlHeaderTextSize = 20f;
    protected float controlHeaderSubtextSize = 20f;
    protected boolean headerDetailsButtonActive = false;
    protected boolean topHeaderOptionActive = false;
    protected boolean headerOptionActive = false;
    protected boolean secondHeaderOptionActive = false;
    protected boolean thirdHeaderOptionActive = false;
    protected boolean fourthHeaderOptionActive = false;
    protected boolean fifthHeaderOptionActive = false;
    protected boolean sixthHeaderOptionActive = false;
    protected boolean headerOptionIconActive = false;
    protected boolean secondHeaderOptionIconActive = false;
    protected boolean thirdHeaderOptionIconActive = false;
    protected boolean fourthHeaderOptionIconActive = false;
    protected boolean fifthHeaderOptionIconActive = false;
    protected boolean sixthHeaderOptionIconActive = false;
    /**
     * Apply and abort together choose which of the four footer layouts setFooterButtons shows;
     * with neither set, all three apply/abort layouts are hidden.
     */
    protected boolean applyActive;
    protected boolean deletable;
    protected boolean abortActive;
    /**
     * When true, tapping a row does not start the onSelect substep and setHeaderButtons shows the
     * select-all button instead.
     */
    protected boolean multipleSelect;
    protected boolean footerOptionActive = false;
    protected boolean secondFooterOptionActive = false;
    /**
     * Defaults to true and is set from the NAVIGATION_INACTIVE extra inverted, so an extra of
     * "true" hides the previous and next buttons.
     */
    protected boolean navigationActive = true;
    /**
     * When false, setListOrContentView shows the custom content area in place of the list.
     */
    protected boolean showList = true;
    /**
     * Checked each time the window regains focus; when set and there is no data, header option 1
     * is triggered automatically.
     */
    protected boolean autoHeaderOptionIfNoRecord;
    /**
     * Optional broker key; when set, the automatic header option looks at the data under this key
     * instead of the list data.
     */
    protected String  autoHeaderOptionDataRetrieveKey;
    /**
     * The header details view is shown only if this flag is true and headerDetailsDataRetrieveKey
     * is also set.
     */
    protected boolean showHeaderDetailsView;
    protected boolean headerDetailsViewButtonActive;
    protected String  headerDetailsDataRetrieveKey;
    /**
     * Switches header option 1 to a two-line, bold, grey-bordered style with its data suffix on
     * the second line.
     */
    protected boolean highlightHeaderOptionButton;

    /**
     * Drawable ids for the six icon options; null keeps whatever image the layout already gives
     * the button.
     */
    protected Integer headerOptionIconResId;
    protected Integer secondHeaderOptionIconResId;
    protected Integer thirdHeaderOptionIconResId;
    protected Integer fourthHeaderOptionIconResId;
    protected Integer fifthHeaderOptionIconResId;
    protected Integer sixthHeaderOptionIconResId;

    /**
     * Prepares the layout after calling the super method.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent onCreate must run first; createInternal then inflates the layout and reads
        // the options that onStart depends on.
        super.onCreate(savedInstanceState);
        createInternal();
    }

    /**
     * This method supports the behavioral patterns. Please take a look to other
     * activities that use the same implementation.
     * @return Commone behavior extension object
     */
    protected ProcessingStepExtension getProcessingStepExtension() {
        // Creates the extension on first use and keeps it, so every getter below works on the same
        // instance; after this call the field is never null.
        if(extension == null) {
            extension = new ProcessingStepExtension(this);
        }
        return extension;
    }

    /**
     * NFC intents are not processed during creation of the activity.
     */
    @Override
    public boolean processNfcIntentsOnCreate() { return false; }

    /**
     * Important to invoke, before values will be read.
     */
    protected void createInternal() {

        // Fetched first so the extension exists before the toolbar titles are set at the end of
        // this method.
        ProcessingStepExtension extension = getProcessingStepExtension();

        // The layout must be set before any findViewById below or in onStart, or those lookups
        // return nothing.
        setContentView(R.layout.activity_processing_step_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /*
         * This is a special behaviour of this activity.
         * The list is the minimum a standard list activity has to show. So display
         * feature is more like a kind of option.
         */
        readOptions();

        // Runs after setSupportActionBar, because getSupportActionBar only returns the toolbar
        // once it has been installed.
        extension.setActionBarTitles(getSupportActionBar());

    }

    /**
     * Builds all visible parts each time the activity starts, in this order; every step reads the
     * option fields that readOptions filled during onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setControlHeader();
        setHeaderText();
        setHeaderDetailsView();
        setHeaderButtons();
        setFooterButtons();
        setListOrContentView();
    }

    /**
     * If the active step pauses the service, the service is stopped
     * with a broadcast.
     */
    @Override
    protected void onResume() {
        // The pause broadcast pairs with the start broadcast sent in onStop for the same kind of
        // step.
        super.onResume();
        ProcessingStep step = getActiveStep();
        if(step != null && step.isServicePause()) {
            Log.d(LOGTAG, "STOP SERVICE");
            Intent intent = new Intent("com.tormetra.android.service.pause");
            sendBroadcast(intent);
        }
        Processing processing = getProcessing();
        // A new post-calls object is created from the configured class on every resume, so no
        // state is kept between this call and the one in onStop.
        if(processing != null && processing.getActivityPostCallsClass() != null) {
            try {
                // Any exception, including one from newInstance or a failed cast to
                // ActivityPostCalls, is only logged, so a broken hook never stops the resume.
                ActivityPostCalls postCalls = (ActivityPostCalls) processing.getActivityPostCallsClass().newInstance();
                postCalls.onResume(this);
            } catch(Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
    }

    /**
     * Copies string extras into the option fields; each extra is optional, and an absent one
     * leaves the field's default in place.
     */
    protected void readOptions() {
        // With no intent at all, every option keeps its default.
        Intent intent = this.getIntent();
        if(intent != null) {
            String attrValue;
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_ACTIVE");
            if(attrValue != null) {
                // Boolean.parseBoolean yields true only for "true" in any letter case, so "yes",
                // "1" or "" all set the flag to false.
                controlHeaderActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_TEXT_SIZE");
            if(attrValue != null) {
                // A non-numeric size string makes Float.parseFloat throw NumberFormatException,
                // which is not caught here and so fails onCreate.
                controlHeaderTextSize = Float.parseFloat(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_SUBTEXT_SIZE");
            if(attrValue != null) {
                controlHeaderSubtextSize = Float.parseFloat(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HEADER_DETAILS_BUTTON_ACTIVE");
            if(attrValue != null) {
                headerDetailsButtonActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_MULTIPLE_SELECT");
            if(attrValue != null) {
                multipleSelect = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_TOP_HEADER_OPTION_ACTIVE");
            if(attrValue != null) {
                topHeaderOptionActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HEADER_OPTION_ACTIVE");
            if(attrValue != null) {
                headerOptionActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SECOND_HEADER_OPTION_ACTIVE");
            if(attrValue != null) {
                secondHeaderOptionActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_THIRD_HEADER_OPTION_ACTIVE");
            if(attrValue != null) {
                thirdHeaderOptionActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_FOURTH_HEADER_OPTION_ACTIVE");
            if(attrValue != null) {
                fourthHeaderOptionActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_FIFTH_HEADER_OPTION_ACTIVE");
            if(attrValue != null) {
                fifthHeaderOptionActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SIXTH_HEADER_OPTION_ACTIVE");
            if(attrValue != null) {
                sixthHeaderOptionActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HEADER_OPTION_ICON_ACTIVE");
            if(attrValue != null) {
                headerOptionIconActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SECOND_HEADER_OPTION_ICON_ACTIVE");
            if(attrValue != null) {
                secondHeaderOptionIconActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_THIRD_HEADER_OPTION_ICON_ACTIVE");
            if(attrValue != null) {
                thirdHeaderOptionIconActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_FOURTH_HEADER_OPTION_ICON_ACTIVE");
            if(attrValue != null) {
                fourthHeaderOptionIconActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_FIFTH_HEADER_OPTION_ICON_ACTIVE");
            if(attrValue != null) {
                fifthHeaderOptionIconActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SIXTH_HEADER_OPTION_ICON_ACTIVE");
            if(attrValue != null) {
                sixthHeaderOptionIconActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HEADER_OPTION_ICON_RES_ID");
            if(attrValue != null) {
                // The resource id arrives as a decimal string, for example "2131230850", and a
                // non-numeric value throws NumberFormatException here.
                headerOptionIconResId = Integer.parseInt(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SECOND_HEADER_OPTION_ICON_RES_ID");
            if(attrValue != null) {
                secondHeaderOptionIconResId = Integer.parseInt(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_THIRD_HEADER_OPTION_ICON_RES_ID");
            if(attrValue != null) {
                thirdHeaderOptionIconResId = Integer.parseInt(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_FOURTH_HEADER_OPTION_ICON_RES_ID");
            if(attrValue != null) {
                fourthHeaderOptionIconResId = Integer.parseInt(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_FIFTH_HEADER_OPTION_ICON_RES_ID");
            if(attrValue != null) {
                fifthHeaderOptionIconResId = Integer.parseInt(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SIXTH_HEADER_OPTION_ICON_RES_ID");
            if(attrValue != null) {
                sixthHeaderOptionIconResId = Integer.parseInt(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_APPLY_ACTIVE");
            if(attrValue != null) {
                applyActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_ABORT_ACTIVE");
            if(attrValue != null) {
                abortActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE");
            if(attrValue != null) {
                // The extra names the inactive state, so the stored flag is its negation: "true"
                // gives navigationActive false.
                navigationActive = !Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_AUTO_HEADEROPTION_IF_NO_DATA");
            if(attrValue != null) {
                autoHeaderOptionIfNoRecord = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_AUTO_HEADEROPTION_DATA_RETRIEVE_KEY");
            // An empty key string is ignored, so the field stays null and the automatic header
            // option falls back to the list data.
            if(attrValue != null && attrValue.length()>0) {
                autoHeaderOptionDataRetrieveKey = attrValue;
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_DELETABLE");
            if(attrValue != null) {
                deletable = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE");
            // For this and the following options an empty string leaves the default unchanged,
            // while for the options above an empty string parses as false.
            if(attrValue != null && attrValue.length()>0) {
                footerOptionActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SECOND_FOOTER_OPTION_ACTIVE");
            if(attrValue != null && attrValue.length()>0) {
                secondFooterOptionActive = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SHOW_LIST");
            if(attrValue != null && attrValue.length()>0) {
                showList = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HIGHLIGHT_HEADER_OPTION_BUTTON");
            if(attrValue != null && attrValue.length()>0) {
                highlightHeaderOptionButton = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SHOW_HEADER_DETAILS_VIEW");
            if(attrValue != null && attrValue.length()>0) {
                showHeaderDetailsView = Boolean.parseBoolean(attrValue);
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HEADER_DETAILS_RETRIEVE_KEY");
            if(attrValue != null && attrValue.length()>0) {
                headerDetailsDataRetrieveKey = attrValue;
            }
            attrValue = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HEADER_DETAILS_VIEW_BUTTON_ACTIVE");
            if(attrValue != null) {
                headerDetailsViewButtonActive = Boolean.parseBoolean(attrValue);
            }
        }
    }

    /**
     * If the active step pauses the service, the service is started again
     * with a broadcast.
     */
    @Override
    protected void onStop() {
        // Mirrors onResume: the start broadcast resumes the service that was paused when a
        // service-pausing step came to the foreground.
        super.onStop();
        ProcessingStep step = getActiveStep();
        // The active step is asked again here, so if it changed while this screen was visible the
        // start broadcast follows the step at stop time.
        if(step != null && step.isServicePause()) {
            Log.d(LOGTAG, "START SERVICE");
            Intent intent = new Intent("com.tormetra.android.service.start");
            sendBroadcast(intent);
        }
        Processing processing = getProcessing();
        if(processing != null && processing.getActivityPostCallsClass() != null) {
            try {
                // Again a fresh instance of the configured class, with any exception logged and
                // ignored.
                ActivityPostCalls postCalls = (ActivityPostCalls) processing.getActivityPostCallsClass().newInstance();
                postCalls.onStop(this);
            } catch(Exception e) {
                Log.e(LOGTAG, "", e);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, not only the first, so returning from a dialog or another
        // screen re-checks for empty data and may trigger header option 1 again.
        if (hasFocus) {
            autoHeaderOptionIfNoRecord();
        }
    }

    /**
     * Calls the header option 1 if the list is empty (depending to {@link #autoHeaderOptionIfNoRecord}).
     * @return <code>true</code> if header option 1 was executed
     */
    private boolean autoHeaderOptionIfNoRecord() {
        // Returns true only after triggering header option 1. The check starts by assuming no data
        // and clears that only when data is found: null data counts as none, an empty List counts
        // as none, any non-empty List or any non-List object counts as data.
        boolean noData = false;
        if (autoHeaderOptionIfNoRecord) {
            noData = true;
            /*
             * If a retrieve key is set, other data than the data for the list is checked
             */
            if (autoHeaderOptionDataRetrieveKey != null && autoHeaderOptionDataRetrieveKey.length() > 0) {
                // If the processing or the broker is missing, noData stays true and header option
                // 1 is still triggered.
                Processing processing = getProcessing();
                ProcessingDataBroker dataBroker = getDataBroker();
                if (processing != null && dataBroker != null) {
                    // The key is resolved against the current processing id, with the two trailing
                    // arguments passed as null.
                    Object data = dataBroker.retrieveData(this, processing.getId(), autoHeaderOptionDataRetrieveKey, null, null);
                    if (data != null) {
                        // For example an empty ArrayList gives noData true, a list of two rows
                        // gives false, and a single String result gives false.
                        if(data instanceof List) {
                            noData = ((List) data).isEmpty();
                        } else {
                            noData = false;
                        }
                    }
                }
            } else {
                // Without a key the same check is applied to the list data returned by
                // retrieveData.
                Object data = retrieveData();
                if (data != null) {
                    if(data instanceof List) {
                        noData = ((List) data).isEmpty();
                    } else {
                        noData = false;
                    }
                }
            }
        }
        // Called with a null view, so header option handlers must not rely on the view argument.
        if (noData) {
            headeroption(null);
            return true;
        }
        return false;
    }

    /**
     * Back is swallowed so the user can only leave through the toolbar home action or the footer
     * buttons, each of which sets a result code.
     */
    @Override
    public void onBackPressed() {
        // Disables the default behaviour
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            // The toolbar home arrow closes the screen with the HOME result instead of plain
            // navigation.
            case android.R.id.home:
                finish(ResultCodes.HOME);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the control header from a summary of the current processing; when the option is off,
     * the whole block is GONE.
     */
    private void setControlHeader() {
        RelativeLayout controlLayout = (RelativeLayout) findViewById(R.id.processing_control);
        if(controlHeaderActive) {
            controlLayout.setVisibility(View.VISIBLE);
            TextView controlText = (TextView) findViewById(R.id.processing_control_text);
            TextView controlSubtext = (TextView) findViewById(R.id.processing_control_subtext);
            ProcessableWrapper wrapper = ProcessingUtils.summarizeForSwitch(this, getProcessing());
            String name = wrapper.getName();
            // The summary name may carry a title and a subtitle separated by the platform line
            // separator. For example "Order 12\nHall B" gives title "Order 12" and subtitle "Hall
            // B"; any third line is dropped.
            String splits[] = name.split(System.getProperty("line.separator"));
            String nameText;
            String nameSubtext = null;
            // A name without a separator becomes the title alone, and the subtitle view is then
            // hidden below.
            if(splits.length > 1) {
                nameText = splits[0];
                nameSubtext = splits[1];
            } else {
                nameText = name;
            }
            controlText.setText(nameText);
            controlText.setPaintFlags(controlText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Underlining is added to the existing paint flags so other flags on the view are
            // kept.
            controlText.setTextSize(TypedValue.COMPLEX_UNIT_SP, controlHeaderTextSize);
            if(nameSubtext != null && !nameSubtext.isEmpty()) {
                controlSubtext.setText(nameSubtext);
                controlSubtext.setPaintFlags(controlSubtext.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                controlSubtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, controlHeaderSubtextSize);
            } else {
                // An empty subtitle, such as from a name ending in the separator, is hidden the
                // same way as a missing one.
                controlSubtext.setVisibility(View.GONE);
            }
            Button switchButton = (Button) findViewById(R.id.processing_switch_button);
            Button finishButton = (Button) findViewById(R.id.processing_finish_button);
            // The multiprocessing configuration must be present here, since its labels are read
            // without a null check.
            Multiprocessing multiprocessing = ProcessingUtils.getMultiprocessing(this);
            String switchProcessingButtonLabel = multiprocessing.getSwitchProcessingButtonLabel();
            if(switchProcessingButtonLabel != null) {
                // The count of active processings is appended to the label, for example "Switch"
                // with three active becomes "Switch (3)"; with a null label the layout's own text
                // stays.
                switchProcessingButtonLabel += " (" + ProcessingUtils.getProcessingsActive(this).size() + ")";
                switchButton.setText(switchProcessingButtonLabel);
            }
            String finishProcessingLabel = multiprocessing.getFinishProcessingLabel();
            if(finishProcessingLabel != null) {
                finishButton.setText(finishProcessingLabel);
            }

            setControlHeaderSummary();
        } else {
            controlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the summary icon button only when the processing defines both an evaluator class and
     * an icon and the evaluator says visible; otherwise the summary layout is left as the layout
     * defines it.
     */
    private void setControlHeaderSummary() {
        Processing processing = getProcessing();
        if(processing != null) {
            Class<? extends VisibilityEvaluator> evalCls =
                    processing.getControlHeaderSummaryVisibilityEvaluatorClass();
            Integer iconResId = processing.getControlHeaderSummaryIconResId();
            // Both settings are required; an evaluator without an icon, or the reverse, shows
            // nothing.
            if(evalCls != null && iconResId != null) {
                VisibilityEvaluator eval =
                        ProcessingUtils.createVisibilityEvaluator(evalCls);
                // The evaluator receives this activity, so its decision can depend on the current
                // screen and processing.
                if(eval.isVisible(NfcProcessingStepListActivity.this)) {
                    RelativeLayout controlSummaryLayout =
                            (RelativeLayout) findViewById(R.id.processing_control_summary);
                    ImageButton controlSummaryButton =
                            (ImageButton) findViewById(R.id.processing_control_summary_button);
                    controlSummaryButton.setImageResource(iconResId);
                    //Sets the label button, if a retrieve key exists and a value was retrieved
                    String retrieveKey = processing.getControlHeaderSummaryLabelRetrieveKey();
                    // The label is optional: with no key, or when the broker returns null, the
                    // summary text keeps its layout value. The broker must exist whenever a key is
                    // configured.
                    if (retrieveKey != null) {
                        ProcessingDataBroker pdb = getDataBroker();
                        Object data = pdb.retrieveData(this, processing.getId(), retrieveKey, null, null);
                        if(data != null) {
                            TextView controlSummaryText =
                                    (TextView) findViewById(R.id.processing_control_summary_text);
                            controlSummaryText.setText(data.toString());
                        }
                    }

                    // Made visible only after icon and label are set, so the user never sees a
                    // half-filled summary.
                    controlSummaryLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Click handler for the summary button; builds a definition holding only the configured action
     * class and runs that action with null data, doing nothing if either the class or the created
     * action is null.
     */
    public void showSummary(View view) {
        Processing p = getProcessing();
        if(p != null) {
            Class<? extends ProcessingAction> actionCls = p.getControlHeaderSummaryActionClass();
            if(actionCls != null) {
                ProcessingActionDefinition actionDef = new ProcessingActionDefinition();
                actionDef.setActionClass(actionCls);
                ProcessingAction pa = ProcessingUtils.getProcessingAction(actionDef);
                if(pa != null) {
                    // The action receives this activity and the current processing, so it can
                    // start screens or change data on its own.
                    pa.doAction(actionDef, this, p, null);
                }
            }
        }
    }

    /**
     * Sets the content of the header text view
     * from the processing step description.
     */
    private void setHeaderText() {
        // Uses the substep's description while a substep is active, otherwise the step's; a
        // missing description clears the text so no stale header remains.
        TextView headerTextView = (TextView) findViewById(R.id.header_text);
        ProcessingStep step = getActiveSubstepOrStep();
        if(step != null && step.getDescription() != null) {
            headerTextView.setText(step.getDescription());
        } else {
            headerTextView.setText("");
        }
    }

    /**
     * Sets the header and detail text views.
     */
    private void setHeaderDetailsView() {
        // Scroll bar settings are applied every time, even when the view is then hidden.
        ScrollView headerDetailsView = (ScrollView) findViewById(R.id.header_details_view);
        headerDetailsView.setScrollbarFadingEnabled(false);
        headerDetailsView.setVerticalScrollBarEnabled(true);
        headerDetailsView.setVerticalFadingEdgeEnabled(false);
        // Both the flag and a retrieve key are required; otherwise the details view is GONE.
        if(showHeaderDetailsView && headerDetailsDataRetrieveKey!=null) {
            TextView headerDetailsHeading = (TextView) findViewById(R.id.header_details_heading);
            TextView headerDetailsText = (TextView) findViewById(R.id.header_details_text);
            ImageButton headerDetailsButton = (ImageButton) findViewById(R.id.header_details_view_button);
            // The small button inside the details view follows its own option, independent of
            // whether details data exists.
            if(headerDetailsViewButtonActive) {
                headerDetailsButton.setVisibility(View.VISIBLE);
            } else {
                headerDetailsButton.setVisibility(View.GONE);
            }
            Processing processing = getProcessing();
            ProcessingDataBroker dataBroker = getDataBroker();
            // With no processing or broker, the visibility of the details view is left unchanged.
            if(processing != null && dataBroker != null) {
                // The data under the key must be a HeaderDetails object or null; another type
                // raises ClassCastException from this cast.
                HeaderDetails hd = (HeaderDetails) dataBroker.retrieveData(this, processing.getId(), headerDetailsDataRetrieveKey, null, null);
                if(hd != null) {
                    headerDetailsHeading.setText(hd.getHeading());
                    headerDetailsText.setText(hd.getDetails());
                    headerDetailsView.setVisibility(View.VISIBLE);
                } else {
                    // No details data means no empty frame: the view is hidden.
                    headerDetailsView.setVisibility(View.GONE);
                }
            }
        } else {
            headerDetailsView.setVisibility(View.GONE);
        }
    }

    /***
     * Sets the header button labels.
     */
    private void setHeaderButtons() {
        // Shows or hides the header details button, then sets up each enabled header option for
        // the active step; nothing below runs when there is no active step.
        ImageButton headerDetailsButton = (ImageButton) findViewById(R.id.header_details_button);
        if(headerDetailsButtonActive) {
            headerDetailsButton.setVisibility(View.VISIBLE);
        } else {
            headerDetailsButton.setVisibility(View.GONE);
        }

        ProcessingStep activeStep = getActiveStep();
        if(activeStep != null) {
            if (topHeaderOptionActive) {
                // Each text option needs both its flag from the intent and a visibility evaluator
                // created from the step's class that reports visible; if either fails, this method
                // does not touch the button, so it keeps its layout visibility.
                VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getTopHeaderOptionVisibilityEvaluatorClass());
                if(evaluator != null && evaluator.isVisible(this)) {
                    Button topHeaderOptionButton = (Button) findViewById(R.id.top_header_option_button);
                    // A missing prefix becomes the empty string so the concatenation below never
                    // prints "null".
                    String headerOptionButtonLabel = activeStep.getTopHeaderOptionButtonPrefix();
                    if(headerOptionButtonLabel == null) {
                        headerOptionButtonLabel = "";
                    }
                    String buttonSuffix = "";
                    // The label suffix is looked up in the broker by the step's key for this
                    // option; the broker and processing must both exist whenever this option is
                    // visible.
                    Object labelData = getDataBroker().retrieveData(this, getProcessing().getId(), activeStep.getTopHeaderOptionButtonLabelRetrieveKey(), null, null);
                    if (labelData != null) {
                        buttonSuffix = labelData.toString();
                    }
                    // Label is prefix, one space, suffix. For example prefix "Scan" and data 5
                    // give "Scan 5"; with both missing the label is a single space.
                    headerOptionButtonLabel = headerOptionButtonLabel + " " + buttonSuffix;
                    topHeaderOptionButton.setText(headerOptionButtonLabel);
                    topHeaderOptionButton.setVisibility(View.VISIBLE);
                }
            }
            if (headerOptionActive) {
                VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getHeaderOptionVisibilityEvaluatorClass());
                if(evaluator != null && evaluator.isVisible(this)) {
                    Button headerOptionButton = (Button) findViewById(R.id.header_option_button);
                    String headerOptionButtonLabel = activeStep.getHeaderOptionButtonPrefix();
                    if(headerOptionButtonLabel == null) {
                        headerOptionButtonLabel = "";
                    }

                    String buttonSuffix = "";
                    Object labelData = getDataBroker().retrieveData(this, getProcessing().getId(), activeStep.getHeaderOptionButtonLabelRetrieveKey(), null, null);
                    if (labelData != null) {
                        buttonSuffix = labelData.toString();
                    }
                    // Highlighting puts the suffix on its own line and restyles the button at 20sp
                    // bold; the plain branch uses one space like the other options.
                    if(highlightHeaderOptionButton) {
                        headerOptionButtonLabel = headerOptionButtonLabel + System.getProperty("line.separator");
                        headerOptionButton.setBackgroundResource(R.drawable.button_grey_bordered);
                        headerOptionButton.setTextAppearance(this, R.style.button_grey_bordered);
                        headerOptionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                        headerOptionButton.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        headerOptionButtonLabel = headerOptionButtonLabel + " ";
                    }
                    headerOptionButtonLabel = headerOptionButtonLabel + buttonSuffix;
                    headerOptionButton.setText(headerOptionButtonLabel);
                    headerOptionButton.setVisibility(View.VISIBLE);
                }
            }
            // Options two to six repeat the same pattern as the top option, each with its own
            // evaluator class, prefix, retrieve key and button id.
            if (secondHeaderOptionActive) {
                VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getSecondHeaderOptionVisibilityEvaluatorClass());
                if(evaluator != null && evaluator.isVisible(this)) {
                    Button topHeaderOptionButton = (Button) findViewById(R.id.second_header_option_button);
                    String headerOptionButtonLabel = activeStep.getSecondHeaderOptionButtonPrefix();
                    if(headerOptionButtonLabel == null) {
                        headerOptionButtonLabel = "";
                    }
                    String buttonSuffix = "";
                    Object labelData = getDataBroker().retrieveData(this, getProcessing().getId(), activeStep.getSecondHeaderOptionButtonLabelRetrieveKey(), null, null);
                    if (labelData != null) {
                        buttonSuffix = labelData.toString();
                    }
                    headerOptionButtonLabel = headerOptionButtonLabel + " " + buttonSuffix;
                    topHeaderOptionButton.setText(headerOptionButtonLabel);
                    topHeaderOptionButton.setVisibility(View.VISIBLE);
                }
            }
            if (thirdHeaderOptionActive) {
                VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getThirdHeaderOptionVisibilityEvaluatorClass());
                if(evaluator != null && evaluator.isVisible(this)) {
                    Button topHeaderOptionButton = (Button) findViewById(R.id.third_header_option_button);
                    String headerOptionButtonLabel = activeStep.getThirdHeaderOptionButtonPrefix();
                    if(headerOptionButtonLabel == null) {
                        headerOptionButtonLabel = "";
                    }
                    String buttonSuffix = "";
                    Object labelData = getDataBroker().retrieveData(this, getProcessing().getId(), activeStep.getThirdHeaderOptionButtonLabelRetrieveKey(), null, null);
                    if (labelData != null) {
                        buttonSuffix = labelData.toString();
                    }
                    headerOptionButtonLabel = headerOptionButtonLabel + " " + buttonSuffix;
                    topHeaderOptionButton.setText(headerOptionButtonLabel);
                    topHeaderOptionButton.setVisibility(View.VISIBLE);
                }
            }
            if (fourthHeaderOptionActive) {
                VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getFourthHeaderOptionVisibilityEvaluatorClass());
                if(evaluator != null && evaluator.isVisible(this)) {
                    Button topHeaderOptionButton = (Button) findViewById(R.id.fourth_header_option_button);
                    String headerOptionButtonLabel = activeStep.getFourthHeaderOptionButtonPrefix();
                    if(headerOptionButtonLabel == null) {
                        headerOptionButtonLabel = "";
                    }
                    String buttonSuffix = "";
                    Object labelData = getDataBroker().retrieveData(this, getProcessing().getId(), activeStep.getFourthHeaderOptionButtonLabelRetrieveKey(), null, null);
                    if (labelData != null) {
                        buttonSuffix = labelData.toString();
                    }
                    headerOptionButtonLabel = headerOptionButtonLabel + " " + buttonSuffix;
                    topHeaderOptionButton.setText(headerOptionButtonLabel);
                    topHeaderOptionButton.setVisibility(View.VISIBLE);
                }
            }
            if (fifthHeaderOptionActive) {
                VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getFifthHeaderOptionVisibilityEvaluatorClass());
                if(evaluator != null && evaluator.isVisible(this)) {
                    Button topHeaderOptionButton = (Button) findViewById(R.id.fifth_header_option_button);
                    String headerOptionButtonLabel = activeStep.getFifthHeaderOptionButtonPrefix();
                    if(headerOptionButtonLabel == null) {
                        headerOptionButtonLabel = "";
                    }
                    String buttonSuffix = "";
                    Object labelData = getDataBroker().retrieveData(this, getProcessing().getId(), activeStep.getFifthHeaderOptionButtonLabelRetrieveKey(), null, null);
                    if (labelData != null) {
                        buttonSuffix = labelData.toString();
                    }
                    headerOptionButtonLabel = headerOptionButtonLabel + " " + buttonSuffix;
                    topHeaderOptionButton.setText(headerOptionButtonLabel);
                    topHeaderOptionButton.setVisibility(View.VISIBLE);
                }
            }
            if (sixthHeaderOptionActive) {
                VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getSixthHeaderOptionVisibilityEvaluatorClass());
                if(evaluator != null && evaluator.isVisible(this)) {
                    Button topHeaderOptionButton = (Button) findViewById(R.id.sixth_header_option_button);
                    String headerOptionButtonLabel = activeStep.getSixthHeaderOptionButtonPrefix();
                    if(headerOptionButtonLabel == null) {
                        headerOptionButtonLabel = "";
                    }
                    String buttonSuffix = "";
                    Object labelData = getDataBroker().retrieveData(this, getProcessing().getId(), activeStep.getSixthHeaderOptionButtonLabelRetrieveKey(), null, null);
                    if (labelData != null) {
                        buttonSuffix = labelData.toString();
                    }
                    headerOptionButtonLabel = headerOptionButtonLabel + " " + buttonSuffix;
                    topHeaderOptionButton.setText(headerOptionButtonLabel);
                    topHeaderOptionButton.setVisibility(View.VISIBLE);
                }
            }
            // Icon options need only their flag, with no evaluator, and become visible even when
            // no icon id was passed.
            if(headerOptionIconActive) {
                ImageButton headerOptionIconButton = (ImageButton) findViewById(R.id.header_option_icon_button);
                headerOptionIconButton.setVisibility(View.VISIBLE);
                if(headerOptionIconResId != null) {
                    headerOptionIconButton.setImageResource(headerOptionIconResId);
                }
            }
            if(secondHeaderOptionIconActive) {
                ImageButton headerOptionIconButton = (ImageButton) findViewById(R.id.second_header_option_icon_button);
                headerOptionIconButton.setVisibility(View.VISIBLE);
                if(secondHeaderOptionIconResId != null) {
                    headerOptionIconButton.setImageResource(secondHeaderOptionIconResId);
                }
            }
            if(thirdHeaderOptionIconActive) {
                ImageButton headerOptionIconButton = (ImageButton) findViewById(R.id.third_header_option_icon_button);
                headerOptionIconButton.setVisibility(View.VISIBLE);
                if(thirdHeaderOptionIconResId != null) {
                    headerOptionIconButton.setImageResource(thirdHeaderOptionIconResId);
                }
            }
            if(fourthHeaderOptionIconActive) {
                ImageButton headerOptionIconButton = (ImageButton) findViewById(R.id.fourth_header_option_icon_button);
                headerOptionIconButton.setVisibility(View.VISIBLE);
                if(fourthHeaderOptionIconResId != null) {
                    headerOptionIconButton.setImageResource(fourthHeaderOptionIconResId);
                }
            }
            if(fifthHeaderOptionIconActive) {
                ImageButton headerOptionIconButton = (ImageButton) findViewById(R.id.fifth_header_option_icon_button);
                headerOptionIconButton.setVisibility(View.VISIBLE);
                if(fifthHeaderOptionIconResId != null) {
                    headerOptionIconButton.setImageResource(fifthHeaderOptionIconResId);
                }
            }
            if(sixthHeaderOptionIconActive) {
                ImageButton headerOptionIconButton = (ImageButton) findViewById(R.id.sixth_header_option_icon_button);
                headerOptionIconButton.setVisibility(View.VISIBLE);
                if(sixthHeaderOptionIconResId != null) {
                    headerOptionIconButton.setImageResource(sixthHeaderOptionIconResId);
                }
            }
            // Multiple selection adds a select-all button whose text is set from resources here.
            if(multipleSelect) {
                Button selectAllButton = (Button) findViewById(R.id.select_all_button);
                selectAllButton.setText(R.string.select_all);
                selectAllButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the footer for the current step: previous/next navigation, the apply/abort combination,
     * up to two direct-navigation buttons outside substeps, and two optional footer text options.
     */
    private void setFooterButtons() {
        Processing processing = getProcessing();
        // Previous is allowed only when a processing exists and reports that stepping back is
        // possible.
        boolean previousActive = processing!=null && processing.isPreviousStepPossible();

        ImageButton previousButton = (ImageButton) findViewById(R.id.footer_back_button);
        RelativeLayout applyAndAbortButtons = (RelativeLayout) findViewById(R.id.footer_abort_apply_buttons);
        RelativeLayout applyButtonOnly = (RelativeLayout) findViewById(R.id.footer_apply_button_only);
        RelativeLayout abortButtonOnly = (RelativeLayout) findViewById(R.id.footer_abort_button_only);
        ImageButton nextButton = (ImageButton) findViewById(R.id.footer_next_button);
        RelativeLayout directNavButtons = (RelativeLayout) findViewById(R.id.footer_direct_nav_buttons);

        // INVISIBLE, not GONE, keeps the button's space so the other footer buttons do not shift.
        if(!navigationActive || !previousActive) {
            previousButton.setVisibility(View.INVISIBLE);
        }
        // Exactly one of the three apply/abort layouts is visible for each flag combination, or
        // none when both flags are false.
        if(applyActive && abortActive) {
            applyAndAbortButtons.setVisibility(View.VISIBLE);
            applyButtonOnly.setVisibility(View.GONE);
            abortButtonOnly.setVisibility(View.GONE);
        } else if(applyActive && !abortActive) {
            applyAndAbortButtons.setVisibility(View.GONE);
            applyButtonOnly.setVisibility(View.VISIBLE);
            abortButtonOnly.setVisibility(View.GONE);
        } else if(!applyActive && abortActive) {
            applyAndAbortButtons.setVisibility(View.GONE);
            applyButtonOnly.setVisibility(View.GONE);
            abortButtonOnly.setVisibility(View.VISIBLE);
        } else {
            applyAndAbortButtons.setVisibility(View.GONE);
            applyButtonOnly.setVisibility(View.GONE);
            abortButtonOnly.setVisibility(View.GONE);
        }
        // Next depends only on the navigation option, unlike previous, which also needs the
        // processing's consent.
        if(!navigationActive) {
            nextButton.setVisibility(View.INVISIBLE);
        }
        // A direct navigation button is shown only when the step defines both a target step and a
        // label and the step's evaluator says visible; in all other cases it is GONE.
        if(getActiveSubstep()==null) { // Direct navigation is only offered outside of substeps
            ProcessingStep activeStep = getActiveStep();
            if(activeStep != null) {
                ProcessingStep directNavigationStep = activeStep.getDirectNavigationStep();
                String directNavigationLabel = activeStep.getDirectNavigationLabel();
                Button directNavButton = (Button) findViewById(R.id.footer_direct_nav_button);
                if(directNavigationStep == null || directNavigationLabel == null) {
                    directNavButton.setVisibility(View.GONE);
                } else {
                    // The same visibility evaluator pattern as the header options decides whether
                    // the configured jump is offered now.
                    VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getDirectNavigationStepVisibilityEvaluatorClass());
                    if (evaluator != null && evaluator.isVisible(this)) {
                        directNavButton.setText(directNavigationLabel);
                        int resId = activeStep.getDirectNavigationIconResId();
                        // The step's icon is placed at the start (left) of the button text; the
                        // three zeros mean no other drawables.
                        directNavButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                        directNavButton.setVisibility(View.VISIBLE);
                    } else {
                        directNavButton.setVisibility(View.GONE);
                    }
                }
                // The second direct navigation follows the same rules with its own step, label,
                // evaluator and icon.
                ProcessingStep secondDirectNavigationStep = activeStep.getSecondDirectNavigationStep();
                String secondDirectNavigationLabel = activeStep.getSecondDirectNavigationLabel();
                Button secondDirectNavButton = (Button) findViewById(R.id.second_footer_direct_nav_button);
                if(secondDirectNavigationStep == null || secondDirectNavigationLabel == null) {
                    secondDirectNavButton.setVisibility(View.GONE);
                } else {
                    VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getSecondDirectNavigationStepVisibilityEvaluatorClass());
                    if (evaluator != null && evaluator.isVisible(this)) {
                        secondDirectNavButton.setText(secondDirectNavigationLabel);
                        int resId = activeStep.getSecondDirectNavigationIconResId();
                        secondDirectNavButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                        secondDirectNavButton.setVisibility(View.VISIBLE);
                    } else {
                        secondDirectNavButton.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Inside a substep the whole container is hidden, which covers both direct navigation
            // buttons at once.
            directNavButtons.setVisibility(View.GONE);
        }
        // Footer options are configured from the substep when one is active, unlike the direct
        // navigation above, which always uses the main step.
        ProcessingStep activeStep = getActiveSubstepOrStep();
        if(activeStep != null) {
            // Same rules as the header text options: flag, evaluator, optional prefix, broker
            // suffix and "prefix suffix" label, with the button left untouched when not visible.
            if(footerOptionActive) {
                VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getFooterOptionVisibilityEvaluatorClass());
                if(evaluator != null && evaluator.isVisible(this)) {
                    Button footerOptionButton = (Button) findViewById(R.id.footer_option_button);
                    String footerOptionButtonLabel = activeStep.getFooterOptionButtonPrefix();
                    if(footerOptionButtonLabel == null) {
                        footerOptionButtonLabel = "";
                    }
                    String buttonSuffix = "";
                    // The processing id is still that of the main processing even when the option
                    // comes from a substep.
                    Object labelData = getDataBroker().retrieveData(this, getProcessing().getId(), activeStep.getFooterOptionButtonLabelRetrieveKey(), null, null);
                    if (labelData != null) {
                        buttonSuffix = labelData.toString();
                    }
                    footerOptionButtonLabel = footerOptionButtonLabel + " " + buttonSuffix;
                    footerOptionButton.setText(footerOptionButtonLabel);
                    footerOptionButton.setVisibility(View.VISIBLE);
                }
            }
            if(secondFooterOptionActive) {
                VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getSecondFooterOptionVisibilityEvaluatorClass());
                if(evaluator != null && evaluator.isVisible(this)) {
                    Button footerOptionButton = (Button) findViewById(R.id.second_footer_option_button);
                    String footerOptionButtonLabel = activeStep.getSecondFooterOptionButtonPrefix();
                    if(footerOptionButtonLabel == null) {
                        footerOptionButtonLabel = "";
                    }
                    String buttonSuffix = "";
                    Object labelData = getDataBroker().retrieveData(this, getProcessing().getId(), activeStep.getSecondFooterOptionButtonLabelRetrieveKey(), null, null);
                    if (labelData != null) {
                        buttonSuffix = labelData.toString();
                    }
                    footerOptionButtonLabel = footerOptionButtonLabel + " " + buttonSuffix;
                    footerOptionButton.setText(footerOptionButtonLabel);
                    footerOptionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows either the list or the custom content area; exactly one of the two is visible after
     * this call.
     */
    private void setListOrContentView() {
        RelativeLayout listSortable = (RelativeLayout) findViewById(R.id.list_sortable);
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content);
        // Subclasses that turn off the list fill the content layout with their own views.
        if(!showList) {
            /*
            Add your content here
             */
            contentLayout.setVisibility(View.VISIBLE);
            listSortable.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            listSortable.setVisibility(View.VISIBLE);
            // The sort controls are never offered by this activity, so they are hidden whenever
            // the list is shown.
            hideListSort();
        }
    }

    /**
     * Hides the sort functions above and below the
     * list.
     */
    private void hideListSort() {
        // Both separators and the sort row are hidden together so no stray line remains around the
        // list.
        findViewById(R.id.sort_hr_above).setVisibility(View.GONE);
        findViewById(R.id.sort_functions).setVisibility(View.GONE);
        findViewById(R.id.sort_hr_below).setVisibility(View.GONE);
    }

    /**
     * Footer click handlers close the screen with PREVIOUS or NEXT as the activity result.
     */
    public void previous(View v) {
        finish(ResultCodes.PREVIOUS);
    }

    public void next(View v) {
        finish(ResultCodes.NEXT);
    }

    /**
     * Default behaviour for all activities: nothing happens.
     * Subclasses may override this method.
     */
    public void apply(View v) {
    }

    /**
     * Default behaviour for all activities: Page will be left.
     */
    @Override
    public void abort(View v) {
       // Leaves with CANCELED as the result, without saving anything.
       finish(ResultCodes.CANCELED);
    }

    /**
     * Click target for the header details button; it does nothing here unless a subclass overrides
     * it.
     */
    public void showDetails(View v) {
    }

    /**
     * Method will be called, if option 0 (above the list) was choosed
     * from user. This method can be overridden in subclasses to
     * implement app specific behaviour.
     * @param v
     */
    public void topheaderoption(View v) {
        // Every header option handler passes its view and a fixed hook name to the shared
        // extension; the name tells the extension which option was chosen.
        getProcessingStepExtension().headeroption(v, "onTopHeaderOption");
    }

    /**
     * Method will be called, if option 1 (above the list) was choosed
     * from user. This method can be overridden in subclasses to
     * implement app specific behaviour.
     * @param v
     */
    public void headeroption(View v) {
        getProcessingStepExtension().headeroption(v, "onHeaderOption");
    }

    /**
     * Method will be called, if option 2 (above the list) was choosed
     * from user. This method can be overridden in subclasses to
     * implement app specific behaviour.
     * @param v
     */
    public void secondheaderoption(View v) {
        getProcessingStepExtension().headeroption(v, "onSecondHeaderOption");
    }

    /**
     * Options three to six follow the same delegation with their own hook names.
     */
    public void thirdheaderoption(View v) {
        getProcessingStepExtension().headeroption(v, "onThirdHeaderOption");
    }

    public void fourthheaderoption(View v) {
        getProcessingStepExtension().headeroption(v, "onFourthHeaderOption");
    }

    public void fifthheaderoption(View v) {
        getProcessingStepExtension().headeroption(v, "onFifthHeaderOption");
    }

    public void sixthheaderoption(View v) {
        getProcessingStepExtension().headeroption(v, "onSixthHeaderOption");
    }

    /**
     * Method will be called, if an icon option was choosed
     * from user. This method can be overridden in subclasses to
     * implement app specific behaviour.
     * @param v
     */
    public void headeroptionicon(View v) {
        // Icon options use the extension's separate headeroptionicon entry with their own hook
        // names.
        getProcessingStepExtension().headeroptionicon(v, "onHeaderOptionIcon");
    }

    public void secondheaderoptionicon(View v) {
        getProcessingStepExtension().headeroptionicon(v, "onSecondHeaderOptionIcon");
    }

    public void thirdheaderoptionicon(View v) {
        getProcessingStepExtension().headeroptionicon(v, "onThirdHeaderOptionIcon");
    }

    public void fourthheaderoptionicon(View v) {
        getProcessingStepExtension().headeroptionicon(v, "onFourthHeaderOptionIcon");
    }

    public void fifthheaderoptionicon(View v) {
        getProcessingStepExtension().headeroptionicon(v, "onFifthHeaderOptionIcon");
    }

    public void sixthheaderoptionicon(View v) {
        getProcessingStepExtension().headeroptionicon(v, "onSixthHeaderOptionIcon");
    }

    /**
     * Method will be called, if an other option (below the
     * list) was choosed from the user. This method can be
     * overridden in subclasses to implement app specific behaviour.
     * @param v
     */
    public void footeroption(View v) {
        // Footer options go through the extension's footeroption entry, named by hook.
        getProcessingStepExtension().footeroption(v, "onFooterOption");
    }

    public void secondfooteroption(View v) {
        getProcessingStepExtension().footeroption(v, "onSecondFooterOption");
    }

    /**
     * Direct navigation only reports DIRECT or DIRECT_SECOND as the result; choosing the target
     * step is left to whoever handles that result.
     */
    public void directNavigation(View v) {
        finish(ResultCodes.DIRECT);
    }

    public void secondDirectNavigation(View v) {
        finish(ResultCodes.DIRECT_SECOND);
    }


    /**
     * Control header handlers for starting and switching processings hand this activity to the
     * shared utility methods.
     */
    public void startProcessing(View v) {
        ProcessingUtils.startProcessing(this);
    }

    public void switchProcessing(View v) {
        ProcessingUtils.switchProcessing(this);
    }

    /**
     * Runs the finish action chosen for the current processing, with null data.
     */
    public void finishProcessing(View v) {
        Processing processing = getProcessing();
        FinishProcessingAction finishProcessingAction =
                ProcessingUtils.getFinishProcessingAction(processing);
        ProcessingActionDefinition pad = new ProcessingActionDefinition();
        // The definition is built from the runtime class of the returned action, so the utility
        // method must return a non-null action here.
        pad.setActionClass(finishProcessingAction.getClass());
        finishProcessingAction.doAction(pad, this, processing, null);
    }

    /**
     * Starts a substep associated with the select action, if multiple selection is not active.
     * @param l The ListView connected with this listener
     * @param v The view that was clicked within the ListView
     * @param position The position of the view in the list
     * @param id The raw id of the row of the item that was clicked
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The parent click handling runs first; only in single-selection mode is the tapped item
        // passed to a substep.
        super.onListItemClick(l, v, position, id);
        // In multiple selection a tap only changes the selection and starts no substep.
        if(multipleSelect == false) {
            Object data = getListAdapter().getItem(position);
            Properties options = new Properties();
            // Marks the call as coming from a row tap so the substep can tell it apart from other
            // onSelect calls.
            options.setProperty("PROCESSING_ACTIVITY_OPTION_LIST_ITEM_CLICKED", "true");
            startSubstep("onSelect", options, data);
        }
    }

    /**
     * Convenience form that starts the substep without extra options.
     */
    protected void startSubstep(String onAction, Object data) {
        startSubstep(onAction, null, data);
    }

    /**
     * Sends the onAction call to Processing, if a Substep
     * with the identical name exists
     * @param onAction
     */
    protected void startSubstep(String onAction, Properties options, Object data) {
        // Nothing happens unless the active step defines a substep under this action name; for
        // example a step without an "onSelect" substep ignores row taps.
        ProcessingStep step = getActiveStep();
        if(step != null && step.hasSubstep(onAction)) {
            getProcessing().onStepAction(this, step, onAction, options, data);
        }
    }

    /**
     * See {@link #finish(int, Intent)}
     * @param resultCode
     */
    protected void finish(int resultCode) {
        // Passing a null intent returns only the result code, without extra data.
        finish(resultCode, null);
    }

    /**
     * Completes Activity in specific way, because specific behaviour of
     * the activity is expected on the parent view.
     * @param resultCode
     * @param returnIntent
     */
    protected void finish(int resultCode, Intent returnIntent) {

        // The result must be set before finish, or the caller does not receive this code.
        setResult(resultCode, returnIntent);
        finish();
    }

    /**
     * Calls the validator with the processing related data
     * and throws an exception back to the activity, if the condition
     * was <code>false</code>. The data will be retrieved from the data
     * broker before it will be forwarded to validator.
     *
     * @throws ProcessingValidationException
     */
    @Override
    public void validate(Object data) throws ProcessingValidationException {
        // The data argument is ignored: the value passed to the validator always comes from the
        // broker under the step's validator key.
        Processing processing = getProcessing();
        ProcessingStep step = getActiveStep();
        ProcessingDataBroker dataBroker = getDataBroker();
        ProcessingStepValidator validator = getValidator();
        // If any of the four parts is missing, validation is skipped and no exception is thrown,
        // so the step counts as valid.
        if(processing != null && step != null && dataBroker != null && validator != null) {
            // Reassigning the parameter affects only this method, not the caller's reference.
            data = dataBroker.retrieveData(this, processing.getId(), step.getValidatorDataRetrieveKey(), null, null);
            validator.validate(this, processing, step, getResources(), data);
        }
    }

    /**
     * Deletes the given object through the broker, using the processing id, step index and delete
     * key from the launching intent.
     */
    public void deleteData(Object deletable) {
        Intent intent = getIntent();
        if(intent != null && getDataBroker() != null) {
            // A missing processing id reads as 0 and blocks the deletion.
            long processingId = intent.getLongExtra("PROCESSING_ID", 0L);
            if(processingId > 0) {
                int stepIndex = intent.getIntExtra("PROCESSING_STEP_INDEX", 0);
                // Deletion requires a step index above 0, so a missing index (read as 0) or index
                // 0 deletes nothing.
                if (stepIndex > 0) {
                    String deletableDataUriBuilderKey = intent.getStringExtra("PROCESSING_DATA_DELETE_KEY");
                    // The delete key may be null if the extra is absent; it is passed on to the
                    // broker as is.
                    getDataBroker().deleteData(this, processingId, deletableDataUriBuilderKey, deletable);
                }
            }
        }
    }

    /**
     * These getters forward to the extension; because getProcessingStepExtension always returns an
     * instance, the null branch below is not reached.
     */
    @Override
    public Processing getProcessing() {
        ProcessingStepExtension extension = getProcessingStepExtension();
        if(extension != null) {
            return extension.getProcessing();
        }
        return null;
    }

    @Override
    public ProcessingStep getActiveStep() {
        ProcessingStepExtension extension = getProcessingStepExtension();
        if(extension != null) {
            return extension.getActiveStep();
        }
        return null;
    }

    @Override
    public ProcessingStep getActiveSubstep() {
        ProcessingStepExtension extension = getProcessingStepExtension();
        if(extension != null) {
            return extension.getActiveSubstep();
        }
        return null;
    }

    /**
     * Returns the active substep when there is one and otherwise the step, as decided by the
     * extension.
     */
    public ProcessingStep getActiveSubstepOrStep() {
        ProcessingStepExtension extension = getProcessingStepExtension();
        if(extension != null) {
            return extension.getActiveSubstepOrStep();
        }
        return null;
    }

    /**
     * The broker used for all lookups on this screen; it comes from the extension, not from the
     * intent directly.
     */
    protected ProcessingDataBroker getDataBroker() {
        ProcessingStepExtension extension = getProcessingStepExtension();
        if(extension != null) {
            return extension.getDataBroker();
        }
        return null;
    }

    protected ProcessingStepValidator getValidator() {
        ProcessingStepExtension extension = getProcessingStepExtension();
        if(extension != null) {
            return extension.getValidator();
        }
        return null;
    }

    /**
     * List data for this screen, fetched through the shared utility with this activity's broker;
     * also used for the empty-data check that triggers header option 1.
     */
    @Override
    public Object retrieveData() {

        return ProcessingUtils.retrieveData(this, getDataBroker());

    }

    /**
     * The locale change is delegated to the extension, which receives the array unchanged.
     */
    public void changeLocale(String[] localeCountry) {
        ProcessingStepExtension extension = getProcessingStepExtension();
        if(extension != null) {
            extension.changeLocale(localeCountry);
        }
    }
}
