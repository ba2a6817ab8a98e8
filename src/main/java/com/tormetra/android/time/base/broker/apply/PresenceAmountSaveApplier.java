/*
 * Writes an edited PresenceAmount back onto its stored simple amount, passing the subclass's
 * weighing flag. Payloads that are null, of another type or with an id below zero change nothing,
 * and true is always returned.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.common.pojo.PresenceAmount;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;

public abstract class PresenceAmountSaveApplier extends WitimeDataApplierBase {

    public PresenceAmountSaveApplier(WitimeDataBroker broker, String transientDataKey) {
        super(broker, transientDataKey);
    }

    @Override
    public boolean apply(Context context, long processing_id, Object data) {

        if(data != null && data instanceof PresenceAmount) {
            PresenceAmount pa = (PresenceAmount)data;
            if(pa.getId() > -1) {
                WibaseDatabaseController dbc = getDatabaseController();
                dbc.updateSimpleAmountByPresenceAmount(processing_id, pa.getId(), pa, isWeighing());
            }
        }

        return true;
    }

    /**
     * Subclasses answer true for weight entries and false for piece entries.
     */
    protected abstract boolean isWeighing();
}
