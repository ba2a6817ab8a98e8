/*
 * Shows an element only when the active processing's activity crop has bad-rating reasons set, by
 * delegating the check to WitimeVisibilityUtils.
 */
package com.tormetra.android.time.base.eval;

import android.content.Context;

public class BadratingreasonsVisibilityEvalutor extends WitimeVisibilityEvaluatorBase {

    @Override
    public boolean isVisible(Context context) {
        return WitimeVisibilityUtils.isBadratingreasonsSetInActiveActivityCrop(context);
    }

}
