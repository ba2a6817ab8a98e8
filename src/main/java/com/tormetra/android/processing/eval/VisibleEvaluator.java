/*
 * Visibility evaluator that answers true for every context, ignoring the context.
 */
package com.tormetra.android.processing.eval;

import android.content.Context;

public class VisibleEvaluator implements VisibilityEvaluator {
	
	@Override
	public boolean isVisible(Context context) {
		return true;
	}

}
