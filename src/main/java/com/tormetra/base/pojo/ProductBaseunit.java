package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Base unit of a product. The price of an item refers to one unit of basePackingunit.
 */
public class ProductBaseunit extends SyncBase {

	private Long product_id;
	private Long basepackingunit_id;
	private Packingunit basePackingunit;

	public ProductBaseunit() {
	}

	public Long getProduct_id() {
		return product_id;
	}

	public void setProduct_id(Long product_id) {
		this.product_id = product_id;
	}

	public Long getBasepackingunit_id() {
		return basepackingunit_id;
	}

	public void setBasepackingunit_id(Long basepackingunit_id) {
		this.basepackingunit_id = basepackingunit_id;
	}

	public Packingunit getBasePackingunit() {
		return basePackingunit;
	}

	public void setBasePackingunit(Packingunit basePackingunit) {
		this.basePackingunit = basePackingunit;
	}
}
