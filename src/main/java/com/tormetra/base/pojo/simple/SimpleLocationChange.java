package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A pending move of present persons from the source processing to another location. With
 * immediateclockin they are clocked in there without asking; with backafterclockin the app then
 * returns to the source processing at step source_processingstep_idx.
 */
public class SimpleLocationChange extends IdentityBase {

	private long source_processing_id;
	private long source_processingstep_idx;
	private boolean immediateclockin;
	private boolean backafterclockin;
	private long creationTime;

	public long getSource_processing_id() {
		return source_processing_id;
	}

	public void setSource_processing_id(long source_processing_id) {
		this.source_processing_id = source_processing_id;
	}

	public long getSource_processingstep_idx() {
		return source_processingstep_idx;
	}

	public void setSource_processingstep_idx(long source_processingstep_idx) {
		this.source_processingstep_idx = source_processingstep_idx;
	}

	public boolean isImmediateclockin() {
		return immediateclockin;
	}

	public void setImmediateclockin(boolean immediateclockin) {
		this.immediateclockin = immediateclockin;
	}

	public boolean isBackafterclockin() {
		return backafterclockin;
	}

	public void setBackafterclockin(boolean backafterclockin) {
		this.backafterclockin = backafterclockin;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

}
