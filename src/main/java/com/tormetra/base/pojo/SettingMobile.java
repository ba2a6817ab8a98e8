package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A setting value for the mobile app, keyed by its option definition id.
 */
public class SettingMobile extends SyncBase {

	private long optiondefinition_id;
	private String value;

	public SettingMobile() {
	}

	public long getOptiondefinition_id() {
		return optiondefinition_id;
	}

	public void setOptiondefinition_id(long optiondefinition_id) {
		this.optiondefinition_id = optiondefinition_id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
