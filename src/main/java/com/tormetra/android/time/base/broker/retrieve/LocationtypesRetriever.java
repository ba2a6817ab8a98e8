/*
 * Loads the location types of a processing's activity and can drop those whose ids appear in a
 * comma-separated exclusion list. retrieve first resolves the processing from pid and returns null
 * without one. The controller query receives the processing id and the activity id. The filter
 * runs only when the first parameter key is exactly "notInIds" and the query returned at least one
 * type.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.pojo.simple.SimpleLocationtype;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.ArrayList;
import java.util.List;

public class LocationtypesRetriever extends WitimeDataRetrieverBase {
    public LocationtypesRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        SimpleProcessing sp = getSimpleProcessing(pid);
        if (sp != null) {
            // Named locals document the two boolean arguments of the controller query below; their
            // effect is decided there.
            boolean returnAllIfEmpty = true;
            boolean withLocationsOnly = true;
            List<SimpleLocationtype> ltypes = getDatabaseController().getLocationtypesByActivityIdAsSimpleLocationtypes(
                    sp.getId(), sp.getActivity_id(), returnAllIfEmpty, withLocationsOnly);
            /* Filter given ids */
            if (ltypes != null && !ltypes.isEmpty()
                    && paramKeys != null && paramKeys.length > 0
                    && paramValues != null && paramValues.length > 0
                    && paramKeys[0].equals("notInIds")) {
                // Example: "3,7" splits into {"3","7"}, so types with location type id 3 or 7 are
                // removed. Each entry must be plain digits, since " 7" makes Long.parseLong throw
                // NumberFormatException.
                String[] notInIds = paramValues[0].split(",");
                return filterSimpleLocationtypes(ltypes, notInIds);
            }
            return ltypes;
        } else {
            return null;
        }
    }

    /**
     * Builds a new list, in the original order, of each type whose id matches none of the given
     * ids; the input list is left unchanged.
     */
    private List<SimpleLocationtype> filterSimpleLocationtypes(List<SimpleLocationtype> ltypes, String[] notInIds) {
        List<SimpleLocationtype> ltypesToRet = new ArrayList<>();
        for(SimpleLocationtype ltype : ltypes){
            boolean addIt = true;
            for(String id : notInIds){
                if(ltype.getLocationtype_id() == Long.parseLong(id)){
                    addIt = false;
                    break;
                }
            }
            if(addIt){
                ltypesToRet.add(ltype);
            }
        }
        return ltypesToRet;
    }
}
