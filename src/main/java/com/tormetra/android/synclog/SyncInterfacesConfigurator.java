package com.tormetra.android.synclog;

import android.content.Context;

/**
 * Chooses the server interface versions the sync uses. The app names its implementation in the
 * string resource sync_interfaces_configuratorClass (see SyncUtils.getIdrangeInterfaceVersion).
 */
public interface SyncInterfacesConfigurator {

	/**
	 * 2: id ranges are posted to the idrange endpoint and checked by the server; anything else:
	 * the older next-idrange GET.
	 */
	int getIdrangeInterfaceVersion(Context context);
}
