/*
 * Stores one protocol entry for a time record change as a plain bean. The operation fields
 * describe the change itself, and timerecord_id names the affected record. The remaining fields
 * copy that record's person, times, processing and processing type. Values are stored as given,
 * with no logic.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Protocol row of a TimerecordMobile change; pre/post link the records before and after a split.
 */
public class Timerecordprotocol extends SyncBase {

	/**
	 * Free text; nothing here checks it against a set of allowed codes.
	 */
	private String operationtype;
	private long operationtime;
	private long operation_person_id;
	private long operation_processing_id;
	/**
	 * A primitive id for the changed record. The pre and post ids below are boxed, so a change
	 * without a split can leave them null.
	 */
	private long timerecord_id;
	private Long pre_timerecord_id;
	private Long post_timerecord_id;
	/**
	 * Only one processing id is copied here, although TimerecordMobile has both processing_id and
	 * endprocessing_id, as well as costcenter_id.
	 */
	private Long processing_id;
	private long person_id;
	/**
	 * Start and end are copied as plain longs, so an unset value reads 0, as in TimerecordMobile.
	 */
	private long start;
	private long end;
	private Long processingtype_id;

	public Timerecordprotocol() {
	}

	public String getOperationtype() {
		return operationtype;
	}

	public void setOperationtype(String operationtype) {
		this.operationtype = operationtype;
	}

	public long getOperationtime() {
		return operationtime;
	}

	public void setOperationtime(long operationtime) {
		this.operationtime = operationtime;
	}

	public long getOperation_person_id() {
		return operation_person_id;
	}

	public void setOperation_person_id(long operation_person_id) {
		this.operation_person_id = operation_person_id;
	}

	public long getOperation_processing_id() {
		return operation_processing_id;
	}

	public void setOperation_processing_id(long operation_processing_id) {
		this.operation_processing_id = operation_processing_id;
	}

	public long getTimerecord_id() {
		return timerecord_id;
	}

	public void setTimerecord_id(long timerecord_id) {
		this.timerecord_id = timerecord_id;
	}

	public Long getPre_timerecord_id() {
		return pre_timerecord_id;
	}

	public void setPre_timerecord_id(Long pre_timerecord_id) {
		this.pre_timerecord_id = pre_timerecord_id;
	}

	public Long getPost_timerecord_id() {
		return post_timerecord_id;
	}

	public void setPost_timerecord_id(Long post_timerecord_id) {
		this.post_timerecord_id = post_timerecord_id;
	}

	public Long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(Long processing_id) {
		this.processing_id = processing_id;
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

	public Long getProcessingtype_id() {
		return processingtype_id;
	}

	public void setProcessingtype_id(Long processingtype_id) {
		this.processingtype_id = processingtype_id;
	}
}
