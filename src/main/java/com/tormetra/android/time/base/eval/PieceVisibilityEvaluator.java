/*
 * Shows the piece-amount element when the licence, the survey mode and the activity crop all allow
 * it.
 */
package com.tormetra.android.time.base.eval;

import android.content.Context;

public class PieceVisibilityEvaluator extends WitimeVisibilityEvaluatorBase {

    @Override
    public boolean isVisible(Context context) {
        return WitimeVisibilityUtils.isAmountPieceVisible(context);
    }

}
