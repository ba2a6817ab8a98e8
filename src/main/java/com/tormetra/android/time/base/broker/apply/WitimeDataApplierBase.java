/*
 * Shared base for the broker's appliers: each instance wraps its broker in a WitimeBrokerCommon
 * and reaches the broker, database controller, processings and planting part prefix only through
 * it. Subclasses implement apply and may call two helpers. One feeds a default stocktype back into
 * the broker; the other inserts or updates a GlobalStocktypeActivation row. Appliers ask for no
 * sync after apply unless they override isSyncAfterApply.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.base.broker.WitimeBrokerCommon;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.android.time.base.db.LocationDAO;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.GlobalStocktypeActivation;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleStocktype;

import java.util.ArrayList;
import java.util.List;

public abstract class WitimeDataApplierBase extends DataApplierBase {

	/**
	 * Created once in the constructor and never replaced, so every accessor below reads the same
	 * helper.
	 */
	private WitimeBrokerCommon common;

	public WitimeDataApplierBase(WitimeDataBroker broker, String key) {
		super(key);
		common = new WitimeBrokerCommon(broker);
	}

	protected WitimeDataBroker getBroker(){
		return getBrokerCommon().getBroker();
	}

	protected WitimeBrokerCommon getBrokerCommon(){
		return common;
	}

	protected WibaseDatabaseController getDatabaseController(){
		return getBrokerCommon().getDatabaseController();
	}

	protected SimpleProcessing getSimpleProcessing(long simpleProcessingId){
		return getBrokerCommon().getSimpleProcessing(simpleProcessingId);
	}

	public boolean isSyncAfterApply() {
		return false;
	}

	protected String getPlantingpartItemPrefix(Context context){
		return getBrokerCommon().getPlantingpartItemPrefix(context);
	}

	/**
	 * Wraps the location's default stocktype in a one-element list and applies it under the
	 * stocktypesPieceAndWeight key; does nothing when the location has none.
	 */
	protected void maybeApplyDefaultStocktype(Context context, long simpleProcessingId, long locationId){
		SimpleStocktype defaultStocktype = LocationDAO.getDefaultStocktypeByLocationIdAsSimpleStocktype(context, simpleProcessingId, locationId);
		if(defaultStocktype != null){
			List<SimpleStocktype> stocktypes = new ArrayList<SimpleStocktype>();
			stocktypes.add(defaultStocktype);
			getBroker().applyData(context, simpleProcessingId, "stocktypesPieceAndWeight", stocktypes);
		}
	}

	/**
	 * Records stocktypeId for the pair of the processing's first planting and its creator person;
	 * nothing happens if the processing or its plantings are missing.
	 */
	protected void updateGlobalStocktypeActivation(Context context, long pid, long stocktypeId) {
		WibaseDatabaseController dbc = getDatabaseController();
		SimpleProcessing sp = dbc.getSimpleProcessing(pid);
		if(sp != null){
			long userId = sp.getCreator_person_id();
			String prefix = getPlantingpartItemPrefix(context);
			List<SimplePlanting> simplePlantings = dbc.getSimplePlantingsBySimpleProcessingId(pid, prefix);
			if(simplePlantings != null && !simplePlantings.isEmpty()){
				long plantingId = simplePlantings.get(0).getPlanting_id();
				WiSQLiteOpenHelper sqlHelper = dbc.getSqlHelper();
				List<GlobalStocktypeActivation> stas = sqlHelper.select(GlobalStocktypeActivation.class, "planting_id = ? AND user_id = ?", new String[]{plantingId + "", userId + ""});
				// An existing row for the pair is updated in place, only the first match when
				// several exist; otherwise a new row gets the next positive id.
				if(stas != null && !stas.isEmpty()){
					GlobalStocktypeActivation sta = stas.get(0);
					sta.setStocktype_id(stocktypeId);
					dbc.getSqlHelper().update(sta);
				}else{
					GlobalStocktypeActivation sta = new GlobalStocktypeActivation();
					sta.setPlanting_id(plantingId);
					sta.setUser_id(userId);
					sta.setStocktype_id(stocktypeId);
					dbc.insertWithNextPositiveId(sta);
				}
			}
		}
	}

}
