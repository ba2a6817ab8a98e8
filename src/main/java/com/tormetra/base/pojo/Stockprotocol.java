/*
 * Change history row for a stock: operation data (type, time, person, processing) followed by a
 * copy of every Stock field, with stock_id pointing back to the stock. A field added to Stock
 * needs a matching field here for the copy to stay complete.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Protocol row of a Stock change (operationtype I or U); the other fields copy the stock.
 */
public class Stockprotocol extends SyncBase {

	private String operationtype;
	private long operationtime;
	private long operation_person_id;
	private long operation_processing_id;
	/**
	 * Id of the stock the row was copied from.
	 */
	private long stock_id;
	private long stocktype_id;
	/**
	 * The four text fields mirror those of Stock and may be null just as there.
	 */
	private String prefix;
	private String name;
	private String description;
	private String tag;

	public Stockprotocol() {
	}

	public String getOperationtype() {
		return operationtype;
	}

	public void setOperationtype(String operationtype) {
		this.operationtype = operationtype;
	}

	public long getOperationtime() {
		return operationtime;
	}

	public void setOperationtime(long operationtime) {
		this.operationtime = operationtime;
	}

	public long getOperation_person_id() {
		return operation_person_id;
	}

	public void setOperation_person_id(long operation_person_id) {
		this.operation_person_id = operation_person_id;
	}

	public long getOperation_processing_id() {
		return operation_processing_id;
	}

	public void setOperation_processing_id(long operation_processing_id) {
		this.operation_processing_id = operation_processing_id;
	}

	public long getStock_id() {
		return stock_id;
	}

	public void setStock_id(long stock_id) {
		this.stock_id = stock_id;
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
