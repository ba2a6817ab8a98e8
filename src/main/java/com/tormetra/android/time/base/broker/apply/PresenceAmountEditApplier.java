/*
 * Forwards an edited ProtocolEntry to ProtocolUtils.editAmount for the processing; null and any
 * other payload type are ignored, and the result is always true.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.android.time.base.util.ProtocolUtils;

public class PresenceAmountEditApplier extends WitimeDataApplierBase {

    public PresenceAmountEditApplier(WitimeDataBroker broker, String transientDataKey) {
        super(broker, transientDataKey);
    }

    @Override
    public boolean apply(Context context, long processing_id, Object data) {

        if(data != null) {
            if(data instanceof ProtocolEntry) {
                ProtocolEntry protocolEntry = (ProtocolEntry) data;
                // The editing itself happens in ProtocolUtils; this applier only filters the
                // payload type.
                ProtocolUtils.editAmount(context, processing_id, protocolEntry);
            }
        }

        return true;
    }

}
