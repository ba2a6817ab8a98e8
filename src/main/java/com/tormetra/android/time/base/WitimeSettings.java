/*
 * Reads and writes the app's options in the default SharedPreferences, with a synchronized static
 * get/set pair for each boolean flag. The time and stock technique values fall back to
 * database-backed settings when no local value is stored, which lazily creates and caches a
 * database controller. Technique and survey mode values are translated to and from localized
 * labels, so a chooser can list the strings from getTechniqueDescriptions or
 * getSurveymodeDescriptions and store the one picked. Every method holds the class lock, which
 * also guards the cached dbc and sqlHelper fields.
 */
package com.tormetra.android.time.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.R;
import com.tormetra.base.Settings;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.SettingMobile;

import java.util.List;

public class WitimeSettings {

	/**
	 * Preference keys; the default for a missing key differs per getter: false for debug, location
	 * scan and amount detail, true for Honeywell time and location change.
	 */
	public static final String PREF_SURVEYMODE = "pref_surveymode";
	public static final String PREF_LOCATIONCHANGE = "pref_locationchange";
	public static final String PREF_DEBUG_MODE = "pref_debug_mode";		
	public static final String PREF_HONEYWELL_TIME = "pref_honeywell_time";
	public static final String PREF_LOCATIONSCAN = "pref_locationscan";
	public static final String PREF_TECHNIQUE_TIME = "pref_technique_time";
	public static final String PREF_TECHNIQUE_STOCK = "pref_technique_stock";
	public static final String PREF_LOCATIONSCAN_AMOUNTDETAIL = "pref_locationscan_amountdetail";	

    /**
     * Survey mode codes stored as an int under PREF_SURVEYMODE; getSurveymodeDescriptions lists
     * the labels in this order, so array index 0 to 3 equals the code.
     */
    public static final int SURVEYMODE_TIME_AND_AMOUNT = 0;
    public static final int SURVEYMODE_AMOUNT_AND_TIME = 1;
    public static final int SURVEYMODE_TIME_ONLY = 2;
    public static final int SURVEYMODE_AMOUNT_ONLY = 3;

    /**
     * Set on first use by getDBController and getSqlHelper, then reused for the rest of the
     * process; read and written only inside synchronized static methods.
     */
    private static WibaseDatabaseController dbc;
    private static WiSQLiteOpenHelper sqlHelper;
    
   
	/**
	 * Reads the settings through the cached controller on every call; the technique getters use it
	 * as their fallback source.
	 */
	public synchronized static List<SettingMobile> getSettings(Context context){
		WibaseDatabaseController dbc = getDBController(context);
		return Settings.getSettings(dbc);
	}
	public synchronized static boolean isDebugModeActive(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean(PREF_DEBUG_MODE, false);
	}
	/**
	 * commit() persists on the calling thread before returning, unlike apply(), so the write has
	 * finished when the setter returns.
	 */
	public synchronized static void setDebugMode(Context context, boolean active){
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.edit().putBoolean(PREF_DEBUG_MODE, active).commit();
	}
	
	/**
	 * Unlike the debug and location scan flags, a never-written key reads as true here.
	 */
	public synchronized static boolean isHoneywellTimeActive(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean(PREF_HONEYWELL_TIME, true);
	}
	
	public synchronized static void setHoneywellTimeMode(Context context, boolean active){
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.edit().putBoolean(PREF_HONEYWELL_TIME, active).commit();
	}
	
	public synchronized static boolean isLocationscanActive(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean(PREF_LOCATIONSCAN, false);
	}
	
	public synchronized static void setLocationscan(Context context, boolean active){
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.edit().putBoolean(PREF_LOCATIONSCAN, active).commit();
	}	
	
	public synchronized static boolean isLocationscanAmountdetailActive(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean(PREF_LOCATIONSCAN_AMOUNTDETAIL, false);
	}
	
	public synchronized static void setLocationscanAmountdetail(Context context, boolean active){
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.edit().putBoolean(PREF_LOCATIONSCAN_AMOUNTDETAIL, active).commit();
	}

