/*
 * Data holder for a packaging transfer to a person, with one getter and one setter per field and
 * no checks.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A transfer of empty packaging (stock type) to a person in a simple processing. finished is set
 * once the receiver confirmed it, booked once it was booked as a Stocktransfer.
 */
public class SimpleStocktransfer extends IdentityBase {

	private long processing_id;
	private long person_id;
	/**
	 * Id and description are stored separately; nothing here keeps the description matching the
	 * stock type id.
	 */
	private long stocktype_id;
	private String stocktype_description;
	/**
	 * A double, unlike the long amounts of protocol entries, so fractional amounts fit.
	 */
	private double amount;
	/**
	 * Primitive, so it reads 0 until a collect time is set.
	 */
	private long collecttime;
	/**
	 * Two independent flags: the class does not enforce that booked is only set after finished.
	 */
	private boolean finished;
	private boolean booked;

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

	public String getStocktype_description() {
		return stocktype_description;
	}

	public void setStocktype_description(String stocktype_description) {
		this.stocktype_description = stocktype_description;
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

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isBooked() {
		return booked;
	}

	public void setBooked(boolean booked) {
		this.booked = booked;
	}

}
