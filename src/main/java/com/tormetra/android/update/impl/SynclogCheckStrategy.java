/*
 * Picks the update that fits this device from a server update file: the JSON response is parsed
 * with Gson, its entries are filtered by profile version and by the customer named in the licence,
 * and the entry with the highest version code above the current one becomes the CheckResult. When
 * no entry has such a code, the entries are compared by version name instead, and the last
 * differing entry with a download URL is used. The result carries a priority of 1 or 2, taken from
 * the entry.
 */
package com.tormetra.android.update.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.update.strategy.impl.HttpJsonCheckStrategy;
import com.tormetra.android.update.strategy.result.CheckResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * CheckStrategy for checking customer specific updates based on a synclog-file located on the server.
 *
 */
public class SynclogCheckStrategy extends HttpJsonCheckStrategy {
	
	/**
	 * An entry whose profile version is exactly "*" is accepted only when this strategy was built
	 * with no profile version of its own.
	 */
	private final String jsonProfileVersionWildcard = "*";
    private String profileVersion;
	/**
	 * Used only to read the licence, whose customer decides which entries apply.
	 */
	private Context context;

    public SynclogCheckStrategy(String url, String basicAuth, String profileVersion, Context context) {
    	super(url, basicAuth);
		this.profileVersion = profileVersion;
		this.context = context;
	}

	
	// die Updatedatei kann mehrere Versionen enthalten; in Abhängigkeit der
	// Profilversion werden die zutreffenden Updates ermittelt
	@Override
	public CheckResult toCheckResult(final long currentVersionCode, final String currentVersionName, Object httpResult) {
		// The instanceof test also rejects null, so error objects passed on from onError, and any
		// non-JSON result, end in a null result.
		if (httpResult != null && httpResult instanceof JSONObject) {

			// JSON-Datei parsen
			final Gson gson = new Gson();
			final UpdateFile file = gson.fromJson(httpResult.toString(), UpdateFile.class);

			// Null when there is no file, no entries or no licence; an empty list when nothing
			// matches. Both skip to the null return.
			List<Update> remoteAvailableUpdates = getJSONUpdatesByProfileVersion(file);

			if (remoteAvailableUpdates != null && !remoteAvailableUpdates.isEmpty()) {

				Long updateAppVersionCode;

				// For example, with current code 10 and entries with codes 12, null, 11 and 15,
				// the null and lower codes are skipped and 15 is chosen.
				Update newUpdate = null;
				// Überfragen, welcher Eintrag in der UpdateDatei die neueste Version ist
				for (Update update : remoteAvailableUpdates) {
					updateAppVersionCode = update.getAppVersionCode();

					if (updateAppVersionCode != null && updateAppVersionCode > currentVersionCode) {
						if (newUpdate == null) {
							// als Referenz erst einmal festlegen
							newUpdate = update;
						} else if (updateAppVersionCode > newUpdate.getAppVersionCode()) {
							newUpdate = update;
						}
					}
				}

				if (newUpdate != null) {
					final CheckResult checkResult = new CheckResult();
					CheckResult result = setCheckResultValues(checkResult, newUpdate.getAppVersion(), newUpdate.getRetrieveURL(), getPriority(newUpdate), true, newUpdate.getAppVersionCode());
					return result;
				} else {
					// ohne passenden VersionCode über den Versionsnamen vergleichen,
					// der letzte passende Eintrag wird verwendet

					CheckResult checkResult = null;

					// Each matching entry overwrites checkResult, so the last one in file order
					// wins; its version code stays null because none was newer.
					for (Update update : remoteAvailableUpdates) {
						if (compareVersionsForUpdate(currentVersionName, update.getAppVersion())) {
                            String retrieveUrl = update.getRetrieveURL();
                            if (retrieveUrl != null && !retrieveUrl.isEmpty()) {
                                checkResult = new CheckResult();
                                setCheckResultValues(checkResult, update.getAppVersion(), retrieveUrl, getPriority(update), true, null);
                            }
                        }
					}

					// Stays null when every name equals the current one or no matching entry has a
					// URL.
					return checkResult;

				}
			}
		}

		return null;
	}

	// Setter values
	private CheckResult setCheckResultValues(CheckResult checkResult, String version, String retrieveURL, Long priority, boolean success, Long versionCode){
		checkResult.setVersion(version);
		checkResult.setRetrieveURL(retrieveURL);
		checkResult.setPriority(priority);
		checkResult.setVersionCode(versionCode);
		checkResult.setSuccess(success);

		return checkResult;
	}
	
	/**
	 * Priority 1 or 2 maps to 2; null, 0, negative or values above 2 map to 1.
	 */
	protected long getPriority(Update update) {
		
		if (update != null) {
			final Long priorityLong = update.getPriority();
			if (priorityLong != null) {
				final int priority = priorityLong.intValue();
				if (priority > 0 && priority <= 2) {
					return 2l;
				}
			}
		}
		
		return 1l; // Falls Priority keiner vorgegebenen Struktur entspricht
	}
	
	/**
	 * An entry is kept only if it has a non-empty profile version. With a profile version set, the
	 * entry's value must equal it and the customer check must pass. Without one, only "*" entries
	 * are kept, and no customer check is made.
	 */
	public List<Update> getJSONUpdatesByProfileVersion(UpdateFile updateFile) {

		if (updateFile != null) {

			final List<Update> updates = updateFile.getUpdates();

			if (updates != null && updates.size() > 0) {

				// Without a licence, null is returned, not an empty list, even if entries exist.
				final Licence licence = LicenceController.getLicence(context);

				if  (licence != null) {

					final String customer = licence.getCustomer();

                    Update update;
                    String jsonStringProfileVersion;
                    List<Update> validUpdatesForDevice = new ArrayList<>();

                    // Iteriere durch erhaltene JSON
                    for (int i = 0; i < updates.size(); i++) {
                        update = updates.get(i);

                        if (update != null) {

                            jsonStringProfileVersion = update.getProfileVersion();
                            if (jsonStringProfileVersion != null && !jsonStringProfileVersion.isEmpty()) {
                                if (profileVersion != null && !profileVersion.isEmpty()) {

                                    if (jsonStringProfileVersion.equals(profileVersion)) {
                                        if (isValidForCustomer(customer, update)) {
                                            validUpdatesForDevice.add(update);
                                        }

                                    }
                                    // ohne eigene Profilversion nur Wildcard-Einträge übernehmen
                                } else if (jsonStringProfileVersion.equals(jsonProfileVersionWildcard)) {
                                    validUpdatesForDevice.add(update);
                                }
                            }
                        }
                    }

                    return validUpdatesForDevice;
				}
			}
		}

		return null;
	}

	private boolean isValidForCustomer(String customer, Update update) {
		// An entry with no customer list, or an empty one, is open to every customer; otherwise
		// the licence customer must be in the list.
		return update.getCustomers() == null || update.getCustomers().isEmpty() || update.getCustomers().contains(customer);
	}
}
