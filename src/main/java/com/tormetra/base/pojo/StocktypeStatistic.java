/*
 * Per stock type totals of a processing, kept as a flat record with its own id so it can be stored
 * as a row apart from its ProcessingStatistic. Unlike the other records here it implements
 * Identifiable and Serializable directly instead of extending SyncBase.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.common.poji.Identifiable;

import java.io.Serializable;

/**
 * Amounts of one stock type in a processing, sent by the server inside a ProcessingStatistic
 * (stocktype_statistic) and stored on its own.
 */
public class StocktypeStatistic implements Identifiable, Serializable {

	/**
	 * Primitive, so 0 until set.
	 */
	private long id;
	/**
	 * Links back to the ProcessingStatistic whose id equals this processing id.
	 */
	private long processing_id;
	private long stocktype_id;
	/**
	 * The same totals as in ProcessingStatistic but for one stock type; nothing here checks that
	 * they add up to the parent's totals.
	 */
	private long piece_count;
	private long weight_count;
	private double weight_sum;

	public StocktypeStatistic() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getStocktype_id() {
		return stocktype_id;
	}

	public void setStocktype_id(long stocktype_id) {
		this.stocktype_id = stocktype_id;
	}

	public long getPiece_count() {
		return piece_count;
	}

	public void setPiece_count(long piece_count) {
		this.piece_count = piece_count;
	}

	public long getWeight_count() {
		return weight_count;
	}

	public void setWeight_count(long weight_count) {
		this.weight_count = weight_count;
	}

	public double getWeight_sum() {
		return weight_sum;
	}

	public void setWeight_sum(double weight_sum) {
		this.weight_sum = weight_sum;
	}
}
