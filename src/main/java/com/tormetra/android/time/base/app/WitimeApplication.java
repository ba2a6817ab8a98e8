/*
 * Sets up Stetho debugging and Sentry crash reporting at application start, but skips both under
 * Robolectric unit tests. initSentry reads customer and device identifiers from preferences once,
 * and a before-send hook adds each identifier that is present as a tag on every outgoing Sentry
 * event.
 */
package com.tormetra.android.time.base.app;

import android.os.Build;

import com.facebook.stetho.Stetho;
import com.tormetra.android.common.app.CommonApplication;
import com.tormetra.android.time.base.repository.WitimePreferencesRepository;

import io.sentry.android.core.SentryAndroid;

public class WitimeApplication extends CommonApplication {
	@Override
    public void onCreate() {
		super.onCreate();

		if(!isRoboUnitTest()){
			Stetho.initialize(
					Stetho.newInitializerBuilder(this)
							.enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
							.build());

			initSentry();
		}
	}

	private void initSentry(){
		WitimePreferencesRepository prefRepo = new WitimePreferencesRepository();
		String customer = prefRepo.getCustomer(this);
		String customerName = prefRepo.getCustomerName(this);
		String deviceUID = prefRepo.getDeviceUID(this);
		long deviceId = prefRepo.getDeviceId(this);

		// The values are captured when Sentry is initialised, so later preference changes do not
		// show up in the tags.
		SentryAndroid.init(this, options -> {
			options.setBeforeSend((event, hint) -> {
				if(customer != null) event.setTag("customer", customer);
				if(customerName != null) event.setTag("customerName", customerName);
				if(deviceUID != null) event.setTag("deviceUID", deviceUID);
				// A device id of 0 or less counts as unset, and no tag is added for it.
				if(deviceId > 0) event.setTag("deviceId", "" + deviceId);
				return event;
			});
		});
	}

	public static boolean isRoboUnitTest() {
		// Build.FINGERPRINT equals "robolectric" when code runs under Robolectric, which is what
		// marks a unit test here.
		return "robolectric".equals(Build.FINGERPRINT);
	}
}
