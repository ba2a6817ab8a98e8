/*
 * Thin helper bound to one WitimeDataBroker that reaches the broker's database controller, loads a
 * SimpleProcessing by id and reads a display prefix from string resources.
 */
package com.tormetra.android.time.base.broker;

import android.content.Context;

import com.tormetra.android.time.R;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleProcessing;

public class WitimeBrokerCommon {

    private WitimeDataBroker broker;

    public WitimeBrokerCommon(WitimeDataBroker broker) {
        this.broker = broker;
    }

    public WitimeDataBroker getBroker() {
        return broker;
    }

    /**
     * Asks the broker on each call instead of caching, so it follows any controller that the
     * broker's init replaces.
     */
    public WibaseDatabaseController getDatabaseController() {
        return getBroker().getDatabaseController();
    }

    public SimpleProcessing getSimpleProcessing(long simpleProcessingId) {
        return getDatabaseController().getSimpleProcessing(simpleProcessingId);
    }

    public String getPlantingpartItemPrefix(Context context) {
        return context.getResources().getString(R.string.processing_plantingrows_single_title);
    }

}
