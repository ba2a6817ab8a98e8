package com.tormetra.android.synclog;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of one model class that hold ids of another type (see TypeDefinition).
 */
public class TypeFieldsDefinition {

	private final Class<?> typeClass;
	private final List<String> fieldNames = new ArrayList<>();

	public TypeFieldsDefinition(Class<?> typeClass) {
		this.typeClass = typeClass;
	}

	public Class<?> getTypeClass() {
		return typeClass;
	}

	public List<String> getFieldNames() {
		return fieldNames;
	}

	public void addFieldName(String fieldName) {
		if (!fieldNames.contains(fieldName)) {
			fieldNames.add(fieldName);
		}
	}

	@Override
	public String toString() {
		return typeClass.getSimpleName() + fieldNames;
	}
}
