package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.Statistic;

/**
 * A counter of a simple processing, e.g. type TIMERECORD with attribute present.
 */
public class SimpleStatistic extends Statistic {

	private long processing_id;

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

}
