/*
 * Adds a simple processing's ids, entry type and amount values to the fields inherited from
 * ProtocolEntry, through plain accessors with no checks.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.ProtocolEntry;

/**
 * A stored protocol line of a simple processing. type: 1 time record start, 2 time record end,
 * 3 piece amount, 4 weight amount. corrected marks an amount entry that was reversed.
 */
public class SimpleProtocolEntry extends ProtocolEntry {

	private long processing_id;
	private long person_id;
	private long location_id;
	private long processingtype_id;
	/**
	 * The setter takes any long, so a value outside the four listed types is stored unchanged.
	 */
	private long type;
	/**
	 * Amount and count are whole numbers, while weight and tara below are doubles.
	 */
	private long amount;
	private long cnt;
	private long rating;
	/**
	 * No tara is subtracted from the weight here; weight and weighingtara are each kept exactly as
	 * set.
	 */
	private double weight;
	private double weighingtara;
	/**
	 * Only a flag on this entry: setting it changes no amount or weight stored here.
	 */
	private boolean corrected;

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

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
	}

	public long getProcessingtype_id() {
		return processingtype_id;
	}

	public void setProcessingtype_id(long processingtype_id) {
		this.processingtype_id = processingtype_id;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public long getCnt() {
		return cnt;
	}

	public void setCnt(long cnt) {
		this.cnt = cnt;
	}

	public long getRating() {
		return rating;
	}

	public void setRating(long rating) {
		this.rating = rating;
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

	public boolean isCorrected() {
		return corrected;
	}

	public void setCorrected(boolean corrected) {
		this.corrected = corrected;
	}

}
