/*
 * Shows the weight-amount element when the weighing licence, the survey mode and the activity crop
 * allow it.
 */
package com.tormetra.android.time.base.eval;

import android.content.Context;

public class WeightVisibilityEvaluator extends WitimeVisibilityEvaluatorBase {

    @Override
    public boolean isVisible(Context context) {
        return WitimeVisibilityUtils.isAmountWeightVisible(context);
    }

}
