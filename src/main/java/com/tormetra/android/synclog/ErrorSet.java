/*
 * Plain holder for one save error, filled by ErrorSetDeserializer. Both lists start empty and both
 * setters turn null into a new empty list, so getObjects and getReferenceErrorList never return
 * null, while status and type stay null until set.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.synclog.util.ReferenceError;

import java.util.ArrayList;
import java.util.List;

/**
 * One error of a failed save: a status (EXISTS, REFERENCEERROR, ...), the type concerned, the rows
 * concerned and, for REFERENCEERROR, the missing references.
 */
public class ErrorSet {

	private String status;
	private String type;
	private List<Syncable> objects = new ArrayList<>();
	private List<ReferenceError> referenceErrorList = new ArrayList<>();

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Syncable> getObjects() {
		return objects;
	}

	public void setObjects(List<Syncable> objects) {
		// The given list is stored as is, not copied, so later changes the caller makes to it show
		// through the getter.
		this.objects = objects != null ? objects : new ArrayList<Syncable>();
	}

	public List<ReferenceError> getReferenceErrorList() {
		return referenceErrorList;
	}

	public void setReferenceErrorList(List<ReferenceError> referenceErrorList) {
		this.referenceErrorList = referenceErrorList != null ? referenceErrorList : new ArrayList<ReferenceError>();
	}
}
