/*
 * Static helpers for the sync state of the app database and for saving objects together with a
 * signature. Signing creates a Signature row first, stores its id on the object, saves the object
 * and then fills the signature with the object's id, table id and hash version. signAndSave keeps
 * both rows marked sync-excluded until this second step is done, so neither is synced half-filled.
 */
package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.security.AndroidEnctyptionHelper;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.IdRangesException;
import com.tormetra.android.synclog.SyncState;
import com.tormetra.android.synclog.SyncUtils;
import com.tormetra.base.pojo.SettingMobile;
import com.tormetra.base.pojo.Signature;
import com.tormetra.base.pojo.Signcreator;
import com.tormetra.base.pojo.SyncHashBase;

import java.util.List;

public final class WibaseSyncUtils {
	
	private static final String LOGTAG = WibaseSyncUtils.class.getName();
	
	public static synchronized SyncState getState(Context context) {
		WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(context);
		return SyncUtils.getState(sqlHelper);
	}

	public static synchronized int getStateIconResourceId(Context context) {
		WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(context);
		WibaseDatabaseController dbc = WibaseDatabaseController.getInstance(sqlHelper);
		List<SettingMobile> settings = dbc.getSettingMobiles();
		// Thresholds are one millisecond below the settings; with an orange interval of 3,600,000
		// the good range ends at 3,599,999.
		long goodMaxMillis = Settings.getSyncWarnOrangeIntervalInMillis(settings) - 1;
		long neutralMaxMillis = Settings.getSyncWarnRedIntervalInMillis(settings) - 1;
		return SyncUtils.getStateIconResourceId(sqlHelper, goodMaxMillis, neutralMaxMillis);
	}

	public static synchronized void showStateDialog(final Context context) {
		WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(context);
	

		// Choosing sync now starts the sync service; cancelling does nothing.
		SyncUtils.showStateDialog(context, sqlHelper, new SyncUtils.StateDialogListener() {
			@Override
			public void onSyncNow() {
				SyncApp.startSyncService(context);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Signs the object with a UTC creation time and saves the signature with an id from the id
	 * ranges. If signing yields null, only a warning is logged and the object keeps its signature
	 * id unchanged.
	 */
	private static synchronized <T extends SyncHashBase> T createSignature(long signCreatorId, WiSQLiteOpenHelper sqlHelper, T object) {
		Long created = DatetimeUtils.currentTimeMillisUTC();
		String signature = object.sign(AndroidEnctyptionHelper.class, created);
		if (signature == null) {
			WiLog.w(LOGTAG, "Fehler beim Erzeugen der Objektsignatur.");
		} else {
			Signature signatureObject = new Signature();
			signatureObject.setSigncreator_id(signCreatorId);
			signatureObject.setSignature(signature);
			signatureObject.setCreated(created);
			// Stays excluded from sync until setObjectInfosToSignature has filled in the object
			// data.
			signatureObject.setSyncExcluded(true);
			
			boolean idFromRanges = true;			
			SyncUtils.save(sqlHelper, signatureObject, idFromRanges);
			
			object.setSignature_id(signatureObject.getId());
		}
		return object;
	}
	
	/**
	 * Order matters: the object's id is known only after the save, so the signature is completed
	 * afterwards and only then is the object released for sync.
	 */
	public static synchronized int signAndSave(WiSQLiteOpenHelper sqlHelper, SyncHashBase object, boolean idFromRanges, long signerId) {
		SyncHashBase signedObject = createSignature(signerId, sqlHelper, object);
		signedObject.setSyncExcluded(true);
		int saveResult = SyncUtils.save(sqlHelper, signedObject, idFromRanges);
		// Null when signing failed, in which case there is no signature to complete.
		if (signedObject.getSignature_id() != null) {
			setObjectInfosToSignature(sqlHelper, signedObject);
		}
		signedObject.setSyncExcluded(false);
		sqlHelper.update(signedObject);
		return saveResult;
	}
	
	/**
	 * Writes the saved object's id, table id and hash version into its signature and releases the
	 * signature for sync.
	 */
	private static void setObjectInfosToSignature(WiSQLiteOpenHelper sqlHelper, SyncHashBase signedObject) {
		Signature signatureObject = sqlHelper.select(Signature.class, signedObject.getSignature_id().longValue());
		signatureObject.setObjectid(signedObject.getId()); 
		signatureObject.setWisystemtable_id(signedObject.getWisystemtable_id());
		signatureObject.setHashversion(signedObject.getCurrentHashversion());
		signatureObject.setSyncExcluded(false);
		sqlHelper.update(signatureObject);
	}
	
	/**
	 * Same steps as signAndSave without the sync-exclusion toggling on the object; the object's id
	 * always comes from the id ranges.
	 */
	public static synchronized int signAndSaveWithIdFromRanges(WiSQLiteOpenHelper sqlHelper, SyncHashBase object, long signerId) throws IdRangesException {
		SyncHashBase signedObject = createSignature(signerId, sqlHelper, object);
		int saveResult = SyncUtils.saveWithIdFromRanges(sqlHelper, signedObject);
		if (signedObject.getSignature_id() != null) {
			setObjectInfosToSignature(sqlHelper, signedObject);
		}
		return saveResult;
	}
	
	/**
	 * Returns the first Signcreator bound to this device's id, or null when there is no positive
	 * device id or no match.
	 */
	public static synchronized Signcreator getSincreatorOfDeviceRegistration(WiSQLiteOpenHelper sqlHelper) {
		
		Signcreator signcreator = null;
		
		Long deviceId = SyncUtils.getDeviceId(sqlHelper);
		if (deviceId != null && deviceId > 0) {
			List<Signcreator> l = sqlHelper.select(Signcreator.class, "device_id", "=", String.valueOf(deviceId));
			if (l != null && !l.isEmpty()) {
				signcreator = l.get(0);
			}
		}
		
		return signcreator;
	}

}
