package com.tormetra.pos.calc.pojo;

/**
 * The values of a receipt line that the point-of-sale calculation reads and the results it sets
 * (price, discount, rounding, VAT amount and total).
 */
public interface ProductorderitemCalculable {

	Double getQuantity();

	Double getUnitprice();

	Double getSpecialprice();

	Double getDiscountPercentage();

	Double getDiscountvalue();

	void setDiscountvalue(Double discountvalue);

	Double getRoundingfactor();

	Double getRoundingvalue();

	void setRoundingvalue(Double roundingvalue);

	Double getVatvalue();

	void setVatamount(Double vatamount);

	void setPrice(Double price);

	void setTotal(double total);

	boolean is_canceled();
}
