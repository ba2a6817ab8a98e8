package com.tormetra.android.common.util;

import android.app.Activity;
import android.content.Intent;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Finishes the activity and starts it again with the same intent, so it rebuilds its views
     * and reloads its data. Without animation the switch is not visible as a transition.
     */
    public static synchronized void restartActivity(Activity activity, boolean animated) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        activity.finish();
        if (!animated) {
            activity.overridePendingTransition(0, 0);
        }
        activity.startActivity(intent);
        if (!animated) {
            activity.overridePendingTransition(0, 0);
        }
    }

}
