/*
 * Chooses the target step at run time from the location type id saved for the processing, writes
 * that index into the action definition, and then lets NavigationAction move there.
 */
package com.tormetra.android.time.base.action;

import android.app.Activity;
import android.content.Context;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.action.NavigationAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.repository.LocationRepository;

/**
 * NavigationAction for locationdetail.
 * Go to step crop if the saved locationstypeid for the given processingid is 10, 9 or 1.
 * Go to step locationtype otherwise.
 */
public class LocationtypeOrCropNavigationAction extends NavigationAction {

    public final static int LOCATIONTYPE_STEP_INDEX = 2; // index of the locationtype step
    public final static int CROP_STEP_INDEX = 3; // index of the crop step

    @Override
    public void doAction(ProcessingActionDefinition actionDefinition, Activity context, Processing processing, Object data) {

        if(actionDefinition != null && context != null) {

            int navigationStepIndex = getNavigationStepIndex(context, processing);
            // Changes the passed definition itself; the base class then navigates using this
            // index.
            actionDefinition.setNavigationStepIndex(navigationStepIndex);
            super.doAction(actionDefinition, context, processing, data);
        }
    }

    private int getNavigationStepIndex(Context context, Processing processing) {
        LocationRepository locationRepository = Singletons.getInstance().getLocationRepository(context);
        // Null when no id is saved, which leads to the locationtype step.
        Long locationstypeId = locationRepository.getSimpleLocationtype_LocationtypeId(processing.getId());
        if(locationstypeId != null) {
            // The Long is unboxed for the comparison, so values are compared numerically. For
            // example, id 9 gives CROP_STEP_INDEX 3, and id 5 falls through to
            // LOCATIONTYPE_STEP_INDEX 2.
            if(locationstypeId == 10L) return CROP_STEP_INDEX;
            if(locationstypeId == 9L) return CROP_STEP_INDEX;
            if(locationstypeId == 1L) return CROP_STEP_INDEX;
        }
        return LOCATIONTYPE_STEP_INDEX;
    }
}
