package com.tormetra.android.update.strategy.result;

/**
 * Outcome of asking the user to confirm a download or install step.
 */
public class ConfirmResult {

	private final boolean success;

	public ConfirmResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

}
