package com.tormetra.android.json;

/**
 * An object could not be written to or read from JSON by JsonMapper.
 */
public class JsonMappingException extends Exception {

	public JsonMappingException(String message) {
		super(message);
	}

	public JsonMappingException(String message, Throwable cause) {
		super(message, cause);
	}

}
