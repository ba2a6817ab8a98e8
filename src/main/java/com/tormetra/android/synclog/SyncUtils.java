package com.tormetra.android.synclog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.synclog.pojo.DeviceRegistration;
import com.tormetra.base.SyncApp;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers of the sync: the stored sync state and its icon and dialog, the id ranges
 * (through SyncCache), and preparing local rows for the sync (id, last action, synclog fields).
 */
public final class SyncUtils {

	private static final String LOGTAG = SyncUtils.class.getName();

	public static final long SYNC_STATE_ID = SyncState.SYNC_STATE_ID;

	// remembered from the last getStateIconResourceId call, for the sync done receiver
	private static WiSQLiteOpenHelper stateIconSqlHelper;
	private static long stateIconGoodMaxMillis = -1;
	private static long stateIconNeutralMaxMillis = -1;

	private SyncUtils() {
	}

	/**
	 * Shown by the state dialog; the app starts the sync on onSyncNow.
	 */
	public interface StateDialogListener {
		void onSyncNow();

		void onCancel();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// state

	/**
	 * The stored state (id 1); created and stored when missing.
	 */
	public static synchronized SyncState getState(WiSQLiteOpenHelper sqlHelper) {
		SyncState state = sqlHelper.select(SyncState.class, SYNC_STATE_ID);
		if (state == null) {
			state = new SyncState();
			state.setId(SYNC_STATE_ID);
			sqlHelper.insert(state);
		}
		return state;
	}

	/**
	 * Records why the run failed. A number is taken as one of the codes in Constants.Errors; an
	 * HTTP error status counts as REQUEST_FAILED, a timeout as CONNECTION_TIMEOUT, any other I/O
	 * failure as NO_CONNECTION, anything else as REQUEST_FAILED. The state is stored with the end
	 * of the run (SyncService.onSyncDone).
	 */
	public static synchronized void setErrorCode(SyncService service, SyncState syncState, Object error) {
		if (syncState == null) {
			return;
		}
		long code;
		if (error instanceof Number) {
			code = ((Number) error).longValue();
		} else if (error instanceof HttpCommunication.HttpStatusException) {
			code = Constants.Errors.REQUEST_FAILED;
		} else if (error instanceof SocketTimeoutException) {
			code = Constants.Errors.CONNECTION_TIMEOUT;
		} else if (error instanceof IOException) {
			code = Constants.Errors.NO_CONNECTION;
		} else {
			code = Constants.Errors.REQUEST_FAILED;
		}
		syncState.setErrorcode(code);
		syncState.setErrormessage(error != null ? error.toString() : null);
		WiLog.w(LOGTAG, "sync error " + code + ": " + error);
	}

	/**
	 * Green while the last successful sync ended at most goodMaxMillis ago, orange up to
	 * neutralMaxMillis, red after that or when there never was one.
	 */
	public static synchronized int getStateIconResourceId(WiSQLiteOpenHelper sqlHelper, long goodMaxMillis, long neutralMaxMillis) {
		stateIconSqlHelper = sqlHelper;
		stateIconGoodMaxMillis = goodMaxMillis;
		stateIconNeutralMaxMillis = neutralMaxMillis;
		SyncState state = sqlHelper != null ? getState(sqlHelper) : null;
		long lastSuccess = state != null ? state.getLastsuccessendutc() : 0;
		return getStateIconResourceId(lastSuccess, goodMaxMillis, neutralMaxMillis);
	}

	/**
	 * For the end of a run: green after a success; after a failure the icon for the time since the
	 * last success, with the limits of the last getStateIconResourceId call (red when unknown).
	 */
	public static synchronized int getStateIconResourceIdAfterSync(boolean success) {
		if (success) {
			return R.drawable.sync_ok;
		}
		if (stateIconSqlHelper != null && stateIconGoodMaxMillis >= 0) {
			try {
				return getStateIconResourceId(stateIconSqlHelper, stateIconGoodMaxMillis, stateIconNeutralMaxMillis);
			} catch (Exception e) {
				WiLog.e(LOGTAG, "getStateIconResourceIdAfterSync", e);
			}
		}
		return R.drawable.sync_failed;
	}

