/*
 * Builds the display text of a protocol entry in place by prefixing or appending pieces to its
 * description: planting or location text, processing type, count, rating image markup, piece
 * amount, weight and active stock type. Each apply method reads the current description and writes
 * back an extended one, so the order of calls decides the final text. Lookups use the supplied
 * lists and maps. applyAmountCount also updates a shared tag-sum map, so entries must be passed in
 * the order in which their counts should accumulate.
 */
package com.tormetra.base.util;

import com.tormetra.base.ProtocolEntryResources;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.StocktypeActivation;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public final class ProtocolUtils {

	/*
	 * Planting-Beschreibung voranstellen; falls keine vorhanden, die Location-Beschreibung
	 */
	public static synchronized void applyPlantingOrLocationDescription(SimpleProtocolEntry entry, Map<Long, SimplePlanting> spl4sps, List<Location> locations){
		// Location text is used only when no planting matched the entry's processing id, so the
		// two prefixes never both apply.
		if(!applyPlantingDescription(entry, spl4sps)){
			applyLocationDescription(entry, locations);
		}			
	}
	
	/*
	 * Beschreibung des Plantings zum Processing der Beschreibung voranstellen.
	 * true, falls angewendet.
	 */
	public static synchronized boolean applyPlantingDescription(SimpleProtocolEntry entry, Map<Long, SimplePlanting> spl4sps){
		boolean applied = false;
		if(spl4sps != null){
			// The map is keyed by processing id; a miss leaves the description unchanged and
			// returns false.
			SimplePlanting spl = spl4sps.get(entry.getProcessing_id());
			if(spl != null){
				String desc = spl.getDescription() + System.getProperty("line.separator") + entry.getDescription();
				entry.setDescription(desc);
				applied = true;
			}
		}
		return applied;
	}
	
	/*
	 * Beschreibung der Location des Eintrags der Beschreibung voranstellen.
	 * true, falls angewendet.
	 */
	public static synchronized boolean applyLocationDescription(SimpleProtocolEntry entry, List<Location> locations){
		boolean applied = false;
		if(locations != null && ! locations.isEmpty()){
			long locId = entry.getLocation_id();
			// Ids of 0 or below mean no location, so no search is made.
			if(locId > 0){
				for(Location loc : locations){
					if(loc.getId() == locId){
						String desc = loc.getDescription() + System.getProperty("line.separator") + entry.getDescription();
						entry.setDescription(desc);
						applied = true;
						break;
					}
				}
			}
		}
		return applied;
	}
	
	/*
	 * Bezeichnung des Processingtyps an die Beschreibung anhängen
	 */
	public static synchronized void applyProcessingtypeDescription(SimpleProtocolEntry entry, List<Processingtype> ptypes){
		Processingtype ptype = getProcessingtype(ptypes, entry.getProcessingtype_id());
		if(ptype != null){
			entry.setDescription(entry.getDescription() + " (" + ptype.getDescription() + ")");
		}
	}
	
	public static synchronized Processingtype getProcessingtype(List<Processingtype> ptypes, long processingtypeId){
		if(ptypes != null){
			for(Processingtype ptype : ptypes){
				if(ptype.getId() == processingtypeId){
					return ptype;
				}
			}
		}
		return null;
	}
	
	/*
	 * Zur Beschreibung die Anzahl anhängen
	 */
	public static synchronized void applyAmountCount(SimpleProtocolEntry entry, boolean cntByTagSums, Map<String, Long> tagSums){		
		long cnt;
		if(cntByTagSums){
			long pid = entry.getProcessing_id();
			String entryName = entry.getName();
			String entryTag = entry.getTag();
			String entryBarcode = entry.getBarcode();
			boolean entryNameSet = entryName != null && entryName.length() > 0;
			boolean entryTagSet = entryTag != null && entryTag.length() > 0;
			boolean entryBarcodeSet = entryBarcode != null && entryBarcode.length() > 0;			
			String key;
			// The key prefers name, then tag, then barcode, each followed by the processing id;
			// for example, tag "A1" with pid 7 gives "A17". If none is set, the barcode value is
			// still used, and a null barcode gives "null7".
			if(entryNameSet){
				key = entryName + pid;
			}
			else if(entryTagSet){
				key = entryTag + pid;
			}
			else{
				key = entryBarcode + pid;
			}
			Long val = tagSums.get(key);
			if(val == null){
				val = new Long(0);
			}
			// The count shown is one more than the stored sum. Corrected entries compute it but
			// neither store nor show it, so they do not advance later counts for the same key.
			cnt = val + 1;
			if(!entry.isCorrected()){
				tagSums.put(key, cnt);
			}
		}
		else{
			cnt = entry.getCnt();
		}		
		if(!entry.isCorrected()){
			entry.setDescription(entry.getDescription() + " (" + cnt + ")");
		}		
	}
	
	/*
	 * Bewertung als Bild anhängen
	 */
	public static synchronized void applyAmountRating(SimpleProtocolEntry entry, ProtocolEntryResources res){
		String description = entry.getDescription();
		long rating = entry.getRating();
		
		// Ratings other than 0, 1 or -1 add no image, but the description is still written back.
		if(rating == 0){
			description += " [img src=" + res.getRatingNeutralImageName() + "/]"; 
		}
		else if (rating == 1){
			description += " [img src=" + res.getRatingPositiveImageName() + "/]";
		}
		else if(rating == -1){
			description += " [img src=" + res.getRatingNegativeImageName() + "/]";
		}
		
		entry.setDescription(description);
	}
	
	/*
	 * Stückmenge
	 */
	public static synchronized void applyAmountPiece(SimpleProtocolEntry entry, ProtocolEntryResources res){
		String description = entry.getDescription();
		long amount = entry.getAmount();
		
		if(amount > 0){
			String amountDesc = amount + " " + res.getAmountPieceLabel(); 
			description += System.getProperty("line.separator") + amountDesc;
		}
		
		entry.setDescription(description);	
	}
	
	/*
	 * Gewicht
	 */
	public static synchronized void applyAmountWeight(SimpleProtocolEntry entry, ProtocolEntryResources res){
		String description = entry.getDescription();
		double weight = entry.getWeight();
		
		// Net weight subtracts the tare; for example, weight 12.5 with tare 0.4 gives "12.500 kg
		// (N: 12.100 kg)", with the decimal separator following the default locale.
		if(weight > 0.f){
			double weightNetto = weight - entry.getWeighingtara();
			DecimalFormat df = new DecimalFormat("0.000");
			String weigthDesc = df.format(weight) + " kg (N: " + df.format(weightNetto) + " kg)";
			description += System.getProperty("line.separator") + weigthDesc;
		}
		
		entry.setDescription(description);	
	}
	
	/*
	 * Beschreibung des zum Erstellungszeitpunkt aktiven Stocktypes anhängen
	 */
	public static synchronized void applyAmountStocktype(SimpleProtocolEntry entry, ProtocolEntryResources res, List<StocktypeActivation> stocktypeActivations, List<Stocktype> stocktypes){
		String description = entry.getDescription();
		
		// The entry's creation time is used, so the stock type shown is the one that was active
		// when the entry was made.
		Stocktype st = StockUtils.getStocktypeActiveAt(entry.getProcessing_id(), stocktypeActivations, stocktypes, entry.getCreationTime());
		if(st != null){
			description += System.getProperty("line.separator") + st.getDescription();
		}
		
		entry.setDescription(description);
	}
}