	/**
	 * True when the value counts as barcode or chip-or-barcode according to Settings; the value
	 * may come from the database fallback, so this can trigger a database read.
	 */
	public synchronized static boolean isTimeTechniqueBarcodeActive(Context context) {
		String timeTechnique = getTechniqueTimeSettingValue(context);
		return Settings.isTechniqueChoiceBarcode(timeTechnique) || Settings.isTechniqueChoiceChipOrBarcode(timeTechnique);
	}
	
	public synchronized static boolean isStockTechniqueBarcodeActive(Context context) {
		String stockTechnique = getTechniqueStockSettingValue(context);
		return Settings.isTechniqueChoiceBarcode(stockTechnique) || Settings.isTechniqueChoiceChipOrBarcode(stockTechnique);
	}
	
	public synchronized static String getTechniqueTimeSettingValue(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A non-empty local value wins; null or an empty string falls through to the database
		// settings.
		String val = sharedPrefs.getString(PREF_TECHNIQUE_TIME, null);
		if(val == null || val.isEmpty()){
			List<SettingMobile> settings = getSettings(context);
			val = Settings.getTechniqueChoiceTimeSettingValue(settings);
		}
		return val;
	}
	
	public synchronized static String getTechniqueStockSettingValue(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		String val = sharedPrefs.getString(PREF_TECHNIQUE_STOCK, null);
		if(val == null || val.isEmpty()){
			List<SettingMobile> settings = getSettings(context);
			val = Settings.getTechniqueChoiceStockSettingValue(settings);
		}
		return val;
	}
	
	public synchronized static String getTechniqueTimeSettingDescription(Context context) {
		String val = getTechniqueTimeSettingValue(context);
		return getTechniqueDescription(context, val);
	}
	
	public synchronized static String getTechniqueStockSettingDescription(Context context) {
		String val = getTechniqueStockSettingValue(context);
		return getTechniqueDescription(context, val);
	}
	
	/**
	 * "1" maps to the chip label, "2" to barcode, "3" to chip or barcode; null or any other
	 * string, such as "4" or "", gives the not-set label.
	 */
	public synchronized static String getTechniqueDescription(Context context, String value) {
		if(value != null) {
			if(value.equals("1")) {return context.getString(R.string.technique_chip);}
			if(value.equals("2")) {return context.getString(R.string.technique_barcode);}
			if(value.equals("3")) {return context.getString(R.string.technique_chip_or_barcode);}
		}
		return context.getString(R.string.not_set);
	}

	/**
	 * The order chip, barcode, chip-or-barcode matches codes "1" to "3", so array index i stands
	 * for code i+1.
	 */
	public synchronized static String[] getTechniqueDescriptions(Context context) {
		String chipDescription = context.getString(R.string.technique_chip);
		String barcodeDescription = context.getString(R.string.technique_barcode);
		String chipBarcodeDescription = context.getString(R.string.technique_chip_or_barcode);
		return new String[] {chipDescription, barcodeDescription, chipBarcodeDescription};
	}
	
	public synchronized static void setTechniqueTimeSettingByDescription(Context context, String description) {
		// An unrecognised description gives null, and putString with null removes the key, so the
		// next read falls back to the database setting.
		String val = getTechniqueValueByDescription(context, description);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.edit().putString(PREF_TECHNIQUE_TIME, val).commit();
	}
	
	public synchronized static void setTechniqueStockSettingByDescription(Context context, String description) {
		String val = getTechniqueValueByDescription(context, description);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.edit().putString(PREF_TECHNIQUE_STOCK, val).commit();
	}
	
	/**
	 * 1: chip<br>
	 * 2: barcode<br>
	 * 3: chip or barcode<br>
	 */
	public synchronized static String getTechniqueValueByDescription(Context context, String description) {
		// Compared against labels in the current locale, so a description in another language
		// matches none of them and null is returned.
		if(description != null) {
			String descriptionChip = context.getString(R.string.technique_chip);
			if(description.equals(descriptionChip)) {return "1";}
			String descriptionBarcode = context.getString(R.string.technique_barcode);
			if(description.equals(descriptionBarcode)) {return "2";}
			String descriptionChipOrBarcode = context.getString(R.string.technique_chip_or_barcode);
			if(description.equals(descriptionChipOrBarcode)) {return "3";}
		}
		return null;
	}	
	
