/*
 * Static checks that decide which time-entry and amount-entry elements are visible. They are based
 * on the survey mode setting, module licences and flags on a processing's active activity crop.
 * Context-only overloads find the processing through the current Activity and fall back to fixed
 * defaults otherwise. Processing-id overloads query ActivityDAO, the location repository or the
 * picking table directly. Every method is static synchronized, so all calls share the class lock
 * and run one at a time; nested calls re-enter that lock.
 */
package com.tormetra.android.time.base.eval;

import android.app.Activity;
import android.content.Context;

import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.Utils;
import com.tormetra.android.time.base.WitimeSettings;
import com.tormetra.android.time.base.db.ActivityDAO;
import com.tormetra.android.time.repository.LocationRepository;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimplePicking;

public final class WitimeVisibilityUtils {

	/**
	 * Only survey mode value 3 hides time entry; every other value shows it.
	 */
	public synchronized static boolean isTimeVisible(final Context context) {
		return WitimeSettings.getSurveymodeSettingValue(context) != 3;
	}

	/**
	 * Needs the module licence, a survey mode other than 2, and the piece flag. Outside an
	 * Activity the piece flag defaults to true, so a licensed non-Activity context in any mode but
	 * 2 gives true.
	 */
	public synchronized static boolean isAmountPieceVisible(final Context context) {
		if(LicenceController.isModuleLicensed(context, "wifruit")) {
			if(WitimeSettings.getSurveymodeSettingValue(context) != 2
					&& isPieceSetInActiveActivityCrop(context)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Same rule for an explicit processing id, reading the piece flag from ActivityDAO without
	 * going through an Activity.
	 */
	public synchronized static boolean isAmountPieceVisible(final Context context, final long processingId) {
		if(LicenceController.isModuleLicensed(context, "wifruit")) {
			if(WitimeSettings.getSurveymodeSettingValue(context) != 2
					&& ActivityDAO.isPieceSetInActiveActivityCrop(context, processingId)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Works like the piece check but under a separate weighing licence; survey mode 2 hides
	 * amounts of both kinds.
	 */
	public synchronized static boolean isAmountWeightVisible(final Context context) {
		if(LicenceController.isModuleLicensed(context, "wifruit_weigh")) {
			if(WitimeSettings.getSurveymodeSettingValue(context) != 2
					&& isWeighingSetInActiveActivityCrop(context)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public synchronized static boolean isAmountWeightVisible(final Context context, final long processingId) {
		if(LicenceController.isModuleLicensed(context, "wifruit_weigh")) {
			if(WitimeSettings.getSurveymodeSettingValue(context) != 2
					&& ActivityDAO.isWeighingSetInActiveActivityCrop(context, processingId)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns false when the context is not an Activity or the Activity has no processing.
	 */
	public synchronized static boolean isPickingVisible(final Context context) {
		if (context instanceof Activity) {
			final Processing processing = ProcessingUtils.getProcessing((Activity) context);
			if (processing != null) {
				return isPickingVisible(context, processing.getId());
			}
		}
		return false;
	}

	public synchronized static boolean isPickingVisible(final Context context, final long processingId) {
		return getPickingCnt(context, processingId) > 0;
	}

	/**
	 * Counts SimplePicking rows whose processing_id equals the id, passed as a string bind
	 * argument; any count above zero makes picking visible.
	 */
	public synchronized static long getPickingCnt(final Context context, final long processingId) {
		WibaseDatabaseController dbc = Utils.getDatabaseController(context);
		return dbc.getSqlHelper().selectCount(SimplePicking.class, "processing_id = ?", new String[] { "" + processingId });
	}

	/**
	 * Context form: false outside an Activity or without a processing.
	 */
	public synchronized static boolean isPlantingProcessing(final Context context) {
		if (context instanceof Activity) {
			final Processing processing = ProcessingUtils.getProcessing((Activity) context);
			if (processing != null) {
				return isPlantingProcessing(context, processing.getId());
			}
		}
		return false;
	}

	public synchronized static boolean isPlantingProcessing(final Context context, final long processingId) {
		LocationRepository locRepo = Singletons.getInstance().getLocationRepository(context);
		// Reads the location type of the stored simple location, not the recorded location type
		// that the step evaluators use.
		final Long locationtypeId = locRepo.getSimpleLocation_LocationtypeId(processingId);
		// Only location type id 1 counts. The null check comes first, so a missing location type
		// gives false and is never unboxed.
		return (locationtypeId != null && locationtypeId.longValue() == 1l);
	}

	/**
	 * Without an Activity or a processing, the piece flag defaults to true. The stock transfer,
	 * rating and bad-rating checks default to false instead.
	 */
	public synchronized static boolean isPieceSetInActiveActivityCrop(final Context context) {
		if (context instanceof Activity) {
			final Processing processing = ProcessingUtils.getProcessing((Activity) context);
			if (processing != null) {
				return ActivityDAO.isPieceSetInActiveActivityCrop(context, processing.getId());
			}
		}
		return true;
	}

	/**
	 * Defaults to true without an Activity or a processing, matching the piece check.
	 */
	public synchronized static boolean isWeighingSetInActiveActivityCrop(final Context context) {
		if (context instanceof Activity) {
			final Processing processing = ProcessingUtils.getProcessing((Activity) context);
			if (processing != null) {
				return ActivityDAO.isWeighingSetInActiveActivityCrop(context, processing.getId());
			}
		}
		return true;
	}

	public synchronized static boolean isStocktransferSetInActiveActivityCrop(final Context context) {
		if (context instanceof Activity) {
			final Processing processing = ProcessingUtils.getProcessing((Activity) context);
			if (processing != null) {
				return ActivityDAO.isStocktransferSetInActiveActivityCrop(context, processing.getId());
			}
		}
		return false;
	}

	public synchronized static boolean isRatingSetInActiveActivityCrop(final Context context) {
		if (context instanceof Activity) {
			final Processing processing = ProcessingUtils.getProcessing((Activity) context);
			if (processing != null) {
				return ActivityDAO.isRatingSetInActiveActivityCrop(context, processing.getId());
			}
		}
		return false;
	}

	public synchronized static boolean isBadratingreasonsSetInActiveActivityCrop(final Context context) {
		if (context instanceof Activity) {
			final Processing processing = ProcessingUtils.getProcessing((Activity) context);
			if (processing != null) {
				return ActivityDAO.isBadratingreasonsSetInActiveActivityCrop(context, processing.getId());
			}
		}
		return false;
	}

	/**
	 * Ignores the context and returns true in every case.
	 */
	public synchronized static boolean isPieceeditSetInActiveActivityCrop(final Context context) {
		return true;
	}
}
