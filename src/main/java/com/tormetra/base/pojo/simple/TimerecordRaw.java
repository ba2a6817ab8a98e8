/*
 * Data holder for one person's time record: a person id plus tag and barcode text, the processing,
 * processing type and activation ids it belongs to, its times, and flags for booking and state.
 * Accessors only store and return values; toString is the one method that builds anything, a text
 * form of a subset of the fields.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A local time record of a person in a processing type activation, from start to end (UTC millis,
 * end 0 while open). startbooked/endbooked tell whether start and end went into the
 * TimerecordMobile (timerecordmobile_id); remoterecord marks a record received from the server.
 */
public class TimerecordRaw extends IdentityBase {

	/**
	 * Reads 0 until set, while tag and barcode stay null until set, so a record can hold a scan
	 * without a person id.
	 */
	private long person_id;
	private String tag;
	private String barcode;
	private long processing_id;
	private long processingtype_id;
	/**
	 * Start and end activation are separate ids, so the activation at end can differ from the one
	 * at start; both read 0 until set.
	 */
	private long processingtypeactivation_id;
	private long endprocessingtypeactivation_id;
	/**
	 * Reads 0 until a TimerecordMobile id is stored; nothing here ties it to startbooked or
	 * endbooked.
	 */
	private long timerecordmobile_id;
	private long start;
	private long end;
	/**
	 * These four flags all start false and are set independently; no setter changes another flag.
	 */
	private boolean startbooked;
	private boolean endbooked;
	private boolean finished;
	private boolean remoterecord;

	public long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(long person_id) {
		this.person_id = person_id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getProcessingtype_id() {
		return processingtype_id;
	}

	public void setProcessingtype_id(long processingtype_id) {
		this.processingtype_id = processingtype_id;
	}

	public long getProcessingtypeactivation_id() {
		return processingtypeactivation_id;
	}

	public void setProcessingtypeactivation_id(long processingtypeactivation_id) {
		this.processingtypeactivation_id = processingtypeactivation_id;
	}

	public long getEndprocessingtypeactivation_id() {
		return endprocessingtypeactivation_id;
	}

	public void setEndprocessingtypeactivation_id(long endprocessingtypeactivation_id) {
		this.endprocessingtypeactivation_id = endprocessingtypeactivation_id;
	}

	public long getTimerecordmobile_id() {
		return timerecordmobile_id;
	}

	public void setTimerecordmobile_id(long timerecordmobile_id) {
		this.timerecordmobile_id = timerecordmobile_id;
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

	public boolean isStartbooked() {
		return startbooked;
	}

	public void setStartbooked(boolean startbooked) {
		this.startbooked = startbooked;
	}

	public boolean isEndbooked() {
		return endbooked;
	}

	public void setEndbooked(boolean endbooked) {
		this.endbooked = endbooked;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isRemoterecord() {
		return remoterecord;
	}

	public void setRemoterecord(boolean remoterecord) {
		this.remoterecord = remoterecord;
	}

	/**
	 * Prints id, person, start activation, start, end and finished; an open record gives e.g.
	 * TimerecordRaw[id=3, person_id=12, processingtypeactivation_id=4, start=1000, end=0,
	 * finished=false]. Tag, barcode, the booking flags and the other ids are left out.
	 */
	@Override
	public String toString() {
		return "TimerecordRaw[id=" + getId() + ", person_id=" + person_id + ", processingtypeactivation_id="
				+ processingtypeactivation_id + ", start=" + start + ", end=" + end + ", finished=" + finished + "]";
	}
}
