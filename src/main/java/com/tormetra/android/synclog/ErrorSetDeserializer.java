/*
 * Turns one JSON object of a save response into an ErrorSet. Status and type are read as strings,
 * and the rows are read from "objects" or from a name derived from the type. Each entry of
 * "referenceErrorList" becomes a ReferenceError with missingId and fieldName. Bad parts are
 * skipped rather than thrown: array entries that are not objects are dropped, a missing or
 * non-primitive value reads as null or 0, and rows that no route can build are left out.
 */
package com.tormetra.android.synclog;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tormetra.android.common.util.ReflectionUtils;
import com.tormetra.android.common.util.StringUtils;
import com.tormetra.android.json.JsonMapper;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.synclog.util.ReferenceError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds an ErrorSet from a save response. The rows are built as instances of the set's type;
 * they are read from "objects" or, like in requests, from the attribute named after the type.
 */
public class ErrorSetDeserializer implements JsonDeserializer<ErrorSet> {

	private static final String LOGTAG = ErrorSetDeserializer.class.getName();

	@Override
	public ErrorSet deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// Input that is not an object, JSON null included, yields null rather than an empty
		// ErrorSet.
		if (json == null || !json.isJsonObject()) {
			return null;
		}
		JsonObject o = json.getAsJsonObject();
		ErrorSet errorSet = new ErrorSet();
		errorSet.setStatus(getString(o, "status"));
		String type = getString(o, "type");
		errorSet.setType(type);

		List<Syncable> objects = new ArrayList<>();
		// Without a type no class can be chosen, so the rows stay empty even when "objects" is
		// present.
		if (type != null) {
			JsonArray objectsJson = getArray(o, "objects");
			if (objectsJson == null) {
				String attrName = StringUtils.firstLetterToLowerCase(ReflectionUtils.getClassNameWithoutPackage(type));
				objectsJson = getArray(o, attrName);
			}
			if (objectsJson != null) {
				// cls is null for an unknown type, and toSyncable then only tries JsonMapper.
				Class<Syncable> cls = SyncUtils.getSyncableClass(type);
				for (JsonElement e : objectsJson) {
					if (e != null && e.isJsonObject()) {
						Syncable s = toSyncable(e.getAsJsonObject(), type, cls, context);
						if (s != null) {
							objects.add(s);
						}
					}
				}
			}
		}
		errorSet.setObjects(objects);

		// Reference errors are read whether or not a type was given.
		List<ReferenceError> referenceErrors = new ArrayList<>();
		JsonArray refsJson = getArray(o, "referenceErrorList");
		if (refsJson != null) {
			for (JsonElement e : refsJson) {
				if (e != null && e.isJsonObject()) {
					JsonObject r = e.getAsJsonObject();
					ReferenceError refError = new ReferenceError();
					// A missing or non-numeric missingId becomes 0.
					refError.setMissingId(getLong(r, "missingId"));
					refError.setFieldName(getString(r, "fieldName"));
					referenceErrors.add(refError);
				}
			}
		}
		errorSet.setReferenceErrorList(referenceErrors);
		return errorSet;
	}

	/**
	 * JsonMapper first, as for selected rows; then Gson; at last an empty instance with the id, which
	 * is all the error handling reads.
	 */
	private Syncable toSyncable(JsonObject json, String type, Class<Syncable> cls, JsonDeserializationContext context) {
		try {
			// JsonMapper is given the type name, not cls; a result that is not a Syncable falls
			// through to Gson just like an exception does.
			Object o = JsonMapper.toObject(json.toString(), type);
			if (o instanceof Syncable) {
				return (Syncable) o;
			}
		} catch (Exception e) {
			WiLog.w(LOGTAG, "JsonMapper could not read " + type + ": " + e.getMessage());
		}
		if (cls == null) {
			return null;
		}
		try {
			Syncable s = context.deserialize(json, cls);
			if (s != null) {
				return s;
			}
		} catch (Exception e) {
			WiLog.w(LOGTAG, "Gson could not read " + type + ": " + e.getMessage());
		}
		try {
			// This last try needs a no-argument constructor; a row without "id" gets id 0.
			Syncable s = cls.newInstance();
			s.setId(getLong(json, "id"));
			return s;
		} catch (Exception e) {
			WiLog.e(LOGTAG, "can not create " + type, e);
		}
		return null;
	}

	private static JsonArray getArray(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
	}

	private static String getString(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
	}

	/**
	 * getAsLong throws NumberFormatException on a non-numeric string, and that case is mapped to 0
	 * like an absent value, so a 0 cannot be told apart from a missing field.
	 */
	private static long getLong(JsonObject o, String name) {
		JsonElement e = o.get(name);
		if (e != null && e.isJsonPrimitive()) {
			try {
				return e.getAsLong();
			} catch (NumberFormatException ex) {
				return 0L;
			}
		}
		return 0L;
	}
}
