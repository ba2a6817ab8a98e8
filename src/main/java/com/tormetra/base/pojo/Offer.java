/*
 * Synced row binding a price to a product and a packing unit for a span bounded by activefrom and
 * activetill.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Special price of a product in a packing unit for a period.
 */
public class Offer extends SyncBase {

	/**
	 * Every field is boxed (Long or Double), so any of them may be null; a reader must check
	 * before unboxing, or a NullPointerException follows.
	 */
	private Long product_id;
	private Long packingunit_id;
	private Double price;
	private Long activefrom;
	private Long activetill;

	public Offer() {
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

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Long getActivefrom() {
		return activefrom;
	}

	public void setActivefrom(Long activefrom) {
		this.activefrom = activefrom;
	}

	public Long getActivetill() {
		return activetill;
	}

	public void setActivetill(Long activetill) {
		this.activetill = activetill;
	}
}
