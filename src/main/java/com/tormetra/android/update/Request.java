package com.tormetra.android.update;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.update.strategy.CheckStrategy;
import com.tormetra.android.update.strategy.ConfirmStrategy;
import com.tormetra.android.update.strategy.RetrieveStrategy;
import com.tormetra.android.update.strategy.impl.ApkInstallStrategy;
import com.tormetra.android.update.strategy.impl.SimpleConfirmStrategy;
import com.tormetra.android.update.strategy.listener.CheckListener;
import com.tormetra.android.update.strategy.listener.ConfirmListener;
import com.tormetra.android.update.strategy.listener.MaybeInstallListener;
import com.tormetra.android.update.strategy.listener.RetrieveListener;
import com.tormetra.android.update.strategy.result.CheckResult;
import com.tormetra.android.update.strategy.result.ConfirmResult;
import com.tormetra.android.update.strategy.result.RetrieveResult;

/**
 * The update cycle: check for a newer version, confirm, download (check), and later install the
 * downloaded file (maybeInstall). What was downloaded is kept in UpdateLifecyleStatus (see
 * DatabaseController).
 */
public final class Request {

	private static final String LOGTAG = Request.class.getName();

	private Request() {
	}

	/**
	 * Whether a downloaded update for the installed version waits to be installed.
	 */
	public static synchronized boolean isInstallable(Context context, WiSQLiteOpenHelper sqlHelper) {
		return sqlHelper != null && DatabaseController.isInstallable(context, sqlHelper);
	}

	/**
	 * Installs the downloaded update, if there is one: with confirm, only after the user agreed
	 * (SimpleConfirmStrategy's install dialog). The listener hears confirmed once the installer was
	 * started, notConfirmed when the user declined, notPossible otherwise.
	 */
	public static void maybeInstall(final Activity activity, WiSQLiteOpenHelper sqlHelper, boolean confirm,
									final ApkInstallStrategy installStrategy, final MaybeInstallListener listener) {
		final Uri uri = sqlHelper != null ? DatabaseController.getInstallableUri(activity, sqlHelper) : null;
		if (uri == null) {
			listener.notPossible();
			return;
		}
		if (!confirm) {
			install(activity, uri, installStrategy, listener);
			return;
		}
		RetrieveResult retrieveResult = new RetrieveResult(true);
		retrieveResult.setUri(uri);
		new SimpleConfirmStrategy(false, true).confirmPreInstall(activity, retrieveResult, new ConfirmListener() {
			@Override
			public void onConfirmDone(ConfirmResult confirmResult) {
				if (confirmResult != null && confirmResult.isSuccess()) {
					install(activity, uri, installStrategy, listener);
				} else {
					listener.notConfirmed();
				}
			}
		});
	}

	private static void install(Activity activity, Uri uri, ApkInstallStrategy installStrategy, MaybeInstallListener listener) {
		if (installStrategy.install(activity, uri)) {
			listener.confirmed();
		} else {
			listener.notPossible();
		}
	}

	/**
	 * Checks for an update and, when one is offered and confirmed, downloads it. The offered version
	 * is noted right away, the file's path once the download is done; maybeInstall installs it.
	 */
	public static void check(final Context context, final WiSQLiteOpenHelper sqlHelper, CheckStrategy checkStrategy,
							 final ConfirmStrategy confirmStrategy, final RetrieveStrategy retrieveStrategy) {
		checkStrategy.check(context, new CheckListener() {
			@Override
			public void onCheckDone(final CheckResult checkResult) {
				if (checkResult == null || !checkResult.isSuccess()
						|| checkResult.getRetrieveURL() == null || checkResult.getRetrieveURL().isEmpty()) {
					WiLog.d(LOGTAG, "NO UPDATE");
					return;
				}
				WiLog.d(LOGTAG, "UPDATE " + checkResult.getVersion() + " (" + checkResult.getVersionCode() + ") AT " + checkResult.getRetrieveURL());
				DatabaseController.updateVersionInfos(sqlHelper, checkResult.getVersion(), checkResult.getVersionCode());
				confirmStrategy.confirmPreRetrieve(context, checkResult, new ConfirmListener() {
					@Override
					public void onConfirmDone(ConfirmResult confirmResult) {
						if (confirmResult == null || !confirmResult.isSuccess()) {
							WiLog.d(LOGTAG, "UPDATE DOWNLOAD DECLINED");
							return;
						}
						retrieveStrategy.retrieve(context, checkResult.getRetrieveURL(), checkResult.getVersion(),
								checkResult.getVersionCode(), new RetrieveListener() {
							@Override
							public void onRetrieveDone(RetrieveResult retrieveResult) {
								if (retrieveResult != null && retrieveResult.isSuccess() && retrieveResult.getUri() != null) {
									WiLog.d(LOGTAG, "UPDATE DOWNLOADED: " + retrieveResult.getUri());
									DatabaseController.updateFilepath(sqlHelper, retrieveResult.getUri().getPath());
								} else {
									WiLog.d(LOGTAG, "UPDATE DOWNLOAD FAILED");
								}
							}
						});
					}
				});
			}
		});
	}

}
