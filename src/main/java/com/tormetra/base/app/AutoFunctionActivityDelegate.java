package com.tormetra.base.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tormetra.android.log.WiLog;
import com.tormetra.base.content.AutoFunctionImmediately;

/**
 * Runs the automatic functions (auto close of old processings, close reminder) each time the
 * activity comes to the foreground. The check is posted, so it runs once the screen is shown;
 * leaving the screen before that cancels it.
 */
public class AutoFunctionActivityDelegate<T extends Activity> {

    private static final String LOGTAG = AutoFunctionActivityDelegate.class.getName();

    private final T activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            execute();
        }
    };

    public AutoFunctionActivityDelegate(T activity) {
        this.activity = activity;
    }

    public void onResume(T activity) {
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void onPause(T activity) {
        handler.removeCallbacks(check);
    }

    private void execute() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            AutoFunctionImmediately.execute(activity);
        } catch (Exception e) {
            // A failing check must not take the screen down.
            WiLog.e(LOGTAG, "execute", e);
        }
    }
}
