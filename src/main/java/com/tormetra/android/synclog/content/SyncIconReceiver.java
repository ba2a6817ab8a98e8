package com.tormetra.android.synclog.content;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

/**
 * Receives a sync broadcast and shows the icon for it in the activity's sync image; nothing is
 * shown without image or while the activity is finishing.
 */
public abstract class SyncIconReceiver extends BroadcastReceiver {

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
		imageView.setImageResource(getIconResourceId(intent));
	}

	/** The icon to show for the received broadcast. */
	protected abstract int getIconResourceId(Intent intent);
}
