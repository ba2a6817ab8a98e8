/*
 * Assigns a chosen stock type to every simple amount whose id was stored earlier under the broker
 * key transient.presenceAmountIdsStocktypeChange, then clears that key. Subclasses only choose
 * piece or weight mode through isWeighing. apply returns true only when a non-empty list starting
 * with a SimpleStocktype meets a non-empty id list.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.android.time.base.db.StockDAO;
import com.tormetra.base.pojo.simple.SimpleStocktype;

import java.util.List;

public abstract class PresenceAmountChangeStocktypeApplier extends WitimeDataApplierBase {

    private final static String LOGTAG = PresenceAmountChangeStocktypeApplier.class.getName();

    public PresenceAmountChangeStocktypeApplier(WitimeDataBroker broker, String transientDataKey) {
        super(broker, transientDataKey);
    }

    @Override
    public boolean apply(Context context, long processing_id, Object data) {

        if(data != null && data instanceof List && !((List<?>)data).isEmpty()) {
            List<?> dataList = (List<?>)data;
            Object o = dataList.get(0);
            // Only the first element is inspected, and its stock type id is applied to every
            // listed amount.
            if(o instanceof SimpleStocktype) {
                List<Long> simpleAmountIdsToChangeStocktype = getSimpleAmountIdsToChangeStocktype(context, processing_id);
                if(simpleAmountIdsToChangeStocktype != null && !simpleAmountIdsToChangeStocktype.isEmpty()) {
                    for(Long samId : simpleAmountIdsToChangeStocktype) {
                        StockDAO.updateSimpleAmountStocktype(context, processing_id, samId, ((SimpleStocktype)o).getStocktype_id());
                    }

                    //Liste der zu ändernden PresenceAmount aufheben!
                    getBroker().applyData(context, processing_id, "transient.presenceAmountIdsStocktypeChange", null);

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the pending id list from the broker. The method is protected and not final, so a
     * subclass can supply the ids another way.
     */
    protected List<Long> getSimpleAmountIdsToChangeStocktype(Context context, long processing_id) {
        List<Long> simpleAmountIds = (List<Long>)getBroker().retrieveData(context, processing_id, "transient.presenceAmountIdsStocktypeChange", null, null);
        return simpleAmountIds;
    }

    protected abstract boolean isWeighing();
}
