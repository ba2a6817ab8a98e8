package com.tormetra.android.processing.registry;

import android.content.Context;

/**
 * Keeps the context for registry implementations. ProcessingUtils sets it before every use.
 */
public abstract class BaseProcessingRegistry implements ProcessingRegistry {

    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
