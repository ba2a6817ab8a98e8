/*
 * Static factories that each wrap one simple record in a new list, in the form the tests pass to
 * the data broker, plus a lookup of person tags. Each factory sets the record's own id and its
 * type-specific id to the same value. It also stamps the processing id wherever the type has one;
 * Processingtype is the exception. getPersonMobileTags reads persons through the SQLite helper and
 * returns their usable tags in select order.
 */
package com.tormetra.android.time.base.test;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationtype;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimpleStocktype;

import java.util.ArrayList;
import java.util.List;

public final class TestUtils {

	/**
	 * locationtypeId serves as both the row id and the location type id of the one record.
	 */
	public static synchronized List<SimpleLocationtype> createSimpleLocationtypes(long processingId,
																				  long locationtypeId,
																				  String description) {
		List<SimpleLocationtype> simpleLoctypes = new ArrayList<>();
		SimpleLocationtype simpleLoctype = new SimpleLocationtype();
		simpleLoctype.setId(locationtypeId);
		simpleLoctype.setProcessing_id(processingId);
		simpleLoctype.setLocationtype_id(locationtypeId);
		simpleLoctype.setDescription(description);
		simpleLoctypes.add(simpleLoctype);
		return simpleLoctypes;
	}


	public static synchronized List<SimpleCrop> createSimpleCrops(long processingId,
																  long cropId,
																  String cropDescription) {

		List<SimpleCrop> simpleCrops = new ArrayList<>();
		SimpleCrop simpleCrop = new SimpleCrop();
		simpleCrop.setId(cropId);
		simpleCrop.setCrop_id(cropId);
		simpleCrop.setProcessing_id(processingId);
		simpleCrop.setDescription(cropDescription);
		simpleCrops.add(simpleCrop);
		return simpleCrops;
	}


	/**
	 * locationtypeId links this location to a type built by createSimpleLocationtypes with the
	 * same id.
	 */
	public static synchronized List<SimpleLocation> createSimpleLocations(long processingId,
																		  long locationId,
																		  long locationtypeId,
																		  String description) {
		List<SimpleLocation> simpleLocations = new ArrayList<>();
		SimpleLocation simpleLocation = new SimpleLocation();
		simpleLocation.setId(locationId);
		simpleLocation.setProcessing_id(processingId);
		simpleLocation.setLocation_id(locationId);
		simpleLocation.setLocationtype_id(locationtypeId);
		simpleLocation.setDescription(description);

		simpleLocations.add(simpleLocation);
		return simpleLocations;
	}


	/**
	 * Besides the crop and variety ids, the planting also carries their descriptions, plus a
	 * location id and a separate field id. The row id and planting id are both plantingId.
	 */
	public static synchronized List<SimplePlanting> createSimplePlantings(long processingId,
																		  long plantingId,
																		  String plantingDescription,
																		  long cropId,
																		  String cropDescription,
																		  long varietyId,
																		  String varietyDescription,
																		  long locationId,
																		  long fieldId) {
		List<SimplePlanting> simplePlantings = new ArrayList<>();
		SimplePlanting simplePlanting = new SimplePlanting();
		simplePlanting.setId(plantingId);
		simplePlanting.setCrop_id(cropId);
		simplePlanting.setCrop_description(cropDescription);
		simplePlanting.setVariety_id(varietyId);
		simplePlanting.setVariety_decription(varietyDescription);
		simplePlanting.setPlanting_id(plantingId);
		simplePlanting.setDescription(plantingDescription);
		simplePlanting.setLocation_id(locationId);
		simplePlanting.setField_id(fieldId);
		simplePlanting.setProcessing_id(processingId);
		simplePlantings.add(simplePlanting);
		return simplePlantings;
	}


	/**
	 * Only id and description are set; no processing id is stamped on a processing type.
	 */
	public static synchronized List<Processingtype> createProcessingtypes(long processingtypeId, String description) {
		List<Processingtype> ptypes = new ArrayList<>();
		Processingtype ptype = new Processingtype();
		ptype.setId(processingtypeId);
		ptype.setDescription(description);
		ptypes.add(ptype);
		return ptypes;
	}


	/**
	 * The weight is passed through unchanged; both seeding tests pass 0.
	 */
	public static synchronized List<SimpleStocktype> createSimpleStocktyes(long processingId,
																		   long stocktypeId,
																		   String stocktypeDescription,
																		   double stocktypeWeight) {
		List<SimpleStocktype> simpleStocktypes = new ArrayList<>();
		SimpleStocktype simpleStocktype = new SimpleStocktype();
		simpleStocktype.setId(stocktypeId);
		simpleStocktype.setStocktype_id(stocktypeId);
		simpleStocktype.setDescription(stocktypeDescription);
		simpleStocktype.setProcessing_id(processingId);
		simpleStocktype.setWeight(stocktypeWeight);
		simpleStocktypes.add(simpleStocktype);
		return simpleStocktypes;
	}


	/**
	 * Returns tags from all PersonMobile rows, skipping null or empty tags, and stops once limit
	 * tags are collected. A null select result gives an empty list. Example: with limit 150 and
	 * 200 tagged persons, the first 150 in select order are returned. Persons without a tag do not
	 * count toward the limit.
	 */
	public static synchronized List<String> getPersonMobileTags(WiSQLiteOpenHelper sqlHelper, long limit){
		List<PersonMobile> persons = sqlHelper.select(PersonMobile.class);
		List<String> tags = new ArrayList<>();

		if (persons != null){
			long pCnt = 0;
			for (PersonMobile pm : persons){
				String tag = pm.getTag();
				if (tag != null && !tag.isEmpty()){
					tags.add(tag);
					pCnt++;
					// The counter is at least 1 when tested, so a limit of 0 or less never matches
					// and every usable tag is returned.
					if (pCnt == limit){
						break;
					}
				}
			}
		}

		return tags;
	}

}
