/*
 * Holds one activity and crop pairing as a synced row with six boolean flags. The two ids are
 * primitive longs and every flag is a primitive boolean, so a fresh instance has ids 0 and all
 * flags false until the setters fill it. Callers read the flags through the is-getters.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Flags of an activity for one crop: which amount modes (piece, weighing), stock transfer and
 * rating are offered.
 */
public class ActivityCrop extends SyncBase {

	private long activity_id;
	private long crop_id;
	/**
	 * piece and pieceedit are separate flags, and nothing here ties one to the other, so pieceedit
	 * can be true while piece is false.
	 */
	private boolean piece;
	private boolean pieceedit;
	private boolean weighing;
	private boolean stocktransfer;
	private boolean rating;
	private boolean badratingreasons;

	public ActivityCrop() {
	}

	public long getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(long activity_id) {
		this.activity_id = activity_id;
	}

	public long getCrop_id() {
		return crop_id;
	}

	public void setCrop_id(long crop_id) {
		this.crop_id = crop_id;
	}

	public boolean isPiece() {
		return piece;
	}

	public void setPiece(boolean piece) {
		this.piece = piece;
	}

	public boolean isPieceedit() {
		return pieceedit;
	}

	public void setPieceedit(boolean pieceedit) {
		this.pieceedit = pieceedit;
	}

	public boolean isWeighing() {
		return weighing;
	}

	public void setWeighing(boolean weighing) {
		this.weighing = weighing;
	}

	public boolean isStocktransfer() {
		return stocktransfer;
	}

	public void setStocktransfer(boolean stocktransfer) {
		this.stocktransfer = stocktransfer;
	}

	public boolean isRating() {
		return rating;
	}

	public void setRating(boolean rating) {
		this.rating = rating;
	}

	public boolean isBadratingreasons() {
		return badratingreasons;
	}

	public void setBadratingreasons(boolean badratingreasons) {
		this.badratingreasons = badratingreasons;
	}
}
