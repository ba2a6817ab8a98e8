/*
 * Resolves the executor class named in a string resource and instantiates it by reflection.
 * isExecutorConfigured is the same lookup reduced to a boolean, so a class that fails to load
 * counts as unconfigured.
 */
package com.tormetra.base.content;

import android.content.Context;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;

public final class AutoFunctionUtils {

    private static final String LOGTAG = AutoFunctionUtils.class.getName();

    /**
     * Returns null when no class is configured or instantiation fails; a public no-argument
     * constructor is required, and failures are only logged.
     */
    public synchronized static AutoFunctionExecutor createAutoFunctionExecutor(Context context) {
        Class executorClass = getAutoFunctionExecutorClass(context);
        if (executorClass != null) {
            try {
                return (AutoFunctionExecutor) executorClass.newInstance();
            } catch (Exception e) {
                WiLog.e(LOGTAG, "createAutoFunctionExecutor", e);
            }
        }

        return null;
    }

    public synchronized static Class<? extends AutoFunctionExecutor> getAutoFunctionExecutorClass(Context context) {
        try {
            String className = context.getString(R.string.autofunction_service_excecutorClass);
            // An empty name, or the literal EXECUTOR_CLASS in any letter case, means no executor
            // is set.
            if ((className != null) && (!className.isEmpty()) && (!className.equalsIgnoreCase("EXECUTOR_CLASS"))) {
                return (Class<? extends AutoFunctionExecutor>) Class.forName(className);
            }
        } catch (Exception e) {
            WiLog.e(LOGTAG, "getAutoFunctionExecutorClass", e);
        }

        return null;
    }

    public synchronized static boolean isExecutorConfigured(Context context) {
        return getAutoFunctionExecutorClass(context) != null;
    }

}
