/*
 * Mutable record of one booking against a stock, with amount, unit, rating and scan data; it has
 * getters and setters only, so the relations between its fields are kept by the code that fills
 * it, not checked here.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A use of a stock: stockusetype 1 = intake of a harvested amount. amount is net (pieces or kg,
 * see unit_id), tara the tare taken off a weighing. person_id 0 while the person is unknown.
 */
public class Stockuse extends SyncBase {

	private long stock_id;
	/**
	 * A plain long, so type codes other than 1 pass through unchecked.
	 */
	private long stockusetype_id;
	private long person_id;
	/**
	 * Net amount; for a weighing it is gross minus tara, e.g. 12.5 kg gross with tara 0.5 gives
	 * 12.0.
	 */
	private double amount;
	/**
	 * Boxed, so null when no tare was recorded, which differs from a tare of 0.0.
	 */
	private Double tara;
	private long unit_id;
	/**
	 * rating is a plain number with no range check; ratingreason_id is null when no reason is set.
	 */
	private long rating;
	private Long ratingreason_id;
	/**
	 * scantag and scanbarcode may both be null; scantime is primitive and reads 0 when no scan
	 * time was set.
	 */
	private String scantag;
	private String scanbarcode;
	private long scantime;
	/**
	 * Boxed, so null when this use has no parent.
	 */
	private Long parent_id;
	private Long product_id;

	public Stockuse() {
	}

	public long getStock_id() {
		return stock_id;
	}

	public void setStock_id(long stock_id) {
		this.stock_id = stock_id;
	}

	public long getStockusetype_id() {
		return stockusetype_id;
	}

	public void setStockusetype_id(long stockusetype_id) {
		this.stockusetype_id = stockusetype_id;
	}

	public long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(long person_id) {
		this.person_id = person_id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public Double getTara() {
		return tara;
	}

	public void setTara(Double tara) {
		this.tara = tara;
	}

	public long getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(long unit_id) {
		this.unit_id = unit_id;
	}

	public long getRating() {
		return rating;
	}

	public void setRating(long rating) {
		this.rating = rating;
	}

	public Long getRatingreason_id() {
		return ratingreason_id;
	}

	public void setRatingreason_id(Long ratingreason_id) {
		this.ratingreason_id = ratingreason_id;
	}

	public String getScantag() {
		return scantag;
	}

	public void setScantag(String scantag) {
		this.scantag = scantag;
	}

	public String getScanbarcode() {
		return scanbarcode;
	}

	public void setScanbarcode(String scanbarcode) {
		this.scanbarcode = scanbarcode;
	}

	public long getScantime() {
		return scantime;
	}

	public void setScantime(long scantime) {
		this.scantime = scantime;
	}

	public Long getParent_id() {
		return parent_id;
	}

	public void setParent_id(Long parent_id) {
		this.parent_id = parent_id;
	}

	public Long getProduct_id() {
		return product_id;
	}

	public void setProduct_id(Long product_id) {
		this.product_id = product_id;
	}
}
