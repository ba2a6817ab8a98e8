/*
 * Converts Stocktype objects into SimpleStocktype records for a processing and resolves which
 * stock type was active at a given time. getStocktypeActiveAt first picks the processing's latest
 * activation not after the timestamp, then looks up the stocktype with that activation's id.
 */
package com.tormetra.base.util;

import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.simple.SimpleStocktype;
import com.tormetra.base.pojo.simple.StocktypeActivation;

import java.util.ArrayList;
import java.util.List;

public final class StockUtils {

	/**
	 * Unlike the crop conversion, this does not check the processing id, and null stocktypes
	 * become null entries.
	 */
	public static synchronized List<SimpleStocktype> toSimpleStocktypes(long simpleProcessingId, List<Stocktype> stocktypes){
		List<SimpleStocktype> ssts = new ArrayList<SimpleStocktype>();
		if(stocktypes != null){
			for(Stocktype st : stocktypes){
				ssts.add(toSimpleStocktype(simpleProcessingId, st));
			}
		}
		return ssts;
	}
	
	public static synchronized SimpleStocktype toSimpleStocktype(long simpleProcessingId, Stocktype stocktype){
		SimpleStocktype sst = null;
		if(stocktype != null){
			sst = new SimpleStocktype();
			sst.setStocktype_id(stocktype.getId());
			sst.setProcessing_id(simpleProcessingId);
			sst.setDescription(stocktype.getDescription());
			sst.setWeight(stocktype.getWeight());
		}
		return sst;
	}
	
	/**
	 * Among the processing's activations whose activefrom is at or before the timestamp, picks the
	 * one with the greatest activefrom; on ties, the first in list order wins. For example,
	 * activations from 100 and 200 at time 150 give the one from 100.
	 */
	public static synchronized StocktypeActivation getStocktypeActivationActiveAt(long simpleProcessingId, List<StocktypeActivation> stocktypeActivations, long timestamp){
		StocktypeActivation active = null;
		for(StocktypeActivation sta : stocktypeActivations){
			if(sta.getProcessing_id() == simpleProcessingId 
					&& sta.getActivefrom() <= timestamp){
				if(active == null){
					active = sta;
				}
				else{
					if(sta.getActivefrom() > active.getActivefrom()){
						active = sta;
					}
				}
			}
		}
		return active;
	}
	
	/*
	 * Zum Zeitpunkt aktiven Stocktype des Processings bestimmen.
	 * null, falls keiner gefunden.
	 */
	public static synchronized Stocktype getStocktypeActiveAt(long simpleProcessingId, List<StocktypeActivation> stocktypeActivations, List<Stocktype> stocktypes, long timestamp){
		Stocktype st = null;
		if(stocktypeActivations != null && stocktypes != null){
			StocktypeActivation sta = getStocktypeActivationActiveAt(simpleProcessingId, stocktypeActivations, timestamp);
			if(sta != null){
				for(Stocktype s : stocktypes){
					if(s.getId() == sta.getStocktype_id()){
						st = s;
						break;
					}
				}
			}				
		}
		return st;
	}
}
