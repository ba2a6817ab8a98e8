package com.tormetra.android.update.strategy.listener;

/**
 * Outcome of Request.maybeInstall.
 */
public interface MaybeInstallListener {

	/**
	 * The installation was started.
	 */
	void confirmed();

	/**
	 * The user declined the installation.
	 */
	void notConfirmed();

	/**
	 * There is no downloaded update to install, or the installer could not be started.
	 */
	void notPossible();

}
