/*
 * A navigation action that stores location type id 10 for the current processing through
 * LocationDAO and then delegates to the standard navigation.
 */
package com.tormetra.android.time.base.action;

import android.app.Activity;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.action.NavigationAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.time.base.db.LocationDAO;

public class CropWithLocationtypeNavigationAction extends NavigationAction {

    @Override
    public void doAction(ProcessingActionDefinition actionDefinition, Activity context, Processing processing, Object data) {

        if(actionDefinition != null && context != null) {
        	long processingId = processing.getId();
        	// Id 10 is one of the ids that LocationtypeOrCropNavigationAction sends to the crop
        	// step.
        	LocationDAO.setSimpleLocationtypeByLocationstypeId(context, processingId, 10L);
        	
        	super.doAction(actionDefinition, context, processing, data);
        }
    }
}
