package com.tormetra.android.common.pojo;

/**
 * A scanned NFC tag id handed to the data broker. toString gives the tag id itself, which is how
 * the appliers read it.
 */
public class Tag {

	private final String tag;

	public Tag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public String toString() {
		return tag;
	}
}
