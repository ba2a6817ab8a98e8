/*
 * Plain entity with a primitive and a boxed field for each of long and double, so DatatypeTest can
 * compare how zero, one and null are stored for each kind. Its id comes from IdentityBase.
 */
package com.tormetra.android.time.base.test;

import com.tormetra.android.common.pojo.IdentityBase;

public class TestObject extends IdentityBase {

	private long l_raw;
	private Long l_object;
	private double d_raw;
	private Double d_object;


	public Double getD_object() {
		return d_object;
	}
	public void setD_object(Double d_object) {
		this.d_object = d_object;
	}
	public double getD_raw() {
		return d_raw;
	}
	public void setD_raw(double d_raw) {
		this.d_raw = d_raw;
	}
	public Long getL_object() {
		return l_object;
	}
	public void setL_object(Long l_object) {
		this.l_object = l_object;
	}
	public long getL_raw() {
		return l_raw;
	}
	public void setL_raw(long l_raw) {
		this.l_raw = l_raw;
	}
}
