/*
 * Synced row for one line of a cash desk counting protocol, linked to its protocol by id.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Counted number of one coin or note (currency item) in a cash desk counting.
 */
public class Cashdeskcountingprotocolitem extends SyncBase {

	private long cashdeskcountingprotocol_id;
	/**
	 * The currency item id and its count are boxed Longs and may be null, while the protocol id is
	 * a primitive long that reads as 0 when unset.
	 */
	private Long currencyitem_id;
	private Long itemcount;

	public Cashdeskcountingprotocolitem() {
	}

	public long getCashdeskcountingprotocol_id() {
		return cashdeskcountingprotocol_id;
	}

	public void setCashdeskcountingprotocol_id(long cashdeskcountingprotocol_id) {
		this.cashdeskcountingprotocol_id = cashdeskcountingprotocol_id;
	}

	public Long getCurrencyitem_id() {
		return currencyitem_id;
	}

	public void setCurrencyitem_id(Long currencyitem_id) {
		this.currencyitem_id = currencyitem_id;
	}

	public Long getItemcount() {
		return itemcount;
	}

	public void setItemcount(Long itemcount) {
		this.itemcount = itemcount;
	}
}
