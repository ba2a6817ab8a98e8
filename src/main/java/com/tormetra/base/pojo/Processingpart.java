/*
 * Mutable record of one processing part, with getters and setters only and no check that its
 * fields agree with each other.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Part of a processing at one location. Machine parts carry the range of planting part indexes
 * they cover (indexfrom..indexto).
 */
public class Processingpart extends SyncBase {

	private long processing_id;
	private long location_id;
	/**
	 * Both times are primitives, so an unset start or end reads 0.
	 */
	private long start;
	private long end;
	/**
	 * The flag and the index range are independent fields: nothing here clears indexfrom and
	 * indexto when withmachine is false or requires them when it is true.
	 */
	private boolean withmachine;
	/**
	 * Boxed, so null when no range is given; the order indexfrom <= indexto is not enforced here.
	 */
	private Long indexfrom;
	private Long indexto;

	public Processingpart() {
	}

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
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

	public boolean isWithmachine() {
		return withmachine;
	}

	public void setWithmachine(boolean withmachine) {
		this.withmachine = withmachine;
	}

	public Long getIndexfrom() {
		return indexfrom;
	}

	public void setIndexfrom(Long indexfrom) {
		this.indexfrom = indexfrom;
	}

	public Long getIndexto() {
		return indexto;
	}

	public void setIndexto(Long indexto) {
		this.indexto = indexto;
	}
}
