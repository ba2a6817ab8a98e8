package com.tormetra.android.core.wibase;

/**
 * Written by hand in place of the class the data binding compiler generates (no data binding
 * compiler runs in this build). Ids of the @Bindable properties, numbered as the compiler does:
 * _all = 0, then the property names in alphabetical order.
 */
public class BR {

	public static final int _all = 0;

	public static final int coinsum = 1;

	public static final int discountvalue = 2;

	public static final int itemidx = 3;

	public static final int notesum = 4;

	public static final int price = 5;

	public static final int quantity = 6;

	public static final int roundingvalue = 7;

	public static final int specialprice = 8;

	public static final int totalsum = 9;

	public static final int unitprice = 10;

	public static final int vatvalue = 11;
}
