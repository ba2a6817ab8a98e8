/*
 * Visibility comes from WitimeVisibilityUtils, which returns true for any context.
 */
package com.tormetra.android.time.base.eval;

import android.content.Context;

public class PieceeditVisibilityEvaluator extends WitimeVisibilityEvaluatorBase {

    @Override
    public boolean isVisible(Context context) {
        return WitimeVisibilityUtils.isPieceeditSetInActiveActivityCrop(context);

    }

}
