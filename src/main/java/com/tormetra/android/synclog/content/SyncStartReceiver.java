package com.tormetra.android.synclog.content;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.tormetra.android.synclog.SyncUtils;

/**
 * Receives com.tormetra.android.synclog.sync_start and shows the active sync icon in the
 * activity's sync image.
 */
public class SyncStartReceiver extends BroadcastReceiver {

	private Activity activity;
	private ImageView imageView;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (imageView == null || (activity != null && activity.isFinishing())) {
			return;
		}
		imageView.setImageResource(SyncUtils.getActiveStateIconResourceId());
	}
}
