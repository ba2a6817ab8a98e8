/*
 * Link row pairing one person id with one job type id. Both are primitive longs, so an unset id
 * reads as 0.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Job type of a person; jobtype 1 marks a driver.
 */
public class PersonJobtype extends SyncBase {

	private long person_id;
	private long jobtype_id;

	public PersonJobtype() {
	}

	public long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(long person_id) {
		this.person_id = person_id;
	}

	public long getJobtype_id() {
		return jobtype_id;
	}

	public void setJobtype_id(long jobtype_id) {
		this.jobtype_id = jobtype_id;
	}
}
