package com.tormetra.android.common.pojo;

/**
 * A counter of some type and attribute, e.g. type TIMERECORD with attribute present. Counts go
 * to longvalue, sums of weights to floatvalue.
 */
public class Statistic extends IdentityBase {

	private String type;
	private String attribute;
	private long longvalue;
	private double floatvalue;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public long getLongvalue() {
		return longvalue;
	}

	public void setLongvalue(long longvalue) {
		this.longvalue = longvalue;
	}

	public double getFloatvalue() {
		return floatvalue;
	}

	public void setFloatvalue(double floatvalue) {
		this.floatvalue = floatvalue;
	}

}
