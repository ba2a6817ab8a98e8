/*
 * A receipt record that keeps its items in a lazily created list and exposes them through the
 * generic Order interface, so code written against Order can read, add and remove items without
 * knowing the concrete type. A static helper builds the number format for amounts. Neither the
 * fields nor the list are synchronized.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.base.poji.Order;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A sales order (receipt) of a cash desk with its items. deliverydate is UTC millis.
 */
public class Productorder extends SyncBase implements Order<Productorderitem> {

	/**
	 * cashdesk_id and receiptnumber are boxed and may be null.
	 */
	private Long cashdesk_id;
	private Long receiptnumber;
	private long location_id;
	private long person_id;
	private long deliverydate;
	/**
	 * Boxed, so null is distinct from a total of 0.0; nothing in this class sums the items into
	 * it, so it holds whatever value was last set.
	 */
	private Double total;
	/**
	 * Only stored here; the flag changes no behaviour inside this class.
	 */
	private boolean practisemode;
	private List<Productorderitem> productorderitems;

	public Productorder() {
	}

	/**
	 * Amount format of the TSE process data: two decimals, point as separator, no grouping,
	 * e.g. 12.5 gives "12.50".
	 */
	public static DecimalFormat buildDecimalFormat() {
		// Locale.US symbols fix the point as decimal separator whatever the device locale, where
		// German defaults would give a comma; DecimalFormat rounds HALF_EVEN by default, so 0.125
		// prints as "0.12".
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		// The pattern has no grouping separator, and switching grouping off keeps 1234.5 as
		// "1234.50" rather than "1,234.50".
		df.setGroupingUsed(false);
		// A new instance is built on each call because DecimalFormat is not thread safe and should
		// not be shared between threads.
		return df;
	}

	public Long getCashdesk_id() {
		return cashdesk_id;
	}

	public void setCashdesk_id(Long cashdesk_id) {
		this.cashdesk_id = cashdesk_id;
	}

	public Long getReceiptnumber() {
		return receiptnumber;
	}

	public void setReceiptnumber(Long receiptnumber) {
		this.receiptnumber = receiptnumber;
	}

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
	}

	public long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(long person_id) {
		this.person_id = person_id;
	}

	public long getDeliverydate() {
		return deliverydate;
	}

	public void setDeliverydate(long deliverydate) {
		this.deliverydate = deliverydate;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public boolean isPractisemode() {
		return practisemode;
	}

	public void setPractisemode(boolean practisemode) {
		this.practisemode = practisemode;
	}

	@Override
	public List<Productorderitem> getOrderItems() {
		// Returns the live list, not a copy, or null if no item was ever added or set.
		return productorderitems;
	}

	@Override
	public void setOrderItems(List<Productorderitem> productorderitems) {
		this.productorderitems = productorderitems;
	}

	@Override
	public void addOrderItem(Productorderitem productorderitem) {
		// The list is created on the first add, so an order that never gets items keeps a null
		// list.
		if (productorderitems == null) {
			productorderitems = new ArrayList<>();
		}
		productorderitems.add(productorderitem);
	}

	@Override
	public void removeOrderItem(Productorderitem productorderitem) {
		// Removing from an order with no list does nothing; List.remove drops only the first entry
		// equal to the argument, as decided by Productorderitem's equals.
		if (productorderitems != null) {
			productorderitems.remove(productorderitem);
		}
	}
}
