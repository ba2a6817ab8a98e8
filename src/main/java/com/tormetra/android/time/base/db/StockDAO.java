/*
 * Reads the stocktype that is active for a processing and updates the stocktype of a simple
 * amount, both through the database controller obtained from WitimeDB.
 */
package com.tormetra.android.time.base.db;

import android.content.Context;

import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleStocktype;

import java.util.List;

public final class StockDAO {

    public static void updateSimpleAmountStocktype(Context context, long processingId, long simpleAmountId, long stocktypeId) {
        WibaseDatabaseController dbController = WitimeDB.getDatabaseController(context);
        dbController.updateSimpleAmountStocktype(processingId, simpleAmountId, stocktypeId);
    }

    /**
     * The active stocktype is the first element of the controller's list for this processing and
     * weighing mode, or null when that list is null or empty.
     */
    public static synchronized SimpleStocktype getActiveStocktype(Context context, long processingId, boolean realWeighing) {
        WibaseDatabaseController dbController = WitimeDB.getDatabaseController(context);
        List<SimpleStocktype> sts = dbController.getSimpleStocktypes(processingId, realWeighing);
        if(sts != null && !sts.isEmpty()) {
            return sts.get(0);
        }
        return null;
    }


    /**
     * Returns true exactly when getActiveStocktype finds a stocktype, so it makes the same
     * controller query.
     */
    public static synchronized boolean isStocktypeActive(Context context, long processingId, boolean realWeighing) {
        return getActiveStocktype(context, processingId, realWeighing) != null;
    }
}
