/*
 * Confirmation step for a list of stock transfers. It shows the transfers and waits for an NFC tag
 * whose ID identifies the confirming person. On confirm it stamps each transfer with the collect
 * time, the person and a finished flag, stores the list, and advances the processing to a
 * configured step index. createInternal sets up the extension, reads the options and loads the
 * transfers. applyDataToGui redraws the screen from the stocktransfers and confirmer fields, and
 * runs again after each tag read.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetra.android.common.util.ActivityPostCalls;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.nfc.NfcAppCompatToolbarActivity;
import com.tormetra.android.processing.IProcessingStepActivity;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.ProcessingValidationException;
import com.tormetra.android.processing.app.ProcessingStepExtension;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.pojo.SimpleStocktransferWrapper;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.simple.SimpleStocktransfer;

import java.io.ByteArrayInputStream;
import java.util.List;

public class StocktransferConfirmActivity extends NfcAppCompatToolbarActivity implements IProcessingStepActivity {

	private static final String LOGTAG = StocktransferConfirmActivity.class.getName();

	/**
	 * Intent option keys. They name the broker key and parameter used to look up a person by tag,
	 * and the step index to go to after confirming.
	 */
	public static final String OPTION_PERSON_RETRIEVE_KEY = "OPTION_PERSON_RETRIEVE_KEY";
	public static final String OPTION_PERSON_RETRIEVE_PARAM_KEY = "OPTION_PERSON_RETRIEVE_PARAM_KEY";
	public static final String OPTION_STEP_INDEX_AFTER_CONFIRM = "OPTION_STEP_INDEX_AFTER_CONFIRM";
	
	private ProcessingStepExtension<StocktransferConfirmActivity> extension;

	private String personRetrieveKey;
	private String personRetrieveParamKey;
	/**
	 * Stays 0 when the option is absent. A non-numeric value makes Integer.parseInt throw a
	 * NumberFormatException while the screen is being created.
	 */
	private int stepIndexAfterConfirm;
	
	private List<SimpleStocktransfer> stocktransfers;
	private PersonMobile confirmer;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		createInternal();
	}

    private void createInternal() {
        extension = new ProcessingStepExtension<StocktransferConfirmActivity>(this);
        setContentView(R.layout.activity_stocktransferconfirm);
        readOptions();
        // When retrieveData returns null, the field keeps its previous value. On first creation
        // that value is null.
        Object result = retrieveData();
        if(result!=null) {
            this.stocktransfers = (List<SimpleStocktransfer>) result;
        }
        // This is also reached from tagIdRead when the extension is missing. In that case the
        // layout is inflated again and the options and transfers are reloaded.
        applyDataToGui();
    }

    protected void readOptions() {
		Intent intent = getIntent();
		if(intent!=null) {
			String option = intent.getStringExtra(OPTION_PERSON_RETRIEVE_KEY);
			if(option!=null) {
				this.personRetrieveKey = option;
			}
			option = intent.getStringExtra(OPTION_PERSON_RETRIEVE_PARAM_KEY);
			if(option!=null) {
				this.personRetrieveParamKey = option;
			}
			option = intent.getStringExtra(OPTION_STEP_INDEX_AFTER_CONFIRM);
			if(option!=null) {
				this.stepIndexAfterConfirm = Integer.parseInt(option);
			}
		}
	}
	
	private void applyDataToGui() {
		TextView heading = (TextView) findViewById(R.id.heading);
		TextView description = (TextView) findViewById(R.id.description);
		ImageView photoView = (ImageView) findViewById(R.id.photoView);
		TextView confirmHint = (TextView) findViewById(R.id.confirm_hint);
		Button confirmButton = (Button) findViewById(R.id.confirm_button);
		Button abortButton = (Button) findViewById(R.id.abort_button);

		heading.setText(getHeading());
		if(this.stocktransfers!=null) {
			// Each transfer is rendered by the wrapper's toString, one per line, using the
			// platform line separator.
			StringBuffer buf = new StringBuffer();
			for(SimpleStocktransfer stocktransfer : this.stocktransfers) {
				SimpleStocktransferWrapper stocktransferWrapper = new SimpleStocktransferWrapper();
				stocktransferWrapper.setObject(stocktransfer);
				stocktransferWrapper.setContext(this);
				buf.append(stocktransferWrapper.toString());
				buf.append(System.getProperty("line.separator"));
			}
			description.setText(buf.toString());
		} else {			
			description.setText("");
		}
		// With a confirmer, the screen shows the photo, the full name and the confirm button.
		if(confirmer!=null) {
			byte[] photobytes = confirmer.getPhoto();
			// A missing or empty photo shows the placeholder photo.
			if(photobytes!=null && photobytes.length>0) {
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(photobytes);
				Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
				photoView.setImageBitmap(bitmap);
			} else {
				photoView.setImageResource(R.drawable.passfoto);
			}
			confirmHint.setText(confirmer.getFirstname()+" "+confirmer.getLastname());
			confirmButton.setVisibility(View.VISIBLE);
		} else {
			photoView.setImageResource(R.drawable.passfoto);
			confirmHint.setText(R.string.processing_stocktransfer_confirm_hint);
			confirmButton.setVisibility(View.GONE);
		}
	}

	private String getHeading() {
		// The active substep's name is used as the heading. When there is no substep or no name, a
		// string resource is used instead.
		ProcessingStep activeStep = getActiveSubstep();
		if(activeStep!=null && activeStep.getName()!=null) {
			return activeStep.getName();
		}
		return getString(R.string.processing_stocktransfer_confirm_title);
	}
	
	@Override
	public void tagIdRead(byte[] tagId) {
		// The tag ID is turned into a hex string. That string is passed as the value for the
		// person lookup parameter.
		String barcode = CodecUtils.toHex(tagId);
		Log.d(LOGTAG, "tag "+barcode+" read");
		if(barcode!=null && !barcode.isEmpty()) {
			if(extension==null || extension.getProcessing()==null) {
				// Extension neu aufsetzen, falls sie fehlt
				createInternal();
			}
			long processingId = this.extension.getProcessing().getId();
			ProcessingDataBroker dataBroker = this.extension.getDataBroker();
			String retrieveKey = this.personRetrieveKey;
			String[] retrieveParamKeys = {this.personRetrieveParamKey};
			String[] retrieveParamValues = {barcode};
			// Each tag read replaces the confirmer. When no person is found, the field becomes
			// null and the confirm button is hidden again.
			this.confirmer = (PersonMobile) dataBroker.retrieveData(this, processingId, retrieveKey, retrieveParamKeys, retrieveParamValues);
			applyDataToGui();
		}
	}

	public void confirm(View view) {
		// Every transfer gets the same current time from DatetimeUtils and the confirmer's id, and
		// is marked finished, before the list is stored.
		for(SimpleStocktransfer stocktransfer : this.stocktransfers) {
			stocktransfer.setCollecttime(DatetimeUtils.currentTimeMillisUTC());
			stocktransfer.setPerson_id(confirmer.getId());
			stocktransfer.setFinished(true);
		}
		applyData(this.stocktransfers);
	}

	public void abort(View view) {
		// Abort returns result 2 with no Intent and stores nothing.
		int activityResult = 2;
		Intent resultIntent = null;
		setResult(activityResult, resultIntent);
		finish();
	}

	@Override
	public void activationCancelled(){
		// Finishes without setting a result.
		finish();
	}

	@Override
	public Object retrieveData() {
		return ProcessingUtils.retrieveData(this, extension.getDataBroker());
	}

	@Override
	public void validate(Object value) throws ProcessingValidationException {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same post-call hook as in onStop. A fresh instance is created on each call, and failures
		// are only logged.
		if(this.extension!=null && this.extension.getProcessing()!=null && this.extension.getProcessing().getActivityPostCallsClass()!=null) {
			try {
				ActivityPostCalls postCalls = (ActivityPostCalls)this.extension.getProcessing().getActivityPostCallsClass().newInstance();
				postCalls.onResume(this);
			} catch(Exception e) {
				Log.e(LOGTAG, "", e);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(this.extension!=null && this.extension.getProcessing()!=null && this.extension.getProcessing().getActivityPostCallsClass()!=null) {
			try {
				ActivityPostCalls postCalls = (ActivityPostCalls)this.extension.getProcessing().getActivityPostCallsClass().newInstance();
				postCalls.onStop(this);
			} catch(Exception e) {
				Log.e(LOGTAG, "", e);
			}
		}
	}
		
	// Zur vorigen Activity darf nur über den expliziten Back-Button gegangen werden.
	@Override
	public void onBackPressed(){
	}
	
	@Override
	public boolean applyData(Object value) {
		Intent intent = getIntent();
		// Data is stored only when both the processing id and the step index extras are positive.
		// The next steps run whether or not anything was stored.
		if(intent!=null && extension.getDataBroker()!=null) {
			long processingId = intent.getLongExtra("PROCESSING_ID", 0);
			if(processingId>0) {
				int activityCallIndex = intent.getIntExtra("PROCESSING_STEP_INDEX", 0);
				if(activityCallIndex>0) {
					String dataApplyKey = intent.getStringExtra("PROCESSING_DATA_APPLY_KEY");
					extension.getDataBroker().applyData(this, processingId, dataApplyKey, value);
				}
			}
		}

		// Unlike the amount screen, this sets no result code. It moves the processing on to
		// stepIndexAfterConfirm, which is 0 when the option was absent.
		ProcessingUtils.proceedProcessing(this, extension.getProcessing(), this.stepIndexAfterConfirm);
		finish();
		return true;
	}
	
	@Override
	public Processing getProcessing() {
		return extension.getProcessing();
	}

	@Override
	public ProcessingStep getActiveStep() {
		return extension.getActiveStep();
	}

	@Override
	public ProcessingStep getActiveSubstep() {
		return extension.getActiveSubstep();
	}
}
