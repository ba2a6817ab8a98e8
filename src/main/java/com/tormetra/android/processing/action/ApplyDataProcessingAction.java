/*
 * Passes a step's data to a data broker under the definition's apply key. A missing definition,
 * activity or processing, or a null or empty key, makes it a no-op.
 */
package com.tormetra.android.processing.action;

import android.app.Activity;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingUtils;

public class ApplyDataProcessingAction implements ProcessingAction {

    @Override
    public void doAction(ProcessingActionDefinition actionDefinition, Activity activity, Processing processing, Object data) {
        if(actionDefinition == null || activity == null || processing == null) {
            return;
        }

        String dataApplyKey = actionDefinition.getDataApplyKey();
        if(dataApplyKey == null || dataApplyKey.isEmpty()) {
            return;
        }

        // The definition's broker class takes precedence over the processing's. If both are null,
        // nothing is applied and no broker is created.
        Class<? extends ProcessingDataBroker> dataBrokerClass = actionDefinition.getDataBrokerClass();
        if(dataBrokerClass == null) {
            dataBrokerClass = processing.getDataBrokerClass();
        }
        if(dataBrokerClass != null) {
            ProcessingDataBroker dataBroker = ProcessingUtils.createDataBroker(dataBrokerClass);
            dataBroker.applyData(activity, processing.getId(), dataApplyKey, data);
        }
    }

}
