package com.tormetra.android.licence;

import android.content.Context;

import com.tormetra.android.common.util.ContextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The licence server: its URL and the request it is sent. A request is a POST of
 * {"licenceRequest":{"customer":..,"licenceNumber":..,"namespace":<app package>,"version":<app version>}};
 * the answer LicenceController.saveLicence accepts is {"licence":{"customer":..,"modules":[..],"settings":[..]}}.
 */
public class LicenceConnect {

	private final String url;

	public LicenceConnect(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public boolean isConfigured() {
		return url != null && !url.trim().isEmpty();
	}

	public JSONObject createRequest(Context context, String customer, String licenceNumber) throws JSONException {
		JSONObject request = new JSONObject();
		// JSONObject leaves out null values; an empty field is sent as it was entered
		request.put("customer", customer != null ? customer : "");
		request.put("licenceNumber", licenceNumber != null ? licenceNumber : "");
		request.put("namespace", context.getPackageName());
		request.put("version", ContextUtils.getVersionName(context));
		JSONObject wrapper = new JSONObject();
		wrapper.put("licenceRequest", request);
		return wrapper;
	}

	public HashMap<String, String> getHttpHeaders() {
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Accept", "application/json");
		return headers;
	}

}
