/*
 * Lookup record for one translated label, found by the triple of language, attribute and item id;
 * it carries no logic.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Translated label of one attribute (see Constants.LANGRESOURCE) of one item in one language.
 */
public class ResourceLangitem extends SyncBase {

	private long language_id;
	private long attribute_id;
	/**
	 * Id of the labelled object; nothing here prevents two rows for the same language, attribute
	 * and item, so a lookup may find more than one label.
	 */
	private long item;
	private String label;

	public ResourceLangitem() {
	}

	public long getLanguage_id() {
		return language_id;
	}

	public void setLanguage_id(long language_id) {
		this.language_id = language_id;
	}

	public long getAttribute_id() {
		return attribute_id;
	}

	public void setAttribute_id(long attribute_id) {
		this.attribute_id = attribute_id;
	}

	public long getItem() {
		return item;
	}

	public void setItem(long item) {
		this.item = item;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
