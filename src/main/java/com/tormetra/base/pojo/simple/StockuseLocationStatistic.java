package com.tormetra.base.pojo.simple;

/**
 * Totals of one location, keyed by the location id as text.
 */
public class StockuseLocationStatistic extends StockuseGroupStatistic {

	public StockuseLocationStatistic(String key, String name) {
		super(key, name);
	}
}
