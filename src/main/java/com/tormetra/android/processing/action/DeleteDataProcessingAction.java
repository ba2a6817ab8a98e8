/*
 * Asks a data broker to delete data under the definition's delete key. It returns early on a
 * missing definition, activity or processing, or on a null or empty key.
 */
package com.tormetra.android.processing.action;

import android.app.Activity;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingUtils;

public class DeleteDataProcessingAction implements ProcessingAction {

	@Override
    public void doAction(ProcessingActionDefinition actionDefinition, Activity activity, Processing processing, Object data) {
        if(actionDefinition == null || activity == null || processing == null) {
            return;
        }

        String dataDeleteKey = actionDefinition.getDataDeleteKey();
		if(dataDeleteKey == null || dataDeleteKey.isEmpty()) {
			return;
		}

        // A broker class on the definition overrides the processing's default. If both are null,
        // the delete is skipped silently.
        Class<? extends ProcessingDataBroker> dataBrokerClass = actionDefinition.getDataBrokerClass();
        if(dataBrokerClass == null) {
            dataBrokerClass = processing.getDataBrokerClass();
        }
        if(dataBrokerClass != null) {
            ProcessingDataBroker dataBroker = ProcessingUtils.createDataBroker(dataBrokerClass);
            dataBroker.deleteData(activity, processing.getId(), dataDeleteKey, data);
        }
    }

}
