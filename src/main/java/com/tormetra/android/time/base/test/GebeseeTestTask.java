/*
 * Drives timed phases against the database controller. First it edits the timerecord of each tag
 * once. Then it repeats amount bookings for every tag. If endTimerecords is set, it edits each
 * timerecord again. Each phase loops on the UTC clock and acts only when more than intervalDelay
 * ms have passed since startMillis. onPreExecute pushes startMillis startDelay ms into the future,
 * and each action resets it to now. tempTags is a working copy that getNextTag empties, and it is
 * refilled before the last phase.
 */
package com.tormetra.android.time.base.test;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.base.WibaseDatabaseController;

import java.util.ArrayList;
import java.util.List;

public class GebeseeTestTask extends AsyncTask<Void, Integer, Void> {

	Context context;
	WibaseDatabaseController dbc;
	long processingId;
	List<String> tempTags;
	long amountForEachTag;
	long amountRepeats;
	long amount;
	long startDelay;
	long intervalDelay;
	List<String> tags;
	long startMillis;
	boolean endTimerecords;

	public GebeseeTestTask(Context context,
						   WibaseDatabaseController dbc,
						   long processingId,
						   List<String> tags,
						   long startDelay,
						   long intervalDelay,
						   long amountForEachTag,
						   long amountRepeats,
						   long amount,
						   boolean endTimerecords) {
		super();
		this.context = context;
		this.dbc = dbc;
		this.processingId = processingId;
		this.tags = tags;
		this.startDelay = startDelay;
		this.intervalDelay = intervalDelay;
		this.amountForEachTag = amountForEachTag;
		this.amountRepeats = amountRepeats;
		this.amount = amount;
		this.endTimerecords = endTimerecords;
	}

	@Override
	protected void onPreExecute() {
		// Pushing the start time into the future delays the first action by startDelay plus
		// intervalDelay.
		startMillis = DatetimeUtils.currentTimeMillisUTC() + startDelay;
		tempTags = new ArrayList<>();
		tempTags.addAll(tags);
		// Sent on the UI thread before doInBackground starts, so it goes out before any timerecord
		// edit.
		Intent intent = new Intent("com.tormetra.android.service.pause");
		context.sendBroadcast(intent);
	}

	@Override
	protected Void doInBackground(Void... params) {

		// Holding this monitor is required for the wait(10) below; without it, wait throws
		// IllegalMonitorStateException.
		synchronized (this) {
			//zuerst Zeiten
			for (;;){
				long now = DatetimeUtils.currentTimeMillisUTC();
				long delta = now - startMillis;

				if (delta > intervalDelay){
					String tag = getNextTag();
					if (tag != null){
						boolean startScan = dbc.editTimerecordByTag(processingId, tag);
						// A false result gets one retry after 10 ms; the retry's result is
						// ignored.
						if (!startScan){
							try {
								this.wait(10);
								dbc.editTimerecordByTag(processingId, tag);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						startMillis = now;
					} else {
						break;
					}
				}
			}

			//dann Gebe und See
			long runs = 0;
			for (;;){
				long now = DatetimeUtils.currentTimeMillisUTC();
				long delta = now - startMillis;

				if (delta > intervalDelay){
					if (runs < amountRepeats){
						// Iterates tags rather than tempTags, because the first phase has already
						// emptied tempTags. Example: 150 tags with one amount each over 10 runs
						// gives 1500 addSimpleAmountByTag calls.
						for (String tag : tags){
							for (long k=0; k < amountForEachTag; k++){
								dbc.addSimpleAmountByTag(processingId, false, tag, amount, 0d);
							}
						}
						runs++;
						startMillis = now;
					} else {
						break;
					}
				}
			}

			//dann Ende Zeiterfassung
			if (endTimerecords){
				// Refills the working copy, which the first phase emptied, so every tag is edited
				// a second time.
				tempTags.addAll(tags);
				for (;;){
					long now = DatetimeUtils.currentTimeMillisUTC();
					long delta = now - startMillis;

					if (delta > intervalDelay){
						String tag = getNextTag();
						if (tag != null){
							dbc.editTimerecordByTag(processingId, tag);
							startMillis = now;
						} else {
							break;
						}
					}
				}
			}
		}



		return null;
	}

	/**
	 * Takes and removes the head of tempTags, so tags come out in list order. It returns null once
	 * the list is empty, which is the signal that ends a phase.
	 */
	private String getNextTag(){
		String result = null;
		if (tempTags != null && !tempTags.isEmpty()){
			result = tempTags.get(0);
			tempTags.remove(0);
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {}

	@Override
	protected void onPostExecute(Void result) {}

}
