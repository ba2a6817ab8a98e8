package com.tormetra.android.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.tormetra.android.common.util.ContextUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;

import java.io.File;

public final class DatabaseController {

	private static final long UPDATE_LIFECYCLE_STATUS_ID = 1L;
	
	private static final String LOGTAG =  DatabaseController.class.getName();
	
	/**
	 * Prüft, ob eine installierbare Update-Datei vorliegt.
	 * 
	 * @param appContext
	 * @param sqlHelper
	 * @return true, falls eine installierbare Uri ermittelt werden konnte
	 */
	public static synchronized boolean isInstallable(final Context appContext, WiSQLiteOpenHelper sqlHelper) {
		final Uri installableUri = getInstallableUri(appContext, sqlHelper);
		return installableUri != null;
	}
	
	public static synchronized Uri getInstallableUri(final Context context, WiSQLiteOpenHelper sqlHelper) {
		// direkt mal die zugeörigen Versioninfos auslesen
		final UpdateLifecyleStatus uls = getUpdatelifecycleStatus(sqlHelper);
		final String lastversion = uls.getLastversion();
		final String currentversion = ContextUtils.getVersionName(context);
		
		final Long lastVersionCode = uls.getLastVersionCode();
		final Long currentVersionCode = (long) ContextUtils.getVersionCode(context);

		
		// Update-Datei im Download-Verzeichnis suchen
		final File file = getFileIfAvailable(uls.getFilepath());
		
		if (file != null) {
			if ((lastVersionCode != null && lastVersionCode != 0l && lastVersionCode.equals(currentVersionCode))
				||
				lastversion.equals(currentversion)) {
				// Update wurde noch nicht installiert
				WiLog.d(LOGTAG, "UPDATE IS INSTALLABLE");
				return Uri.fromFile(file);
			} else if ((lastVersionCode != null && lastVersionCode != 0l && lastVersionCode < currentVersionCode) || !lastversion.equals(currentversion)) {
				// Update ist bereits installiert: Datei löschen und
				// Update-Tabellen-Informationen zurücksetzen
				WiLog.d(LOGTAG, "UPDATE IS INSTALLED");
				if (file.delete()) {
					WiLog.d(LOGTAG, "UPDATEFILE DELETED");
				}

				// danach ein Broadcast to MediaScanner
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(file);
				mediaScanIntent.setData(contentUri);
				context.sendBroadcast(mediaScanIntent);

				// und auf erst einmal auf leer
				uls.setNewVersion(null);
				uls.setNewVersionCode(null);
				uls.setFilepath(null);
				
				// Lastversion auf installierte Version setzen
				uls.setLastversion(currentversion);
				uls.setLastVersionCode(currentVersionCode);
				
				sqlHelper.update(uls);
			}
		} else {	
			// keine Update-Datei vorhanden: Status auf aktuelle Version zurücksetzen
			uls.setLastversion(currentversion);
			uls.setLastVersionCode(currentVersionCode);
			uls.setNewVersion(null);
			uls.setNewVersionCode(null);
			uls.setFilepath(null);
			
			sqlHelper.update(uls);
			
			WiLog.d(LOGTAG, "NO INSTALLABLE UPDATE");
		}

		return null;
	}
	
	
	/**
	 * Tragen Filepath zum Update in die Datenbank ein
	 * 
	 * @param sqlHelper
	 * @param filepath
	 */
	public static synchronized void updateFilepath(WiSQLiteOpenHelper sqlHelper, String filepath) {
		final UpdateLifecyleStatus uls = getUpdatelifecycleStatus(sqlHelper);
		uls.setFilepath(filepath);
		sqlHelper.update(uls);
	}

	/**
	 * Informationen zum neuen Update in Tabelle updatelifecyclestatus speichern
	 *
	 * @param newVersion (Aktuell verarbeitete) Version (Version-Name)
	 * @param newVersionCode (Aktuelle verarbeitete) Version (VersionCode)
	 */
	public static synchronized void updateVersionInfos(WiSQLiteOpenHelper sqlHelper, String newVersion, Long newVersionCode) {
		final UpdateLifecyleStatus uls = getUpdatelifecycleStatus(sqlHelper);
		uls.setNewVersion(newVersion);
		uls.setNewVersionCode(newVersionCode);
		sqlHelper.update(uls);
	}

	/**
	 * Update-Status (updatelifecyclestatus) auslesen / erzeugen
	 * @param sqlHelper Null-Pointer-Exception wenn null
	 * @return
	 */
	public static synchronized UpdateLifecyleStatus getUpdatelifecycleStatus(WiSQLiteOpenHelper sqlHelper) {
		UpdateLifecyleStatus uls = sqlHelper.select(UpdateLifecyleStatus.class, UPDATE_LIFECYCLE_STATUS_ID);
		if (uls == null) {
			uls = new UpdateLifecyleStatus();
			uls.setId(UPDATE_LIFECYCLE_STATUS_ID);
			sqlHelper.insert(uls);
		}
		WiLog.d(LOGTAG, "UPDATE_LIFECYCLE_STATUS: lastversion="+uls.getLastversion() + ", filepath="+uls.getFilepath());
		return uls;
	}
	
	
	// sucht die Datei anhand ihres Namens im öffentlichen Download-Verzeichnis
	private synchronized static File getFileIfAvailable(final String filepath) {
		if (filepath != null && !filepath.isEmpty()) {
			File file = new File(filepath);
			String dummy = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+ "/" + file.getName();
			file = new File(dummy);
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}
}
