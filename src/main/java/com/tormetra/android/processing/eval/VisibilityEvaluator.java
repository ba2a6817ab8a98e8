/*
 * Contract for deciding from an Android context whether something is shown.
 */
package com.tormetra.android.processing.eval;

import android.content.Context;

public interface VisibilityEvaluator {
	boolean isVisible(Context context);
}
