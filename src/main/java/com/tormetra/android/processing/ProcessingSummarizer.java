/*
 * Builds the summary text that is shown above the finish message.
 */
package com.tormetra.android.processing;

import android.app.Activity;

public interface ProcessingSummarizer {

	String summarize(Activity activity, Processing processing);

}
