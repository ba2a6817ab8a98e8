/*
 * Shows the rating element only when the active processing's activity crop has rating set.
 */
package com.tormetra.android.time.base.eval;

import android.content.Context;

public class RatingVisibilityEvalutor extends WitimeVisibilityEvaluatorBase {

    @Override
    public boolean isVisible(Context context) {
        return WitimeVisibilityUtils.isRatingSetInActiveActivityCrop(context);
    }
}
