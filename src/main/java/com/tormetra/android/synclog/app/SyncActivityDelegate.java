/*
 * Connects a sync status image to an activity and passes that ImageView to two broadcast
 * receivers, one for sync start and one for sync done. The constructor binds both receivers to the
 * activity. Either onCreateOptionsMenu or one of the applyToImageView overloads then supplies the
 * image they update. onResume registers the receivers for the two sync actions and onPause
 * unregisters them, so the two calls are meant to follow the activity lifecycle in pairs.
 */
package com.tormetra.android.synclog.app;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.synclog.content.SyncDoneReceiver;
import com.tormetra.android.synclog.content.SyncStartReceiver;

public class SyncActivityDelegate<T extends Activity> {

	private static final String LOGTAG = SyncActivityDelegate.class.getName();
	private T activity;
	private SyncStartReceiver syncStartReceiver;
	private SyncDoneReceiver syncDoneReceiver;
	/**
	 * These flags are set only after a register or unregister call succeeds, so repeated onResume
	 * or onPause calls never register a receiver twice or unregister one that is not registered.
	 */
	private boolean syncStartReceiverIsRegistered;
	private boolean syncDoneReceiverIsRegistered;

	public SyncActivityDelegate(final T activity){
		this.activity = activity;
		this.syncStartReceiver = new SyncStartReceiver();
		this.syncStartReceiver.setActivity(this.activity);
		this.syncDoneReceiver = new SyncDoneReceiver();
		this.syncDoneReceiver.setActivity(this.activity);
	}

	/**
	 * Returns true only when the menu item exists and its action view contains sync_image. If the
	 * activity, the menu, the item or the image is missing, it returns false and the receivers get
	 * no image.
	 */
	public boolean onCreateOptionsMenu(Menu menu, int syncMenuItemId, int syncImageResourceId){
		if (activity != null && menu != null) {
			final MenuItem syncItem = menu.findItem(syncMenuItemId);
			if (syncItem != null) {
				syncItem.setActionView(R.layout.action_sync);
				ImageView syncImage = (ImageView) syncItem.getActionView().findViewById(R.id.sync_image);
				if (syncImage != null) {
					syncImage.setImageResource(syncImageResourceId);
					syncImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Because the item now shows a custom action view, the click is
							// forwarded so the activity handles it as an ordinary selection of the
							// same item.
							SyncActivityDelegate.this.activity.onOptionsItemSelected(syncItem);
						}
					});
					if(this.syncStartReceiver != null){
						this.syncStartReceiver.setImageView(syncImage);
					}
					if(this.syncDoneReceiver != null){
						this.syncDoneReceiver.setImageView(syncImage);
					}
					return true;
				}
			}
		}
		return false;
	}

	public void applyToImageView(final int imageViewResourceId, final int syncImageResourceId, final View.OnClickListener onClickListener){
		if (this.activity != null) {
			ImageView imageView = (ImageView) this.activity.findViewById(imageViewResourceId);
			applyToImageView(imageView, syncImageResourceId, onClickListener);
		}
	}

	public void applyToImageView(final ImageView imageView, final int syncImageResourceId, final View.OnClickListener onClickListener){
		if (imageView != null) {
			imageView.setImageResource(syncImageResourceId);
			if(this.syncStartReceiver != null){
				this.syncStartReceiver.setImageView(imageView);
			}
			if(this.syncDoneReceiver != null){
				this.syncDoneReceiver.setImageView(imageView);
			}
			// The listener is attached only to a view that is already clickable; setting it would
			// make a non-clickable view clickable.
			if(imageView.isClickable() && onClickListener != null){
				imageView.setOnClickListener(onClickListener);
			}
		}
	}

	public void onResume(Context context){
		if(!this.syncStartReceiverIsRegistered){
			try {
				context.registerReceiver(this.syncStartReceiver, new IntentFilter("com.tormetra.android.synclog.sync_start"));
				// If registration throws, the flag stays false and the error is logged, so the
				// next onResume tries again.
				this.syncStartReceiverIsRegistered = true;
			}catch(Exception e){
				WiLog.e(LOGTAG, "onResume", e);
			}
		}
		if(!this.syncDoneReceiverIsRegistered){
			try {
				context.registerReceiver(this.syncDoneReceiver, new IntentFilter("com.tormetra.android.synclog.sync_done"));
				this.syncDoneReceiverIsRegistered = true;
			}catch(Exception e){
				WiLog.e(LOGTAG, "onResume", e);
			}
		}
	}

	/**
	 * Expects the same context that was used in onResume. If unregistering throws, the flag stays
	 * true so a later onPause retries.
	 */
	public void onPause(Context context){
		if(this.syncStartReceiverIsRegistered){
			try {
				context.unregisterReceiver(this.syncStartReceiver);
				this.syncStartReceiverIsRegistered = false;
			}catch(Exception e){
				WiLog.e(LOGTAG, "onPause", e);
			}
		}
		if(this.syncDoneReceiverIsRegistered){
			try {
				context.unregisterReceiver(this.syncDoneReceiver);
				this.syncDoneReceiverIsRegistered = false;
			}catch(Exception e){
				WiLog.e(LOGTAG, "onPause", e);
			}
		}
	}
}
