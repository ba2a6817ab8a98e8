/*
 * Lists the steps of the current processing that are visible in the overview, and drives the
 * processing: it opens a step, takes the step's result and restarts itself to go on. onCreate
 * starts the processing from the beginning, unless the intent carries PROCESSING_PROCEED. In that
 * case it validates and proceeds, then may jump to a requested step, the first incomplete step or
 * the first visible step. When a step returns without invoking another step, recreateForProceed
 * relaunches this activity with the proceed flag set, so the next onCreate takes the proceed path.
 * Every lookup goes through getProcessing, which also registers this instance as the processing's
 * control activity.
 */
package com.tormetra.android.processing.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tormetra.android.common.app.AppCompatToolbarListActivity;
import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.util.ActivityPostCalls;
import com.tormetra.android.common.util.AppCompatUtils;
import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.R;
import com.tormetra.android.processing.action.FinishProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.widget.ProcessableAdapter;

public class ProcessingControlActivity extends AppCompatToolbarListActivity {

    private static final String LOGTAG = ProcessingControlActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d(LOGTAG, "START ProcessingControlActivity");

        setContentView(R.layout.activity_processing_control);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Processing processing = getProcessing();
        // With no processing there is nothing to list, so the activity closes before any view is
        // filled.
        if (processing == null) {
            finish();
            return;
        }
        ProcessableAdapter adapter = new ProcessableAdapter(this, processing.getStepsVisibleInOverview());
        setListAdapter(adapter);

        if (proceed()) {
            ProcessingUtils.validateProcessing(this, processing);
            processing.proceed(this);
            // A step index carried in the intent takes priority over the automatic choices made in
            // maybeAutoNavigate.
            maybeAutoNavigate(processing, getProceedStepIndex());
        } else {
            processing.start(this);//don't proceed, start from the beginning
        }

        String title = getString(R.string.app_name);
        String subtitle = processing.getUserinfo();
        AppCompatUtils.setActionBarTitles(getSupportActionBar(), title, subtitle);

