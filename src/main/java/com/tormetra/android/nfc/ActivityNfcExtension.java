/*
 * Bundles an activity's NFC handling so that host activities only forward their lifecycle
 * callbacks. onCreate builds the adapter, pending intent, filters and tech lists, then handles a
 * tag intent that launched the activity. onResume checks whether NFC is wanted and switched on,
 * then enables foreground dispatch, which onPause turns off again. Tag intents, whether they
 * arrive at creation or through onNewIntent, are reduced to the tag id and handed to the listener.
 * onCreate must run before onResume, because onResume relies on the fields that init fills.
 */
package com.tormetra.android.nfc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentFilter.MalformedMimeTypeException;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.provider.Settings;

import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;

public class ActivityNfcExtension {

	private static final String LOGTAG = ActivityNfcExtension.class.getName();

	/**
	 * The private no-argument constructor leaves activity and listener unset, so working instances
	 * come from the two-argument constructor.
	 */
	private ActivityNfcExtension() {}

	private NfcAdapter adapter;
	private PendingIntent pendingIntent;
	private IntentFilter[] intentFilters;
	private String[][] techLists;

	private INfcListener listener;
	private Activity activity;

	public ActivityNfcExtension(Activity activity, INfcListener listener) {
		this.activity = activity;
		this.listener = listener;
	}


	/**
	 * If the launching intent is an NFC intent, the listener decides whether to process it now or,
	 * if not, whether to finish the activity; with a null listener the intent is ignored.
	 */
	public void onCreate() {

		init();

		Intent intent = this.activity.getIntent();
		if(isNFCIntent(intent)) {

			boolean callAction=true;
			if (listener!=null)
			{
				callAction=listener.processNfcIntentsOnCreate();
			}

			if(listener!=null) {
				if (callAction)
				{
					processIntent(this.activity.getIntent());
				}
				else
				{
					if(listener.finishActivityWhenNfcIntentOnCreate()) {
						if(activity != null) {
							activity.finish();
						}
					}
				}
			}
		}

	}

	public void onNewIntent(Intent intent) {
		processIntent(intent);
	}

	public void onResume() {
		checkStatus();

		if(adapter != null) {
			// While the activity is in the foreground, tags matching the NDEF text/plain filter or
			// the NfcA tech list are routed to this activity ahead of other apps.
			this.adapter.enableForegroundDispatch(this.activity, pendingIntent, intentFilters, techLists);
		}
	}

	public void onPause() {
		if(this.adapter != null) {
			this.adapter.disableForegroundDispatch(this.activity);
		}
	}


	@SuppressLint("InlinedApi")
	private void init() {
		this.adapter = NfcAdapter.getDefaultAdapter(this.activity);

		/*
		 * PendingIntent für den Foreground-Dispatch; durch SINGLE_TOP wird der Tag an die
		 * laufende Activity (onNewIntent) geliefert.
		 */
		int flags = 0;
		// From Android 12 (S) a PendingIntent must declare its mutability; it is made mutable so
		// that the system can add the tag extras to the intent.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			flags = PendingIntent.FLAG_MUTABLE;
		}
		this.pendingIntent = PendingIntent.getActivity(this.activity, 0, new Intent(this.activity, this.activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags);

		// Declare intent filters to handle NDEF
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		try {
			ndef.addDataType("text/plain"); // erlaubt nur den mime-type 'text/plain'
		} catch (MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}
		this.intentFilters = new IntentFilter[] {
				ndef
		}; // ein IntentFilter-Array, in dem mehrere Filter gespeichert werden können (NDEF, TECH oder TAG). Wir nehmen nur NDEF.

		this.techLists = new String[][] {
				new String[] {
						NfcA.class.getName()
				} // nur NFC-A-fähige Tags
		};
	}

	/**
	 * A dialog appears only when an adapter exists, the checker reports that NFC is used, and NFC
	 * is switched off. Its positive button opens the NFC settings, or the wireless settings before
	 * Jelly Bean; its negative button notifies the listener.
	 */
	private void checkStatus() {

		boolean nfcIsUsed = true;
		if (adapter==null || NfcStatus.isNfcUsed(activity)==false) {
			nfcIsUsed = false;
		}
		if (nfcIsUsed==true)
		{
			if (!adapter.isEnabled()) {

				// get user permission to activate NFC:
				AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
				alertbox.setTitle(R.string.nfc_inactive_dialog_title);
				alertbox.setMessage(R.string.nfc_inactive_dialog_message);
				alertbox.setPositiveButton(R.string.nfc_inactive_dialog_ok_button_label, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
							Intent nfcinent = new Intent(Settings.ACTION_NFC_SETTINGS);
							activity.startActivity(nfcinent);
						} else {
							Intent wireLessSettinngs = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
							activity.startActivity(wireLessSettinngs);
						}
					}
				});

				alertbox.setNegativeButton(R.string.nfc_inactive_dialog_cancel_button_label,new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.activationCancelled();
					}
				});
				alertbox.show();
			}
		}
	}

	/**
	 * Only non-empty tag ids reach the listener; a missing tag, an empty id or a null listener is
	 * just logged.
	 */
	private void processIntent(Intent intent) {

		if(isNFCIntent(intent)) {
			if(this.listener != null) {

				byte[] tagId = null;
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				if (tag!=null) {
					tagId = tag.getId();
					if (tagId.length>0) {
						this.listener.tagIdRead(tagId);
					} else {
						WiLog.d(LOGTAG, "tag id is empty!");
					}
				} else {
					WiLog.d(LOGTAG, "tag is null!");
				}
			} else {
				WiLog.d(LOGTAG, "nfc listener is null");
			}
		}
	}

	/**
	 * Accepts any of the three discovery actions; a null intent or null action gives false.
	 */
	private boolean isNFCIntent(Intent intent) {
		if (intent!=null) {
			// Prüft, ob der Intent durch das Erkennen eines NFC-Tags ausgelöst wurde
			final String action = intent.getAction();
			if (action!=null && (
					NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) ||
							NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) ||
							NfcAdapter.ACTION_TAG_DISCOVERED.equals(action))) {
				return true;
			}
		}
		return false;
	}
}
