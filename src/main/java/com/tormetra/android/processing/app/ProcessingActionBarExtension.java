/*
 * Builds one action bar tab per step of the current processing and keeps the tab that matches the
 * active step index. A host activity calls onCreate once to read the action bar, the processing
 * and the active index and to add the tabs. It then calls onResume to reselect the remembered tab,
 * and onBackPressed to set the exit animation. The class is its own tab listener, but selecting a
 * tab only logs it, so the tabs do not navigate.
 */
package com.tormetra.android.processing.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.util.Log;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingUtils;

/**
 * Shows the steps of the active processing as action bar tabs.
 */
public class ProcessingActionBarExtension implements ActionBar.TabListener {

    private static final String LOGTAG = ProcessingActionBarExtension.class.getName();

    /**
     * Filled by onCreate. onResume relies on actionBar and currentTab, so it must run after
     * onCreate.
     */
    private Activity activity;
    private android.app.ActionBar actionBar;
    private Processing processing;
    private int currentIndex;
    private android.app.ActionBar.Tab currentTab;

    public void onCreate(Activity activity) {
        this.activity = activity;

        // Zero resource ids turn off the enter animation for this activity.
        activity.overridePendingTransition(0, 0);

        Log.d(LOGTAG, "START ProcessingActionBarExtension");
        actionBar = activity.getActionBar();
        processing = ProcessingUtils.getProcessing(activity);
        currentIndex = ProcessingUtils.getActiveProcessingStepIndex(activity);

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setSubtitle(processing.getName() + " (" + processing.getUserinfo() + ")");
            actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_TABS);
            for (ProcessingStep processingStep : processing.getSteps()) {
                android.app.ActionBar.Tab tab = actionBar.newTab();
                tab.setText(processingStep.getName()).setTag(processingStep);
                tab.setTabListener(this);
                // A step's sequence is compared with the active index, so a step with sequence 3
                // is selected when the index is 3. If no step matches, currentTab stays null.
                boolean currentTab = processingStep.getSequence() == currentIndex;
                if (currentTab) {
                    this.currentTab = tab;
                }
                // The tab position is the sequence minus one, so sequence 1 goes to position 0.
                // addTab needs a position within the tabs already added, so steps must arrive in
                // ascending sequence starting at 1.
                actionBar.addTab(tab, processingStep.getSequence() - 1, currentTab);
            }
        } else {
            Log.e(LOGTAG, "ACTIONBAR IS NULL");
        }
    }

    /**
     * Reselects the tab remembered in onCreate, which may be a tab the user has since left.
     */
    public void onResume(Activity activity) {
        if (actionBar != null) {
            actionBar.selectTab(currentTab);
        }
    }

    /**
     * The previous activity slides in from the left while this one slides out to the right.
     */
    public void onBackPressed(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onTabSelected(android.app.ActionBar.Tab selectedTab, FragmentTransaction ft) {
        Log.d(LOGTAG, "selectedTab: " + selectedTab.getText());
    }

    @Override
    public void onTabUnselected(android.app.ActionBar.Tab selectedTab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(android.app.ActionBar.Tab selectedTab, FragmentTransaction ft) {
    }
}
