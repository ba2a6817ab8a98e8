/*
 * Contract for keyed lookups: getKey names the value, and retrieve computes it for a processing id
 * with optional parallel key and value arrays.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

public interface DataRetriever {

    String getKey();

    Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues);

}
