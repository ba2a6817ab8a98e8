/*
 * Stores a quality rating and rating reason on an existing simple amount and plays a sound that
 * matches the sign of the rating. Null payloads, other payload types and ids below zero are
 * ignored, and true is returned every time.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.common.pojo.PresenceAmount;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;

public class PresenceAmountRateApplier extends WitimeDataApplierBase {

	public PresenceAmountRateApplier(WitimeDataBroker broker, String transientDataKey) {
		super(broker, transientDataKey);
	}

	@Override
	public boolean apply(Context context, long processing_id, Object data) {

		if(data != null && data instanceof PresenceAmount) {
			PresenceAmount presenceAmount = (PresenceAmount)data;
			if (presenceAmount.getId() > -1) {
				WibaseDatabaseController dbc = getDatabaseController();
				long rating = presenceAmount.getRating();
				long ratingreasionId = presenceAmount.getRatingreason_id();
				dbc.updateSimpleAmountRating(processing_id, presenceAmount.getId(), rating, ratingreasionId);
				// A negative rating plays the bad-quality sound and a positive one the
				// good-quality sound; a rating of 0 is saved without any sound.
				if (rating < 0) {
					WiMediaPlayer.play(context, R.raw.bad_quality);
				} else if (rating > 0) {
					WiMediaPlayer.play(context, R.raw.good_quality);
				}
			}
		}

		return true;
	}

}
