package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A stock type (packaging) offered or chosen in a simple processing; weight is its tara. With
 * weighing it is used for weighed amounts.
 */
public class SimpleStocktype extends IdentityBase {

	private long processing_id;
	private long stocktype_id;
	private String description;
	private double weight;
	private boolean weighing;

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getStocktype_id() {
		return stocktype_id;
	}

	public void setStocktype_id(long stocktype_id) {
		this.stocktype_id = stocktype_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getWeight() {
		return weight;
	}

	public boolean isWeighing() {
		return weighing;
	}

	public void setWeighing(boolean weighing) {
		this.weighing = weighing;
	}

	/**
	 * A stock type without a weight (null) gets weight 0.
	 */
	public void setWeight(Double weight) {
		this.weight = weight != null ? weight : 0;
	}

	@Override
	public String toString() {
		return description;
	}
}
