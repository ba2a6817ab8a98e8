/*
 * A navigation action that first calls LocationDAO.setSimpleLocationtypeToField for the current
 * processing id and then lets NavigationAction perform the navigation.
 */
package com.tormetra.android.time.base.action;

import android.app.Activity;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.action.NavigationAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.time.base.db.LocationDAO;

public class CropNavigationAction extends NavigationAction {

    @Override
    public void doAction(ProcessingActionDefinition actionDefinition, Activity context, Processing processing, Object data) {

        // With a null definition or activity, neither the update nor the navigation happens;
        // processing is not checked and must not be null.
        if(actionDefinition != null && context != null) {
        	long processingId = processing.getId();
        	LocationDAO.setSimpleLocationtypeToField(context, processingId);
        	
        	super.doAction(actionDefinition, context, processing, data);
        }
    }
}
