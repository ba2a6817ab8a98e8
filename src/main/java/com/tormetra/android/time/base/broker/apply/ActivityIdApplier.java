/*
 * Stores a chosen activity on the processing and activates the processing type tied to that
 * activity.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleProcessing;

public class ActivityIdApplier extends WitimeDataApplierBase {

    public ActivityIdApplier(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public boolean apply(Context context, long pid, Object data) {
        if(data != null) {
            // Data must be a Long; the cast throws on any other type. The activity id is saved
            // before activateProcessingtypeByActivityId receives the updated sp.
            long activityId = (Long)data;
            SimpleProcessing sp = getSimpleProcessing(pid);
            if(sp != null) {
                WibaseDatabaseController dbc = getDatabaseController();
                sp.setActivity_id(activityId);
                dbc.updateOrInsert(sp);
                dbc.activateProcessingtypeByActivityId(sp, activityId);
                return true;
            }
        }
        return false;
    }
}
