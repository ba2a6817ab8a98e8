package com.tormetra.android.processing.factory;

import android.content.Context;

import com.tormetra.android.processing.Multiprocessing;
import com.tormetra.android.processing.Processing;

import java.util.List;

public interface ProcessingFactory {

	/**
	 * Types as specific as possible, ordered.
	 * @return the processing type definitions
	 */
	List<ProcessingtypeDefinition> getTypes();
	
	/**
	 * Names of the types from getTypes(), in the same order.
	 */
	List<String> getTypeNames();
	
	/**
	 * Builds a processing for the given type name.
	 */
	Processing create(String typename);

	Multiprocessing createMultiprocessing();

	void setContext(Context context);

	Context getContext();
}
