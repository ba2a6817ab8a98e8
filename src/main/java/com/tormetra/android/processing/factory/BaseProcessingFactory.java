/*
 * Base ProcessingFactory that keeps the context set on it and builds plain Processing and
 * Multiprocessing objects. Each create method calls an empty before-hook and an empty after-hook
 * around the construction, so subclasses can add behaviour by overriding the hooks. Type names are
 * derived from the subclass's getTypes.
 */
package com.tormetra.android.processing.factory;

import android.content.Context;

import com.tormetra.android.processing.Multiprocessing;
import com.tormetra.android.processing.Processing;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProcessingFactory implements ProcessingFactory {

	private Context context;

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public List<String> getTypeNames() {
		// Names keep the order of getTypes; a null or empty type list gives an empty list, never
		// null.
		List<String> typesNames = new ArrayList<String>();
		List<ProcessingtypeDefinition> types = getTypes();
		if (types != null && !types.isEmpty()) {
			for(ProcessingtypeDefinition type : types)
				typesNames.add(type.getName());
		}
		return typesNames;
	}

	@Override
	public Processing create(String typeName) {
		// The type name only reaches the hook; the base class builds the same Processing for any
		// name.
		onBeforeCreate(typeName);
		Processing p = new Processing();
		onAfterCreate(p);
		return p;
	 }

	/**
	 * Empty by default, like the other three hooks, so overriding is optional.
	 */
	protected void onBeforeCreate(String typeName) {
		//Hook
	}

	protected void onAfterCreate(Processing processingStep) {
		//Hook
	}

	@Override
	public Multiprocessing createMultiprocessing() {
		onBeforeCreateMultiprocessing();
		Multiprocessing mp = new Multiprocessing();
		onAfterCreateMultiprocessing(mp);
		return mp;
	}

	protected void onBeforeCreateMultiprocessing() {
		//Hook
	}

	protected void onAfterCreateMultiprocessing(Multiprocessing multiprocessing) {
		//Hook
	}
}
