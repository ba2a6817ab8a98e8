package com.tormetra.android.licence;

import android.content.Context;

import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

/**
 * What LicenceController needs from the app: where the licence is stored, how to reach the licence
 * server. The class is named by the string resource licence_configuratorClass and created once by
 * reflection (public no-argument constructor); see BaseLicenceConfigurator.
 */
public interface LicenceConfigurator {

	void setContext(Context context);

	WiSQLiteOpenHelper getSqlHelper();

	HttpCommunication getHttpCommunication();

	LicenceConnect getConnect();

}
