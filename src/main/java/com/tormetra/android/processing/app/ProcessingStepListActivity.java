/*
 * Shows one step of a multi-step processing flow as an Android list screen with configurable
 * header, footer and navigation buttons. onCreate builds the layout and calls readOptions, which
 * sets every option field from string extras of the launching Intent, so the fields are ready when
 * onResume runs. onResume reloads and wraps the step data, may apply a single record at once, and
 * otherwise rebuilds all views and the list adapter. Button handlers and list clicks collect data,
 * validate it, unwrap it and pass it to onApplyData, which hands it to the extension's listener or
 * to applyData. applyData stores the data through the data broker and ends the activity with a
 * result code, and step and processing lookups go through the ProcessingStepExtension created in
 * onCreate.
 */
package com.tormetra.android.processing.app;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tormetra.android.common.app.AppCompatToolbarListActivity;
import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.poji.Selectable;
import com.tormetra.android.common.util.ActivityPostCalls;
import com.tormetra.android.common.util.CollectionUtils;
import com.tormetra.android.common.widget.ArrayAdapterBase;
import com.tormetra.android.common.widget.IdentifiableDeleteAdapter;
import com.tormetra.android.common.widget.RowAdapter;
import com.tormetra.android.common.widget.SelectableAdapter;
import com.tormetra.android.common.widget.Sorters;
import com.tormetra.android.processing.Constants.ResultCodes;
import com.tormetra.android.processing.IProcessingStepActivity;
import com.tormetra.android.processing.Multiprocessing;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.ProcessingValidationException;
import com.tormetra.android.processing.R;
import com.tormetra.android.processing.action.ProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.eval.VisibilityEvaluator;
import com.tormetra.android.processing.poji.ProcessableWrapper;
import com.tormetra.android.processing.pojo.HeaderDetails;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Basisklasse fuer ProcessingStep-Activities, die Listen von Daten anzeigen.
 */
public class ProcessingStepListActivity extends AppCompatToolbarListActivity implements IProcessingStepActivity {

    private static final String LOGTAG = ProcessingStepListActivity.class.getName();

    /**
     * When true, setControlHeader shows the processing_control layout with the processing name and
     * the switch/finish buttons; otherwise that layout is set to GONE.
     */
    protected boolean controlHeaderActive = false;
    /**
     * Both sizes are applied in scaled pixels (COMPLEX_UNIT_SP) to the first and second line of
     * the control header text.
     */
    protected float controlHeaderTextSize = 20.0f;
    protected float controlHeaderSubtextSize = 20.0f;
    
    /**
     * Controls only the visibility of header_details_button in setHeaderButtons; this is a
     * separate button from the one controlled by headerDetailsViewButtonActive.
     */
    protected boolean headerDetailsButtonActive = false;

    /**
     * Recomputed on every onResume from the wrapped data and true only for a non-empty List;
     * validate() does nothing while it is false.
     */
    protected boolean hasData;
    
	/**
	 * applyActive and abortActive together pick one of the three footer layouts in
	 * setFooterButtons, or hide all three when both are false.
	 */
	protected boolean applyActive;
	protected boolean abortActive;
	/**
	 * Used only when multipleSelect is false; it selects IdentifiableDeleteAdapter, whose delete
	 * callback leads to deleteData.
	 */
	protected boolean deletable;
	/**
	 * When true, getListDataToApply returns the whole list instead of the selection.
	 */
	protected boolean applyAllData;
	/**
	 * Stays null unless the Intent supplies a value; when null the icon button keeps the image
	 * from the layout.
	 */
	protected Integer headerOptionIconResId;


	/**
	 * Created in onCreate and used by almost every method for the processing, active step, data
	 * broker, validator and listener; onStop and onResume check it for null before use.
	 */
	private ProcessingStepExtension<ProcessingStepListActivity> extension;
	
	/**
	 * The framework list view (android.R.id.list); getSelectedData reads its selected item in
	 * single-select mode.
	 */
	protected ListView listView;
	/**
	 * Rebuilt as a new ArrayList on each adapter setup and shared with the adapter; in
	 * multiple-select mode every element is cast to Selectable.
	 */
	protected List listData;
	
	/**
	 * When true, the list uses SelectableAdapter, shows the select-all button and applies the
	 * checked items instead of a clicked row.
	 */
	protected boolean multipleSelect;
	
	//Header-Optionen
	protected boolean topHeaderOptionActive = false;
	/**
	 * Each header option flag is read from its own Intent extra and only allows its button to
	 * show; the step's visibility evaluator must also agree.
	 */
	protected boolean headerOptionActive = false;
	protected boolean secondHeaderOptionActive = false;
	protected boolean thirdHeaderOptionActive = false;
	protected boolean fourthHeaderOptionActive = false;
	protected boolean fifthHeaderOptionActive = false;
	protected boolean sixthHeaderOptionActive = false;
	/**
	 * Icon option flags show their ImageButton without any evaluator check.
	 */
	protected boolean headerOptionIconActive = false;
	protected boolean secondHeaderOptionIconActive = false;
	protected boolean thirdHeaderOptionIconActive = false;
	protected boolean fourthHeaderOptionIconActive = false;
	protected boolean fifthHeaderOptionIconActive = false;
	protected boolean sixthHeaderOptionIconActive = false;
	/**
	 * Like headerOptionIconResId, a null value keeps the layout's own image.
	 */
	protected Integer secondHeaderOptionIconResId;
	protected Integer thirdHeaderOptionIconResId;
	protected Integer fourthHeaderOptionIconResId;
	protected Integer fifthHeaderOptionIconResId;
	protected Integer sixthHeaderOptionIconResId;

    //Fussleisten-Aktionen
    protected boolean footerOptionActive = false;
    /**
     * Footer options are resolved against the active substep if one exists, unlike the header
     * options, which use the main step.
     */
    protected boolean secondFooterOptionActive = false;	

    //Navigation
	protected boolean navigationActive = true;
    /**
     * When false, onListItemClick ignores taps completely, including the call to the superclass.
     */
    protected boolean selectable = true;

    //Auto-Headeroptionen
    protected boolean autoHeaderOptionIfNoRecord; //Headeroption ausloesen, wenn keine Daten da sind
    /**
     * When set, the no-data check asks the data broker for this key instead of looking at
     * listData.
     */
    protected String autoHeaderOptionDataRetrieveKey;
    
    /**
     * When true, onResume selects all rows right after creating the SelectableAdapter.
     */
    protected boolean selectAllOnStart; 
    /**
     * Holds the selection state that the next selectAll call applies; it is flipped after each
     * call, and the button label is set from it.
     */
    protected boolean selectAll = true; //Variable fuer Select All / Unselect All
    
    /**
     * false shows the content layout instead of the sortable list.
     */
    protected boolean showList = true;
    protected boolean showListSort = false;
    protected String listSortHeading = null;
    /**
     * Stays null unless the LIST_SORT_TYPES extra is present; setSorting iterates it when
     * showListSort is true.
     */
    protected int[] listSortTypes = null;

    /**
     * Changes how the first header option button is styled and how its prefix and label are
     * joined.
     */
    protected boolean highlightHeaderOptionButton;
    
	/**
	 * The header details panel needs both this flag and headerDetailsDataRetrieveKey.
	 */
	protected boolean showHeaderDetailsView;
	protected String headerDetailsDataRetrieveKey;
	/**
	 * Controls header_details_view_button inside the details panel, which is separate from
	 * headerDetailsButtonActive.
	 */
	protected boolean headerDetailsViewButtonActive;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extension must exist before setActionBarTitles and before any lifecycle method that
		// dereferences it.
		extension = new ProcessingStepExtension<ProcessingStepListActivity>(this);
		setContentView(R.layout.activity_processing_step_list);
        // The toolbar has to be installed as the support action bar before getSupportActionBar is
        // used below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        //Set up Listview
        listView = (ListView) findViewById(android.R.id.list);
        
