/*
 * Stores the planting part items picked for a planting. The planting is looked up from the first
 * item and saved with that item's machine flag. Its stored part items are then replaced by the
 * given list, with each item marked selected. A null or empty list, or a planting not found for
 * the processing, leaves the database unchanged, and the result is always true.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimplePlantingpartItem;

import java.util.List;

public class PlantingRowsApplier extends WitimeDataApplierBase {

    public PlantingRowsApplier(WitimeDataBroker broker, String transientDataKey) {
        super(broker, transientDataKey);
    }

    @Override
    public boolean apply(Context context, long processing_id, Object data) {

        List<SimplePlantingpartItem> simplePlantingpartItems = (List<SimplePlantingpartItem>) data;
        // Only the first item's planting id and machine flag are read, so the whole list is
        // treated as the rows of one planting.
        if(simplePlantingpartItems != null && !simplePlantingpartItems.isEmpty()) {
            WibaseDatabaseController dbc = getDatabaseController();
            SimplePlantingpartItem firstItem = simplePlantingpartItems.get(0);
            long planting_id = firstItem.getPlanting_id();

            String itemprefix = getPlantingpartItemPrefix(context);
            SimplePlanting spl = dbc.getSimplePlanting(planting_id, processing_id, itemprefix);
            if(spl != null) {
                spl.setWithmachine(firstItem.isWithmachine());
                dbc.updateOrInsert(spl);

                // Old part items are removed before the loop, so rows that were deselected since
                // the last apply do not remain.
                dbc.deleteSimplePlantingpartItems(processing_id, spl.getId());
                for(SimplePlantingpartItem simplePlantingpartItem : simplePlantingpartItems) {
                    simplePlantingpartItem.setSelected(true);
                    dbc.updateOrInsert(simplePlantingpartItem);
                }
            }

        }

        return true;
    }

}
