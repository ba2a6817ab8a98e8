/*
 * Records one amount scan in a simple processing as a plain bean: who scanned it (person_id, tag,
 * barcode), where, which stock type, and either a count or a weight. The weighing flag says which
 * of amount and weight applies; both fields exist side by side, and nothing here clears the other.
 * booked, edited and stockorigin_id are plain stored values set by callers.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * One amount scan of a simple processing: a piece count (amount) or, with weighing, a weight
 * with its tara. booked is set once it has been turned into a Stock and Stockuse, whose stock id
 * is kept in stockorigin_id; edited marks a booked amount to be booked again.
 */
public class SimpleAmount extends IdentityBase {

	private long processing_id;
	private long person_id;
	private String tag;
	private String barcode;
	private long location_id;
	private long stocktype_id;
	/**
	 * A whole count held as a long, unlike the double amount in Stockuseprotocol, so a piece count
	 * carries no fraction.
	 */
	private long amount;
	private double weight;
	/**
	 * The tara that goes with weight. Both are doubles defaulting to 0.0, so a weighing without a
	 * set tara reads as a tara of zero.
	 */
	private double weighingtara;
	private boolean weighing;
	private long scantime;
	/**
	 * Rating and its reason id both read 0 when not given; nothing here links one to the other.
	 */
	private long rating;
	private long ratingreason_id;
	/**
	 * Stays 0 until set. The class comment ties it to booking, but the setter does not touch
	 * booked, and setBooked does not touch it.
	 */
	private long stockorigin_id;
	private boolean booked;
	private boolean edited;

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

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
	}

	public long getStocktype_id() {
		return stocktype_id;
	}

	public void setStocktype_id(long stocktype_id) {
		this.stocktype_id = stocktype_id;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getWeighingtara() {
		return weighingtara;
	}

	public void setWeighingtara(double weighingtara) {
		this.weighingtara = weighingtara;
	}

	public boolean isWeighing() {
		return weighing;
	}

	public void setWeighing(boolean weighing) {
		this.weighing = weighing;
	}

	public long getScantime() {
		return scantime;
	}

	public void setScantime(long scantime) {
		this.scantime = scantime;
	}

	public long getRating() {
		return rating;
	}

	public void setRating(long rating) {
		this.rating = rating;
	}

	public long getRatingreason_id() {
		return ratingreason_id;
	}

	public void setRatingreason_id(long ratingreason_id) {
		this.ratingreason_id = ratingreason_id;
	}

	public long getStockorigin_id() {
		return stockorigin_id;
	}

	public void setStockorigin_id(long stockorigin_id) {
		this.stockorigin_id = stockorigin_id;
	}

	public boolean isBooked() {
		return booked;
	}

	public void setBooked(boolean booked) {
		this.booked = booked;
	}

	public boolean isEdited() {
		return edited;
	}

	public void setEdited(boolean edited) {
		this.edited = edited;
	}

}
