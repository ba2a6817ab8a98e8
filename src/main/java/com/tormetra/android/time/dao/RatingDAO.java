/*
 * Loads the rating reasons defined for a crop, ordered by their sequence column, and passes them
 * through localizeLabel with the rating reason description resource before returning them.
 */
package com.tormetra.android.time.dao;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.Constants;
import com.tormetra.base.pojo.Ratingreason;

import java.util.List;

public class RatingDAO extends SimpleProcessingDAOBase {

    public RatingDAO(WiSQLiteOpenHelper sqlHelper) {
        super(sqlHelper);
    }

    public List<Ratingreason> getRatingreasonsByCropId(long cropId) {
        List<Ratingreason> ratingreasons = getSqlHelper().select(Ratingreason.class, "crop_id = ?", new String[] {"" + cropId}, "sequence");
        ratingreasons = localizeLabel(ratingreasons, Constants.LANGRESOURCE.RATINGREASON_DESCRIPTION);
        return ratingreasons;
    }

}
