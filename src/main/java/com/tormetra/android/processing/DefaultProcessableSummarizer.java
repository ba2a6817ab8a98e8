/*
 * Wraps the Processing object it is given, unchanged, in a new ProcessableWrapperBase and returns
 * that wrapper; the activity passed in is never used.
 */
package com.tormetra.android.processing;

import android.app.Activity;

import com.tormetra.android.processing.poji.ProcessableWrapper;
import com.tormetra.android.processing.pojo.ProcessableWrapperBase;

public class DefaultProcessableSummarizer implements ProcessableSummarizer {

    @Override
    public ProcessableWrapper summarize(Activity context, Processing processing) {
        ProcessableWrapperBase processableWrapperBase = new ProcessableWrapperBase();
        processableWrapperBase.setObject(processing);
        return processableWrapperBase;
    }
}
