package com.tormetra.base.pojo.simple;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Totals of one group (a location or a person) split by stock type. Stock types keep the order in
 * which they were first added.
 */
public abstract class StockuseGroupStatistic {

	private String key;
	private String name;
	private long totalAmount;
	private double totalWeight;
	private final Map<String, StockuseStocktypeStatistic> stocktypeStatistics = new LinkedHashMap<>();

	protected StockuseGroupStatistic(String key, String name) {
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

	public Collection<StockuseStocktypeStatistic> getStocktypeStatistics() {
		return stocktypeStatistics.values();
	}

	public void addAmount(long amount) {
		totalAmount += amount;
	}

	public void addWeight(double weight) {
		totalWeight += weight;
	}

	/**
	 * Adds to the group total and to the stock type's total.
	 */
	public void addStocktypeAmount(String stocktypeKey, String stocktypeName, long amount) {
		addAmount(amount);
		StockuseStatistic.stocktypeStatistic(stocktypeStatistics, stocktypeKey, stocktypeName).addAmount(amount);
	}

	public void addStocktypeWeight(String stocktypeKey, String stocktypeName, double weight) {
		addWeight(weight);
		StockuseStatistic.stocktypeStatistic(stocktypeStatistics, stocktypeKey, stocktypeName).addWeight(weight);
	}
}
