/*
 * Resolves crop data for a location through the chain location to planting to variety to crop,
 * localizing descriptions on the way. It also keeps the per-processing SimpleCrop selection rows.
 * activate deletes the rows read for that processing and inserts the given one, storing the crop's
 * master description rather than a localized one. getDefaultStocktypeByLocationId follows the same
 * chain, preferring the variety's stocktype over the crop's.
 */
package com.tormetra.android.time.dao;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.Constants;
import com.tormetra.base.pojo.ActivityCrop;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.Planting;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.Variety;
import com.tormetra.base.pojo.simple.SimpleCrop;

import java.util.List;

public class CropDAO extends SimpleProcessingDAOBase {

    public CropDAO(WiSQLiteOpenHelper sqlHelper) {
        super(sqlHelper);
    }

    public Crop getCropByLocationId(long locationId) {

        Crop crop = null;

        Variety variety = getVarietyByLocationId(locationId);
        if (variety != null) {
            // The crop comes from the variety's crop_id; the localized copy that localizeLabel
            // returns replaces it.
            crop = getSqlHelper().select(Crop.class, variety.getCrop_id());
            if (crop != null) {
                crop = localizeLabel(crop, Constants.LANGRESOURCE.CROP_DESCRIPTION);
            }
        }

        return crop;
    }

    /**
     * Return planting of one location
     */
    public Planting getPlantingByLocationId(long locationId) {

        // Looks up the planting by its location_id column and returns one planting.
        return getSqlHelper().select(Planting.class, "location_id", "" + locationId);
    }

    /**
     * Return variety of one location
     */
    public Variety getVarietyByLocationId(long locationId) {

        Variety variety = null;

        Planting planting = getPlantingByLocationId(locationId);
        if (planting != null) {
            variety = getSqlHelper().select(Variety.class, planting.getVariety_id());
            if (variety != null) {
                variety = localizeLabel(variety, Constants.LANGRESOURCE.VARIETY_DESCRIPTION);
            }
        }

        return variety;
    }

    /**
     * Return ActivityCrop for activityId and cropId
     */
    public ActivityCrop getActivityCrop(long activityId, long cropId) {

        // Only the first match is returned; further matching rows are ignored.
        List<ActivityCrop> activityCrops = getSqlHelper().select(ActivityCrop.class, "activity_id = ? AND crop_id = ?", new String[] { "" + activityId, "" + cropId });
        if (activityCrops != null && !activityCrops.isEmpty()) {
            return activityCrops.get(0);
        }

        return null;
    }

    /**
     * Reset selection and make selected one selectable
     */
    public void activate(SimpleCrop simpleCrop) {

        // The rows read here are deleted before the insert, so the given crop replaces the earlier
        // selection for that processing.
        List<SimpleCrop> simpleCrops = getSimpleCrops(simpleCrop.getProcessing_id());
        getSqlHelper().deleteList(simpleCrops);

        // activate reads the processing id before this call, so a null simpleCrop fails there,
        // before the null check below.
        insertSimpleCropDelocalized(simpleCrop);
    }

    public List<SimpleCrop> getSimpleCrops(long simpleProcessingId) {

        List<SimpleCrop> simpleCrops = getSqlHelper().select(SimpleCrop.class, "processing_id = ?", new String[] { "" + simpleProcessingId });

        // Descriptions are localized on read.
        return localizeLabel(simpleCrops, Constants.LANGRESOURCE.SIMPLECROP_DESCRIPTION);
    }

    /**
     * The SelectableItem belongs to the ProcessingItem, isn't for select by user and be used for multilanguages support
     */
    private void insertSimpleCropDelocalized(SimpleCrop simpleCrop) {

        if (simpleCrop != null) {

            Crop crop = getSqlHelper().select(Crop.class, simpleCrop.getCrop_id());
            if (crop != null) {
                // unlocalized
                simpleCrop.setDescription(crop.getDescription());
            }

            // Insert simpleCrop
            insertWithNextPositiveId(simpleCrop);
        }
    }

    /**
     * Return stocktype from Variety if exists otherwise set from crop
     */
    public Stocktype getDefaultStocktypeByLocationId(long locationId) {

        Stocktype stocktype = null;

        Variety variety = getVarietyByLocationId(locationId);
        // A stocktype id of 0 or less counts as unset.
        if (variety != null && variety.getStocktype_id() > 0) {
            stocktype = getSqlHelper().select(Stocktype.class, variety.getStocktype_id());
        }
        // Also reached when the variety's stocktype id points to no row. Example: variety
        // stocktype 0 and crop stocktype 7 give stocktype 7, if that row exists.
        if (stocktype == null) {
            // This repeats the planting and variety lookups inside getCropByLocationId.
            Crop crop = getCropByLocationId(locationId);
            if (crop != null && crop.getStocktype_id() > 0) {
                stocktype = getSqlHelper().select(Stocktype.class, crop.getStocktype_id());
            }
        }

        return stocktype;
    }
}
