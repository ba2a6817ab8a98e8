package com.tormetra.android.update.strategy;

import android.content.Context;

import com.tormetra.android.update.strategy.listener.RetrieveListener;

/**
 * Second step of an update: fetches the file of the version found by the check.
 */
public interface RetrieveStrategy {

	void retrieve(Context context, String retrieveURL, String retrieveVersion, Long retrieveVersionCode, RetrieveListener listener);

}
