package com.tormetra.android.synclog;

import com.tormetra.android.synclog.poji.Syncable;

import java.util.ArrayList;
import java.util.List;

/**
 * A sync save type as SyncRegistry knows it: its position in the save sequence, its size index
 * and the model classes and fields that reference its ids (rewritten when an id is switched).
 */
public class TypeDefinition {

	private final Class<? extends Syncable> typeClass;
	private int saveSequence;
	private int sizeIndex = 1;
	private final List<TypeFieldsDefinition> referencedByTypeFields = new ArrayList<>();

	public TypeDefinition(Class<? extends Syncable> typeClass) {
		this.typeClass = typeClass;
	}

	public Class<? extends Syncable> getTypeClass() {
		return typeClass;
	}

	public int getSaveSequence() {
		return saveSequence;
	}

	public void setSaveSequence(int saveSequence) {
		this.saveSequence = saveSequence;
	}

	public int getSizeIndex() {
		return sizeIndex;
	}

	public void setSizeIndex(int sizeIndex) {
		this.sizeIndex = sizeIndex;
	}

	/**
	 * Never null; empty when nothing references the type.
	 */
	public List<TypeFieldsDefinition> getReferencedByTypeFields() {
		return referencedByTypeFields;
	}

	public void addReferencedByTypeField(Class<?> modelClass, String fieldName) {
		for (TypeFieldsDefinition tfd : referencedByTypeFields) {
			if (tfd.getTypeClass().equals(modelClass)) {
				tfd.addFieldName(fieldName);
				return;
			}
		}
		TypeFieldsDefinition tfd = new TypeFieldsDefinition(modelClass);
		tfd.addFieldName(fieldName);
		referencedByTypeFields.add(tfd);
	}

	@Override
	public String toString() {
		return "TypeDefinition{" + typeClass.getName() + ", saveSequence=" + saveSequence + ", sizeIndex=" + sizeIndex
				+ ", referencedBy=" + referencedByTypeFields + "}";
	}
}
