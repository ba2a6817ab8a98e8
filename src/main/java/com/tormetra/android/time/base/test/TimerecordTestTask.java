/*
 * Applies a time-record edit for each tag in list order on a background thread. Edits are spaced
 * by more than delayMillis, measured from onPreExecute or from the previous edit, and a failed
 * edit is retried once after about 10 ms.
 */
package com.tormetra.android.time.base.test;

import android.os.AsyncTask;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.base.WibaseDatabaseController;

import java.util.List;

public class TimerecordTestTask extends AsyncTask<Void, Integer, Void> {
	WibaseDatabaseController dbc;
	long processingId;
	long startMillis;

	List<String> tags;
	long delayMillis;

	public TimerecordTestTask(WibaseDatabaseController dbc, long processingId, List<String> tags, long delayMillis) {
		this.dbc = dbc;
		this.processingId = processingId;
		this.tags = tags;
		this.delayMillis = delayMillis;
	}

	@Override
	protected void onPreExecute() {
		startMillis = DatetimeUtils.currentTimeMillisUTC();
	}

	@Override
	protected Void doInBackground(Void... params) {
		synchronized (this) {
			while(true) {
				long currentMillis = DatetimeUtils.currentTimeMillisUTC();
				long diff = currentMillis - startMillis;
				if(diff > delayMillis) {
					String tag = getNextTag();
					if(tag == null)
						break;
					boolean startScan = dbc.editTimerecordByTag(processingId, tag);
					if(!startScan) {
						try {
							this.wait(10);
							dbc.editTimerecordByTag(processingId, tag);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					startMillis = currentMillis;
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
	 * Removes entries from the list passed to the constructor itself, so the caller's list is
	 * empty once the task finishes; returning null when it is null or empty ends the loop.
	 */
	private String getNextTag() {
		if(tags != null && !tags.isEmpty()) {
			String tag = tags.get(0);
			tags.remove(0);
			return tag;
		} else {
			return null;
		}
	}

}
