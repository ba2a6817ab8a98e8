/*
 * Shows the element when the current activity's processing has at least one picking record.
 */
package com.tormetra.android.time.base.eval;

import android.content.Context;

public class PickingVisibilityEvaluator extends WitimeVisibilityEvaluatorBase {

    @Override
    public boolean isVisible(Context context) {
        return WitimeVisibilityUtils.isPickingVisible(context);
    }

}
