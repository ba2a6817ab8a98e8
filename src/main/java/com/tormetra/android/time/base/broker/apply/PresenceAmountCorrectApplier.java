/*
 * Marks one simple amount of a processing as corrected. The id comes either from a PresenceAmount
 * or from the object id of a SimpleProtocolEntry. Ids below zero and other payload types are
 * ignored, and true is always returned.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.common.pojo.PresenceAmount;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;

public class PresenceAmountCorrectApplier extends WitimeDataApplierBase {

    public PresenceAmountCorrectApplier(WitimeDataBroker broker, String transientDataKey) {
        super(broker, transientDataKey);
    }

    @Override
    public boolean apply(Context context, long processing_id, Object data) {

        if(data != null) {
            // The two payload types name the amount differently: a PresenceAmount by its own id, a
            // protocol entry by the id of the object it refers to.
            if(data instanceof PresenceAmount) {
                PresenceAmount presenceAmount = (PresenceAmount) data;
                if (presenceAmount.getId() > -1) {
                    WibaseDatabaseController dbc = getDatabaseController();
                    dbc.correctSimpleAmount(processing_id, presenceAmount.getId());
                }
            }
            else if(data instanceof SimpleProtocolEntry) {
                SimpleProtocolEntry protocolEntry = (SimpleProtocolEntry) data;
                if (protocolEntry.getObject_id() > -1) {
                    WibaseDatabaseController dbc = getDatabaseController();
                    dbc.correctSimpleAmount(processing_id, protocolEntry.getObject_id());
                }
            }
        }

        return true;
    }

}
