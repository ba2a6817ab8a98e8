package com.tormetra.android.processing;

import android.content.Context;

import java.util.Map;

/**
 * Connects a processing to its data store. Step intents carry the implementing class's name as
 * PROCESSING_DATA_BROKER_CLASS, together with PROCESSING_ID and the step's retrieve, apply and
 * delete keys.
 */
public interface ProcessingDataBroker {

    /**
     * Initialize the data-object to be handled by this broker
     * @param context the activity which contains the processing
     * @param processing the newly started processing
     * @return The id of the processing
     */
    long initialize(Context context, Processing processing);

    long getActiveProcessingIdByUserId(Context context, long userId);

    /**
     * Aborts the processing
     * @param context the calling context
     * @param processingId id of the processing
     * @param parameters additional parameters
     */
    void abort(Context context, long processingId, Map<String, Object> parameters);

    /**
     * Retrieves the data-object for a step.
     *
     * @param processingId id of the processing
     * @param dataObjectRetrieveKey to identify the data-object in store
     * @param param_keys keys of the retrieve parameters
     * @param param_values values of the retrieve parameters
     * @return the retrieved data-object
     */
    Object retrieveData(Context context, long processingId, String dataObjectRetrieveKey, String[] param_keys, String[] param_values);

    /**
     * Finishes the processing
     *
     * @param activity the calling context
     * @param processingId id of the processing
     * @param parameters additional parameters
     */
    void finish(Context activity, long processingId, Map<String, Object> parameters);

    /**
     * Called with a step's apply key to store the given data object. The boolean reports the
     * outcome.
     */
    boolean applyData(Context context, long id, String dataApplyKey, Object data);

    boolean deleteData(Context context, long id, String dataDeleteKey, Object data);

}
