package com.tormetra.android.update.strategy.listener;

import com.tormetra.android.update.strategy.result.CheckResult;

public interface CheckListener {

	/**
	 * checkResult is null when no update applies.
	 */
	void onCheckDone(CheckResult checkResult);

}
