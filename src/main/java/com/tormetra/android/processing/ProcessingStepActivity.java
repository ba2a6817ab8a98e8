/*
 * Abstract base that binds the platform Activity to IProcessingStepActivity.
 */
package com.tormetra.android.processing;

import android.app.Activity;

public abstract class ProcessingStepActivity extends Activity implements IProcessingStepActivity {
}
