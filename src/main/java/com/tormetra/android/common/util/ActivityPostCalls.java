package com.tormetra.android.common.util;

import android.app.Activity;

/**
 * Hook a processing can name (Processing.setActivityPostCallsClass) to run after the lifecycle
 * calls of its step activities. A new instance is created for every call, so implementations
 * need a public no-arg constructor.
 */
public interface ActivityPostCalls {

    void onResume(Activity activity);

    void onStop(Activity activity);

}