	/**
	 * The icon while a run is active.
	 */
	public static int getActiveStateIconResourceId() {
		return R.drawable.sync_running;
	}

	private static int getStateIconResourceId(long lastSuccessEndUtc, long goodMaxMillis, long neutralMaxMillis) {
		if (lastSuccessEndUtc <= 0) {
			return R.drawable.sync_failed;
		}
		long diff = DatetimeUtils.currentTimeMillisUTC() - lastSuccessEndUtc;
		if (diff <= goodMaxMillis) {
			return R.drawable.sync_ok;
		} else if (diff <= neutralMaxMillis) {
			return R.drawable.sync_warning;
		}
		return R.drawable.sync_failed;
	}

	/**
	 * A dialog with the last start, the last success and the last error of the sync and the
	 * device uid; "sync now" calls onSyncNow, closing calls onCancel.
	 */
	public static void showStateDialog(final Context context, WiSQLiteOpenHelper sqlHelper, final StateDialogListener listener) {
		SyncState state = getState(sqlHelper);
		SyncConf conf = sqlHelper.select(SyncConf.class, SyncService.SYNC_CONF_ID);

		StringBuilder sb = new StringBuilder();
		if (state.isActive()) {
			sb.append(context.getString(R.string.synclog_state_active)).append("\n\n");
		}
		sb.append(context.getString(R.string.synclog_state_laststart)).append(": ")
				.append(orDash(context, state.getLaststartlocal())).append("\n");
		sb.append(context.getString(R.string.synclog_state_lastsuccess)).append(": ")
				.append(orDash(context, state.getLastsuccessendlocal())).append("\n");
		sb.append(context.getString(R.string.synclog_state_lasterror)).append(": ")
				.append(orDash(context, state.getLasterrorendlocal()));
		if (state.getLasterrorendutc() > 0 && state.getErrorcode() != 0) {
			sb.append("\n").append(getErrorText(context, state.getErrorcode()))
					.append(" (").append(state.getErrorcode()).append(")");
		}
		if (conf != null && conf.getDeviceuid() != null) {
			sb.append("\n\n").append(context.getString(R.string.synclog_state_deviceuid)).append(": ").append(conf.getDeviceuid());
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.synclog_state_title);
		builder.setMessage(sb.toString());
		builder.setPositiveButton(R.string.synclog_state_sync_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onSyncNow();
				}
			}
		});
		builder.setNegativeButton(R.string.synclog_state_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		builder.show();
	}

	/**
	 * The text for an error code of Constants.Errors; other codes give the generic text.
	 */
	public static String getErrorText(Context context, long errorCode) {
		int resId;
		switch ((int) errorCode) {
			case (int) Constants.Errors.NO_CONNECTION: resId = R.string.synclog_error_no_connection; break;
			case (int) Constants.Errors.DEVICE_REGISTRATION_FAILED: resId = R.string.synclog_error_device_registration_failed; break;
			case (int) Constants.Errors.GET_IDRANGE_FAILED: resId = R.string.synclog_error_get_idrange_failed; break;
			case (int) Constants.Errors.NO_DATA: resId = R.string.synclog_error_no_data; break;
			case (int) Constants.Errors.NO_CALL_NUMBER_REGISTERED: resId = R.string.synclog_error_no_call_number; break;
			case (int) Constants.Errors.SIM_SERIAL_NUMBER_CHANGED: resId = R.string.synclog_error_sim_serial_number_changed; break;
			case (int) Constants.Errors.ID_RANGES_INSUFFICIENT: resId = R.string.synclog_error_id_ranges_insufficient; break;
			case (int) Constants.Errors.GET_IDRANGE_FAILED_DEVICE_NOT_FOUND: resId = R.string.synclog_error_device_not_found; break;
			case (int) Constants.Errors.GET_IDRANGE_FAILED_INVALID_UID: resId = R.string.synclog_error_invalid_uid; break;
			case (int) Constants.Errors.CONNECTION_TIMEOUT: resId = R.string.synclog_error_connection_timeout; break;
			case (int) Constants.Errors.SAVE_REQUEST_FAILED: resId = R.string.synclog_error_save_failed; break;
			default: resId = R.string.synclog_error_request_failed; break;
		}
		return context.getString(resId);
	}

	private static String orDash(Context context, String s) {
		return s != null && !s.isEmpty() ? s : context.getString(R.string.synclog_state_never);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// device

	public static synchronized DeviceRegistration getDeviceRegistration(WiSQLiteOpenHelper sqlHelper) {
		return SyncService.getDeviceRegistration(sqlHelper);
	}

	/**
	 * The server id of this device from its registration, or null when it is not registered.
	 */
	public static synchronized Long getDeviceId(WiSQLiteOpenHelper sqlHelper) {
		DeviceRegistration dr = sqlHelper.select(DeviceRegistration.class, SyncService.SYNC_CONF_ID);
		if (dr != null && dr.getDevice_id() > 0) {
			return dr.getDevice_id();
		}
		return null;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// types

	/**
	 * The class of the given name if it is a Syncable, else null.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Syncable> Class<T> getSyncableClass(String type) {
		if (type == null || type.isEmpty()) {
			return null;
		}
		try {
			Class<?> cls = Class.forName(type);
			if (Syncable.class.isAssignableFrom(cls)) {
				return (Class<T>) cls;
			}
			WiLog.w(LOGTAG, "getSyncableClass: " + type + " is no Syncable");
		} catch (ClassNotFoundException e) {
			WiLog.w(LOGTAG, "getSyncableClass: unknown type " + type);
		}
		return null;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// id ranges

	/**
	 * The idrange interface version chosen by the app's SyncInterfacesConfigurator (SyncApp,
	 * resource syncapp_syncInterfacesConfiguratorClass); 1 without one.
	 */
	public static int getIdrangeInterfaceVersion(Context context) {
		if (context != null) {
			try {
				SyncInterfacesConfigurator configurator = SyncApp.getSyncInterfacesConfigurator(context);
				if (configurator != null) {
					return configurator.getIdrangeInterfaceVersion(context);
				}
			} catch (Exception e) {
				WiLog.e(LOGTAG, "getIdrangeInterfaceVersion", e);
			}
		}
		return 1;
	}

	public static long getFreeIdsCount(WiSQLiteOpenHelper sqlHelper) {
		return SyncCache.getInstance().getFreeIdsCount(sqlHelper);
	}

	public static long getFreeIdsCount(WiSQLiteOpenHelper sqlHelper, boolean includeInvalid) {
		return SyncCache.getInstance().getFreeIdsCount(sqlHelper, includeInvalid);
	}

	public static long getNextId(WiSQLiteOpenHelper sqlHelper) throws IdRangesException {
		return SyncCache.getInstance().getNextId(sqlHelper);
	}

	public static long[] getNextIds(WiSQLiteOpenHelper sqlHelper, long count) throws IdRangesException {
		return SyncCache.getInstance().getNextIds(sqlHelper, count);
	}

	public static void updateIdRanges(WiSQLiteOpenHelper sqlHelper, List<Remoteidrange> remoteidranges, List<Clientidcheck> checks) {
		SyncCache.getInstance().updateIdRanges(sqlHelper, remoteidranges, checks);
	}

	/**
	 * The ranges to send for checking in an idrange request: all stored ranges when checkAlways,
	 * else only the ones the server has not confirmed yet.
	 */
	public static List<Remoteidrange> getClientidRanges(WiSQLiteOpenHelper sqlHelper, boolean checkAlways) {
		SyncCache cache = SyncCache.getInstance();
		List<IdRange> ranges = checkAlways ? cache.getAllIdRanges(sqlHelper) : cache.getInvalidIdRanges(sqlHelper);
		List<Remoteidrange> l = new ArrayList<>();
		if (ranges != null) {
			for (IdRange r : ranges) {
				l.add(new Remoteidrange(r.getRemoteId(), r.getNext(), r.getEnd()));
			}
		}
		return l;
	}

	public static void clearSyncCache(WiSQLiteOpenHelper sqlHelper) {
		SyncCache.getInstance().clear(sqlHelper);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// save

	/**
	 * Prepares a row for the sync without writing it, taking a new id from the negative ids.
	 * Returns Constants.SyncSaveDBAction.INSERT or UPDATE.
	 */
	public static synchronized int prepareSave(WiSQLiteOpenHelper sqlHelper, Syncable s) {
		try {
			return prepareSave(sqlHelper, s, false);
		} catch (IdRangesException e) {
			// not reached: negative ids never run out
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Prepares a row for the sync without writing it. A row without id (0) is an insert: it gets a
	 * new id (from the id ranges with tryWithIdFromRanges, which throws when they run dry, else the
	 * next negative id of its table), last action "I" and synclogInserted now. Any other row is an
	 * update: last action "U", unless it is an insert that has not been sent yet. Both get the next
	 * synclog id of the type and the synclogCreated time, and are marked unsynced.
	 */
	public static synchronized int prepareSave(WiSQLiteOpenHelper sqlHelper, Syncable s, boolean tryWithIdFromRanges) throws IdRangesException {
		long now = DatetimeUtils.currentTimeMillisUTC();
		boolean insert = s.getId() == 0;
		if (insert) {
			long id;
			if (tryWithIdFromRanges) {
				id = SyncCache.getInstance().getNextId(sqlHelper);
			} else {
				id = SyncCache.getInstance().getNextNegativeId(sqlHelper, s.getClass());
			}
			s.setId(id);
			s.setLastAction("I");
			s.setSynclogInserted(now);
		} else if (!"I".equals(s.getLastAction()) || s.isSynced()) {
			s.setLastAction("U");
		}
		if (sqlHelper.select(SyncSaveTypeConf.class, "type", s.getClass().getName()) != null) {
			s.setSynclogId(SyncCache.getInstance().getNextSynclogId(sqlHelper, s.getClass()));
		}
		s.setSynclogCreated(now);
		s.setSynced(false);
		return insert ? Constants.SyncSaveDBAction.INSERT : Constants.SyncSaveDBAction.UPDATE;
	}

	/**
	 * prepareSave and write the row. With idFromRanges a new row takes its id from the id ranges
	 * when they have one left, else a negative id.
	 */
	public static synchronized int save(WiSQLiteOpenHelper sqlHelper, Syncable s, boolean idFromRanges) {
		int dbAction;
		try {
			dbAction = prepareSave(sqlHelper, s, idFromRanges);
		} catch (IdRangesException e) {
			WiLog.d(LOGTAG, "save: " + e.getMessage() + ", using a negative id");
			dbAction = prepareSave(sqlHelper, s);
		}
		write(sqlHelper, s, dbAction);
		return dbAction;
	}

	/**
	 * Like save, but a new row must get its id from the id ranges; throws (and writes nothing)
	 * when they have none left.
	 */
	public static synchronized int saveWithIdFromRanges(WiSQLiteOpenHelper sqlHelper, Syncable s) throws IdRangesException {
		int dbAction = prepareSave(sqlHelper, s, true);
		write(sqlHelper, s, dbAction);
		return dbAction;
	}

	private static void write(WiSQLiteOpenHelper sqlHelper, Syncable s, int dbAction) {
		if (dbAction == Constants.SyncSaveDBAction.INSERT) {
			sqlHelper.insert(s);
		} else {
			sqlHelper.update(s);
		}
	}
}
