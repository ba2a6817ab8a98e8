/*
 * Wraps org.json getters so that a JSONException from a missing or wrongly typed value becomes a
 * null result; callers test for null instead of catching exceptions.
 */
package com.tormetra.android.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public synchronized static JSONObject getJSONObject(JSONObject jso, String name){
		JSONObject jsonObject = null;
		try {
			jsonObject = jso.getJSONObject(name);
		} catch (JSONException e1) {
			jsonObject = null;
		}
		return jsonObject;
	}

	/**
	 * Also accepts a single object under the name and wraps it in a one-element array. For
	 * example, {"m":{"a":1}} gives [{"a":1}]. If the value is neither an array nor an object, the
	 * result is null.
	 */
	public synchronized static JSONArray getJSONArray(JSONObject jso, String name){
		JSONArray jsonArray = null;
		try {
			jsonArray = jso.getJSONArray(name);
		} catch (JSONException jsonException) {
			JSONObject jsonObject = null;
			try {
				jsonObject = jso.getJSONObject(name);
				jsonArray = new JSONArray().put(jsonObject);
			} catch (JSONException e1) {
				jsonArray = null;
			}
		}
		return jsonArray;
	}

	public synchronized static JSONObject getJSONObject(JSONArray jsa, int pos){
		JSONObject jsonObject = null;
		try {
			jsonObject = jsa.getJSONObject(pos);
		} catch (JSONException e1) {
			jsonObject = null;
		}
		return jsonObject;
	}

	public synchronized static String getString(JSONObject jso, String name){
		String string = null;
		try {
			string = jso.getString(name);
		} catch (JSONException e) {
			string = null;
		}
		return string;
	}

	/**
	 * Returns a boxed Long so that null can mean the value is absent or unreadable.
	 */
	public synchronized static Long getLong(JSONObject jso, String name){
		Long l = null;
		try {
			l = jso.getLong(name);
		} catch (JSONException e) {
			l = null;
		}
		return l;
	}

}
