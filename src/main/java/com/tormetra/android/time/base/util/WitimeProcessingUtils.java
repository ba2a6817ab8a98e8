/*
 * Small helpers over ProcessingUtils: one looks up the processing attached to an activity, the
 * other creates a processing under the fixed name "witime".
 */
package com.tormetra.android.time.base.util;

import android.app.Activity;
import android.content.Context;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;

public final class WitimeProcessingUtils {

    public synchronized static Processing getActiveProcessing(Context context) {

        Processing processing = null;

        // Any context that is not an Activity yields null without a lookup.
        if (context instanceof Activity) {
            processing = ProcessingUtils.getProcessing((Activity) context);
        }

        return processing;
    }

    public synchronized static Processing createProcessing(Activity activity) {

        Processing processing = ProcessingUtils.createProcessing(activity, "witime");

        return processing;
    }
}