        setHeaderText();
        setFooterButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Processing processing = getProcessing();
        if (processing != null) {
            // A configured post-calls class is instantiated anew on each resume through its
            // no-argument constructor. Any failure is logged and does not stop the resume.
            if (processing.getActivityPostCallsClass() != null) {
                try {
                    ((ActivityPostCalls) processing.getActivityPostCallsClass().newInstance()).onResume(this);
                } catch (Exception e) {
                    Log.e(LOGTAG, "", e);
                }
            }

            // A processing with a single step skips the overview and opens step 1 on every resume.
            if (processing.isSingleStepProcessing()) {//just go to the step's edit mask
                processing.startStep(this, 1);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.processing_control, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_abort) {
            abort(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Processing processing = getProcessing();
        if (processing != null) {
            if (processing.getActivityPostCallsClass() != null) {
                try {
                    ((ActivityPostCalls) processing.getActivityPostCallsClass().newInstance()).onStop(this);
                } catch (Exception e) {
                    Log.e(LOGTAG, "", e);
                }
            }
        }
    }

    /**
     * check if intent extra PROCESSING_PROCEED was set to true when recreating
     * for proceed
     */
    private boolean proceed() {
        Intent intent = getIntent();
        boolean proceed = false;
        if (intent != null) {
            proceed = intent.getBooleanExtra("PROCESSING_PROCEED", false);
        }
        return proceed;
    }

    private int getProceedStepIndex() {
        Intent intent = getIntent();
        // 0 means that no step was requested; maybeAutoNavigate treats only positive values as a
        // step index.
        return (intent != null) ? intent.getIntExtra("PROCESSING_PROCEED_STEP_INDEX", 0) : 0;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The adapter was built from ProcessingStep items in onCreate, so this cast matches what
        // it holds.
        ProcessingStep processingStep = (ProcessingStep) getListAdapter().getItem(position);
        getProcessing().startStep(this, processingStep);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Processing processing = getProcessing();
        // stepDone receives the returning step's codes and reports whether it already started
        // another step. If it did not, this activity relaunches in proceed mode to refresh the
        // list and navigate automatically.
        boolean otherStepInvoked = processing.stepDone(this, requestCode, resultCode, data);
        Log.d(LOGTAG, "onActivityResult:otherStepInvoked = " + otherStepInvoked);
        if (!otherStepInvoked) {
            recreateForProceed();
        }
    }

    private void setHeaderText() {
        TextView headerTextView = findViewById(R.id.header_text);
        String description = getProcessing().getDescription();
        // A missing description clears the header, so no text from the layout is left showing.
        if (description != null) {
            headerTextView.setText(description);
        } else {
            headerTextView.setText("");
        }
    }

    private void setFooterButtons() {
    }

    @Override
    public void abort(View view) {
        Resources resources = getResources();
        String abort = resources.getString(R.string.abort);
        String abort_really = resources.getString(R.string.abort_really);
        // Aborting needs confirmation: only the yes answer runs doAbort, and no does nothing.
        Dialog.yesNo(this, abort, abort_really,
                new YesNoDialogListener() {
                    @Override
                    public void onYes() {
                        doAbort();
                    }

                    @Override
                    public void onNo() {

                    }
                }
        );
    }

    public void finish(View view) {
        Processing processing = getProcessing();
        FinishProcessingAction action = ProcessingUtils.getFinishProcessingAction(processing);
        // The definition gets only the action's own class, and it is then handed to that same
        // action.
        ProcessingActionDefinition actionDefinition = new ProcessingActionDefinition();
        actionDefinition.setActionClass(action.getClass());
        action.doAction(actionDefinition, this, processing, null);
    }

    private void doAbort() {
        final Processing processing = getProcessing();
        // The processing is aborted before the activity closes. The third argument is passed as
        // null.
        ProcessingUtils.abortProcessing(this, processing, null);
        finish();
    }

    /**
     * Returns whether a step was started. With index 2, step 2 opens directly. With 0, the first
     * incomplete step is tried, then the first visible step.
     */
    private boolean maybeAutoNavigate(Processing processing, int proceesStepIndex) {
        if (proceesStepIndex > 0) {
            processing.startStep(this, proceesStepIndex);
            return true;
        } else if (ProcessingUtils.maybeGoToFirstIncompleteStep(this, processing)) {
            return true;
        } else {
            return ProcessingUtils.maybeGoToFirstVisibleStep(this, processing);
        }
    }

    protected Processing getProcessing() {
        // Looked up again on each call, and its control activity is pointed at this instance.
        // Callbacks from the processing therefore reach the current activity even after a
        // relaunch.
        Processing processing = ProcessingUtils.getProcessing(this);
        if (processing != null) {
            processing.setControlActivity(this);
        }
        return processing;
    }

    public void changeLocale(String[] locales) {
        LocaleUtils.setLocaleByChoice(this, locales, new LocaleUtils.LocaleChangedListener() {
            @Override
            public void localeChanged(String localeId) {
                // After a locale change the active processings are rebuilt, then the screen
                // relaunches in proceed mode.
                ProcessingUtils.reinitializeProcessingsActive(ProcessingControlActivity.this);
                recreateForProceed();
            }
        });
    }

    /**
     * Reuses the current intent, but drops any PROCESSING_PROCEED_STEP_INDEX already in it so
     * that step is not started again after recreation.
     */
    private void recreateForProceed() {
        Log.d(LOGTAG, "recreateForProceed");
        Intent intent = getIntent();
        // The intent is changed in place, so the instance started below receives the proceed flag
        // set here.
        intent.putExtra("PROCESSING_PROCEED", true);
        intent.removeExtra("PROCESSING_PROCEED_STEP_INDEX");
        finish();
        startActivity(intent);
    }

}
