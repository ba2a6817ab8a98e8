package com.tormetra.android.update.strategy;

import android.content.Context;

import com.tormetra.android.update.strategy.listener.ConfirmListener;
import com.tormetra.android.update.strategy.result.CheckResult;
import com.tormetra.android.update.strategy.result.RetrieveResult;

/**
 * Asks (or decides) whether an update goes ahead: before it is downloaded and before it is installed.
 */
public interface ConfirmStrategy {

	void confirmPreRetrieve(Context context, CheckResult checkResult, ConfirmListener listener);

	void confirmPreInstall(Context context, RetrieveResult retrieveResult, ConfirmListener listener);

}
