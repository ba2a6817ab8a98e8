package com.tormetra.base.pojo.simple;

/**
 * Totals of one person, keyed by the person id as text (or by tag or barcode for unknown persons).
 */
public class StockusePersonStatistic extends StockuseGroupStatistic {

	public StockusePersonStatistic(String key, String name) {
		super(key, name);
	}
}