        // Options are read once per creation; onResume relies on these fields to decide the
        // adapter, buttons and layout.
        readOptions();
        extension.setActionBarTitles(getSupportActionBar());
		
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is handled here; every other item, and a Home press that fails
        // validation, falls through to the superclass.
        switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
            List data = getListDataToApply();
            try {
                // Validation failure keeps the activity open and only logs a warning; on success
                // the activity ends with ResultCodes.HOME without applying any data.
                validate(data);
                finish(ResultCodes.HOME);
                return true;
            } catch (ProcessingValidationException e) {
                Log.w(LOGTAG, "validation failed: " + e.getMessage());
            }
        }
        return super.onOptionsItemSelected(item);
    }
    
	
	
	/**
	 * Liest und verarbeitet die Optionen aus dem uebergebenen Intent.
	 */
	protected void readOptions() {
		// Every option arrives as a String extra; a missing extra leaves the field's default.
		// Boolean.parseBoolean returns true only for "true" in any letter case, so any other text
		// counts as false. Malformed numbers make Integer.parseInt or Float.parseFloat throw
		// NumberFormatException out of onCreate.
		Intent intent = getIntent();
		if (intent != null) {
			String controlHeaderOptionsActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_ACTIVE");
			if (controlHeaderOptionsActive != null) {
				controlHeaderActive = Boolean.parseBoolean(controlHeaderOptionsActive);
			}
			String controlHeaderOptionsTextSize = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_TEXT_SIZE");
			if (controlHeaderOptionsTextSize != null) {
				// For example, "24" gives a 24sp title, while the default is 20sp.
				controlHeaderTextSize = Float.parseFloat(controlHeaderOptionsTextSize);
			}
			String controlHeaderOptionsSubtextSize = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_CONTROL_HEADER_SUBTEXT_SIZE");
			if (controlHeaderOptionsSubtextSize != null) {
				controlHeaderSubtextSize = Float.parseFloat(controlHeaderOptionsSubtextSize);
			}
			
			String headerDetailsButtonOptionActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HEADER_DETAILS_BUTTON_ACTIVE");
			if (headerDetailsButtonOptionActive != null) {
				headerDetailsButtonActive = Boolean.parseBoolean(headerDetailsButtonOptionActive);
			}
			
			String multipleSelect = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_MULTIPLE_SELECT");
			if (multipleSelect != null) {
				this.multipleSelect = Boolean.parseBoolean(multipleSelect);
			}
			String selectAllOnStart = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SELECT_ALL_ON_START");
			if (selectAllOnStart != null) {
				this.selectAllOnStart = Boolean.parseBoolean(selectAllOnStart);
			}
			
			String topHeaderOptionButtonActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_TOP_HEADER_OPTION_ACTIVE");
			if (topHeaderOptionButtonActive != null) {
				topHeaderOptionActive = Boolean.parseBoolean(topHeaderOptionButtonActive);
			}
			String headerOptionButtonActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HEADER_OPTION_ACTIVE");
			if (headerOptionButtonActive != null) {
				headerOptionActive = Boolean.parseBoolean(headerOptionButtonActive);
			}
			String secondHeaderOptionButtonActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SECOND_HEADER_OPTION_ACTIVE");
			if (secondHeaderOptionButtonActive != null) {
				secondHeaderOptionActive = Boolean.parseBoolean(secondHeaderOptionButtonActive);
			}
			String thirdHeaderOptionButtonActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_THIRD_HEADER_OPTION_ACTIVE");
			if (thirdHeaderOptionButtonActive != null) {
				thirdHeaderOptionActive = Boolean.parseBoolean(thirdHeaderOptionButtonActive);
			}
			String fourthHeaderOptionButtonActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_FOURTH_HEADER_OPTION_ACTIVE");
			if (fourthHeaderOptionButtonActive != null) {
				fourthHeaderOptionActive = Boolean.parseBoolean(fourthHeaderOptionButtonActive);
			}
			String fifthHeaderOptionButtonActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_FIFTH_HEADER_OPTION_ACTIVE");
			if (fifthHeaderOptionButtonActive != null) {
				fifthHeaderOptionActive = Boolean.parseBoolean(fifthHeaderOptionButtonActive);
			}
			String sixthHeaderOptionButtonActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SIXTH_HEADER_OPTION_ACTIVE");
			if (sixthHeaderOptionButtonActive != null) {
				sixthHeaderOptionActive = Boolean.parseBoolean(sixthHeaderOptionButtonActive);
			}
			
			String headerOptionIconButtonActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HEADER_OPTION_ICON_ACTIVE");
			if (headerOptionIconButtonActive != null) {
				headerOptionIconActive = Boolean.parseBoolean(headerOptionIconButtonActive);
			}
			String secondHeaderOptionIconButtonActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SECOND_HEADER_OPTION_ICON_ACTIVE");
			if (secondHeaderOptionIconButtonActive != null) {
				secondHeaderOptionIconActive = Boolean.parseBoolean(secondHeaderOptionIconButtonActive);
			}
			String thirdHeaderOptionIconButtonActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_THIRD_HEADER_OPTION_ICON_ACTIVE");
			if (thirdHeaderOptionIconButtonActive != null) {
				thirdHeaderOptionIconActive = Boolean.parseBoolean(thirdHeaderOptionIconButtonActive);
			}
			String fourthHeaderOptionIconButtonActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_FOURTH_HEADER_OPTION_ICON_ACTIVE");
			if (fourthHeaderOptionIconButtonActive != null) {
				fourthHeaderOptionIconActive = Boolean.parseBoolean(fourthHeaderOptionIconButtonActive);
			}
			String fifthHeaderOptionIconButtonActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_FIFTH_HEADER_OPTION_ICON_ACTIVE");
			if (fifthHeaderOptionIconButtonActive != null) {
				fifthHeaderOptionIconActive = Boolean.parseBoolean(fifthHeaderOptionIconButtonActive);
			}
			String sixthHeaderOptionIconButtonActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SIXTH_HEADER_OPTION_ICON_ACTIVE");
			if (sixthHeaderOptionIconButtonActive != null) {
				sixthHeaderOptionIconActive = Boolean.parseBoolean(sixthHeaderOptionIconButtonActive);
			}
			
			String headerOptionIconResId = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HEADER_OPTION_ICON_RES_ID");
			if (headerOptionIconResId != null) {
				this.headerOptionIconResId = Integer.parseInt(headerOptionIconResId);
			}
			String secondHeaderOptionIconResId = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SECOND_HEADER_OPTION_ICON_RES_ID");
			if (secondHeaderOptionIconResId != null) {
				this.secondHeaderOptionIconResId = Integer.parseInt(secondHeaderOptionIconResId);
			}
			String thirdHeaderOptionIconResId = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_THIRD_HEADER_OPTION_ICON_RES_ID");
			if (thirdHeaderOptionIconResId != null) {
				this.thirdHeaderOptionIconResId = Integer.parseInt(thirdHeaderOptionIconResId);
			}
			String fourthHeaderOptionIconResId = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_FOURTH_HEADER_OPTION_ICON_RES_ID");
			if (fourthHeaderOptionIconResId != null) {
				this.fourthHeaderOptionIconResId = Integer.parseInt(fourthHeaderOptionIconResId);
			}
			String fifthHeaderOptionIconResId = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_FIFTH_HEADER_OPTION_ICON_RES_ID");
			if (fifthHeaderOptionIconResId != null) {
				this.fifthHeaderOptionIconResId = Integer.parseInt(fifthHeaderOptionIconResId);
			}
			String sixthHeaderOptionIconResId = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SIXTH_HEADER_OPTION_ICON_RES_ID");
			if (sixthHeaderOptionIconResId != null) {
				this.sixthHeaderOptionIconResId = Integer.parseInt(sixthHeaderOptionIconResId);
			}
			
			String applyActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_APPLY_ACTIVE");
			if (applyActive != null) {
				this.applyActive = Boolean.parseBoolean(applyActive);
			}
			String abortActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_ABORT_ACTIVE");
			if (abortActive != null) {
				this.abortActive = Boolean.parseBoolean(abortActive);
			}
			String navigationInactive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE");
			if (navigationInactive != null) {
				// The extra names the inactive state, so "true" sets navigationActive to false and
				// "false" sets it to true.
				this.navigationActive = !Boolean.parseBoolean(navigationInactive);
			}
			
			String deletableOptionActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_DELETABLE");
			if (deletableOptionActive != null) {
				deletable = Boolean.parseBoolean(deletableOptionActive);
			}
			
			String selectableOptionActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SELECTABLE");
			if (selectableOptionActive != null) {
				selectable = Boolean.parseBoolean(selectableOptionActive);
			}
			
			String applyAllData = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_APPLY_ALL_DATA");
			if (applyAllData != null) {
				this.applyAllData = Boolean.parseBoolean(applyAllData);
			}
			
			String autoHeaderOptionIfNoData = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_AUTO_HEADEROPTION_IF_NO_DATA");
			if (autoHeaderOptionIfNoData != null) {
				this.autoHeaderOptionIfNoRecord = Boolean.parseBoolean(autoHeaderOptionIfNoData);
			}

			String autoHeaderOptionDataRetrieveKey = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_AUTO_HEADEROPTION_DATA_RETRIEVE_KEY");
			// An empty key is ignored, so the field stays null and the no-data check falls back to
			// listData.
			if (autoHeaderOptionDataRetrieveKey != null && autoHeaderOptionDataRetrieveKey.length() > 0) {
				this.autoHeaderOptionDataRetrieveKey = autoHeaderOptionDataRetrieveKey;
			}
			
			autoHeaderOptionDataRetrieveKey = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_AUTO_HEADEROPTION_DATA_RETRIEVE_KEY");
			if (autoHeaderOptionDataRetrieveKey != null && autoHeaderOptionDataRetrieveKey.length() > 0) {
				this.autoHeaderOptionDataRetrieveKey = autoHeaderOptionDataRetrieveKey;
			}
			
			String footerOptionActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_FOOTER_OPTION_ACTIVE");
			// Here an empty string is skipped rather than parsed to false; with the other checks
			// that only test for null, an empty value turns the option off.
			if (footerOptionActive != null && footerOptionActive.length() > 0) {
			    this.footerOptionActive = Boolean.parseBoolean(footerOptionActive);
			}
			String secondFooterOptionActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SECOND_FOOTER_OPTION_ACTIVE");
			if (secondFooterOptionActive != null && secondFooterOptionActive.length() > 0) {
			    this.secondFooterOptionActive = Boolean.parseBoolean(secondFooterOptionActive);
			}
			
			String showList = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SHOW_LIST");
			// An empty value keeps the default true, while "false" switches to the content view.
			if (showList != null && showList.length() > 0) {
				this.showList = Boolean.parseBoolean(showList);
			}
			
			String showListSort = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SHOW_LIST_SORT");
			if (showListSort != null) {
				this.showListSort = Boolean.parseBoolean(showListSort);
			}
			String listSortHeading = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_LIST_SORT_HEADING");
			if (listSortHeading != null) {
				this.listSortHeading = listSortHeading;
			}
			String listSortTypes = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_LIST_SORT_TYPES");
			// The value is a comma-separated list of integers, e.g. "3,1" gives {3, 1}; a token
			// with spaces such as " 1" makes parseInt throw.
			if (listSortTypes != null && !listSortTypes.isEmpty()) {
				String[] splits = listSortTypes.split(",");
				this.listSortTypes = new int[splits.length];
				for (int i = 0; i < splits.length; i++) {
					this.listSortTypes[i] = Integer.parseInt(splits[i]);
				}
			}
			
			String highlightHeaderOptionButton = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HIGHLIGHT_HEADER_OPTION_BUTTON");
			if (highlightHeaderOptionButton != null && highlightHeaderOptionButton.length() > 0) {
				this.highlightHeaderOptionButton = Boolean.parseBoolean(highlightHeaderOptionButton);
			}
			
			String showHeaderDetailsView = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_SHOW_HEADER_DETAILS_VIEW");
			if (showHeaderDetailsView != null && showHeaderDetailsView.length() > 0) {
				this.showHeaderDetailsView = Boolean.parseBoolean(showHeaderDetailsView);
			}
			
			String headerDetailsDataRetrieveKey = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HEADER_DETAILS_RETRIEVE_KEY");
			// An empty key is ignored, so the header details panel stays hidden even if
			// showHeaderDetailsView is true.
			if (headerDetailsDataRetrieveKey != null && headerDetailsDataRetrieveKey.length() > 0) {
				this.headerDetailsDataRetrieveKey = headerDetailsDataRetrieveKey;
			}
			
			String headerDetailsButtonActive = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_HEADER_DETAILS_VIEW_BUTTON_ACTIVE");
			if (headerDetailsButtonActive != null) {
				headerDetailsViewButtonActive = Boolean.parseBoolean(headerDetailsButtonActive);
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d(LOGTAG, "\t\tSTOP ProcessingStepListActivity");
		// The post-calls class is instantiated fresh on each stop through its no-argument
		// constructor; any exception from creating or running it is logged and does not stop the
		// lifecycle.
		if (extension != null && extension.getProcessing() != null && extension.getProcessing().getActivityPostCallsClass() != null) {
			try {
				ActivityPostCalls postCalls = (ActivityPostCalls) extension.getProcessing().getActivityPostCallsClass().newInstance();
				postCalls.onStop(this);
			} catch (Exception e) {
				Log.e(LOGTAG, "", e);
			}
		}
		// The broadcast is sent on every stop, whether or not post-calls are configured.
		Intent intent = new Intent("com.tormetra.android.service.start");
		sendBroadcast(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same hook as in onStop, run before the data is loaded so it can act ahead of the screen
		// being rebuilt.
		if (extension != null && extension.getProcessing() != null && extension.getProcessing().getActivityPostCallsClass() != null) {
			try {
				ActivityPostCalls postCalls = (ActivityPostCalls) extension.getProcessing().getActivityPostCallsClass().newInstance();
				postCalls.onResume(this);
			} catch (Exception e) {
				Log.e(LOGTAG, "", e);
			}
		}
		
		// The data is wrapped before hasData is computed, so the check and all later steps see the
		// wrapped form.
		Object data = retrieveData();
		data = ProcessingUtils.wrap(this, data);
		hasData = checkHasData(data);
		
		//Auto-Selektion bei einem Wert prüfen
		boolean autoselected = autoselectIfSingleRecord(data);

        // getActiveStep() is dereferenced without a null check, so an active step is required
        // here.
        if (getActiveStep().isServicePause()) {
			Log.d(LOGTAG, "\t\tSTOP SERVICE ProcessingStepListActivity");
			Intent intent = new Intent("com.tormetra.android.service.pause");
			sendBroadcast(intent);
        }

		// When a single record was applied automatically, the header, footer and list are not
		// built at all, since the data has already been passed on.
		if (!autoselected) {
			setControlHeader();
			setHeaderText();
			setHeaderDetailsView();
			setHeaderButtons();
			setFooterButtons();
			setListOrContentView();

			// Adapter priority: multiple select uses SelectableAdapter; otherwise deletable uses
			// IdentifiableDeleteAdapter; otherwise RowAdapter is used.
			if (multipleSelect) {
                setListDataAndAdapter(SelectableAdapter.class, data);
				if (selectAllOnStart) {
					// Forcing the flag to true makes the first selectAll call select every row; it
					// then flips to false, and the button offers "unselect all".
					selectAll = true;
					selectAll(null);
				}
			}
			else {
                if (deletable) {
                    setListDataAndAdapter(IdentifiableDeleteAdapter.class, data);
                }
                else {
                    setListDataAndAdapter(RowAdapter.class, data);
                }
			}
		}

        // The back-to-root flag is set by applyData from the substep. While it is on and a substep
        // is active, each resumed activity finishes itself. The flag is cleared only once the
        // substep's parent is not itself a substep, so nested substeps unwind one by one.
        boolean backToRoot = extension.getProcessing().isBackToRootStepActive();
        ProcessingStep substep = getActiveSubstep();
        if (backToRoot && substep != null) {

            if (!substep.getParentStep().isSubstep()) {
                extension.getProcessing().setBackToRootStepActive(false);
            }

            finish();
        }
        else {
            // Without an active substep the flag is always cleared, so it cannot carry over to a
            // later resume.
            extension.getProcessing().setBackToRootStepActive(false);
        }

   }

    /**
     * Runs the list setup in order: listData must be filled before the adapter is created around
     * it, and sorting is configured on the adapter before it is attached.
     */
    private void setListDataAndAdapter(Class<? extends ArrayAdapterBase> adapterType, Object data) {

        //read list data, wrap it if necessary
        setListData(data);

        ArrayAdapterBase adapter = createListAdapter(adapterType, listData);

        if (showListSort) {
            setSorting(adapter);
        }

        setListAdapter(adapter);
    }

	private void setListData(Object data) {
        // A Collection is copied element by element; any other value becomes a one-element list,
        // so null data gives [null] with size 1.
        listData = new ArrayList();
        if (data instanceof Collection) {
            listData.addAll((Collection)data);
        }
        else {
            listData.add(data);
        }
    }

    private ArrayAdapterBase createListAdapter(Class<? extends ArrayAdapterBase> adapterType, List listData) {

        ArrayAdapterBase adapter;
        // Adapter types are matched by exact class; any class other than the two named ones,
        // including subclasses, gets a RowAdapter.
        if (adapterType.equals(SelectableAdapter.class)) {
            adapter = new SelectableAdapter(this, listData);
        }
        else if (adapterType.equals(IdentifiableDeleteAdapter.class)) {
            adapter = new IdentifiableDeleteAdapter(this, listData, new IdentifiableDeleteAdapter.Listener() {

                @Override
                public void onDelete(Identifiable o) {
                    // The deleted row is unwrapped before deleteData, so the data broker receives
                    // the original object rather than its wrapper.
                    ProcessingStepListActivity.this.deleteData(ProcessingUtils.unwrap(o));
                }
            });
        }
        else {
            adapter = new RowAdapter(this, listData);
        }

        return adapter;
    }

    private void setSorting(ArrayAdapterBase listAdapter) {
        List<ArrayAdapterBase.Sorter> sorters = new ArrayList<>();
        // Sort type codes for which Sorters returns no sorter are skipped, e.g. {3, 99} with no
        // sorter for 99 yields one sorter.
        for (int type : listSortTypes) {
            ArrayAdapterBase.Sorter sorter = Sorters.getSorter(this, type);
            if (sorter != null) {
                sorters.add(sorter);
            }
        }
        // The sorting controls live inside the list_sortable layout, which is passed to the
        // adapter along with the heading.
        View view = findViewById(R.id.list_sortable);
        listAdapter.setUpSorting(view, listSortHeading, sorters);
    }

    private boolean checkHasData(Object data) {
		// Only a non-empty List counts; a single non-list object or null yields false, so validate
		// is skipped for such data.
		if (data != null && data instanceof List) {
			List l = (List) data;
			if (!l.isEmpty()) {
				return true;
			}
		}
		return false;
	}

    public boolean hasData() {
    	return hasData;
	}
    
    /**
     * Nimmt bei AutoselectIfSingleRecord im Verarbeitungsschritt, falls nur ein Datum vorliegt, die
     * Selektion vor.
     * @param data
     * @return wurde automatisch ausgewaehlt?
     */
    private boolean autoselectIfSingleRecord(Object data) {
        // The data is inspected only when the active step has autoselect enabled.
        if (getActiveStep().isAutoselectIfSingleRecord()) {
            //Nur in diesem Fall sehen wir uns die Liste an:
            if (data != null) {
                Object singleRecord = null;
                // A list of exactly one element or any non-list object counts as a single record;
                // a list of size 0 or 2 or more, or a one-element list holding null, does not.
                if (data instanceof List) {
                    List listData = (List)data;
                    if (listData.size() == 1) {
                        singleRecord = listData.get(0);
                    }
                }
                else {
                    singleRecord = data;
                }

                if (singleRecord != null) {
                    try {
                        // The data is turned into a list and validated while still wrapped, then
                        // unwrapped for onApplyData, the same order as in apply().
                        List asList = getAsList(data);
                        validate(asList);
                        List list = (List)ProcessingUtils.unwrap(asList);
                        onApplyData(list);
                    }
                    catch (ProcessingValidationException e) {
                        Log.e(LOGTAG, "", e);
                        // A validation failure returns false, so onResume builds the normal screen
                        // and the user can fix the selection.
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// The check runs every time the window regains focus, not only on first display, so the
    	// header option can fire again after a dialog or child screen closes.
    	if (hasFocus) {
    		autoHeaderOptionIfNoRecord();
    	}
    }
	
    /**
     * Loest die Header-Option aus, falls keine Datensaetze vorliegen.
     * @return wurde die Header-Option ausgeloest?
     */
    private boolean autoHeaderOptionIfNoRecord() {
    	if (autoHeaderOptionIfNoRecord) {
	    	boolean noData = true;
	    	// With a retrieve key, the broker result decides: null or an empty List means no data,
	    	// and any other object counts as data.
	    	if (autoHeaderOptionDataRetrieveKey != null && autoHeaderOptionDataRetrieveKey.length() > 0) {
				Processing p = extension.getProcessing();
				ProcessingDataBroker pdb = extension.getDataBroker();
				Object data = pdb.retrieveData(this, p.getId(), autoHeaderOptionDataRetrieveKey, null, null);
				if (data != null) {
					if (data instanceof List) {
						if (!((List)data).isEmpty()) {
							noData = false;
						}
					}
					else {
						noData = false;
					}
				}
			}
			else {
		    	// Because setListData turns null data into [null], listData is then non-empty and
		    	// the header option does not fire.
		    	if (listData != null && !listData.isEmpty()) {
		    		noData = false;
		    	}
			}
	    	Log.d(LOGTAG, "autoHeaderOptionIfNoRecord=" + noData);
	    	if (noData) {
				// The header option is triggered with a null view, so the extension's handler must
				// accept a missing view.
				headeroption(null);
	    		return true;
	    	}
    	}
    	return false;
    }

    private void setControlHeader() {
        // The layout is looked up first because both branches set its visibility.
        RelativeLayout controlLayout = (RelativeLayout) findViewById(R.id.processing_control);
    	if (controlHeaderActive) {
            controlLayout.setVisibility(View.VISIBLE);

            TextView controlText = (TextView) findViewById(R.id.processing_control_text);
            TextView controlSubtext = (TextView) findViewById(R.id.processing_control_subtext);

            // The switch summary's name can hold two lines: the first becomes the title and the
            // second the subtitle.
            ProcessableWrapper wrapper = ProcessingUtils.summarizeForSwitch(this, extension.getProcessing());
            String name = wrapper.getName();
            // Splitting uses the platform line separator; e.g. "Order 7\nCustomer X\nextra" gives
            // text "Order 7" and subtext "Customer X", and any third line is dropped.
            String[] splits = name.split(System.getProperty("line.separator"));
            String subtext = null;
            String text;
            if (splits.length > 1) {
                text = splits[0];
                subtext = splits[1];
            }
            else {
                text = name;
            }

            controlText.setText(text);
            // The underline flag is ORed into the existing paint flags so other flags stay set.
            controlText.setPaintFlags(controlText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            controlText.setTextSize(TypedValue.COMPLEX_UNIT_SP, controlHeaderTextSize);

            if (subtext != null && !subtext.isEmpty()) {
                controlSubtext.setText(subtext);
                controlSubtext.setPaintFlags(controlSubtext.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                controlSubtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, controlHeaderSubtextSize);
            }
            else {
                // Without a second line the subtext view is removed so it takes no space.
                controlSubtext.setVisibility(View.GONE);
            }

            Button switchButton = (Button)findViewById(R.id.processing_switch_button);
            Button finishButton = (Button)findViewById(R.id.processing_finish_button);

            Multiprocessing multiprocessing = ProcessingUtils.getMultiprocessing(this);
            String switchLabel = multiprocessing.getSwitchProcessingButtonLabel();
            // The number of active processings is appended to the label, e.g. label "Switch" with
            // 3 active gives "Switch (3)"; a null label keeps the layout text.
            if (switchLabel != null) {

                int switchCount = ProcessingUtils.getProcessingsActive(this).size();
                switchLabel += " (" + switchCount + ")";
                switchButton.setText(switchLabel);
            }
            String finishLabel = multiprocessing.getFinishProcessingLabel();
            if (finishLabel != null) {
                finishButton.setText(finishLabel);
            }

            // The summary part is built only when the control header is shown.
            setControlHeaderSummary();

        } else {
			controlLayout.setVisibility(View.GONE);        		
    	}
    	
    }

    /**
     * Aufbau der Vorgangszusammenfassung im Vorgangsheader, inklusive Button.
     */
    private void setControlHeaderSummary() {
        Processing processing = extension.getProcessing();
        if (processing != null) {
            Class<? extends VisibilityEvaluator> evalCls = processing.getControlHeaderSummaryVisibilityEvaluatorClass();
            Integer iconResId = processing.getControlHeaderSummaryIconResId();
            // The summary needs both an evaluator class and an icon; otherwise nothing is changed
            // here, and the summary layout keeps its state from the layout.
            if (evalCls != null && iconResId != null) {
                VisibilityEvaluator eval = ProcessingUtils.createVisibilityEvaluator(evalCls);
                // Only a visible summary gets its icon, optional label and VISIBLE state; an
                // invisible one is not hidden explicitly.
                if (eval.isVisible(this)) {
                    RelativeLayout controlSummaryLayout = (RelativeLayout) findViewById(R.id.processing_control_summary);
                    ImageButton controlSummaryButton = (ImageButton) findViewById(R.id.processing_control_summary_button);
                    controlSummaryButton.setImageResource(iconResId);
                    String retrieveKey = processing.getControlHeaderSummaryLabelRetrieveKey();
                    if (retrieveKey != null) {
                        ProcessingDataBroker pdb = extension.getDataBroker();
                        // The broker result's toString() becomes the label; a null result leaves
                        // the text view unchanged.
                        Object data = pdb.retrieveData(this, processing.getId(), retrieveKey, null, null);
                        if (data != null) {
                            TextView controlSummaryText = (TextView) findViewById(R.id.processing_control_summary_text);
                            controlSummaryText.setText(data.toString());
                        }
                    }
                    controlSummaryLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    public void showSummary(View view) {
        Processing p = extension.getProcessing();
        if (p != null) {
            // A new action definition carrying only the action class is built for each tap;
            // nothing happens without a configured class or when no action can be created for it.
            Class<? extends ProcessingAction> actionCls = p.getControlHeaderSummaryActionClass();
            if (actionCls != null) {
                ProcessingActionDefinition actionDef = new ProcessingActionDefinition();
                actionDef.setActionClass(actionCls);
                ProcessingAction action = ProcessingUtils.getProcessingAction(actionDef);
                if (action != null) {
                    action.doAction(actionDef, this, p, null);
                }
            }
        }
    }

    private void setHeaderText() {
		TextView headerTextView = (TextView) findViewById(R.id.header_text);
    	// The substep's description is preferred over the step's, and the text is cleared when
    	// neither has one, so a previous step's text does not remain.
    	ProcessingStep step = getActiveSubstep();
		if (step == null) {
			step = getActiveStep();
		}
		
		if (step != null && step.getDescription() != null) {
			headerTextView.setText(step.getDescription());
		}
		else {
			headerTextView.setText("");
		}
    	
    }
    
    /**
     * Zeigt die Header-Details in einem scrollbaren Panel an.
     */
    private void setHeaderDetailsView() {
    	ScrollView headerDetailsView = (ScrollView) findViewById(R.id.header_details_view);
    	// These settings keep the vertical scrollbar permanently visible, so it is clear that the
    	// details can scroll.
    	headerDetailsView.setScrollbarFadingEnabled(false);
    	headerDetailsView.setVerticalScrollBarEnabled(true); 
    	headerDetailsView.setVerticalFadingEdgeEnabled(false);
    	// Needs both the flag and a retrieve key. Without a HeaderDetails for that key the panel
    	// stays hidden.
    	if (showHeaderDetailsView && headerDetailsDataRetrieveKey != null) {
    		TextView headerDetailsHeading = (TextView) findViewById(R.id.header_details_heading);
    		TextView headerDetailsText = (TextView) findViewById(R.id.header_details_text);
			ImageButton headerDetailsButton = (ImageButton) findViewById(R.id.header_details_view_button);
			if (headerDetailsViewButtonActive) {
				headerDetailsButton.setVisibility(View.VISIBLE);
			}
			else {
				headerDetailsButton.setVisibility(View.GONE);
			}
    		// The broker value is cast to HeaderDetails, so another type for this key throws
    		// ClassCastException.
    		HeaderDetails hd = (HeaderDetails) extension.getDataBroker().retrieveData(this, extension.getProcessing().getId(), headerDetailsDataRetrieveKey, null, null);
    		if (hd == null) {
    			headerDetailsView.setVisibility(View.GONE);
    			return;
    		}
    		headerDetailsHeading.setText(hd.getHeading());
    		headerDetailsText.setText(hd.getDetails());
    		headerDetailsView.setVisibility(View.VISIBLE);
    	}
    	else {
    		headerDetailsView.setVisibility(View.GONE);
    	}
    }
    
    private void setHeaderButtons() {
    	ProcessingStep activeStep = getActiveStep();

		// This button depends only on its option flag and needs no evaluator.
		ImageButton headerDetailsButton = (ImageButton) findViewById(R.id.header_details_button);
		if (headerDetailsButtonActive) {
			headerDetailsButton.setVisibility(View.VISIBLE);
		}
		else {
			headerDetailsButton.setVisibility(View.GONE);
		}
    	
		// A text header option appears only if its flag is set and the step's evaluator exists and
		// says visible; otherwise the button is not touched and keeps its layout visibility.
		if (topHeaderOptionActive) {
			VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getTopHeaderOptionVisibilityEvaluatorClass());
			if (evaluator != null && evaluator.isVisible(this)) {
				Button topHeaderOptionButton = (Button) findViewById(R.id.top_header_option_button);
				String prefix = activeStep.getTopHeaderOptionButtonPrefix();
				if (prefix == null) {
				    prefix = "";
                }
				String label = "";
				Object labelData = extension.getDataBroker().retrieveData(this, extension.getProcessing().getId(), activeStep.getTopHeaderOptionButtonLabelRetrieveKey(), null, null);
				if (labelData != null) {
					label = labelData.toString();
				}
				// Prefix and label are always joined by a space, e.g. prefix "No." and label "42"
				// give "No. 42", while a null prefix gives " 42".
				String buttonText = prefix + " " + label;
				topHeaderOptionButton.setText(buttonText);
				topHeaderOptionButton.setVisibility(View.VISIBLE);
			}
		}
		
		
    	if (headerOptionActive) {
			VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getHeaderOptionVisibilityEvaluatorClass());
			if (evaluator != null && evaluator.isVisible(this)) {
				Button headerOptionButton = (Button) findViewById(R.id.header_option_button);
				String prefix = activeStep.getHeaderOptionButtonPrefix();
				if (prefix == null) {
                    prefix = "";
                }
				String label = "";
				Object labelData = extension.getDataBroker().retrieveData(this, extension.getProcessing().getId(), activeStep.getHeaderOptionButtonLabelRetrieveKey(), null, null);
				if (labelData != null) {
					label = labelData.toString();
				}
				
				String buttonText = prefix;
				// In highlight mode the label goes on its own line under the prefix, and the
				// button gets the grey bordered look in bold at 20sp.
				if (highlightHeaderOptionButton) {
					buttonText += System.getProperty("line.separator");	
					headerOptionButton.setBackgroundResource(R.drawable.button_grey_bordered);
				    headerOptionButton.setTextAppearance(this, R.style.button_grey_bordered);
				    // Size and typeface are set after setTextAppearance, which applies the style's
				    // text attributes and would otherwise overwrite them.
				    headerOptionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					headerOptionButton.setTypeface(Typeface.DEFAULT_BOLD);
				}
				else {
					buttonText += " ";
				}
				buttonText += label;
				
				headerOptionButton.setText(buttonText);
				headerOptionButton.setVisibility(View.VISIBLE);
    		}
    	}
    	
    	// The second to sixth header options repeat the pattern of the first without highlighting,
    	// each with its own evaluator, prefix and label key on the main step.
    	if (secondHeaderOptionActive) {
			VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getSecondHeaderOptionVisibilityEvaluatorClass());
			if (evaluator != null && evaluator.isVisible(this)) {
				Button secondHeaderOptionButton = (Button) findViewById(R.id.second_header_option_button);
				String prefix = activeStep.getSecondHeaderOptionButtonPrefix();
				if (prefix == null) {
                    prefix = "";
                }
				String label = "";
				Object labelData = extension.getDataBroker().retrieveData(this, extension.getProcessing().getId(), activeStep.getSecondHeaderOptionButtonLabelRetrieveKey(), null, null);
				if (labelData != null) {
					label = labelData.toString();
				}
				String buttonText = prefix + " " + label;
				secondHeaderOptionButton.setText(buttonText);
				secondHeaderOptionButton.setVisibility(View.VISIBLE);
    		}
    	}
    	
    	// Third header option, same flag, evaluator, prefix and label rules as above.
    	if (thirdHeaderOptionActive) {
			VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getThirdHeaderOptionVisibilityEvaluatorClass());
			if (evaluator != null && evaluator.isVisible(this)) {
				Button thirdHeaderOptionButton = (Button) findViewById(R.id.third_header_option_button);
				String prefix = activeStep.getThirdHeaderOptionButtonPrefix();
				if (prefix == null) {
                    prefix = "";
                }
				String label = "";
				Object labelData = extension.getDataBroker().retrieveData(this, extension.getProcessing().getId(), activeStep.getThirdHeaderOptionButtonLabelRetrieveKey(), null, null);
				if (labelData != null) {
					label = labelData.toString();
				}
				String buttonText = prefix + " " + label;
				thirdHeaderOptionButton.setText(buttonText);
				thirdHeaderOptionButton.setVisibility(View.VISIBLE);
    		}
    	}

    	// Fourth header option, same rules as above.
    	if (fourthHeaderOptionActive) {
			VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getFourthHeaderOptionVisibilityEvaluatorClass());
			if (evaluator != null && evaluator.isVisible(this)) {
				Button fourthHeaderOptionButton = (Button) findViewById(R.id.fourth_header_option_button);
				String prefix = activeStep.getFourthHeaderOptionButtonPrefix();
				if (prefix == null) {
                    prefix = "";
                }
				String label = "";
				Object labelData = extension.getDataBroker().retrieveData(this, extension.getProcessing().getId(), activeStep.getFourthHeaderOptionButtonLabelRetrieveKey(), null, null);
				if (labelData != null) {
					label = labelData.toString();
				}
				String buttonText = prefix + " " + label;
				fourthHeaderOptionButton.setText(buttonText);
				fourthHeaderOptionButton.setVisibility(View.VISIBLE);
    		}
    	}
    	
    	// Fifth header option, same rules as above.
    	if (fifthHeaderOptionActive) {
			VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getFifthHeaderOptionVisibilityEvaluatorClass());
			if (evaluator != null && evaluator.isVisible(this)) {
				Button fifthHeaderOptionButton = (Button) findViewById(R.id.fifth_header_option_button);
				String prefix = activeStep.getFifthHeaderOptionButtonPrefix();
				if (prefix == null) {
                    prefix = "";
                }
				String label = "";
				Object labelData = extension.getDataBroker().retrieveData(this, extension.getProcessing().getId(), activeStep.getFifthHeaderOptionButtonLabelRetrieveKey(), null, null);
				if (labelData != null) {
					label = labelData.toString();
				}
				String buttonText = prefix + " " + label;
				fifthHeaderOptionButton.setText(buttonText);
				fifthHeaderOptionButton.setVisibility(View.VISIBLE);
    		}
    	}
    	
    	// Sixth header option, same rules as above.
    	if (sixthHeaderOptionActive) {
			VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getSixthHeaderOptionVisibilityEvaluatorClass());
			if (evaluator != null && evaluator.isVisible(this)) {
				Button sixthHeaderOptionButton = (Button) findViewById(R.id.sixth_header_option_button);
				String prefix = activeStep.getSixthHeaderOptionButtonPrefix();
				if (prefix == null) {
                    prefix = "";
                }
				String label = "";
				Object labelData = extension.getDataBroker().retrieveData(this, extension.getProcessing().getId(), activeStep.getSixthHeaderOptionButtonLabelRetrieveKey(), null, null);
				if (labelData != null) {
					label = labelData.toString();
				}
				String buttonText = prefix + " " + label;
				sixthHeaderOptionButton.setText(buttonText);
				sixthHeaderOptionButton.setVisibility(View.VISIBLE);
    		}
    	}
    	
    	// Icon options are shown by flag alone; the image is replaced only when a resource id was
    	// passed in the Intent.
    	if (headerOptionIconActive) {
    		ImageButton headerOptionIconButton = (ImageButton) findViewById(R.id.header_option_icon_button);
    		headerOptionIconButton.setVisibility(View.VISIBLE);
    		if (headerOptionIconResId != null) {
    			headerOptionIconButton.setImageResource(headerOptionIconResId);
    		}
    	}
    	if (secondHeaderOptionIconActive) {
    		ImageButton headerOptionIconButton = (ImageButton) findViewById(R.id.second_header_option_icon_button);
    		headerOptionIconButton.setVisibility(View.VISIBLE);
    		if (secondHeaderOptionIconResId != null) {
    			headerOptionIconButton.setImageResource(secondHeaderOptionIconResId);
    		}
    	}
    	if (thirdHeaderOptionIconActive) {
    		ImageButton headerOptionIconButton = (ImageButton) findViewById(R.id.third_header_option_icon_button);
    		headerOptionIconButton.setVisibility(View.VISIBLE);
    		if (thirdHeaderOptionIconResId != null) {
    			headerOptionIconButton.setImageResource(thirdHeaderOptionIconResId);
    		}
    	}
    	if (fourthHeaderOptionIconActive) {
    		ImageButton headerOptionIconButton = (ImageButton) findViewById(R.id.fourth_header_option_icon_button);
    		headerOptionIconButton.setVisibility(View.VISIBLE);
    		if (fourthHeaderOptionIconResId != null) {
    			headerOptionIconButton.setImageResource(fourthHeaderOptionIconResId);
    		}
    	}
    	if (fifthHeaderOptionIconActive) {
    		ImageButton headerOptionIconButton = (ImageButton) findViewById(R.id.fifth_header_option_icon_button);
    		headerOptionIconButton.setVisibility(View.VISIBLE);
    		if (fifthHeaderOptionIconResId != null) {
    			headerOptionIconButton.setImageResource(fifthHeaderOptionIconResId);
    		}
    	}
    	if (sixthHeaderOptionIconActive) {
    		ImageButton headerOptionIconButton = (ImageButton) findViewById(R.id.sixth_header_option_icon_button);
    		headerOptionIconButton.setVisibility(View.VISIBLE);
    		if (sixthHeaderOptionIconResId != null) {
    			headerOptionIconButton.setImageResource(sixthHeaderOptionIconResId);
    		}
    	}
    	
    	// The label is reset to "select all" on each rebuild; the selectAll field is not reset
    	// here.
    	if (multipleSelect) {
    		Button selectAllButton = (Button) findViewById(R.id.select_all_button);
    		selectAllButton.setText(R.string.select_all);
    		selectAllButton.setVisibility(View.VISIBLE);
    	}
    }
    
    private void setFooterButtons() {
		// getProcessing() is dereferenced without a null check, so this method requires an active
		// processing.
		boolean previousPossible = extension.getProcessing().isPreviousStepPossible();  

		ImageButton previousButton = (ImageButton) findViewById(R.id.footer_back_button);
		RelativeLayout applyAndAbortButtons = (RelativeLayout) findViewById(R.id.footer_abort_apply_buttons);
		RelativeLayout applyButtonOnly = (RelativeLayout) findViewById(R.id.footer_apply_button_only);
		RelativeLayout abortButtonOnly = (RelativeLayout) findViewById(R.id.footer_abort_button_only);
		ImageButton nextButton = (ImageButton) findViewById(R.id.footer_next_button);
		RelativeLayout directNavButtons = (RelativeLayout) findViewById(R.id.footer_direct_nav_buttons);
		
		// INVISIBLE rather than GONE keeps the button's space, so the footer layout does not
		// shift.
		if (!navigationActive || !previousPossible) {
			previousButton.setVisibility(View.INVISIBLE);
		}
		// The two flags map to four states: both show the combined layout, one shows its single
		// layout, and neither hides all three.
		if (applyActive && abortActive) {
			applyAndAbortButtons.setVisibility(View.VISIBLE);
			applyButtonOnly.setVisibility(View.GONE);
			abortButtonOnly.setVisibility(View.GONE);
		}
		else if (applyActive && !abortActive) {
			applyAndAbortButtons.setVisibility(View.GONE);
			applyButtonOnly.setVisibility(View.VISIBLE);
			abortButtonOnly.setVisibility(View.GONE);
		}
		else if (!applyActive && abortActive) {
			applyAndAbortButtons.setVisibility(View.GONE);
			applyButtonOnly.setVisibility(View.GONE);
			abortButtonOnly.setVisibility(View.VISIBLE);
		}
		else {
			applyAndAbortButtons.setVisibility(View.GONE);
			applyButtonOnly.setVisibility(View.GONE);
			abortButtonOnly.setVisibility(View.GONE);
		}
		if (!navigationActive) {
			nextButton.setVisibility(View.INVISIBLE);
		}
		// Direct navigation buttons exist only on a main step; while a substep is active the whole
		// container is hidden.
		if (extension.getActiveSubstep() == null) {
			ProcessingStep activeStep = extension.getActiveStep();
			final ProcessingStep directNavStep = activeStep.getDirectNavigationStep();
			String directNavLabel = activeStep.getDirectNavigationLabel();
			Button directNavButton = (Button) findViewById(R.id.footer_direct_nav_button);
			// A direct navigation button needs a target step, a label and a visible evaluator;
			// each missing piece hides it.
			if (directNavStep != null && directNavLabel != null) {
				VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getDirectNavigationStepVisibilityEvaluatorClass());
				if (evaluator != null && evaluator.isVisible(this)) {
					directNavButton.setText(directNavLabel);
					int imgResId = activeStep.getDirectNavigationIconResId();
					// The icon is placed on the left, and a resource id of 0 means no drawable.
					directNavButton.setCompoundDrawablesWithIntrinsicBounds(imgResId, 0, 0, 0);//links, oben, rechts, unten
					directNavButton.setVisibility(View.VISIBLE);
				}
				else {
					directNavButton.setVisibility(View.GONE);
				}
			}
			else {
				directNavButton.setVisibility(View.GONE);
			}

			ProcessingStep secondDirectNavStep = activeStep.getSecondDirectNavigationStep();
			String secondDirektNavLabel = activeStep.getSecondDirectNavigationLabel();
			Button secondDirectNavButton = (Button) findViewById(R.id.second_footer_direct_nav_button);
			if (secondDirectNavStep != null && secondDirektNavLabel != null) {
				VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(activeStep.getSecondDirectNavigationStepVisibilityEvaluatorClass());
				if (evaluator != null && evaluator.isVisible(this)) {
					secondDirectNavButton.setText(secondDirektNavLabel);
	                int imgResId = activeStep.getSecondDirectNavigationIconResId();
					secondDirectNavButton.setCompoundDrawablesWithIntrinsicBounds(imgResId, 0, 0, 0);//links, oben, rechts, unten
					secondDirectNavButton.setVisibility(View.VISIBLE);
				}
				else {
					secondDirectNavButton.setVisibility(View.GONE);
				}
			}
			else {
				secondDirectNavButton.setVisibility(View.GONE);
			}
		}
		else {
			directNavButtons.setVisibility(View.GONE);
		}

        //Fuss-Haltebereich 1
		ProcessingStep step = getActiveSubstepOrStep();
		if (footerOptionActive) {
			VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(step.getFooterOptionVisibilityEvaluatorClass());
			if (evaluator != null && evaluator.isVisible(this)) {
				Button footerOptionButton = (Button) findViewById(R.id.footer_option_button);
				String prefix = step.getFooterOptionButtonPrefix();
				if (prefix == null) {
                    prefix = "";
                }
				String label = "";
				Object labelData = extension.getDataBroker().retrieveData(this, extension.getProcessing().getId(), step.getFooterOptionButtonLabelRetrieveKey(), null, null);
				if (labelData != null) {
					label = labelData.toString();
				}
				// Built like the header labels, e.g. prefix "Total" and label "12" give "Total
				// 12".
				String buttonText = prefix + " " + label;
				footerOptionButton.setText(buttonText);
				footerOptionButton.setVisibility(View.VISIBLE);
			}
		}
		
		//Fuss-Haltebereich 2
		if (secondFooterOptionActive) {
			// Second footer option, same rules as the first but with its own evaluator, prefix and
			// label key.
			VisibilityEvaluator evaluator = ProcessingUtils.createVisibilityEvaluator(step.getSecondFooterOptionVisibilityEvaluatorClass());
			if (evaluator != null && evaluator.isVisible(this)) {
				Button secondFooterOptionButton = (Button) findViewById(R.id.second_footer_option_button);
				String prefix = step.getSecondFooterOptionButtonPrefix();
				if (prefix == null) {
                    prefix = "";
                }
				String label = "";
				Object labelData = extension.getDataBroker().retrieveData(this, extension.getProcessing().getId(), step.getSecondFooterOptionButtonLabelRetrieveKey(), null, null);
				if (labelData != null) {
					label = labelData.toString();
				}
				String buttonText = prefix + " " + label;
				secondFooterOptionButton.setText(buttonText);
				secondFooterOptionButton.setVisibility(View.VISIBLE);
			}
		}

	}

    /**
     * Zeigt entweder die Liste oder den Inhaltsbereich an.
     */
    private void setListOrContentView() {

        RelativeLayout listSortable = (RelativeLayout)findViewById(R.id.list_sortable);
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content);

        // List and content are mutually exclusive; exactly one of the two layouts is visible.
        if (!showList) {
            contentLayout.setVisibility(View.VISIBLE);
            listSortable.setVisibility(View.GONE);
        }
        else {
            contentLayout.setVisibility(View.GONE);
            listSortable.setVisibility(View.VISIBLE);

            //Sortierzeilen?
            if (!showListSort) {
                // The sort rows are hidden only when sorting is off; with sorting on they stay as
                // defined in the layout.
                hideListSort();
            }
        }

    }



    /**
     * Hides the separator lines above and below the sort controls along with the controls
     * themselves.
     */
    private void hideListSort() {
        findViewById(R.id.sort_hr_above).setVisibility(View.GONE);
        findViewById(R.id.sort_functions).setVisibility(View.GONE);
        findViewById(R.id.sort_hr_below).setVisibility(View.GONE);
    }

	/**
	 * The hardware back button is disabled; the screen can only be left with previous, abort, Up
	 * or direct navigation.
	 */
	@Override
    public void onBackPressed() {
        //Zurueck-Taste macht hier nichts
    }

    /**
     * Ends the step with ResultCodes.PREVIOUS and no return Intent.
     */
    public void previous(View view) {
        finish(ResultCodes.PREVIOUS);
    }

    /**
     * Apply and next run the same path: pick the data to apply, validate it while wrapped, turn it
     * into a list, unwrap it and pass it on. A validation failure only logs a warning and keeps
     * the screen open.
     */
    public void apply(View view) {
        List data = getListDataToApply();

        try {
            validate(data);
            List list = (List) ProcessingUtils.unwrap(getAsList(data));
            onApplyData(list);
        } catch (ProcessingValidationException e) {
            Log.w(LOGTAG, "validation failed: " + e.getMessage());
        }
    }

    @Override
    public void abort(View view) {
        // Ends the step with ResultCodes.CANCELED without applying any data.
        finish(ResultCodes.CANCELED);
    }

    /**
     * Geht weiter.
     * @param view
     */
	public void next(View view) {
		// Identical to apply(): a failed validation only logs and leaves the activity open.
		List data = getListDataToApply();
		
        try {
        	validate(data);
            List list = (List) ProcessingUtils.unwrap(getAsList(data));
			onApplyData(list);
        } catch (ProcessingValidationException e) {
            Log.w(LOGTAG, "validation failed: " + e.getMessage());
        }
	}
	
	public void showDetails(View view) {
	}
	
	public void topheaderoption(View view) {
        // The extension dispatches by the handler name passed as a string, so each button maps to
        // one named callback.
        extension.headeroption(view, "onTopHeaderOption");
    }
	
    /**
     * Header-Option-Aktion
     */
    public void headeroption(View view) {
        // Also triggered with a null view by autoHeaderOptionIfNoRecord when there is no data.
        extension.headeroption(view, "onHeaderOption");
    }
    public void secondheaderoption(View view) {
    	extension.headeroption(view, "onSecondHeaderOption");
    }
    
    public void thirdheaderoption(View view) {
    	extension.headeroption(view, "onThirdHeaderOption");
    }
    
    public void fourthheaderoption(View view) {
    	extension.headeroption(view, "onFourthHeaderOption");
    }
    
    public void fifthheaderoption(View view) {
    	extension.headeroption(view, "onFifthHeaderOption");
    }

    public void sixthheaderoption(View view) {
    	extension.headeroption(view, "onSixthHeaderOption");
    }
    
    /**
     * Header-Option-Icon-Aktion
     */
    public void headeroptionicon(View view) {
        // Icon buttons go through a separate extension method from the text header options.
        extension.headeroptionicon(view, "onHeaderOptionIcon");
    }
    public void secondheaderoptionicon(View view) {
    	extension.headeroptionicon(view, "onSecondHeaderOptionIcon");
    }
    
    public void thirdheaderoptionicon(View view) {
    	extension.headeroptionicon(view, "onThirdHeaderOptionIcon");
    }

    public void fourthheaderoptionicon(View view) {
    	extension.headeroptionicon(view, "onFourthHeaderOptionIcon");
    }

    public void fifthheaderoptionicon(View view) {
    	extension.headeroptionicon(view, "onFifthHeaderOptionIcon");
    }

    public void sixthheaderoptionicon(View view) {
    	extension.headeroptionicon(view, "onSixthHeaderOptionIcon");
    }
    
    
    public void footeroption(View view) {
    	// Footer options also dispatch by handler name through the extension.
    	extension.footeroption(view, "onFooterOption");
    }
    public void secondfooteroption(View view) {
    	extension.footeroption(view, "onSecondFooterOption");
    }

    /**
     * Selektiert alle bzw. hebt die Selektion aller auf.
     * @param view
     */
	public void selectAll(View view) {
		// Works only in multiple-select mode, where every element of listData is cast to
		// Selectable.
		if (multipleSelect && listData != null) {
			for (Object o : listData) {
				Selectable s = (Selectable) o;
				s.setSelected(selectAll);
			}
			ArrayAdapter<?> adapter = (ArrayAdapter<?>) getListAdapter();
			adapter.notifyDataSetChanged();
			// After the rows change, the flag flips so the next tap does the opposite: starting
			// from true, all rows are selected, the flag becomes false and the button reads
			// "unselect all"; the next tap clears every row.
			selectAll = !selectAll;
			
			Button selectAllButton = (Button) findViewById(R.id.select_all_button);
			if (selectAll) {
				selectAllButton.setText(R.string.select_all);
			}
			else {
				selectAllButton.setText(R.string.unselect_all);
			}
		}
	}

	public void directNavigation(View view) {
		// Ends with ResultCodes.DIRECT; the caller decides what the direct navigation step means.
		finish(ResultCodes.DIRECT);
	}

    public void secondDirectNavigation(View view) {
        finish(ResultCodes.DIRECT_SECOND);
    }

    /**
     * Startet einen neuen Vorgang.
     * @param view
     */
	public void startProcessing(View view) {
        // Starting and switching processings are delegated to ProcessingUtils with this activity
        // as context.
        ProcessingUtils.startProcessing(this);
    }


	/**
	 * Wechselt den Vorgang.
	 * @param view zustaendige View
	 */
	public void switchProcessing(View view) {
        ProcessingUtils.switchProcessing(this);
    }

	/**
	 * Beendet den Vorgang endgueltig.
	 * @param view zustaendige View
	 */
	public void finishProcessing(View view) {
		// The processing's own finish logic runs with this activity; nothing here calls setResult.
		Processing processing = extension.getProcessing();
		processing.finish(this);
	}
	
    /**
     * Liefert die zu uebermittelnden Daten zurueck: alle Listendaten oder nur die ausgewaehlten.
     * 
     * @return
     */
    protected List getListDataToApply() {
		// All data is returned when applyAllData is set, or in single-select mode when the step
		// has an "onSelect" substep; otherwise only the selection. E.g. single-select without
		// "onSelect" returns at most the ListView's selected item.
		if (!applyAllData && (multipleSelect || !getActiveStep().hasSubstep("onSelect"))) {
			return getSelectedData();
		}
		return listData;
    }

    
	/**
	 * Liefert die ausgewaehlten Daten zurueck.
	 */
	protected List getSelectedData() {
        List selObis = new ArrayList();
        // In multiple-select mode the checked rows are collected in list order.
        if (multipleSelect) {
            if (listData != null) {
            	for (Selectable s : ((List<Selectable>)listData)) {
					if (s.isSelected()) {
						selObis.add(s);
					}
				}                	
            }
        } 
        else {
            // In single-select mode the ListView's selected item is used, so with no current
            // selection the result is an empty list.
            Object selObi = listView.getSelectedItem();
            if (selObi != null) {
            	selObis.add(selObi);
            }
        }

        return selObis;
	}

    /**
     * Ist die gesamte Liste ausgewaehlt?
     */
    protected boolean isAllSelected() {
        boolean allSelected = false;
        if (listData != null) {
            List selected = getSelectedData();
            // Only the counts are compared, so an empty listData with an empty selection also
            // counts as all selected.
            if (listData.size() == selected.size()) {
                allSelected = true;
            }
        }
        return allSelected;
    }
	
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// With selectable false, taps are swallowed, and the superclass does not see them either.
    	if (selectable) {
    		super.onListItemClick(l, v, position, id);
			Log.d(LOGTAG, "onListItemClick");
    		
			// Only single-select mode acts on a click; in multiple-select mode only the superclass
			// handles it.
			if (!multipleSelect) {
				Object data = getListAdapter().getItem(position);
				ProcessingStep step = getActiveSubstep();
				if (step == null) {
					step = getActiveStep();
				}
				// With an "onSelect" substep the clicked row is stored under the substep's apply
				// key, if there is one, and the processing then runs the substep. No validation
				// happens on this path.
				if (step != null && step.hasSubstep("onSelect")) {
					Processing processing = extension.getProcessing();
					
					//Die Daten setzen
					String dataApplyKey = step.getSubstepDataApplyKey("onSelect");
                    if (dataApplyKey != null && dataApplyKey.length() > 0) {
                        ProcessingDataBroker dataBroker = extension.getDataBroker();
                        if (dataBroker != null) {
							// The item is turned into a list before unwrapping, so the broker
							// always receives a List; processing.onStepAction gets this
							// still-wrapped list, or the raw item when no key or broker is
							// present.
							data = getAsList(data);
							List list = (List) ProcessingUtils.unwrap(data);
                            dataBroker.applyData(this, processing.getId(), dataApplyKey, list);
                        }
                    }
                    
                    processing.onStepAction(this, step, "onSelect", data);
				}
				else {
					// Without an "onSelect" substep, a tap works like apply() for that one row:
					// turn it into a list, validate, unwrap and pass it on.
					try {
						data = getAsList(data);
						validate(data);
						List list = (List) ProcessingUtils.unwrap(data);
						onApplyData(list);
					} catch (ProcessingValidationException e) {
						Log.w(LOGTAG, "validation failed: " + e.getMessage());
					}
				}
			}
    	}
    }



    /**
     * Liest den Inhalt aus.
     * @return
     */
    @Override
    public Object retrieveData() {
		// Loading is delegated to ProcessingUtils with the extension's data broker, and onResume
		// wraps the result afterwards.
		return ProcessingUtils.retrieveData(this, extension.getDataBroker());
	}
	
	/**
	 * Uebergibt die Daten an den Listener, falls einer gesetzt ist, sonst werden sie direkt angewendet.
	 */
	private void onApplyData(Object data) {
	    // A listener set on the extension takes over completely; applyData then runs only if the
	    // listener calls it.
	    if (extension.getListener() != null) {
	        extension.getListener().onApplyData(this, data);
	    }
	    else {
	        applyData(data);    // wirklich behandeln/anwenden
	    }
	}

	/**
	 * Wendet die Daten an und setzt das Ergebnis der Activity.
	 * @param data
	 */
	@Override
	public boolean applyData(Object data) {

		Processing processing = extension.getProcessing();
		ProcessingStep step = getActiveStep();

        // The result stays CANCELED unless the data is actually stored below.
        int resultCode = ResultCodes.CANCELED;
		Intent returnIntent = new Intent();
		
        //Hole Parameter-Informationen aus Intent
        Intent intent = this.getIntent();
        if (intent != null) {
            if (extension.getDataBroker() != null) {
                long pid = intent.getLongExtra("PROCESSING_ID", 0);

                int stepIndex = intent.getIntExtra("PROCESSING_STEP_INDEX", 0);
                // Storing needs a data broker and both PROCESSING_ID and PROCESSING_STEP_INDEX
                // above 0; e.g. a step index of 0 skips storage and the activity ends with
                // CANCELED.
                if (pid > 0 && stepIndex > 0) {
                    String dataApplyKey = intent.getStringExtra("PROCESSING_DATA_APPLY_KEY");
                    
                    extension.getDataBroker().applyData(this, pid, dataApplyKey, data);
                    
                    resultCode = ResultCodes.OK;

                    boolean backToRootStep = false;
                    ProcessingStep substep = getActiveSubstep();
                    if (substep != null) {
                        // Only a substep can request the return to its root step; the flag is read
                        // on the next onResume of the activities underneath.
                        backToRootStep = substep.isBackToRootStepOnApply();
                    }
                    processing.setBackToRootStepActive(backToRootStep);
                }
            }
        }


		//Vorgang abschliessen?
		boolean finishNormal = true;
		// The processing's finish action runs instead of the normal finish only when resultCode
		// equals 1 and the step has isFinishProcessingOnOK set.
		if (processing != null && step != null && resultCode == 1) {
			if (step.isFinishProcessingOnOK()) {
				finishNormal = false;
				ProcessingUtils.getFinishProcessingAction(processing).doFinish(
						this,
						processing,
						null);
			}
		}
        
		if (finishNormal) {
			// In the normal case the result goes back to the launching activity with an empty
			// return Intent.
			setResult(resultCode, returnIntent);
			finish();
		}
		
		// Returns true on every path, whether or not the data was stored.
		return true;
	}
	
	public void deleteData(Object data) {
        
        //Hole Parameter-Informationen aus Intent
        Intent intent = this.getIntent();
        // Uses the same gate as applyData: a broker, a positive processing id and a positive step
        // index; otherwise the delete is silently skipped. No result is set and the activity stays
        // open.
        if (intent != null) {
            if (extension.getDataBroker() != null) {
                long pid = intent.getLongExtra("PROCESSING_ID", 0);

                int stepIndex = intent.getIntExtra("PROCESSING_STEP_INDEX", 0);
                if (pid > 0 && stepIndex > 0) {
                    String dataDeleteKey = intent.getStringExtra("PROCESSING_DATA_DELETE_KEY");
                    
                    extension.getDataBroker().deleteData(this, pid, dataDeleteKey, data);
                }
            }
        }
        
    }
	
	@Override
	public void validate(Object data) throws ProcessingValidationException {
	    //Validierung nur, wenn Eingangsdaten vorliegen
	    if (hasData) {
	        // hasData comes from the last onResume, so validation runs only when the step started
	        // with a non-empty list.
	        extension.getValidator().validate(this, data);
	    }
	}
	
	protected List getAsList(Object data) {
        // Subclasses can override this to change how single objects and collections are turned
        // into lists before validation and apply.
        return CollectionUtils.getAsList(data);
    }
	
    /**
     * Schliesst die Activity ohne Returnintent ab.
     * Kapselt setResult und finish
     * @param resultCode
     */
    protected void finish(int resultCode) {
    	// A null return Intent is passed, so the caller receives only the result code.
    	finish(resultCode, null);
    }
	
    /**
     * Schliesst die Activity ab.
     * Kapselt setResult und finish
     * @param resultCode
     * @param returnIntent
     */
    protected void finish(int resultCode, Intent returnIntent) {
        // The result must be set before finish() so it reaches the launching activity.
        setResult(resultCode, returnIntent);
        finish();
    }
	
    /**
     * Liefert das fuehrende Processing-Objekt.
     * @return
     */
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


    /**
     * Liefert aktiven Substep oder, im Fehlenden-Falle, den Schritt zurueck.
     * @return
     */
    private ProcessingStep getActiveSubstepOrStep() {
        // Chooses the substep when one is active, otherwise the main step; used for the footer
        // options.
        return extension.getActiveSubstepOrStep();
    }

	public void changeLocale(String[] locales) {
		// Locale switching is delegated to the extension.
		extension.changeLocale(locales);
	}


    
}
