package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Transfer of an amount of a stock type to a person (e.g. a driver collecting crates),
 * confirmed at collecttime (UTC millis).
 */
public class Stocktransfer extends SyncBase {

	private long processing_id;
	private long person_id;
	private long stocktype_id;
	private double amount;
	private long collecttime;

	public Stocktransfer() {
	}

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(long person_id) {
		this.person_id = person_id;
	}

	public long getStocktype_id() {
		return stocktype_id;
	}

	public void setStocktype_id(long stocktype_id) {
		this.stocktype_id = stocktype_id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public long getCollecttime() {
		return collecttime;
	}

	public void setCollecttime(long collecttime) {
		this.collecttime = collecttime;
	}
}
