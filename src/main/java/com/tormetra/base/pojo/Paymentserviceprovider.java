/*
 * Holds a payment service provider record whose settings are a JSON string. The string is parsed
 * into a flat key-to-string map and wrapped in PaymentserviceproviderSetting. That object checks
 * the map against the keys required for this record's provider type id. isSettingJsonValid parses
 * and checks, and getParsedSettings runs that check and then parses again to return the object.
 */
package com.tormetra.base.pojo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tormetra.android.synclog.pojo.SyncBase;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Paymentserviceprovider extends SyncBase {

	private String description;
	private long paymentserviceprovidertype_id;
	private long principal_id;
	private String settings;
	private String activefrom;
	private String activetill;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getPaymentserviceprovidertype_id() {
		return paymentserviceprovidertype_id;
	}

	public void setPaymentserviceprovidertype_id(long paymentserviceprovidertype_id) {
		this.paymentserviceprovidertype_id = paymentserviceprovidertype_id;
	}

	public long getPrincipal_id() {
		return principal_id;
	}

	public void setPrincipal_id(long principal_id) {
		this.principal_id = principal_id;
	}

	public String getSettings() {
		return settings;
	}

	public void setSettings(String settings) {
		this.settings = settings;
	}

	public String getActivefrom() {
		return activefrom;
	}

	public void setActivefrom(String activefrom) {
		this.activefrom = activefrom;
	}

	public String getActivetill() {
		return activetill;
	}

	public void setActivetill(String activetill) {
		this.activetill = activetill;
	}

	/**
	 * Parsing failures give false. Otherwise the result depends on which keys the parsed settings
	 * hold for the provider type id.
	 */
	public boolean isSettingJsonValid(){
		PaymentserviceproviderSetting settingObject = parseSettings();
		if(settingObject != null){
			return settingObject.hasRequiredKeysForProvider(getPaymentserviceprovidertype_id());
		} else {
			return false;
		}
	}

	/**
	 * The settings are parsed twice, once inside the check and once here, so every call builds two
	 * Gson instances. The result is null whenever the check fails.
	 */
	public PaymentserviceproviderSetting getParsedSettings(){
		if(isSettingJsonValid()){
			return parseSettings();
		}
		return null;
	}

	/**
	 * Unparsable settings and settings with a value that has no single string form (null, an
	 * object, an array of several) are mapped to null. A null settings string makes Gson return a
	 * null map, which is handed to setKeys as is.
	 */
	private PaymentserviceproviderSetting parseSettings(){
		try {
			// The anonymous TypeToken subclass captures Map<String, String>, so Gson uses the
			// adapter registered under exactly this type.
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();
			Gson gson = new GsonBuilder().registerTypeAdapter(type, new SettingsDeserializer()).create();
			// The registered deserializer builds a HashMap, which is what lets the result be held
			// in a HashMap variable.
			HashMap<String, String> map = gson.fromJson(getSettings(), type);

			PaymentserviceproviderSetting pspSettings = new PaymentserviceproviderSetting();
			pspSettings.setKeys(map);
			return pspSettings;
		} catch (JsonSyntaxException | UnsupportedOperationException invalidSettings){
			return null;
		}
	}


	private static class SettingsDeserializer implements JsonDeserializer<Map<String, String>> {

		@Override
		public Map<String, String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			HashMap<String, String> settingsValues = new HashMap<>();
			JsonObject jsonObject =  json.getAsJsonObject();

			Set<Map.Entry<String, JsonElement>> list = jsonObject.entrySet();
			for(Map.Entry<String, JsonElement> elem : list) {
				elem.getKey();
				settingsValues.put(elem.getKey(), elem.getValue().getAsString());
			}
			return settingsValues;
		}
	}



}
