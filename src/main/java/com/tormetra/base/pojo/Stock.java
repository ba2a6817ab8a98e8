/*
 * Mutable record of one stock unit with its type and text fields; Stockprotocol repeats the same
 * fields to keep a history of changes.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A stock unit (e.g. a filled crate) of a stock type.
 */
public class Stock extends SyncBase {

	/**
	 * Primitive, so 0 when unset, while the text fields default to null.
	 */
	private long stocktype_id;
	/**
	 * prefix, name, description and tag are independent strings; nothing here checks their format,
	 * combines them or makes tag unique.
	 */
	private String prefix;
	private String name;
	private String description;
	private String tag;

	public Stock() {
	}

	public long getStocktype_id() {
		return stocktype_id;
	}

	public void setStocktype_id(long stocktype_id) {
		this.stocktype_id = stocktype_id;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
