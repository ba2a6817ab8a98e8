/*
 * Static helpers for booking amounts: one groups amounts by person, keeping their input order, the
 * other decides whether an amount can be booked. Both lock on the class, so only one runs at a
 * time.
 */
package com.tormetra.android.time.base.service;

import com.tormetra.base.pojo.simple.SimpleAmount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BookerUtils {

    /**
     * An empty list gives an empty map; persons 5, 7, 5 give {5=[first, third], 7=[second]}.
     */
    public static synchronized Map<Long, List<SimpleAmount>> groupByPersonId(List<SimpleAmount> simpleAmounts) {
        Map<Long, List<SimpleAmount>> idGroups = new HashMap<>();
        for (SimpleAmount sam : simpleAmounts) {
            long personId = sam.getPerson_id();
            List<SimpleAmount> list = idGroups.get(personId);
            if (list == null) {
                list = new ArrayList<>();
                idGroups.put(personId, list);
            }
            list.add(sam);
        }
        return idGroups;
    }

    public static synchronized boolean isSimpleAmountBookable(SimpleAmount sam, boolean weighingActive) {

        boolean result = false;

        if (sam != null) {
            boolean scantagSet = sam.getTag() != null && ! sam.getTag().isEmpty();
            boolean scanbarcodeSet = sam.getBarcode() != null && ! sam.getBarcode().isEmpty();
            boolean valueSet = weighingActive ? sam.getWeight() != 0 : sam.getAmount() != 0;
            // Weighing active, weight 3 and only a barcode gives true; weight 0 with a tag gives
            // false; a null amount gives false.
            result = valueSet && (scantagSet || scanbarcodeSet);
        }

        return result;
    }
}
