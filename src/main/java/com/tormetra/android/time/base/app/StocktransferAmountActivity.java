/*
 * One processing step in which the user picks a quantity between 1 and 1000 for a stock type and
 * hands back a SimpleStocktransfer. Intent options switch the header option button, the apply
 * button and navigation on or off. Each onResume does several things: it loads the stock type
 * through the data broker, sets up the header and footer, and may finish at once when the
 * processing is unwinding to its root step. Both apply and next build the transfer. They either
 * give it to the extension's listener or store it through the data broker and finish with a result
 * code.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tormetra.android.common.app.AppCompatToolbarActivity;
import com.tormetra.android.common.util.ActivityPostCalls;
import com.tormetra.android.processing.IProcessingStepActivity;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.ProcessingValidationException;
import com.tormetra.android.processing.app.ProcessingStepExtension;
import com.tormetra.android.time.R;
import com.tormetra.base.pojo.simple.SimpleStocktransfer;
import com.tormetra.base.pojo.simple.SimpleStocktype;

import java.util.List;

public class StocktransferAmountActivity extends AppCompatToolbarActivity implements IProcessingStepActivity {

	private static final String LOGTAG = StocktransferAmountActivity.class.getName();

	/**
	 * Range of the amount picker. A transfer always carries a value from 1 to 1000.
	 */
	private static final int MAX_AMOUNT = 1000;

	private static final int MIN_AMOUNT = 1;

	private ProcessingStepExtension<StocktransferAmountActivity> extension;

	/**
	 * Defaults are: header option off, apply off (the field defaults to false), navigation on.
	 * readOptions may override them.
	 */
	private boolean headerOptionActive = false;
	private boolean applyActive;
	private boolean navigationActive = true;

	private NumberPicker amountPicker;

	private SimpleStocktype stocktype;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extension = new ProcessingStepExtension<StocktransferAmountActivity>(this);
		setContentView(R.layout.activity_stocktransferamount);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		readOptions();
	}

	protected void readOptions() {
		Intent intent = getIntent();
		if(intent!=null) {
			// Options arrive as string extras. Boolean.parseBoolean yields true only for "true"
			// ignoring case, so any other value gives false. An absent extra keeps the default.
			String option = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HEADER_OPTION_ACTIVE");
			if(option!=null) {
				this.headerOptionActive = Boolean.parseBoolean(option);
			}
			option = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_APPLY_ACTIVE");
			if(option!=null) {
				this.applyActive = Boolean.parseBoolean(option);
			}
			option = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE");
			if(option!=null) {
				// This option is inverted: a value of "true" switches navigation off.
				this.navigationActive = ! Boolean.parseBoolean(option);
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(this.extension!=null && this.extension.getProcessing()!=null && this.extension.getProcessing().getActivityPostCallsClass()!=null) {
			try {
				// Each onStop and onResume creates a fresh instance of the configured post-calls
				// class. Any failure during instantiation, the cast or the call is only logged,
				// and the lifecycle continues.
				ActivityPostCalls postCalls = (ActivityPostCalls)this.extension.getProcessing().getActivityPostCallsClass().newInstance();
				postCalls.onStop(this);
			} catch(Exception e) {
				Log.e(LOGTAG, "", e);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(this.extension!=null && this.extension.getProcessing()!=null && this.extension.getProcessing().getActivityPostCallsClass()!=null) {
			try {
				ActivityPostCalls postCalls = (ActivityPostCalls)this.extension.getProcessing().getActivityPostCallsClass().newInstance();
				postCalls.onResume(this);
			} catch(Exception e) {
				Log.e(LOGTAG, "", e);
			}
		}

		// Stocktype gibt es nur einmal und ist von daher als erstes Element der Liste
		// returniert
		this.stocktype = retrieveStocktype();
		// The header and footer are rebuilt on every resume, so option changes and the current
		// step are reflected each time the screen returns.
		setHeaderText();
        setHeaderButtons();
        setFooterButtons();
		
		// While the processing unwinds to its root and a substep is active, this screen finishes
		// immediately. The flag is cleared only when the parent step is a main step, so each
		// substep screen on the way finishes in turn. Without an active unwind, the flag is reset.
		boolean backToRootStep = this.extension.getProcessing().isBackToRootStepActive();
		ProcessingStep currentStep = getActiveSubstep();
		if(backToRootStep && currentStep!=null) {
			if(! currentStep.getParentStep().isSubstep()) {
				// Parent ist nicht mehr Unterschritt, sondern wieder Hauptschritt
				this.extension.getProcessing().setBackToRootStepActive(false);
			}
			this.finish();
		} else {
			this.extension.getProcessing().setBackToRootStepActive(false);
		}
		
		// The picker is configured on every resume. Turning wrap off stops scrolling past 1000
		// from jumping back to 1.
		amountPicker = (NumberPicker) findViewById(R.id.numberPicker1);
		amountPicker.setMinValue(MIN_AMOUNT);
		amountPicker.setMaxValue(MAX_AMOUNT);
		amountPicker.setWrapSelectorWheel(false);
	}

	/**
	 * A single object is cast to the stock type directly. For a list, only the first element is
	 * used. A null result or an empty list yields null, which applyData later dereferences.
	 */
	private SimpleStocktype retrieveStocktype() {
		Object result = retrieveData();
		if(result!=null) {
			if(! (result instanceof List)) {
				return (SimpleStocktype) result;
			} else {
				List<SimpleStocktype> stocktypes = (List<SimpleStocktype>) result;
				if(!stocktypes.isEmpty()) {
					return stocktypes.get(0);
				}
			}
		}
		return null;
	}

	private void setHeaderText() {
		TextView textview = (TextView) findViewById(R.id.header_text);
		// The description of the active substep is preferred, then that of the main step. When
		// neither exists, the header is blank.
		ProcessingStep currentStep = getActiveSubstep();
		if(currentStep==null) {
			currentStep = getActiveStep();
		}
		if(currentStep!=null && currentStep.getDescription()!=null) {
			textview.setText(currentStep.getDescription());
		} else {
			textview.setText("");
		}
	}
	
	private void setHeaderButtons() {
		
		// The button is shown only when the option is active and the step defines an
		// "onHeaderOption" substep. Otherwise it keeps the visibility set in the layout.
		if(this.headerOptionActive && getActiveStep().hasSubstep("onHeaderOption")) {
			Button headerOptionButton = (Button) findViewById(R.id.header_option_button);
			
			String prefix = getActiveStep().getHeaderOptionButtonPrefix();
			if(prefix==null) {
				prefix = "";
			}
			
			String label = "";
			// The label is looked up through the data broker with the step's retrieve key. A null
			// result gives an empty label. For example, prefix "A" with a null result gives the
			// text "A " with a trailing space.
			Object result = extension.getDataBroker().retrieveData(this, extension.getProcessing().getId(), getActiveStep().getHeaderOptionButtonLabelRetrieveKey(), null, null);
			if(result!=null) {
				label = result.toString();
			}
			
			String buttonText = prefix + " " + label;
			headerOptionButton.setText(buttonText);
			headerOptionButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void setFooterButtons() {
		boolean backSensible = extension.getProcessing().isPreviousStepPossible();
		
		ImageButton backButton = (ImageButton) findViewById(R.id.footer_back_button);
		ImageButton applyButton = (ImageButton) findViewById(R.id.footer_apply_button);
		ImageButton nextButton = (ImageButton) findViewById(R.id.footer_next_button);

		// Back is hidden when navigation is off or when the processing reports no previous step.
		if(! this.navigationActive || !backSensible) {
			backButton.setVisibility(View.INVISIBLE);
		} 
		if(! this.applyActive) {
			applyButton.setVisibility(View.INVISIBLE);
		}
		if(! this.navigationActive) {
			nextButton.setVisibility(View.INVISIBLE);
		}
	}

	public void headeroption(View view) {
		if(getActiveStep().hasSubstep("onHeaderOption")) {			
			extension.getProcessing().onStepAction(this, getActiveStep(), "onHeaderOption", null);
		}
	}
	
	// Zur vorigen Activity darf nur über den expliziten Back-Button gegangen werden.
	@Override
	public void onBackPressed(){
	}

	public void previous(View view) {
		// Result code 3 signals going back. applyData uses 1 when data was stored and 2 when it
		// was not.
		int activityResult = 3;
		finish(activityResult);
	}
	
	public void apply(View view) {
		applyData();
	}
	
	/**
	 * Next and apply behave the same: both build and submit the transfer.
	 */
	public void next(View view) {
		applyData();
	}

	private void applyData() {
		SimpleStocktransfer stocktransfer = new SimpleStocktransfer();
		stocktransfer.setAmount(getAmount());
		// The stock type id comes from the value loaded in onResume.
		stocktransfer.setStocktype_id(this.stocktype.getStocktype_id());
		onApplyData(stocktransfer);
	}

	private long getAmount() {
		return amountPicker.getValue();
	}

	@Override
	public Object retrieveData() {
		return ProcessingUtils.retrieveData(this, extension.getDataBroker());
	}

	@Override
	public void validate(Object value) throws ProcessingValidationException {
	}

	/**
	 * A registered listener takes precedence and handles the data itself. Only without a listener
	 * does this screen store the data and finish.
	 */
	private void onApplyData(Object value) {
		if(this.extension.getListener()!=null) {
			this.extension.getListener().onApplyData(this, value);
		} else {
			applyData(value);
		}
	}

	@Override
	public boolean applyData(Object value) {
		// The result starts at 2 and becomes 1 only when both the processing id and the step index
		// extras are positive. If either is missing (0), nothing is stored.
		int activityResult = 2;
		Intent resultIntent = new Intent();
		
		Intent intent = getIntent();
		if(intent!=null && extension.getDataBroker()!=null) {
			long processingId = intent.getLongExtra("PROCESSING_ID", 0);
			if(processingId>0) {
				int activityCallIndex = intent.getIntExtra("PROCESSING_STEP_INDEX", 0);
				if(activityCallIndex>0) {
					String dataApplyKey = intent.getStringExtra("PROCESSING_DATA_APPLY_KEY");
					extension.getDataBroker().applyData(this, processingId, dataApplyKey, value);
					activityResult = 1;

					// Wenn im Unterschritt, dann nochmals von vorne...
					boolean backToRootStep = false;
					ProcessingStep currentStep = getActiveSubstep();
					if(currentStep!=null) {
						// The active substep decides whether applying starts an unwind. The next
						// screens resumed then finish themselves in onResume.
						backToRootStep = currentStep.isBackToRootStepOnApply();
					}
					Processing processing = extension.getProcessing();
					processing.setBackToRootStepActive(backToRootStep);
				}
			}
		}
		finish(activityResult, resultIntent);
		return true;
	}
	
	protected void finish(int activityResult) {
		// Finishes with the given code and no result Intent.
		finish(activityResult, null);
	}

	protected void finish(int activityResult, Intent resultIntent) {
		setResult(activityResult, resultIntent);
		finish();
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
