package com.tormetra.android.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.core.R;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.update.impl.SynclogCheckStrategy;
import com.tormetra.android.update.strategy.impl.DownloadRetrieveStrategy;
import com.tormetra.android.update.strategy.impl.SimpleConfirmStrategy;

/**
 * The periodic update check (scheduled from the login screen every update_serviceIntervalInMillis):
 * reads the update list at the string resource update_checkUrl with the sync server's credentials,
 * and downloads an update that applies to this device (profile version, licence customer) in the
 * background, without asking. The login screen offers to install it. Nothing is checked while a
 * downloaded update waits, or when update_checkUrl is empty.
 */
public class UpdateServiceBroadcastReceiver extends BroadcastReceiver {

	private static final String LOGTAG = UpdateServiceBroadcastReceiver.class.getName();
	private static final long SYNC_CONF_ID = 1L;

	@Override
	public void onReceive(Context context, Intent intent) {
		// the download's completion receiver is registered on this context, so not the receiver's own
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		try {
			String url = appContext.getString(R.string.update_checkUrl);
			if (url == null || url.trim().isEmpty()) {
				WiLog.d(LOGTAG, "NO UPDATE URL");
				return;
			}
			// the database the licence is kept in is the app's database
			WiSQLiteOpenHelper sqlHelper = LicenceController.getSqlHelper(appContext);
			if (sqlHelper == null) {
				return;
			}
			if (Request.isInstallable(appContext, sqlHelper)) {
				WiLog.d(LOGTAG, "UPDATE WAITS FOR INSTALLATION");
				return;
			}
			SyncConf syncConf = sqlHelper.select(SyncConf.class, SYNC_CONF_ID);
			String basicAuth = syncConf != null ? syncConf.getBasicauth() : null;
			String profileVersion = syncConf != null ? syncConf.getProfileversion() : null;

			DownloadRetrieveStrategy retrieveStrategy = new DownloadRetrieveStrategy();
			retrieveStrategy.setDownloadTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString());
			// a hidden download would need DOWNLOAD_WITHOUT_NOTIFICATION
			retrieveStrategy.setNotificationVisible(true);

			Request.check(appContext, sqlHelper,
					new SynclogCheckStrategy(url, basicAuth, profileVersion, appContext),
					new SimpleConfirmStrategy(false, false),
					retrieveStrategy);
		} catch (Exception ex) {
			WiLog.e(LOGTAG, "UPDATE CHECK FAILED", ex);
		}
	}

}
