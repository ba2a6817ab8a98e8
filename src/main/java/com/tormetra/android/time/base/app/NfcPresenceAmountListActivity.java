/*
 * Extends the generic NFC presence amount list screen with picking linkage, header colours and
 * counts, and a presence check that runs before each tag or barcode reaches the base class. On
 * start, unless weighing is active, the processing is linked to a picking. If that fails, a
 * broadcast receiver waits for an EVT_PICKING event with the same processing id and retries. Tag
 * reads and barcodes go to a presence check delegate, and its onPresenceCheckDone callback
 * forwards tag and barcode results to the superclass handlers. Counts and weight sums come from
 * the processing data broker, with keys chosen by whether weighing is active. Sync and
 * auto-function delegates are created lazily and follow onResume and onPause.
 */
package com.tormetra.android.time.base.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.processing.Constants.ResultCodes;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingStepValidator;
import com.tormetra.android.synclog.app.SyncActivityDelegate;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Constants;
import com.tormetra.android.time.base.db.PickingDAO;
import com.tormetra.android.time.base.db.PresenceDAO;
import com.tormetra.android.time.base.eval.WitimeVisibilityUtils;
import com.tormetra.base.WibaseSyncUtils;
import com.tormetra.base.app.AutoFunctionActivityDelegate;
import com.tormetra.base.app.PresenceCheckActivityDelegate;
import com.tormetra.base.pojo.ProcessingStatistic;
import com.tormetra.base.pojo.simple.SimpleLocation;

import java.text.DecimalFormat;
import java.util.List;

