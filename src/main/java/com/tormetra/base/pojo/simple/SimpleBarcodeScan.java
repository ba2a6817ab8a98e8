package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A scanned stock barcode with its UTC scan time; old scans are cleaned after the configured
 * number of days.
 */
public class SimpleBarcodeScan extends IdentityBase {

	private String barcode;
	private long scantime;

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public long getScantime() {
		return scantime;
	}

	public void setScantime(long scantime) {
		this.scantime = scantime;
	}

}
