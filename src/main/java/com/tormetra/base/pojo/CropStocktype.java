package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Stock type allowed for a crop; used when the varieties of a location have none.
 */
public class CropStocktype extends SyncBase {

	private long crop_id;
	private long stocktype_id;

	public CropStocktype() {
	}

	public long getCrop_id() {
		return crop_id;
	}

	public void setCrop_id(long crop_id) {
		this.crop_id = crop_id;
	}

	public long getStocktype_id() {
		return stocktype_id;
	}

	public void setStocktype_id(long stocktype_id) {
		this.stocktype_id = stocktype_id;
	}
}
