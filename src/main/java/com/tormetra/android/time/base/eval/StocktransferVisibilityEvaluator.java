/*
 * Shows the stock transfer element only when the active crop has stock transfer set.
 */
package com.tormetra.android.time.base.eval;

import android.content.Context;

public class StocktransferVisibilityEvaluator extends WitimeVisibilityEvaluatorBase {

    @Override
    public boolean isVisible(Context context) {
        return WitimeVisibilityUtils.isStocktransferSetInActiveActivityCrop(context);
    }
}
