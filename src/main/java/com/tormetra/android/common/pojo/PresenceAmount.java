package com.tormetra.android.common.pojo;

/**
 * One amount scan (piece or weight) of a person as shown while scanning; not stored. It is a
 * Presence of the scanning person, but its id is the id of the SimpleAmount it was saved as, 0
 * while unsaved. amountsum is the person's total in the processing.
 */
public class PresenceAmount extends Presence {

	private long amount;
	private long amountsum;
	private double weight;
	private long location_id;
	private String location_description;
	private String stocktype_description;
	private long rating;
	private boolean rated;
	private long ratingreason_id;

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public long getAmountsum() {
		return amountsum;
	}

	public void setAmountsum(long amountsum) {
		this.amountsum = amountsum;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
	}

	public String getLocation_description() {
		return location_description;
	}

	public void setLocation_description(String location_description) {
		this.location_description = location_description;
	}

	public String getStocktype_description() {
		return stocktype_description;
	}

	public void setStocktype_description(String stocktype_description) {
		this.stocktype_description = stocktype_description;
	}

	public long getRating() {
		return rating;
	}

	public void setRating(long rating) {
		this.rating = rating;
	}

	public boolean isRated() {
		return rated;
	}

	public void setRated(boolean rated) {
		this.rated = rated;
	}

	public long getRatingreason_id() {
		return ratingreason_id;
	}

	public void setRatingreason_id(long ratingreason_id) {
		this.ratingreason_id = ratingreason_id;
	}

}
