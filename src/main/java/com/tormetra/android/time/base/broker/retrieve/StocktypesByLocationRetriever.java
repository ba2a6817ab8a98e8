/*
 * Lists the stocktypes allowed for a processing and moves the one the processing's creator last
 * activated to the front, so a picker shows it first.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.android.time.repository.StockRepository;
import com.tormetra.base.pojo.simple.GlobalStocktypeActivation;
import com.tormetra.base.pojo.simple.SimpleStocktype;

import java.util.ArrayList;
import java.util.List;

public class StocktypesByLocationRetriever extends WitimeDataRetrieverBase {
	public StocktypesByLocationRetriever(WitimeDataBroker broker, String serviceName) {
		super(broker, serviceName);
	}

	@Override
	public Object retrieve(Context context, long processingId, String[] paramKeys, String[] paramValues) {
		StockRepository stockRepo = Singletons.getInstance().getStockRepository(context);
		List<SimpleStocktype> simpleStocktypes = stockRepo.getSimpleStocktypesAllowed(processingId);
		// A null or empty allowed list yields null rather than an empty list.
		if(simpleStocktypes != null && !simpleStocktypes.isEmpty()) {
			GlobalStocktypeActivation lastActivatedStocktype = getLastActivatedStocktypeGlobal(context, processingId);
			// Without an activation record, the allowed list is returned as it is, in its original
			// order.
			if(lastActivatedStocktype != null) {
				List<SimpleStocktype> simpleStocktypesToRet = new ArrayList<>();
				for (SimpleStocktype st : simpleStocktypes) {
					if (st.getId() == lastActivatedStocktype.getStocktype_id()) {
						simpleStocktypesToRet.add(st);
						break;
					}
				}
				// The rest keep their original order after the front entry. For example, allowed
				// ids 4, 7, 9 with 7 last activated give 7, 4, 9. If the activated id is not among
				// the allowed ones, the copy keeps the original order.
				for (SimpleStocktype st : simpleStocktypes) {
					if (st.getId() != lastActivatedStocktype.getStocktype_id()) {
						simpleStocktypesToRet.add(st);
					}
				}
				return simpleStocktypesToRet;
			}
			return simpleStocktypes;
		}
		return null;
	}
}
