package com.tormetra.base.poji;

/**
 * A line of an Order: a quantity of a product in a packing unit at a unit price.
 */
public interface OrderItem {

	Long getPackingunit_id();

	void setPackingunit_id(Long packingunit_id);

	String getProductname();

	void setProductname(String productname);

	Double getQuantity();

	void setQuantity(Double quantity);

	Double getUnitprice();

	void setUnitprice(Double unitprice);

	Double getSpecialprice();

	void setSpecialprice(Double specialprice);

	/**
	 * True when a further unit of this packing unit can be added to this line instead of a new one.
	 */
	boolean isAlreadyInBasket(long packingunitId);
}
