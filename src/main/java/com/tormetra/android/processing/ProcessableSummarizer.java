/*
 * Contract that turns a Processing into a ProcessableWrapper summary for an activity.
 */
package com.tormetra.android.processing;

import android.app.Activity;

import com.tormetra.android.processing.poji.ProcessableWrapper;

public interface ProcessableSummarizer {

    ProcessableWrapper summarize(Activity context, Processing processing);

}
