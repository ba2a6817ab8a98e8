/*
 * Carries the values a TSE returns for one transaction step, tied to the record they secure
 * through objectType and objectId. The Objecttype enum supplies text for objectType, but the field
 * is a plain String and setObjectType accepts any text. The remaining fields are stored exactly as
 * given, with no parsing or checks.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Data the TSE returns for one transaction step (start or finish), kept with the record it
 * secures: objectType names the kind of record, objectId its id.
 */
public class TSETransactionData extends SyncBase {

	/**
	 * Kinds of records secured on the TSE.
	 */
	public enum Objecttype {
		/**
		 * The constructor argument is the lower-case text that getName() returns; it differs from
		 * name(), which gives CASH_TRANSIT.
		 */
		CASH_TRANSIT("cashtransit");

		private final String name;

		Objecttype(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private String objectType;
	private long objectId;
	/**
	 * Boxed so that a step without a transaction number or signature counter can hold null rather
	 * than 0.
	 */
	private Long transactionnumber;
	private Long signaturecounter;
	private String signature;
	/**
	 * Kept as text, not as long millis like the times in the other beans; no format is parsed or
	 * checked here.
	 */
	private String logtime;
	private String processtype;
	private String processdata;
	private String serial;

	public TSETransactionData() {
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public Long getTransactionnumber() {
		return transactionnumber;
	}

	public void setTransactionnumber(Long transactionnumber) {
		this.transactionnumber = transactionnumber;
	}

	public Long getSignaturecounter() {
		return signaturecounter;
	}

	public void setSignaturecounter(Long signaturecounter) {
		this.signaturecounter = signaturecounter;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getLogtime() {
		return logtime;
	}

	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}

	public String getProcesstype() {
		return processtype;
	}

	public void setProcesstype(String processtype) {
		this.processtype = processtype;
	}

	public String getProcessdata() {
		return processdata;
	}

	public void setProcessdata(String processdata) {
		this.processdata = processdata;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}
}
