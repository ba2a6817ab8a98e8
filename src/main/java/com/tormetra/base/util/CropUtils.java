/*
 * Converts Crop objects into SimpleCrop records tied to a processing id; toSimpleCrops maps a list
 * by calling toSimpleCrop for each element.
 */
package com.tormetra.base.util;

import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.simple.SimpleCrop;

import java.util.ArrayList;
import java.util.List;

public final class CropUtils {

	/**
	 * Returns an empty list, not null, when the id is 0 or negative or crops is null; null crops
	 * in the list become null entries.
	 */
	public static synchronized List<SimpleCrop> toSimpleCrops(long simpleProcessingId, List<Crop> crops){
		List<SimpleCrop> simpleCrops = new ArrayList<SimpleCrop>();
		if(simpleProcessingId > 0 
				&& crops != null){
			for(Crop c : crops){
				SimpleCrop sc = toSimpleCrop(simpleProcessingId, c);
				simpleCrops.add(sc);
			}
		}	
		return simpleCrops;
	}
	
	public static synchronized SimpleCrop toSimpleCrop(long simpleProcessingId, Crop crop){
		SimpleCrop sc = null;
		if(crop != null){
			sc = new SimpleCrop();
			sc.setCrop_id(crop.getId());
			sc.setProcessing_id(simpleProcessingId);
			sc.setDescription(crop.getDescription());
		}
		return sc;
	}
	
}
