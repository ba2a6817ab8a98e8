/*
 * Receives the ConfirmResult a ConfirmStrategy produces before download or install.
 */
package com.tormetra.android.update.strategy.listener;

import com.tormetra.android.update.strategy.result.ConfirmResult;

public interface ConfirmListener {

	void onConfirmDone(ConfirmResult confirmResult);

}
