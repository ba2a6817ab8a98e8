/*
 * Base for the broker's data retrievers. It wraps the broker in a WitimeBrokerCommon and gives
 * subclasses its database controller, processings and planting item prefix. It also adds two
 * shared helpers: one finds the last stocktype activation for a processing, and one picks the
 * absent presences that match a break.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.base.broker.WitimeBrokerCommon;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.GlobalStocktypeActivation;
import com.tormetra.base.pojo.simple.SimpleBreak;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.ArrayList;
import java.util.List;

public abstract class WitimeDataRetrieverBase extends DataRetrieverBase {

	private WitimeBrokerCommon common;

	public WitimeDataRetrieverBase(WitimeDataBroker broker, String serviceName) {
		super(serviceName);
		common = new WitimeBrokerCommon(broker);
	}

	protected WitimeDataBroker getBroker() {
		return getBrokerCommon().getBroker();
	}

	protected WitimeBrokerCommon getBrokerCommon(){
		return common;
	}

	protected WibaseDatabaseController getDatabaseController(){
		return getBrokerCommon().getDatabaseController();
	}

	protected SimpleProcessing getSimpleProcessing(long simpleProcessingId) {
		return getBrokerCommon().getSimpleProcessing(simpleProcessingId);
	}

	protected String getPlantingpartItemPrefix(Context context) {
		return getBrokerCommon().getPlantingpartItemPrefix(context);
	}

	/**
	 * Walks from the processing to its creator person, then to its first planting under the
	 * planting item prefix, then to the activation rows for that planting and user. It returns the
	 * first row found, or null as soon as any step yields nothing.
	 */
	protected GlobalStocktypeActivation getLastActivatedStocktypeGlobal(Context context, long processingId){
		WibaseDatabaseController dbc = getDatabaseController();
		SimpleProcessing sp = dbc.getSimpleProcessing(processingId);
		if(sp != null) {
			long userId = sp.getCreator_person_id();
			String prefix = getPlantingpartItemPrefix(context);
			List<SimplePlanting> simplePlantings = dbc.getSimplePlantingsBySimpleProcessingId(processingId, prefix);
			if (simplePlantings != null && !simplePlantings.isEmpty()) {
				long plantingId = simplePlantings.get(0).getPlanting_id();
				WiSQLiteOpenHelper sqlHelper = dbc.getSqlHelper();
				List<GlobalStocktypeActivation> stas = sqlHelper.select(GlobalStocktypeActivation.class, "planting_id = ? AND user_id = ?", new String[]{""+plantingId, ""+userId});
				if(stas != null && !stas.isEmpty()){
					return stas.get(0);
				}
			}
		}
		return null;
	}

	/**
	 * Keeps only presences marked not present that match some break by a positive person id, a
	 * non-empty tag or a non-empty barcode. The first matching break ends the inner loop, so each
	 * presence is added at most once.
	 */
	protected List<Presence> filterInBreakPresences(List<Presence> presences, List<SimpleBreak> simpleBreaks){
		List<Presence> inBreakPresences = new ArrayList<>();
		List<Long> addedPersonIds = new ArrayList<>();
		List<String> addedTags = new ArrayList<>();
		List<String> addBarcodes = new ArrayList<>();
		for(Presence p : presences){
			if(!p.isPresent()){
				for(SimpleBreak sb : simpleBreaks){
					long pId = p.getId();
					long sbPId = sb.getPerson_id();
					// Each id, tag and barcode admits only one presence, because once it is
					// recorded in its list a later presence with the same key falls through to the
					// next check. Example: two absent presences with person id 5 and a break for
					// person 5 give only the first, unless the second also matches by tag or
					// barcode.
					if(pId> 0 && sbPId > 0 && pId == sbPId && !addedPersonIds.contains(sbPId)){
						inBreakPresences.add(p);
						addedPersonIds.add(sbPId);
						break;
					}
					String pTag = p.getTag();
					String sbTag = sb.getTag();
					if(pTag != null && !pTag.isEmpty() && sbTag != null && !sbTag.isEmpty() && pTag.equals(sbTag) && !addedTags.contains(sbTag)) {
						inBreakPresences.add(p);
						addedTags.add(sbTag);
						break;
					}
					String pCode = p.getBarcode();
					String sbCode = sb.getBarcode();
					if(pCode != null && !pCode.isEmpty() && sbCode != null && !sbCode.isEmpty() && pCode.equals(sbCode) && !addBarcodes.contains(sbCode)){
						inBreakPresences.add(p);
						addBarcodes.add(sbCode);
						break;
					}
				}
			}
		}
		return inBreakPresences;
	}
}
