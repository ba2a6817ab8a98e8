/*
 * Lists the active processings so the user can resume one or start a new one. The title is set
 * once from the multiprocessing when the activity is created. The header, the list and an optional
 * info dialog are rebuilt on every resume, so returning to this screen shows the current state.
 * Each processing is wrapped in a summary for the adapter, and a click unwraps it and passes it to
 * ProcessingUtils.proceedProcessing.
 */
package com.tormetra.android.processing.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tormetra.android.common.app.AppCompatToolbarListActivity;
import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.util.AppCompatUtils;
import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.processing.Multiprocessing;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.R;
import com.tormetra.android.processing.poji.Processable;
import com.tormetra.android.processing.poji.ProcessableWrapper;
import com.tormetra.android.processing.widget.ProcessableAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProcessingSwitchActivity extends AppCompatToolbarListActivity {

    private static final String LOGTAG = ProcessingSwitchActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processing_switch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Multiprocessing multiprocessing = ProcessingUtils.getMultiprocessing(this);
        if (multiprocessing != null) {
            String title = getString(R.string.app_name);
            String subtitle = multiprocessing.getUserinfo();
            AppCompatUtils.setActionBarTitles(getSupportActionBar(), title, subtitle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        buildHeader();
        buildList();
        // Runs on each resume. The extras are never removed from the intent, so the dialog shows
        // again on every resume.
        maybeShowDialog();
    }

    protected void buildHeader() {
        Multiprocessing multiprocessing = ProcessingUtils.getMultiprocessing(this);
        if (multiprocessing == null) {
            return;
        }
        String description = multiprocessing.getDescription();
        // A missing description or button label leaves the text from the layout in place.
        if (description != null) {
            TextView headerTextView = findViewById(R.id.header_text);
            headerTextView.setText(description);
        }

        String newProcessingButtonLabel = multiprocessing.getNewProcessingButtonLabel();
        if (newProcessingButtonLabel != null) {
            Button newProcessingButton = findViewById(R.id.new_processing_button);
            newProcessingButton.setText(newProcessingButtonLabel);
        }
    }

    protected void buildList() {
        List<Processing> processingList = ProcessingUtils.getProcessingsActive(this);
        List<? extends Processable> summarizedList = summarize(processingList);
        ProcessableAdapter adapter = new ProcessableAdapter(this, summarizedList);
        setListAdapter(adapter);
    }

    protected void maybeShowDialog() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("PROCESSING_NOT_INVOKABLE_TITLE");
            String message = intent.getStringExtra("PROCESSING_NOT_INVOKABLE_MESSAGE");
            // Both the title and the message are needed; either one alone shows nothing.
            if (title != null && message != null) {
                Dialog.info(this, title, message);
            }
        }
    }

    protected List<? extends Processable> summarize(List<Processing> processingList) {
        List<ProcessableWrapper> summarizedList = new ArrayList<>();
        // Null or empty input gives an empty list, never null, so the adapter always receives a
        // list.
        if (processingList != null && !processingList.isEmpty()) {
            for (Processing processing : processingList) {
                ProcessableWrapper processableWrapper = ProcessingUtils.summarizeForSwitch(this, processing);
                summarizedList.add(processableWrapper);
            }
        }
        return summarizedList;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Object item = getListAdapter().getItem(position);
        Processing processing;
        // Items are usually wrappers made by summarize, but a plain Processing is accepted too,
        // which matters if summarize is overridden.
        if (item instanceof ProcessableWrapper) {
            ProcessableWrapper wrapper = (ProcessableWrapper) item;
            processing = (Processing) wrapper.getObject();
        } else {
            processing = (Processing) item;
        }

        // A wrapper that holds null is ignored and starts nothing.
        if (processing != null) {
            Log.d(LOGTAG, "proceed processing with id " + processing.getId());
            ProcessingUtils.proceedProcessing(this, processing);
        }
    }

    public void newProcessing(View view) {
        ProcessingUtils.startProcessing(this);
    }

    public void changeLocale(String[] locales) {
        LocaleUtils.setLocaleByChoice(this, locales, new LocaleUtils.LocaleChangedListener() {
            @Override
            public void localeChanged(String localeId) {
                ProcessingUtils.reinitializeProcessingsActive(ProcessingSwitchActivity.this);
                // recreate rebuilds this activity with the same intent, so it shows in the new
                // locale.
                recreate();
            }
        });
    }
}
