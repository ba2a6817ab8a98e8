/*
 * Keeps processings in a static map keyed by id, so all instances share one in-memory set.
 */
package com.tormetra.android.processing.registry;

import com.tormetra.android.processing.Processing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryProcessingRegistry extends BaseProcessingRegistry{

    private static Map<Long, Processing> PROCESSINGS = new HashMap<Long, Processing>();

    @Override
    public void register(Processing processing) {
        if(processing != null){
            // A second registration with the same id replaces the earlier entry; null is ignored.
            PROCESSINGS.put(processing.getId(), processing);
        }
    }

    @Override
    public void unregister(final Processing processing){
        if(processing != null){
            PROCESSINGS.remove(processing.getId());
        }
    }

    @Override
    public Processing getProcessing(long processingId) {
        return PROCESSINGS.get(processingId);
    }

    @Override
    public List<Processing> getProcessings() {
        // Returns a new list, so callers may change it without touching the map; order follows the
        // HashMap.
        List<Processing> l = new ArrayList<Processing>();
        l.addAll(PROCESSINGS.values());
        return l;
    }

}
