/*
 * Holds the totals of one processing together with the creator's name and the device's last
 * request time, so they can be shown without further lookups. Per stock type figures hang off it
 * as a list of StocktypeStatistic, which is either replaced whole through setStocktype_statistic
 * or grown one element at a time through addStocktypeStatistic.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Server-side totals of a processing of any device (its id is the processing id): presences,
 * pieces and weights, and the picking it belongs to. The stocktype_statistic list comes with the
 * JSON and is stored as StocktypeStatistic rows; it is not a column.
 */
public class ProcessingStatistic extends SyncBase {

	/**
	 * Unlike in Processing, location, picking and both times are boxed here, so a missing value is
	 * null rather than 0, and unboxing one into a long without a null check throws.
	 */
	private Long location_id;
	private Long picking_id;
	private Long start;
	private Long end;
	private long creator_person_id;
	/**
	 * Either name part may be null, so joining them for display needs a null check on each.
	 */
	private String creator_person_firstname;
	private String creator_person_lastname;
	/**
	 * Boxed, so null when no last request time was set.
	 */
	private Long device_lastrequest;
	/**
	 * Active and inactive persons are counted separately; the total is their sum, e.g. 3 active
	 * and 2 inactive make 5.
	 */
	private long person_active_count;
	private long person_inactive_count;
	private long timerecord_ptype_harvest_count;
	/**
	 * The counts are whole numbers while weight_sum is a fractional total; dividing weight_sum by
	 * weight_count needs a zero check on weight_count, since in Java 0.0 / 0 gives NaN and 5.0 / 0
	 * gives Infinity instead of an exception.
	 */
	private long piece_count;
	private long weight_count;
	private double weight_sum;
	/**
	 * Null until set or until the first addStocktypeStatistic call, so readers must handle null as
	 * well as an empty list.
	 */
	private List<StocktypeStatistic> stocktype_statistic;

	public ProcessingStatistic() {
	}

	public Long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(Long location_id) {
		this.location_id = location_id;
	}

	public Long getPicking_id() {
		return picking_id;
	}

	public void setPicking_id(Long picking_id) {
		this.picking_id = picking_id;
	}

	public Long getStart() {
		return start;
	}

	public void setStart(Long start) {
		this.start = start;
	}

	public Long getEnd() {
		return end;
	}

	public void setEnd(Long end) {
		this.end = end;
	}

	public long getCreator_person_id() {
		return creator_person_id;
	}

	public void setCreator_person_id(long creator_person_id) {
		this.creator_person_id = creator_person_id;
	}

	public String getCreator_person_firstname() {
		return creator_person_firstname;
	}

	public void setCreator_person_firstname(String creator_person_firstname) {
		this.creator_person_firstname = creator_person_firstname;
	}

	public String getCreator_person_lastname() {
		return creator_person_lastname;
	}

	public void setCreator_person_lastname(String creator_person_lastname) {
		this.creator_person_lastname = creator_person_lastname;
	}

	public Long getDevice_lastrequest() {
		return device_lastrequest;
	}

	public void setDevice_lastrequest(Long device_lastrequest) {
		this.device_lastrequest = device_lastrequest;
	}

	public long getPerson_active_count() {
		return person_active_count;
	}

	public void setPerson_active_count(long person_active_count) {
		this.person_active_count = person_active_count;
	}

	public long getPerson_inactive_count() {
		return person_inactive_count;
	}

	public void setPerson_inactive_count(long person_inactive_count) {
		this.person_inactive_count = person_inactive_count;
	}

	public long getTimerecord_ptype_harvest_count() {
		return timerecord_ptype_harvest_count;
	}

	public void setTimerecord_ptype_harvest_count(long timerecord_ptype_harvest_count) {
		this.timerecord_ptype_harvest_count = timerecord_ptype_harvest_count;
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

	public List<StocktypeStatistic> getStocktype_statistic() {
		return stocktype_statistic;
	}

	/**
	 * Stores the given reference without copying, so addStocktypeStatistic then appends to the
	 * caller's list, and that append fails if the list passed in is unmodifiable.
	 */
	public void setStocktype_statistic(List<StocktypeStatistic> stocktype_statistic) {
		this.stocktype_statistic = stocktype_statistic;
	}

	/**
	 * Attaches a stocktype statistic read from the database; the list is created on first use.
	 */
	public void addStocktypeStatistic(StocktypeStatistic stocktypeStatistic) {
		// Lazy creation leaves a statistic with no stock types at null; no duplicate check is
		// made, so adding the same stock type twice yields two entries.
		if (stocktype_statistic == null) {
			stocktype_statistic = new ArrayList<>();
		}
		stocktype_statistic.add(stocktypeStatistic);
	}
}
