package com.tormetra.android.http;

/**
 * Answer of an HttpCommunication request. onSuccess gets the body as org.json.JSONObject or
 * JSONArray when it is JSON, otherwise as String. onError gets the Throwable of the failure: an
 * IOException when the server was not reached, HttpCommunication.HttpStatusException for an
 * answer with an error status.
 */
public interface HttpResponseListener {

	void onSuccess(Object response);

	void onError(Object error);

}
