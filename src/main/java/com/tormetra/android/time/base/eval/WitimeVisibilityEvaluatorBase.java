/*
 * Abstract common supertype for this package's visibility evaluators; it adds nothing to
 * VisibilityEvaluator.
 */
package com.tormetra.android.time.base.eval;

import com.tormetra.android.processing.eval.VisibilityEvaluator;

public abstract class WitimeVisibilityEvaluatorBase implements VisibilityEvaluator {

}
