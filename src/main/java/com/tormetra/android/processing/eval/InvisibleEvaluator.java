/*
 * Visibility evaluator that answers false for every context, ignoring the context.
 */
package com.tormetra.android.processing.eval;

import android.content.Context;

public class InvisibleEvaluator implements VisibilityEvaluator {

	@Override
	public boolean isVisible(Context context) {
		return false;
	}

	
}
