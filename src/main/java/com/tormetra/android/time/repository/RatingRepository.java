/*
 * Returns the rating reasons for a processing by reading its crop id and querying the DAO for that
 * crop; when the processing has no crop id, an empty list is returned.
 */
package com.tormetra.android.time.repository;

import com.tormetra.android.time.dao.RatingDAO;
import com.tormetra.base.pojo.Ratingreason;

import java.util.ArrayList;
import java.util.List;

public class RatingRepository extends SimpleProcessingRepositoryBase<RatingDAO>
{
    public RatingRepository(RatingDAO ratingDAO) {
        super(ratingDAO);
    }

    public List<Ratingreason> getRatingreasons(long simpleProcessingId)
    {
        RatingDAO dao = getDao();

        Long cropId = dao.getSimpleCrop_CropId(simpleProcessingId);
        if(cropId != null)
        {
            return dao.getRatingreasonsByCropId(cropId);
        }

        return new ArrayList();
    }
}
