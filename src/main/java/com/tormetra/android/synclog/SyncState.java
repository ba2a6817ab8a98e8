/*
 * Plain bean for the single stored sync-state row. Most moments are kept twice: as UTC millis,
 * which SyncUtils compares with the current time, and as local text, which the state dialog shows.
 * Setters only assign, with no checks.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.common.poji.Identifiable;

/**
 * State of the sync, stored as the row with id 1: whether a run is active, start and end of the
 * last run, of the last successful one and of the last failed one (UTC millis and local text),
 * and the error code of the last failure (Constants.Errors).
 */
public class SyncState implements Identifiable {

	/**
	 * Fixed key of the one state row; SyncUtils.getState selects by it and inserts a new row with
	 * this id when none exists.
	 */
	public static final long SYNC_STATE_ID = 1;

	private long id;
	/**
	 * While true, the state dialog adds an "active" line above the times.
	 */
	private boolean active;
	/**
	 * Stays 0, the Java default for a long field, until a start is recorded.
	 */
	private long laststartutc;
	/**
	 * A null or empty local text is shown in the dialog as the "never" string.
	 */
	private String laststartlocal;
	private long lastendutc;
	private String lastendlocal;
	private long lastsuccessstartutc;
	private String lastsuccessstartlocal;
	/**
	 * SyncUtils picks the state icon from now minus this value; 0 or less gives the failed icon.
	 */
	private long lastsuccessendutc;
	private String lastsuccessendlocal;
	private long lasterrorstartutc;
	private String lasterrorstartlocal;
	/**
	 * The dialog prints the error text only when this is above 0 and errorcode is nonzero.
	 */
	private long lasterrorendutc;
	private String lasterrorendlocal;
	/**
	 * getErrorText switches on its int value; codes not listed there get the generic
	 * request-failed text.
	 */
	private long errorcode;
	/**
	 * Set to error.toString() by SyncUtils.setErrorCode, or null when the error passed in was
	 * null.
	 */
	private String errormessage;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public long getLaststartutc() {
		return laststartutc;
	}

	public void setLaststartutc(long laststartutc) {
		this.laststartutc = laststartutc;
	}

	public String getLaststartlocal() {
		return laststartlocal;
	}

	public void setLaststartlocal(String laststartlocal) {
		this.laststartlocal = laststartlocal;
	}

	public long getLastendutc() {
		return lastendutc;
	}

	public void setLastendutc(long lastendutc) {
		this.lastendutc = lastendutc;
	}

	public String getLastendlocal() {
		return lastendlocal;
	}

	public void setLastendlocal(String lastendlocal) {
		this.lastendlocal = lastendlocal;
	}

	public long getLastsuccessstartutc() {
		return lastsuccessstartutc;
	}

	public void setLastsuccessstartutc(long lastsuccessstartutc) {
		this.lastsuccessstartutc = lastsuccessstartutc;
	}

	public String getLastsuccessstartlocal() {
		return lastsuccessstartlocal;
	}

	public void setLastsuccessstartlocal(String lastsuccessstartlocal) {
		this.lastsuccessstartlocal = lastsuccessstartlocal;
	}

	public long getLastsuccessendutc() {
		return lastsuccessendutc;
	}

	public void setLastsuccessendutc(long lastsuccessendutc) {
		this.lastsuccessendutc = lastsuccessendutc;
	}

	public String getLastsuccessendlocal() {
		return lastsuccessendlocal;
	}

	public void setLastsuccessendlocal(String lastsuccessendlocal) {
		this.lastsuccessendlocal = lastsuccessendlocal;
	}

	/**
	 * The spelling SyncService calls; same as setLastsuccessendlocal.
	 */
	public void setLasstsuccessendlocal(String lastsuccessendlocal) {
		// Delegating, not assigning, keeps both spellings writing the same field.
		setLastsuccessendlocal(lastsuccessendlocal);
	}

	public long getLasterrorstartutc() {
		return lasterrorstartutc;
	}

	public void setLasterrorstartutc(long lasterrorstartutc) {
		this.lasterrorstartutc = lasterrorstartutc;
	}

	public String getLasterrorstartlocal() {
		return lasterrorstartlocal;
	}

	public void setLasterrorstartlocal(String lasterrorstartlocal) {
		this.lasterrorstartlocal = lasterrorstartlocal;
	}

	public long getLasterrorendutc() {
		return lasterrorendutc;
	}

	public void setLasterrorendutc(long lasterrorendutc) {
		this.lasterrorendutc = lasterrorendutc;
	}

	public String getLasterrorendlocal() {
		return lasterrorendlocal;
	}

	public void setLasterrorendlocal(String lasterrorendlocal) {
		this.lasterrorendlocal = lasterrorendlocal;
	}

	public long getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(long errorcode) {
		this.errorcode = errorcode;
	}

	public String getErrormessage() {
		return errormessage;
	}

	public void setErrormessage(String errormessage) {
		this.errormessage = errormessage;
	}
}
