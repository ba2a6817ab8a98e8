/*
 * Returns the first planting of processing pid, filtered by the planting part prefix, so callers
 * may receive a SimplePlanting, a String or null.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.R;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.pojo.simple.SimplePlanting;

import java.util.List;

public class ActivePlantingRetriever extends WitimeDataRetrieverBase {

    public ActivePlantingRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        String prefix = getPlantingpartItemPrefix(context);
        List<SimplePlanting> simplePlantings = getDatabaseController().getSimplePlantingsBySimpleProcessingId(pid, prefix);
        // A null list yields null, while an empty list yields the localized no_selection_title
        // text instead of a planting.
        if(simplePlantings != null){
            if(simplePlantings != null && !simplePlantings.isEmpty()){
                return simplePlantings.get(0);
            }else{
                return context.getString(R.string.no_selection_title);
            }
        }else{
            return null;
        }
    }

}
