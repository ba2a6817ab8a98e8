/*
 * Callback that receives data to apply from a step activity.
 */
package com.tormetra.android.processing;

import android.app.Activity;

public interface ProcessingStepListener {
	
	<T extends Activity & IProcessingStepActivity> void onApplyData(T activity, Object data);
	
}
