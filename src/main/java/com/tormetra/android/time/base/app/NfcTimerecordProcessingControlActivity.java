/*
 * Adapts the NFC processing control screen for time recording. It adds settings, protocol, abort,
 * language and sync menu items and relabels the footer finish button on each resume. It also
 * drives the sync and auto-function delegates through resume and pause. A read NFC tag is turned
 * into hex and used to start the presence list step of the current processing, with the tag as
 * that step's option.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.nfc.app.NfcPresenceListActivity;
import com.tormetra.android.processing.nfc.app.NfcProcessingControlActivity;
import com.tormetra.android.synclog.app.SyncActivityDelegate;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Constants;
import com.tormetra.base.WibaseSyncUtils;
import com.tormetra.base.app.AutoFunctionActivityDelegate;

import java.util.List;

public class NfcTimerecordProcessingControlActivity extends NfcProcessingControlActivity {

	private static final String LOGTAG = NfcTimerecordProcessingControlActivity.class.getName();

	private SyncActivityDelegate syncActivityDelegate;
	private AutoFunctionActivityDelegate autoFunctionDelegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built up front so menu and lifecycle callbacks reuse the same instances.
		getOrCreateSyncActivityDelegate();
		getOrCreateAutoFunctionDelegate();
	}

	private SyncActivityDelegate getOrCreateSyncActivityDelegate() {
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

	/* ACTION MENU-MENU FOR ACTIONBAR */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Same language and sync icon setup as the presence amount list, but from the
		// processing_control menu, which also holds the abort item.
		getMenuInflater().inflate(R.menu.processing_control, menu);

		MenuItem languageItem = menu.findItem(R.id.action_language);
		languageItem.setIcon(LocaleUtils.getActiveLocaleIconResourceId(this));

		int syncMenuItemId = R.id.action_sync;
		int syncImageResourceId = WibaseSyncUtils.getStateIconResourceId(this);

		getOrCreateSyncActivityDelegate().onCreateOptionsMenu(menu, syncMenuItemId, syncImageResourceId);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			openSettings(false);
			return true;
		}

		if (id == R.id.action_protocol) {
			openProtocol();
			return true;
		}

		if (id == R.id.action_abort) {
			abort(null);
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

	@Override
	protected void onResume() {
		super.onResume();
		// Applied after super.onResume() and again on every resume, so the label is set each time
		// the screen comes back.
		alterLayoutFooter();
		getOrCreateSyncActivityDelegate().onResume(this);
		getOrCreateAutoFunctionDelegate().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getOrCreateSyncActivityDelegate().onPause(this);
		getOrCreateAutoFunctionDelegate().onPause(this);
	}

	/**
	 * LAYOUT ALTERATIONS
	 */

	private void alterLayoutFooter() {
		Button finishButton = (Button) findViewById(R.id.footer_finish_button);
		finishButton.setText(getString(R.string.work_fieldend));
	}

	@Override
	public void tagIdRead(byte[] tagId) {
		String tagIdHex = CodecUtils.toHex(tagId);
		Log.d(LOGTAG, "tag " + tagIdHex + " read");
		// A null or empty hex string skips the step start entirely.
		if (tagIdHex != null && !tagIdHex.isEmpty()) {
			Processing processing = getProcessing();
			List<ProcessingStep> steps = processing.getSteps();
			if (steps == null) {
				// Null steps are only logged; the loop below is then skipped and no step starts.
				Log.e(LOGTAG, "PROCESSING STEPS ARE NULL");
			}
			if (steps != null) {
				// Start the presence list step with the read tag as option
				for (ProcessingStep step : steps) {
					// equals compares class objects exactly, so a subclass of
					// NfcPresenceListActivity does not match.
					if (step.getActivityClass().equals(NfcPresenceListActivity.class)) {
						step.putActivityClassOption("NFCTAG", tagIdHex);
						// The NFCTAG option is placed on the step before startStep; if several
						// steps match, each gets the tag and is started in turn.
						processing.startStep(this, step);
					}
				}
			}
		}
	}
}
