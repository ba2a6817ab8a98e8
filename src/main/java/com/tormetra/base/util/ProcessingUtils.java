/*
 * Removes the processings of one type from a list.
 */
package com.tormetra.base.util;

import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.ArrayList;
import java.util.List;

public class ProcessingUtils {

	
	/**
	 * Keeps every entry whose type differs from the given one, so entries with a null type are
	 * kept; returns null, not an empty list, when either argument is null.
	 */
	public static synchronized List<SimpleProcessing> filterOutSimpleProcessingsByType(List<SimpleProcessing> simpleProcessings, String type){
		List<SimpleProcessing> filtered = null;
		if(simpleProcessings != null 
				&& type != null){
			filtered = new ArrayList<>();
			for(SimpleProcessing sp : simpleProcessings){
				if(!type.equals(sp.getType())){
					filtered.add(sp);
				}
			}
		}
		return filtered;
	}
	
}
