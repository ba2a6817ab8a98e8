/*
 * Snapshot record written for a change to a processing: who made it, when, in which processing
 * context, and the values of the processing at that moment. Fields are set one by one with no
 * validation, so keeping operationtype, protocoleventtype_id and the copied values consistent
 * rests with the code that fills it.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Protocol row of a Processing change. operationtype is I (insert), U (update) or E (event,
 * see protocoleventtype_id); the other fields copy the processing at that time.
 */
public class Processingprotocol extends SyncBase {

	/**
	 * Held as a String rather than an enum, so any other letter, or a lower case one, passes
	 * unchecked; compare it with equals, not ==.
	 */
	private String operationtype;
	/**
	 * Time of the change itself, separate from start and end, which are copied from the
	 * processing.
	 */
	private long operationtime;
	private long operation_person_id;
	/**
	 * operation_processing_id and processing_id are separate fields not tied to each other here;
	 * the processing whose values are copied is the one named by processing_id.
	 */
	private long operation_processing_id;
	private long processing_id;
	private long creator_person_id;
	private long start;
	private long end;
	private long start_locationtag_id;
	private long end_locationtag_id;
	private long location_id;
	/**
	 * The only boxed copied field, so a processing without an end type copies over as null, while
	 * the long fields copy an unset value as 0.
	 */
	private Long processingendtype_id;
	private long protocoleventtype_id;

	public Processingprotocol() {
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

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getCreator_person_id() {
		return creator_person_id;
	}

	public void setCreator_person_id(long creator_person_id) {
		this.creator_person_id = creator_person_id;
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

	public long getStart_locationtag_id() {
		return start_locationtag_id;
	}

	public void setStart_locationtag_id(long start_locationtag_id) {
		this.start_locationtag_id = start_locationtag_id;
	}

	public long getEnd_locationtag_id() {
		return end_locationtag_id;
	}

	public void setEnd_locationtag_id(long end_locationtag_id) {
		this.end_locationtag_id = end_locationtag_id;
	}

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
	}

	public Long getProcessingendtype_id() {
		return processingendtype_id;
	}

	public void setProcessingendtype_id(Long processingendtype_id) {
		this.processingendtype_id = processingendtype_id;
	}

	public long getProtocoleventtype_id() {
		return protocoleventtype_id;
	}

	public void setProtocoleventtype_id(long protocoleventtype_id) {
		this.protocoleventtype_id = protocoleventtype_id;
	}
}