public class NfcPresenceAmountListActivity extends com.tormetra.android.processing.nfc.app.NfcPresenceAmountListActivity
		implements PresenceCheckActivityDelegate.Listener {

	private static final String LOGTAG = NfcPresenceAmountListActivity.class.getName();

	private SyncActivityDelegate syncActivityDelegate;
	private AutoFunctionActivityDelegate autoFunctionDelegate;
	/**
	 * Set back to null only when unregisterReceiver succeeds, so a second unregister call does
	 * nothing.
	 */
	private PickingReceiver pickingReceiver;
	private PresenceCheckActivityDelegate presenceCheckDelegate;

	private void maybeLinkToPicking() {
		// Does nothing while weighing is active or before a processing exists.
		if (!isWeighingActive()) {
			Processing p = getProcessing();
			if (p != null) {
				maybeLinkToPicking(p.getId());
			}
		}
	}

	private void maybeLinkToPicking(long processingId) {
		// Outside weighing only; if not yet linkable, wait for the next picking event
		if (!isWeighingActive()) {
			// Dropping any earlier receiver first keeps at most one PickingReceiver registered by
			// this path, even when a picking event itself triggers the retry.
			unregisterPickingReceiver();
			// The boolean result alone decides whether to keep listening for picking broadcasts.
			boolean pickable = PickingDAO.maybeLinkToPicking(this, processingId);
			if (!pickable) {
				registerPickingReceiver();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here so later lifecycle and menu callbacks reuse the same instances; the getters
		// would also create them on first use.
		getOrCreateSyncActivityDelegate();
		getOrCreateAutoFunctionDelegate();
		getOrCreatePresenceCheckDelegate();
	}

	@Override
	protected void onStart() {
		// Runs before super.onStart(); alterLayoutHeader looks up the header views, so the content
		// view must already be set by onCreate or the casts and calls fail on null.
		alterLayoutHeader();
		maybeLinkToPicking();
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getOrCreateSyncActivityDelegate().onResume(this);
		getOrCreateAutoFunctionDelegate().onResume(this);

		Processing p = getProcessing();
		if (p != null) {
			// Runs on every resume, not only on first start, so returning to this screen can bring
			// up the reminder again.
			PresenceDAO.mayBeRemindOfUnfinishedPresencesLocationChange(this, p.getId(), null, true, true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		getOrCreateSyncActivityDelegate().onPause(this);
		getOrCreateAutoFunctionDelegate().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// While weighing is active the receiver is kept; otherwise it is dropped so no broadcast
		// arrives while stopped, and onStart runs the linking again and re-registers it if still
		// needed.
		if (!isWeighingActive()) {
			unregisterPickingReceiver();
		}
	}

	private void registerPickingReceiver() {
		Processing p = getProcessing();
		if (p != null) {
			// The receiver keeps the processing id from registration time, so events for any other
			// processing are ignored.
			pickingReceiver = new PickingReceiver(p.getId());
			try {
				registerReceiver(pickingReceiver, new IntentFilter("EVT_PICKING"));
			} catch (Exception ex) {
				// Registration failures are logged and not rethrown.
				Log.e(LOGTAG, "registerPickingReceiver", ex);
			}
		}
	}

	private void unregisterPickingReceiver() {
		if (pickingReceiver != null) {
			try {
				unregisterReceiver(pickingReceiver);
				pickingReceiver = null;
			} catch (Exception ex) {
				Log.e(LOGTAG, "unregisterPickingReceiver", ex);
			}
		}
	}

	/**
	 * Retries the picking link when an EVT_PICKING broadcast names this receiver's processing id.
	 */
	private class PickingReceiver extends BroadcastReceiver {
		private long processingId;
		public PickingReceiver(long processingId) {
			this.processingId = processingId;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields 0, which matches only if the processing id itself is 0.
			long pid = intent.getLongExtra("EXTRA_EVT_PICKING_PID", 0L);
			if (pid == processingId) {
				maybeLinkToPicking(processingId);
			}
		}
	}

	/* ACTION MENU-MENU FOR ACTIONBAR */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);

		MenuItem languageItem = menu.findItem(R.id.action_language);
		// The language icon shows the active locale; the sync item gets the icon for the current
		// sync state, and the sync delegate receives both the item id and that icon.
		languageItem.setIcon(LocaleUtils.getActiveLocaleIconResourceId(this));

		int syncMenuItemId = R.id.action_sync;
		int syncImageResourceId = WibaseSyncUtils.getStateIconResourceId(this);

		getOrCreateSyncActivityDelegate().onCreateOptionsMenu(menu, syncMenuItemId, syncImageResourceId);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Each handled item returns true to consume the event; unmatched ids fall through to the
		// superclass.
		if (id == R.id.action_settings) {
			openSettings(false);
			return true;
		}

		if (id == R.id.action_protocol) {
			openProtocol();
			return true;
		}

		if (id == R.id.action_language) {
			changeLocale(Constants.LOCALES_AVAILABLE);
			return true;
		}

		if (id == R.id.action_sync) {
			WibaseSyncUtils.showStateDialog(this);
			return true;
		}

		if (id == android.R.id.home) {
			// Up/home closes the screen through the base class finish overload with the HOME
			// result code instead of plain finish().
			finish(ResultCodes.HOME);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void openProtocol() {
		Intent intent = new Intent(this, ProtocolListActivity.class);
		startActivity(intent);
	}

	private void openSettings(boolean firstRun) {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	/**
	 * LAYOUT ALTERATIONS
	 */

	private void alterLayoutHeader() {

		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header);
		TextView headerText = (TextView) findViewById(R.id.header_text);

		TextView headerDetailHeading = (TextView) findViewById(R.id.header_details_heading);
		TextView headerDetailText = (TextView) findViewById(R.id.header_details_text);

		// Both modes centre the header and use a 40 dp heading; weighing mode gets an orange
		// background, other modes blue with white texts.
		headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);

		if (isWeighingActive()) {
			headerLayout.setBackgroundColor(Color.rgb(255, 128, 0)); // tormetra-orange
		} else {
			headerLayout.setBackgroundColor(Color.BLUE);
			headerText.setTextColor(Color.WHITE);
			headerDetailHeading.setTextColor(Color.WHITE);
			headerDetailText.setTextColor(Color.WHITE);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerText.getLayoutParams();
		// The layout rule centres the heading view inside its parent, and the gravity below
		// centres the text within the view; both are needed for centred text.
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		headerText.setGravity(Gravity.CENTER_HORIZONTAL);

		// showList is inherited; when the list is hidden, the content area takes the same
		// background colour as the header.
		if (!showList) {
			RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content);
			if (isWeighingActive()) {
				contentLayout.setBackgroundColor(Color.rgb(255, 128, 0)); // tormetra-orange
			} else {
				contentLayout.setBackgroundColor(Color.BLUE);
			}
		}

		// Fixed header details height, except for stock transfer outside weighing
		if (isWeighingActive() || !WitimeVisibilityUtils.isStocktransferSetInActiveActivityCrop(this)) {
			ScrollView headerDetailsView = (ScrollView) findViewById(R.id.header_details_view);
			ViewGroup.LayoutParams detaillayout = headerDetailsView.getLayoutParams();
			// 120 dp converted with the display density, e.g. 240 px at a density of 2.0.
			detaillayout.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
			headerDetailsView.setLayoutParams(detaillayout);
		}
	}

	private void buildHeaderText(TextView tv) {
		long numOfBoxes = getCount();
		long numOfBoxesInOther = getCountInOtherProcessings();
		// Boxes of this processing plus those of the other processings, e.g. 12 + 30 appends "
		// (42)" to the current text.
		long numOfBoxesInPicking = numOfBoxes + numOfBoxesInOther;

		StringBuffer sb = new StringBuffer();
		sb.append(tv.getText());
		sb.append(" (");
		sb.append(numOfBoxesInPicking);
		if (isWeighingActive()) {
			double weightSum = getWeightSum();
			double weightSumInOther = getWeightSumInOtherProcessings();
			// In weighing mode the weights add up the same way and are formatted with one decimal,
			// e.g. 12.5 + 30.25 = 42.75 gives " (42: 42.8kg)".
			double weightSumInPicking = weightSum + weightSumInOther;
			sb.append(": ");
			sb.append(new DecimalFormat("0.0").format(weightSumInPicking));
			sb.append("kg");
		}
		sb.append(")");
		tv.setText(sb.toString());
	}

	private long getCount() {
		String retrieveKey;
		// The key follows the mode: weighed records when weighing is active, piece records
		// otherwise.
		if (isWeighingActive()) {
			retrieveKey = "processing.presenceamount.weight.count";
		} else {
			retrieveKey = "processing.presenceamount.piece.count";
		}
		Object data = retrieveData(retrieveKey, null, null);
		// A null means the broker had no value or the processing context is incomplete; both read
		// as 0. A non-null value must be a Long or the cast throws.
		if (data != null) {
			return (Long) data;
		}
		return 0L;
	}

	private double getWeightSum() {
		Object data = retrieveData("processing.presenceamount.weight.sum", null, null);
		if (data != null) {
			return (Double) data;
		}
		return 0.0;
	}

	private long getCountInOtherProcessings() {
		long num = 0L;
		List<ProcessingStatistic> pstats = (List<ProcessingStatistic>) retrieveData("picking.processingstatistics", null, null);
		// A null statistics list gives 0; otherwise each entry adds its weight or piece count,
		// matching the mode switch in getCount.
		if (pstats != null) {
			for (ProcessingStatistic pstat : pstats) {
				if (isWeighingActive()) {
					num += pstat.getWeight_count();
				} else {
					num += pstat.getPiece_count();
				}
			}
		}
		return num;
	}

	private double getWeightSumInOtherProcessings() {
		double sum = 0.0;
		List<ProcessingStatistic> pstats = (List<ProcessingStatistic>) retrieveData("picking.processingstatistics", null, null);
		if (pstats != null) {
			for (ProcessingStatistic pstat : pstats) {
				// Adds weight sums of all entries without checking the mode.
				sum += pstat.getWeight_sum();
			}
		}
		return sum;
	}

	private Object retrieveData(String key, String[] paramKeys, String[] paramVals) {
		Processing processing = getProcessing();
		ProcessingStep step = getActiveStep();
		ProcessingDataBroker dataBroker = getDataBroker();
		ProcessingStepValidator validator = getValidator();
		// Returns null unless the processing, active step, data broker and validator all exist;
		// the validator is only checked, not used. Every caller here passes null for paramKeys and
		// paramVals.
		if (processing != null && step != null && dataBroker != null && validator != null) {
			return dataBroker.retrieveData(this, processing.getId(), key, paramKeys, paramVals);
		}
		return null;
	}

	@Override
	public void showDetails(final View view) {
		Processing p = getProcessing();
		if (p != null) {
			Intent intent;
			// The statistics screen follows the mode, weight or piece, and gets the processing id;
			// without a processing nothing opens.
			if (isWeighingActive()) {
				intent = new Intent(this, AmountWeightStatisticActivity.class);
			} else {
				intent = new Intent(this, AmountPieceStatisticActivity.class);
			}
			intent.putExtra("EXTRA_PROCESSING_ID", p.getId());
			startActivity(intent);
		}
	}

	@Override
	public long getPresetLocationId() {
		Processing processing = getProcessing();
		ProcessingStep step = getActiveStep();
		ProcessingDataBroker dataBroker = getDataBroker();
		// Unlike retrieveData, no validator is required here.
		if (processing != null && step != null && dataBroker != null) {
			Object locationObject = dataBroker.retrieveData(this, processing.getId(), "processing.activePlantingLocation", null, null);
			// The instanceof check also rejects null, so any value that is not a SimpleLocation
			// yields the preset 0.
			if (locationObject != null && locationObject instanceof SimpleLocation) {
				return ((SimpleLocation)locationObject).getLocation_id();
			}
		}
		return 0;
	}

	@Override
	public void tagIdRead(byte[] tagId) {
		// Creates the processing internally if the step extension or processing is missing, so a
		// tag read on a fresh screen still has a processing id to check.
		if (getProcessingStepExtension() == null || getProcessing() == null) {
			createInternal();
		}

		Processing processing = getProcessing();
		if (processing != null) {
			// The tag does not go to super here; the delegate reports back through
			// onPresenceCheckDone, which forwards it on a tag result.
			getOrCreatePresenceCheckDelegate().checkTimerecordByTag(processing.getId(), tagId);
		}
	}

	@Override
	protected void applyBarcode(String barcode) {
		// Same lazy creation as tagIdRead, so a barcode can be checked on a fresh screen.
		if (getProcessingStepExtension() == null || getProcessing() == null) {
			createInternal();
		}

		Processing processing = getProcessing();
		if (processing != null) {
			getOrCreatePresenceCheckDelegate().checkTimerecordByBarcode(processing.getId(), barcode);
		}
	}

	@Override
	public void onPresenceCheckDone(int result, byte[] tagId, String barcode) {
		// Only tag and barcode results reach the base handlers; any other result code drops the
		// input.
		switch (result) {
			case PresenceCheckActivityDelegate.RESULT_TAG: // presence changed by tag
				super.tagIdRead(tagId);
				break;
			case PresenceCheckActivityDelegate.RESULT_BARCODE: // presence changed by barcode
				super.applyBarcode(barcode);
				break;
		}
	}

	private SyncActivityDelegate getOrCreateSyncActivityDelegate() {
		// One delegate per activity instance; the lazy check is not synchronized and relies on
		// lifecycle and menu callbacks running on the main thread.
		if (syncActivityDelegate == null) {
			syncActivityDelegate = new SyncActivityDelegate(this);
		}
		return syncActivityDelegate;
	}

	private AutoFunctionActivityDelegate getOrCreateAutoFunctionDelegate() {
		if (autoFunctionDelegate == null) {
			autoFunctionDelegate = new AutoFunctionActivityDelegate(this);
		}
		return autoFunctionDelegate;
	}

	private PresenceCheckActivityDelegate getOrCreatePresenceCheckDelegate() {
		if (presenceCheckDelegate == null) {
			presenceCheckDelegate = new PresenceCheckActivityDelegate(this);
		}
		return presenceCheckDelegate;
	}

}
