/*
 * Receives the RetrieveResult, with the downloaded file's uri, once retrieval ends.
 */
package com.tormetra.android.update.strategy.listener;

import com.tormetra.android.update.strategy.result.RetrieveResult;

public interface RetrieveListener {

	void onRetrieveDone(RetrieveResult retrieveResult);

}
