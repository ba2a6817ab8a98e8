/*
 * Plain bean for one person's time record. Nothing here checks that end is 0 or that it lies after
 * start.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A time record of a person (UTC millis, end 0 while open), with the processing it was started
 * and ended in and the processing type worked.
 */
public class TimerecordMobile extends SyncBase {

	private long person_id;
	private long start;
	/**
	 * A primitive long, so an end that was never set reads 0, the same value the class comment
	 * gives an open record.
	 */
	private long end;
	/**
	 * These ids are boxed, so null means not set; person_id above is primitive and reads 0
	 * instead.
	 */
	private Long processing_id;
	private Long endprocessing_id;
	private Long processingtype_id;
	private Long costcenter_id;

	public TimerecordMobile() {
	}

	public long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(long person_id) {
		this.person_id = person_id;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public Long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(Long processing_id) {
		this.processing_id = processing_id;
	}

	public Long getEndprocessing_id() {
		return endprocessing_id;
	}

	public void setEndprocessing_id(Long endprocessing_id) {
		this.endprocessing_id = endprocessing_id;
	}

	public Long getProcessingtype_id() {
		return processingtype_id;
	}

	public void setProcessingtype_id(Long processingtype_id) {
		this.processingtype_id = processingtype_id;
	}

	public Long getCostcenter_id() {
		return costcenter_id;
	}

	public void setCostcenter_id(Long costcenter_id) {
		this.costcenter_id = costcenter_id;
	}
}
