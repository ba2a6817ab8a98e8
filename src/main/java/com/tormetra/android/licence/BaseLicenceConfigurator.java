package com.tormetra.android.licence;

import android.content.Context;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.http.HttpCommunicationPolicy;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

/**
 * LicenceConfigurator with the licence server taken from the string resource licence_serverUrl.
 * Apps supply the database the licence is kept in.
 */
public abstract class BaseLicenceConfigurator implements LicenceConfigurator {

	private static final int TIMEOUT_MS = 10000;
	private static final int MAX_RETRIES = 1;

	private Context context;

	public BaseLicenceConfigurator() {
	}

	/**
	 * Kept as the application context: the configurator lives as long as the process, and the
	 * caller may be a short-lived activity.
	 */
	@Override
	public void setContext(Context context) {
		if (context != null && context.getApplicationContext() != null) {
			this.context = context.getApplicationContext();
		} else {
			this.context = context;
		}
	}

	public Context getContext() {
		return context;
	}

	@Override
	public abstract WiSQLiteOpenHelper getSqlHelper();

	@Override
	public HttpCommunication getHttpCommunication() {
		HttpCommunicationPolicy policy = new HttpCommunicationPolicy();
		policy.setInitialTimeoutMs(TIMEOUT_MS);
		policy.setMaxNumRetries(MAX_RETRIES);
		return new HttpCommunication(getContext(), policy);
	}

	@Override
	public LicenceConnect getConnect() {
		return new LicenceConnect(getContext().getString(R.string.licence_serverUrl));
	}

}
