package com.tormetra.android.common.util;

import com.tormetra.android.common.poji.Identifiable;

import java.util.List;

public final class ModelUtils {

    private ModelUtils() {
    }

    /**
     * The ids in list order; null input gives an empty array, null elements give id 0.
     */
    public static synchronized long[] getIdsAsArray(List<? extends Identifiable> objects) {
        if (objects == null) {
            return new long[0];
        }
        long[] ids = new long[objects.size()];
        int i = 0;
        for (Identifiable o : objects) {
            ids[i++] = o != null ? o.getId() : 0;
        }
        return ids;
    }

}
