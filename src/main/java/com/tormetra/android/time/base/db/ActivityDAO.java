/*
 * Reads flags from the ActivityCrop that belongs to a processing. Each flag query calls
 * getActiveActivityCrop and returns one boolean from its result. That method loads the processing,
 * takes the crop of its first SimpleCrop, and fetches the ActivityCrop for the processing's
 * activity and that crop. All methods are static and synchronized on the class, so calls from
 * different threads run one after another.
 */
package com.tormetra.android.time.base.db;

import android.content.Context;

import com.tormetra.android.time.base.Utils;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.ActivityCrop;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.List;

public final class ActivityDAO {

    /**
     * Returns false when no ActivityCrop can be resolved. The weighing, stock transfer, rating and
     * bad-rating-reasons queries below follow the same pattern and the same default.
     */
    public static synchronized boolean isPieceSetInActiveActivityCrop(Context context, long processingId) {
        ActivityCrop ac = getActiveActivityCrop(context, processingId);
        if(ac!=null)
            return ac.isPiece();
        return false;
    }
    public static synchronized boolean isWeighingSetInActiveActivityCrop(Context context, long processingId) {
        ActivityCrop ac = getActiveActivityCrop(context, processingId);
        if(ac!=null)
            return ac.isWeighing();
        return false;
    }
    public static synchronized boolean isStocktransferSetInActiveActivityCrop(Context context, long processingId) {
        ActivityCrop ac = getActiveActivityCrop(context, processingId);
        if(ac!=null)
            return ac.isStocktransfer();
        return false;
    }
    public static synchronized boolean isRatingSetInActiveActivityCrop(Context context, long processingId) {
        ActivityCrop ac = getActiveActivityCrop(context, processingId);
        if(ac!=null)
            return ac.isRating();
        return false;
    }
    public static synchronized boolean isBadratingreasonsSetInActiveActivityCrop(Context context, long processingId) {
        ActivityCrop ac = getActiveActivityCrop(context, processingId);
        if(ac!=null)
            return ac.isBadratingreasons();
        return false;
    }

    /**
     * Unlike the other flag queries, this one defaults to true when no ActivityCrop is resolved. A
     * processing without crops or without a matching activity crop therefore still reports piece
     * editing as set.
     */
    public static synchronized boolean isPieceeditSetInActiveActivityCrop(Context context, long processingId) {
        ActivityCrop ac = getActiveActivityCrop(context, processingId);
        if(ac!=null)
            return ac.isPieceedit();
        return true;
    }



    //helper functions


    public static synchronized ActivityCrop getActiveActivityCrop(Context context, long processingId) {
        WibaseDatabaseController dbc = Utils.getDatabaseController(context);

        // Returns null when the processing id is unknown.
        SimpleProcessing sp = dbc.getSimpleProcessing(processingId);
        if(sp!=null){
            List<SimpleCrop> scrops = dbc.getSimpleCrops(processingId);
            if(scrops!=null && !scrops.isEmpty()){
                // Only the first SimpleCrop is used, so for a processing with several crops the
                // others never influence the result. An empty or null crop list also yields null.
                long crop_id = scrops.get(0).getCrop_id();
                long activity_id = sp.getActivity_id();
                ActivityCrop ac = dbc.getActivityCrop(activity_id, crop_id);
                return ac;
            }
        }
        return null;
    }

}
