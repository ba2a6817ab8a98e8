package com.tormetra.base.content;

import android.app.Activity;
import android.content.Intent;

/**
 * Carries out an automatic function (auto close, close reminder) that AutoFunctionImmediately
 * found due. The intent action names the function; its extras carry the data.
 */
public interface AutoFunctionExecutor<T extends Activity> {

    void execute(T activity, Intent intent);
}
