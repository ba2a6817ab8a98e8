package com.tormetra.android.synclog;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.List;

/**
 * Content of {"syncSaveResponse":{...}}. The error sets hold rows of any type, which JsonMapper
 * can not build; it skips them and SyncService parses them with Gson and ErrorSetDeserializer.
 */
@JsonIgnoreProperties(value = {"errorset"}, ignoreUnknown = true)
public class SyncSaveResponse {

	private boolean success;
	private List<ErrorSet> errorset;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<ErrorSet> getErrorset() {
		return errorset;
	}

	public void setErrorset(List<ErrorSet> errorset) {
		this.errorset = errorset;
	}
}
