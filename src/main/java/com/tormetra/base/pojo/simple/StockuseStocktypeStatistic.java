package com.tormetra.base.pojo.simple;

/**
 * Piece and weight totals of one stock type (packaging), keyed by the stock type id as text.
 */
public class StockuseStocktypeStatistic {

	private String key;
	private String name;
	private long totalAmount;
	private double totalWeight;

	public StockuseStocktypeStatistic(String key, String name) {
		this.key = key;
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public long getTotalAmount() {
		return totalAmount;
	}

	public double getTotalWeight() {
		return totalWeight;
	}

	public void addAmount(long amount) {
		totalAmount += amount;
	}

	public void addWeight(double weight) {
		totalWeight += weight;
	}
}
