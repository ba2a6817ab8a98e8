/*
 * Data holder that ties one unit price to a product, a packing unit and a price category, with
 * getters and setters only.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Unit price of a product in a price category.
 */
public class Price extends SyncBase {

	/**
	 * The three references are boxed Long, so each can be null when absent, while unitprice is a
	 * primitive that defaults to 0.0.
	 */
	private Long product_id;
	private Long packingunit_id;
	private Long pricecategory_id;
	private double unitprice;

	public Price() {
	}

	public Long getProduct_id() {
		return product_id;
	}

	public void setProduct_id(Long product_id) {
		this.product_id = product_id;
	}

	public Long getPackingunit_id() {
		return packingunit_id;
	}

	public void setPackingunit_id(Long packingunit_id) {
		this.packingunit_id = packingunit_id;
	}

	public Long getPricecategory_id() {
		return pricecategory_id;
	}

	public void setPricecategory_id(Long pricecategory_id) {
		this.pricecategory_id = pricecategory_id;
	}

	public double getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(double unitprice) {
		this.unitprice = unitprice;
	}
}
