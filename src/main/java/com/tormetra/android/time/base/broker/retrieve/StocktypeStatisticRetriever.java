/*
 * Builds a header-and-details summary of a processing's summed stock use. Subclasses only choose,
 * through isWeighing, whether figures are weighed or counted, and that one flag is passed to every
 * StockuseStatisticUtils call.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.processing.pojo.HeaderDetails;
import com.tormetra.android.time.base.StockuseStatisticUtils;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.pojo.simple.StockuseStatistic;

public abstract class StocktypeStatisticRetriever extends WitimeDataRetrieverBase {

	public StocktypeStatisticRetriever(WitimeDataBroker broker, String serviceName) {
		super(broker, serviceName);
	}

	@Override
	public Object retrieve(Context context, long pid, String[] parameterKeys, String[] parameterValues) {
		boolean weighing = isWeighing();
		StockuseStatistic stockuseStat = StockuseStatisticUtils.getStockuseStatisticSummed(context, pid, weighing);
		HeaderDetails hd = new HeaderDetails();
		// The heading comes from the overview content with its last flag false, and the details
		// come from the packaging content of the same summed statistic.
		hd.setHeading(StockuseStatisticUtils.createOverviewContent(context, stockuseStat, weighing, false));
		hd.setDetails(StockuseStatisticUtils.createPackagingContent(context, stockuseStat, weighing));
		return hd;
	}

	protected abstract boolean isWeighing();
}