	public synchronized static int getSurveymodeSettingValue(Context context){
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key reads as SURVEYMODE_TIME_AND_AMOUNT.
		return sharedPrefs.getInt(PREF_SURVEYMODE, SURVEYMODE_TIME_AND_AMOUNT);
	}
	
	public synchronized static String getSurveymodeSettingDescription(Context context){
		int val = getSurveymodeSettingValue(context);
		return getSurveymodeDescription(context, val);
	}
	
	public synchronized static String getSurveymodeDescription(Context context, int value) {
		// Any value outside 1 to 3, such as 7 or -1, is shown as time and amount, the same as the
		// getter's default.
		switch(value) {
		case SURVEYMODE_TIME_ONLY: return context.getString(R.string.surveymode_time_only);
		case SURVEYMODE_AMOUNT_AND_TIME: return context.getString(R.string.surveymode_amount_and_time);
		case SURVEYMODE_AMOUNT_ONLY: return context.getString(R.string.surveymode_amount_only);
		default: return context.getString(R.string.surveymode_time_and_amount);
		}
	}

	public synchronized static String[] getSurveymodeDescriptions(Context context) {
		String surveymodeTimeAndAmount = context.getString(R.string.surveymode_time_and_amount);
		String surveymodeAmountAndTime = context.getString(R.string.surveymode_amount_and_time);
		String surveymodeTimeOnly = context.getString(R.string.surveymode_time_only);
		String surveymodeAmountOnly = context.getString(R.string.surveymode_amount_only);
		return new String[] {surveymodeTimeAndAmount, surveymodeAmountAndTime, surveymodeTimeOnly, surveymodeAmountOnly};
	}

	public synchronized static void setSurveymodeSettingByDescription(Context context, String description) {
		// Unlike the technique setters, this always stores a code, because the lookup never
		// returns null.
		int val = getSurveymodeValueByDescription(context, description);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.edit().putInt(PREF_SURVEYMODE, val).commit();		
	}
	
	public synchronized static int getSurveymodeValueByDescription(Context context, String description) {
		// Time and amount is not compared explicitly: its label, a null description and any
		// unknown text all return SURVEYMODE_TIME_AND_AMOUNT.
		if(description != null) {
			if(description.equals(context.getString(R.string.surveymode_amount_and_time))) {return SURVEYMODE_AMOUNT_AND_TIME;}
			if(description.equals(context.getString(R.string.surveymode_time_only))) {return SURVEYMODE_TIME_ONLY;}
			if(description.equals(context.getString(R.string.surveymode_amount_only))) {return SURVEYMODE_AMOUNT_ONLY;}
		}
		return SURVEYMODE_TIME_AND_AMOUNT;
	}	
	
	public synchronized static boolean isLocationchangeActive(Context context){
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A never-written key reads as true.
		return sharedPrefs.getBoolean(PREF_LOCATIONCHANGE, true);
	}
	
	public synchronized static void setLocationchange(Context context, boolean active){
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.edit().putBoolean(PREF_LOCATIONCHANGE, active).commit();		
	}	
	
    private synchronized static WiSQLiteOpenHelper getSqlHelper(Context context){
        // Fetched from SyncApp only on the first call; later calls ignore the context argument.
        if(sqlHelper == null){
            sqlHelper = SyncApp.getSqlHelper(context);
        }
        return sqlHelper;
    }

    private synchronized static WibaseDatabaseController getDBController(Context context){
        if(dbc == null) {
            // Built from the cached helper on the first call; both lookups run under the same
            // class lock, so only one instance is created.
            dbc = WibaseDatabaseController.getInstance(getSqlHelper(context));
        }
        return dbc;
    }	
}
