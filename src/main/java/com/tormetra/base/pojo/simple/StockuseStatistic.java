package com.tormetra.base.pojo.simple;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Piece (amount) and weight totals of a processing's stock uses, overall and split by stock type,
 * location and person. Groups keep the order in which they were first added. Not stored.
 *
 * The overall addStocktype* methods only touch the overall and stock type totals; location and
 * person groups are filled through getLocationStatistic and getPersonStatistic, whose totals are
 * separate from the overall ones.
 */
public class StockuseStatistic {

	private long totalAmount;
	private double totalWeight;
	private final Map<String, StockuseStocktypeStatistic> stocktypeStatistics = new LinkedHashMap<>();
	private final Map<String, StockuseLocationStatistic> locationStatistics = new LinkedHashMap<>();
	private final Map<String, StockusePersonStatistic> personStatistics = new LinkedHashMap<>();

	public long getTotalAmount() {
		return totalAmount;
	}

	public double getTotalWeight() {
		return totalWeight;
	}

	public Collection<StockuseStocktypeStatistic> getStocktypeStatistics() {
		return stocktypeStatistics.values();
	}

	public Collection<StockuseLocationStatistic> getLocationStatistics() {
		return locationStatistics.values();
	}

	public Collection<StockusePersonStatistic> getPersonStatistics() {
		return personStatistics.values();
	}

	public void addAmount(long amount) {
		totalAmount += amount;
	}

	public void addWeight(double weight) {
		totalWeight += weight;
	}

	/**
	 * Adds to the stock type's total only; the overall total is added separately with addAmount.
	 */
	public void addStocktypeAmount(String stocktypeKey, String stocktypeName, long amount) {
		stocktypeStatistic(stocktypeStatistics, stocktypeKey, stocktypeName).addAmount(amount);
	}

	public void addStocktypeWeight(String stocktypeKey, String stocktypeName, double weight) {
		stocktypeStatistic(stocktypeStatistics, stocktypeKey, stocktypeName).addWeight(weight);
	}

	/**
	 * The statistic of a location, created empty on first use.
	 */
	public StockuseLocationStatistic getLocationStatistic(String locationKey, String locationName) {
		StockuseLocationStatistic stat = locationStatistics.get(locationKey);
		if (stat == null) {
			stat = new StockuseLocationStatistic(locationKey, locationName);
			locationStatistics.put(locationKey, stat);
		}
		return stat;
	}

	/**
	 * The statistic of a person, created empty on first use.
	 */
	public StockusePersonStatistic getPersonStatistic(String personKey, String personName) {
		StockusePersonStatistic stat = personStatistics.get(personKey);
		if (stat == null) {
			stat = new StockusePersonStatistic(personKey, personName);
			personStatistics.put(personKey, stat);
		}
		return stat;
	}

	static StockuseStocktypeStatistic stocktypeStatistic(Map<String, StockuseStocktypeStatistic> stats, String key, String name) {
		StockuseStocktypeStatistic stat = stats.get(key);
		if (stat == null) {
			stat = new StockuseStocktypeStatistic(key, name);
			stats.put(key, stat);
		}
		return stat;
	}
}
