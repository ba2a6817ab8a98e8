/*
 * Lists the stock types allowed for a processing by reading its location id and converting the
 * DAO's stock types for that location via StockHelper.
 */
package com.tormetra.android.time.repository;

import com.tormetra.android.time.dao.StockDAO;
import com.tormetra.base.pojo.simple.SimpleStocktype;

import java.util.ArrayList;
import java.util.List;

public class StockRepository extends SimpleProcessingRepositoryBase<StockDAO>
{
    private StockHelper stockHelper;

    public StockRepository(StockDAO stockDAO) {
        super(stockDAO);
        this.stockHelper = new StockHelper();
    }

    public List<SimpleStocktype> getSimpleStocktypesAllowed(long simpleProcessingId)
    {
        StockDAO dao = getDao();
        Long locId = dao.getSimpleLocation_LocationId(simpleProcessingId);
        // A processing without a location id gets an empty list, not null.
        return locId != null ? stockHelper.toSimpleStocktypes(simpleProcessingId, dao.getStocktypesByLocationId(locId)) : new ArrayList<SimpleStocktype>();
    }
}
