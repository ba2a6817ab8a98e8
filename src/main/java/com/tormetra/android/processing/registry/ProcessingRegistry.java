/*
 * Contract for storing and looking up processings by id, with an Android Context kept for
 * implementations to use.
 */
package com.tormetra.android.processing.registry;

import android.content.Context;

import com.tormetra.android.processing.Processing;

import java.util.List;

public interface ProcessingRegistry {
    void setContext(Context context);
    Context getContext();
    void register(Processing processing);
    void unregister(Processing processing);
    Processing getProcessing(long processingId);
    List<Processing> getProcessings();
}
