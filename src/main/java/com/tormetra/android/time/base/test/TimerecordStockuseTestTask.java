/*
 * Runs a timed script of database writes for one processing on a background thread, then restarts
 * syncing. onPreExecute fixes the first start time, copies the tags into the working queue
 * tempTags and broadcasts a pause intent. doInBackground then runs three phases in order, each
 * gated by more than intervalDelay elapsed since startMillis: one time-record edit per tag,
 * amountRepeats rounds of single-unit bookings per tag, and a second edit per tag. getNextTag
 * drains tempTags from the front, and a null from it ends each edit phase.
 */
package com.tormetra.android.time.base.test;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Processing;

import java.util.ArrayList;
import java.util.List;

public class TimerecordStockuseTestTask extends AsyncTask<Void, Integer, Void> {

	private static final String LOGTAG = TimerecordStockuseTestTask.class.getName();

	Context context;
	WibaseDatabaseController dbc;
	long processingId;
	long startMillis;
	long startDelay;

	List<String> tags;
	List<String> tempTags;
	long intervalDelay;
	long amountForEachTag;
	long amountRepeats;

	public TimerecordStockuseTestTask(Context context, WibaseDatabaseController dbc, long processingId, List<String> tags, long startDelay, long intervalDelay, long amountForEachTag, long amountRepeats) {
		this.context = context;
		this.dbc = dbc;
		this.processingId = processingId;
		this.tags = tags;
		this.startDelay = startDelay;
		this.intervalDelay = intervalDelay;
		this.amountForEachTag = amountForEachTag;
		this.amountRepeats = amountRepeats;
	}

	@Override
	protected void onPreExecute() {
        // Shifting the start by startDelay postpones the first edit: with startDelay 5000 and
        // intervalDelay 1000 it fires just over 6000 ms after this call.
        startMillis = DatetimeUtils.currentTimeMillisUTC() + startDelay;
        tempTags = new ArrayList<String>();
        tempTags.addAll(tags);

        // Pausiert den Sync
        Intent intent = new Intent("com.tormetra.android.service.pause");
        context.sendBroadcast(intent);
	}

	@Override
	protected Void doInBackground(Void... params) {
        // Holding the task's own monitor is what allows this.wait to be called below; without it
        // wait throws IllegalMonitorStateException.
        synchronized (this) {
			long currentMillis;
			while(true) {
				currentMillis = DatetimeUtils.currentTimeMillisUTC();
				if(currentMillis - startMillis > intervalDelay) {
					String tag = getNextTag();
					if(tag == null)
						break;
					boolean startScan = dbc.editTimerecordByTag(processingId, tag);
					// On a false result the edit is tried once more after about 10 ms, and the
					// result of that second call is not checked.
					if(!startScan) {
						try {
							this.wait(10);
							dbc.editTimerecordByTag(processingId, tag);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Resetting startMillis to the time of this edit spaces consecutive edits by
					// intervalDelay.
					startMillis = currentMillis;
				}
			}
			long amountRuns = 0;
			while(true) {
				currentMillis = DatetimeUtils.currentTimeMillisUTC();
				// startMillis is not reset in this loop, so once the gate opens all rounds run
				// back to back; 2 tags, amountForEachTag 3 and amountRepeats 2 give 12 bookings.
				if(currentMillis - startMillis > intervalDelay) {
					if (amountRuns < amountRepeats) {
						for (String tag : tags) {
							for (long i = 0; i < amountForEachTag; i++) {
								dbc.addSimpleAmountByTag(processingId, false, tag, 1, 0);
							}
						}
						amountRuns++;
					} else {
						break;
					}
				}
			}
			// Phase one emptied the queue, so it is refilled with every tag for the second round
			// of edits.
			tempTags.addAll(tags);
			while(true) {
				currentMillis = DatetimeUtils.currentTimeMillisUTC();
				if(currentMillis - startMillis > intervalDelay) {
					String tag = getNextTag();
					if(tag == null)
						break;
					dbc.editTimerecordByTag(processingId, tag);
					startMillis = currentMillis;
				}
			}

			// Sync starten und danach eine Weile warten.
			SyncApp.startSyncService(context);
			long wait = 0;
			// Waits up to 12000 ms in 1000 ms steps, so at most 12 passes; any exception ends the
			// wait early.
			long maxWait = 3 * 4 * 1000;
			long singleWait = 1 * 1000;
			while(wait < maxWait) {
				try {
					this.wait(singleWait);
					wait = wait + singleWait;
					Processing processing = new Processing();
					processing.setStart(DatetimeUtils.currentTimeMillisUTC());
					processing.setCreator_person_id(585441L);
					processing.setActivity_id(5L);
					Log.d(LOGTAG, "saved processing with id " + processing.getId());
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPostExecute(Void result) {
	}

	/**
	 * Removes and returns the head of tempTags, or returns null when the list is null or empty.
	 */
	private String getNextTag() {
		if(tempTags != null && !tempTags.isEmpty()) {
			String tag = tempTags.get(0);
			tempTags.remove(0);
			return tag;
		} else {
			return null;
		}
	}

}
