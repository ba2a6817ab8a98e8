/*
 * Copies Crop records into SimpleCrop objects tied to one processing id, taking over the crop id
 * and description; the list form loops over the single-item form.
 */
package com.tormetra.android.time.repository;

import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.simple.SimpleCrop;

import java.util.ArrayList;
import java.util.List;

public class CropHelper
{
    public CropHelper() {}

    public List<SimpleCrop> toSimpleCrops(long simpleProcessingId, List<Crop> crops)
    {
        List<SimpleCrop> simpleCrops = new ArrayList<>();

        // A processing id of zero or below, or a null list, yields an empty list rather than null,
        // so callers can iterate the result directly.
        if(simpleProcessingId > 0 && crops != null)
        {
            for(Crop crop : crops)
            {
                SimpleCrop sc = toSimpleCrop(simpleProcessingId, crop);
                simpleCrops.add(sc);
            }
        }

        return simpleCrops;
    }

    public SimpleCrop toSimpleCrop(long simpleProcessingId, Crop crop)
    {
        if(crop != null)
        {
            SimpleCrop sc = new SimpleCrop();
            sc.setCrop_id(crop.getId());
            sc.setProcessing_id(simpleProcessingId);
            sc.setDescription(crop.getDescription());
            return sc;
        }
        return null;
    }
}
