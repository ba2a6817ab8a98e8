package com.tormetra.android.common.pojo;

/**
 * A scanned barcode handed to the data broker. toString gives the code itself, which is how the
 * appliers read it.
 */
public class Barcode {

	private final String barcode;

	public Barcode(String barcode) {
		this.barcode = barcode;
	}

	public String getBarcode() {
		return barcode;
	}

	@Override
	public String toString() {
		return barcode;
	}
}
