/*
 * Shows time entry unless the survey mode setting value is 3.
 */
package com.tormetra.android.time.base.eval;

import android.content.Context;

public class TimeVisibilityEvaluator extends WitimeVisibilityEvaluatorBase {

    @Override
    public boolean isVisible(Context context) {
        return WitimeVisibilityUtils.isTimeVisible(context);

    }
}
