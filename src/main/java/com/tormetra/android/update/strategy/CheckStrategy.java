package com.tormetra.android.update.strategy;

import android.content.Context;

import com.tormetra.android.update.strategy.listener.CheckListener;

/**
 * First step of an update: finds out whether a newer version is offered.
 */
public interface CheckStrategy {

	/**
	 * Reports to the listener once: a CheckResult, or null when there is no update (or the check
	 * failed).
	 */
	void check(Context context, CheckListener listener);

}
