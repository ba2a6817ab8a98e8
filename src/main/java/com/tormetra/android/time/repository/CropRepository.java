/*
 * Repository over CropDAO that reads a crop or a default stock type by location id and converts it
 * into the simple form bound to a processing id, using CropHelper and StockHelper; the other calls
 * pass straight through to the DAO.
 */
package com.tormetra.android.time.repository;

import com.tormetra.android.time.dao.CropDAO;
import com.tormetra.base.pojo.ActivityCrop;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleStocktype;

public class CropRepository extends SimpleProcessingRepositoryBase<CropDAO>
{
    private CropHelper cropHelper;
    private StockHelper stockHelper;

    public CropRepository(CropDAO cropDAO) {
        super(cropDAO);
        cropHelper = new CropHelper();
        stockHelper = new StockHelper();
    }

    /**
     * Returns null when the DAO yields no crop for the location; otherwise a new SimpleCrop
     * carrying the crop id, the given processing id and the description.
     */
    public SimpleCrop getCropByLocationIdAsSimpleCrop(long simpleProcessingId, long locationId)
    {
        Crop crop = getDao().getCropByLocationId(locationId);
        if(crop != null)
        {
            return cropHelper.toSimpleCrop(simpleProcessingId, crop);
        }

        return null;
    }

    public ActivityCrop getActivityCrop(long activityId, long cropId)
    {
        return getDao().getActivityCrop(activityId, cropId);
    }

    public void activate(SimpleCrop sc)
    {
        getDao().activate(sc);
    }

    /**
     * StockHelper also copies the stock type's weight; the result is null when the DAO yields no
     * default stock type for the location.
     */
    public SimpleStocktype getDefaultStocktypeByLocationIdAsSimpleStocktype(long simpleProcessingId, long locationId)
    {
        Stocktype stocktype = getDao().getDefaultStocktypeByLocationId(locationId);
        if(stocktype != null)
        {
            return stockHelper.toSimpleStocktype(simpleProcessingId, stocktype);
        }

        return null;
    }
}
