package com.tormetra.android.json;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Bean to JSON and back with Jackson 1. Property names are the bean names of the getters and
 * setters (getProcessingtype_id gives "processingtype_id"); a wrapper bean with one property
 * gives the root name, e.g. SyncSelectRequestWrapper gives {"syncSelectRequest":{...}}.
 * Properties the class does not know are skipped when reading.
 */
public final class JsonMapper {

	private static final ObjectMapper MAPPER = createMapper();

	private JsonMapper() {
	}

	private static ObjectMapper createMapper() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return mapper;
	}

	public static synchronized String toJsonString(Object object) throws JsonMappingException {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (Exception e) {
			throw new JsonMappingException("cannot write " + (object != null ? object.getClass().getName() : "null") + " as JSON", e);
		}
	}

	public static synchronized <T> T toObject(String json, Class<T> type) throws JsonMappingException {
		try {
			return MAPPER.readValue(json, type);
		} catch (Exception e) {
			throw new JsonMappingException("cannot read " + type.getName() + " from JSON", e);
		}
	}

	/**
	 * The type is given by its fully qualified class name, as the sync protocol names types.
	 */
	public static synchronized Object toObject(String json, String className) throws JsonMappingException {
		Class<?> type;
		try {
			type = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new JsonMappingException("unknown type " + className, e);
		}
		return toObject(json, type);
	}

}
