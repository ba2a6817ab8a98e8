/*
 * Starts a location change for one presence entry identified by tag or barcode. The matching time
 * record is ended at the current UTC time. A location change is then stored that points to the
 * active processing step and to the status of the ended record. Control then passes to
 * Utils.proceedForPresenceLocationChange. All of this runs only when the payload is a
 * PresenceAmount, the context is an Activity and the processing exists; otherwise nothing happens,
 * and true is returned in every case.
 */
package com.tormetra.android.time.base.broker.apply;

import android.app.Activity;
import android.content.Context;

import com.tormetra.android.common.pojo.PresenceAmount;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.time.base.Utils;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleLocationChange;
import com.tormetra.base.pojo.simple.SimplePresenceLocationChange;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.TimerecordRawStatus;

import java.util.ArrayList;
import java.util.List;

public class PresenceAmountChangeLocationApplier extends WitimeDataApplierBase {

    public PresenceAmountChangeLocationApplier(WitimeDataBroker broker, String transientDataKey) {
        super(broker, transientDataKey);
    }

    @Override
    public boolean apply(Context context, long processing_id, Object data) {

        // The Activity check is required because both the active step index lookup and the
        // follow-up navigation take an Activity.
        if(data != null && data instanceof PresenceAmount && context instanceof Activity) {

            SimpleProcessing sp = getSimpleProcessing(processing_id);
            if(sp != null) {
                WibaseDatabaseController dbc = getDatabaseController();
                Activity activity = (Activity)context;
                long nowUTC = DatetimeUtils.currentTimeMillisUTC();

                PresenceAmount presenceAmount = (PresenceAmount)data;

                SimpleLocationChange slc = new SimpleLocationChange();
                slc.setSource_processing_id(processing_id);
                slc.setSource_processingstep_idx(ProcessingUtils.getActiveProcessingStepIndex(activity));
                slc.setCreationTime(nowUTC);
                // The change is always stored with both immediate clock-in and back-after-clock-in
                // enabled.
                slc.setImmediateclockin(true);
                slc.setBackafterclockin(true);

                TimerecordRawStatus trrEndStatus = null;
                String tag = presenceAmount.getTag();
                String barcode = presenceAmount.getBarcode();
                // The tag takes precedence over the barcode. If both are empty, no time record is
                // edited and trrEndStatus stays null.
                if(tag != null && !tag.isEmpty()) {
                    trrEndStatus = dbc.editTimerecordEndForLocationChangeByTag(processing_id, tag, nowUTC);
                }
                else if(barcode != null && !barcode.isEmpty()) {
                    trrEndStatus = dbc.editTimerecordEndForLocationChangeByBarcode(processing_id, barcode, nowUTC);
                }

                List<SimplePresenceLocationChange> splcs = new ArrayList<>();
                SimplePresenceLocationChange splc = new SimplePresenceLocationChange();
                splc.setTag(tag);
                splc.setBarcode(barcode);
                // If no time record was edited, the presence entry is saved without a previous
                // status id.
                if(trrEndStatus != null) {
                    splc.setPre_timerecordstatus_id(trrEndStatus.getId());
                }
                splcs.add(splc);

                // The change header and its single presence entry are written together before
                // proceeding.
                dbc.updateSimpleLocationChange(slc, splcs);

                Utils.proceedForPresenceLocationChange(activity, processing_id);
            }
        }
        return true;
    }

}
