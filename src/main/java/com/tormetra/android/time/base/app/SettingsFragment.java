/*
 * Builds the app's settings screen from the preferences XML resource and ties each entry to a
 * stored setting. Most values come from WitimeSettings, and each click or change handler writes
 * the new value back and refreshes its own summary. Bluetooth device summaries are read again on
 * every resume. Changing survey mode or location change sets a flag, and onDestroy then
 * reinitializes the active processings. Maintenance actions cover a licence-gated copy of the
 * database file to Downloads, discarding a downloaded update, and moving records in a fixed id
 * range to negative ids while rewriting every foreign key that points at them.
 */
package com.tormetra.android.time.base.app;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.tormetra.android.bluetooth.spp.BluetoothSettings;
import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.SingleChoiceDialogListener;
import com.tormetra.android.common.preference.WiCheckBoxPreference;
import com.tormetra.android.common.util.ContextUtils;
import com.tormetra.android.honeywell.util.HoneywellUtils;
import com.tormetra.android.licence.LicenceController;
import com.tormetra.android.licence.gui.PromptLicenceListener;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.login.ImportDBHelper;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.android.sqlite.stat.InsertObjectStatement;
import com.tormetra.android.sqlite.stat.UpdateStatement;
import com.tormetra.android.sqlite.stat.WriteStatement;
import com.tormetra.android.synclog.SyncConf;
import com.tormetra.android.synclog.SyncRegistry;
import com.tormetra.android.synclog.SyncUtils;
import com.tormetra.android.synclog.TypeDefinition;
import com.tormetra.android.synclog.TypeFieldsDefinition;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.WitimeSettings;
import com.tormetra.android.time.base.test.TimerecordStockuseTest;
import com.tormetra.android.update.Request;
import com.tormetra.android.update.pojo.UpdateLifecyleStatus;
import com.tormetra.android.update.strategy.impl.ApkInstallStrategy;
import com.tormetra.android.update.strategy.listener.MaybeInstallListener;
import com.tormetra.base.SyncApp;
import com.tormetra.base.pojo.Processingpart;
import com.tormetra.base.pojo.ProcessingpartStockuse;
import com.tormetra.base.pojo.Processingprotocol;
import com.tormetra.base.pojo.Stock;
import com.tormetra.base.pojo.Stockprotocol;
import com.tormetra.base.pojo.Stocktransfer;
import com.tormetra.base.pojo.Stockuse;
import com.tormetra.base.pojo.Stockuseprotocol;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.Timerecordprotocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Used as the log tag by deleteUpdate and switchToNegativeIds.
     */
    public static final String FRAG_TAG = SettingsFragment.class.getName();

    /**
     * These keys must match the keys in R.xml.preferences, because findPreference looks them up
     * there. Several setters use the result without a null check.
     */
    public static final String KEY_PREF_TEST = "pref_test";
    public static final String KEY_PREF_LICENCE = "pref_licence";
    public static final String KEY_PREF_VERSION = "pref_version";
    public static final String KEY_PREF_DEVICEUID = "pref_deviceuid";
    public static final String KEY_TECHNIQUE_TIME = "pref_technique_time";
    public static final String KEY_HONEYWELL_TIME = "pref_honeywell_time";
    public static final String KEY_TECHNIQUE_STOCK = "pref_technique_stock";
    public static final String KEY_BARCODE_SCANNER = "pref_bluetooth_barcode_scanner";
    public static final String KEY_WEIGHING_MACHINE = "pref_bluetooth_weighing_machine";
    public static final String KEY_LOCATIONSCAN = "pref_locationscan";
    public static final String KEY_LOCATIONSCAN_AMOUNTDETAIL = "pref_locationscan_amountdetail";
    public static final String KEY_EXPORT_DB = "pref_export_db";
    public static final String KEY_RESET_DATA = "pref_reset_data";
    public static final String KEY_DELETE_UPDATE = "pref_delete_update";
    public static final String KEY_CORRECT_DATA = "pref_correct_data";
    public static final String KEY_DEBUG_MODE = "pref_debugmode";
    public static final String KEY_SURVEY_MODE = "pref_survey_mode";
    public static final String KEY_LOCATIONCHANGE = "pref_locationchange";

    /**
     * Set to true only by the survey mode and location change handlers, and read once in
     * onDestroy.
     */
    private boolean reinitProcessings = false;
    /**
     * Assigned in onCreate before any setter runs. setDeviceuid and setVersion check it for null,
     * while the other users call it directly.
     */
    private WiSQLiteOpenHelper sqlHelper;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
    }

    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first: PreferenceFragmentCompat calls onCreatePreferences from
        // it, which inflates the hierarchy that every setter below reads through findPreference.
        super.onCreate(savedInstanceState);

        // Must be assigned before the setters, because setDeviceuid, setVersion and
        // setDeleteUpdate read it.
        this.sqlHelper = SyncApp.getSqlHelper(getActivity());

        Activity activity = getActivity();
        setLicence(activity);
        setDeviceuid(activity);
        setVersion(activity);
        setTechniqueTime(activity);
        setHoneywellTime(activity);
        setTechniqueStock(activity);
        setLocationscan(activity);
        setLocationscanAmountdetail(activity);
        setSurveyMode(activity);
        setLocationchange(activity);
        setExportDB(activity);
        setDeleteUpdate(activity);
    }

    /**
     * Device summaries are re-read on each resume, so a device stored while the fragment was
     * paused shows up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        prepareDevicePreference(KEY_BARCODE_SCANNER);
        prepareDevicePreference(KEY_WEIGHING_MACHINE);
    }

    /**
     * The summary comes from BluetoothSettings for the given key, and a click hands the key to the
     * host's Bluetooth extension. The cast requires the host activity to be a SettingsActivity, or
     * a ClassCastException is thrown.
     */
    protected void prepareDevicePreference(String devicePreferenceKey) {
        Preference devicePreference = findPreference(devicePreferenceKey);
        SettingsActivity settingsActivity = (SettingsActivity) getActivity();
        String deviceSummary = BluetoothSettings
                .getDevicePreferenceSummary(settingsActivity, devicePreferenceKey);
        devicePreference.setSummary(deviceSummary);
        devicePreference.setOnPreferenceClickListener(preference -> {
            // The identity check makes the listener act only for the preference it was registered
            // on.
            if (devicePreference == preference) {
                settingsActivity.getBluetoothExtension().pickDevice(devicePreferenceKey);
            }
            return true;});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reinitialization runs only if a handler changed a setting that affects processings.
        // Switching happens only when reinitialization returns a non-empty list.
        if(reinitProcessings) {
            List<Processing> pList = ProcessingUtils.reinitializeProcessingsActive(getActivity());
            if(pList != null && !pList.isEmpty()) {
                ProcessingUtils.switchProcessing(getActivity());
            }
        }
    }

    /**
     * The summary keeps its XML value when there is no licence or the licence has no name.
     */
    private void setLicence(Activity activity) {
        Licence licence = LicenceController.getLicence(activity);
        if(licence != null) {
            String summary = licence.getName();
            if(summary != null) {
                Preference pref = findPreference(KEY_PREF_LICENCE);
                pref.setSummary(summary);
            }
        }
    }

    private void setDeviceuid(Activity activity) {
        if(sqlHelper != null) {
            // Reads the sync configuration row with id 1. The summary is replaced only when the
            // device uid is non-blank, so whitespace-only values are ignored.
            com.tormetra.android.synclog.SyncConf syncConf = sqlHelper.select(com.tormetra.android.synclog.SyncConf.class, 1L);
            if (syncConf != null) {
                String deviceuid = syncConf.getDeviceuid();
                if (deviceuid != null && deviceuid.trim().length() > 0) {
                    EditTextPreference pref = (EditTextPreference) findPreference(KEY_PREF_DEVICEUID);
                    pref.setSummary(deviceuid);
                }
            }
        }
    }

    private void setVersion(Activity activity) {
        String version = ContextUtils.getVersionName(activity);
        if(version != null) {
            Preference pref = findPreference(KEY_PREF_VERSION);
            String summary = version;
            // The marker and the click handler are added only when an update can be installed. The
            // summary then becomes the version, a space, and the uppercased pref_version_update
            // text with "!" inside parentheses.
            if(sqlHelper != null && Request.isInstallable(activity, sqlHelper)) {
                String update = getString(R.string.pref_version_update).toUpperCase();
                summary += " (" + update +"!)";
                pref.setOnPreferenceClickListener(preference -> {
                    // The outcome callbacks do nothing, so the summary is not refreshed after the
                    // install attempt.
                    Request.maybeInstall(activity, sqlHelper, false, new ApkInstallStrategy(), new MaybeInstallListener() {
                        @Override
                        public void confirmed() {
                        }

                        @Override
                        public void notConfirmed() {
                        }

                        @Override
                        public void notPossible() {
                        }
                    });
                    return true;
                });
            }
            // Runs in both branches, so the plain version is shown even when no update is
            // available.
            pref.setSummary(summary);
        }
    }

    private void setTechniqueTime(Activity activity) {
        Preference pref = findPreference(KEY_TECHNIQUE_TIME);
        // The summary shows the description of the stored technique. A choice is saved by its
        // description text, then the method runs again to refresh the summary and set a new click
        // listener.
        String summary = WitimeSettings.getTechniqueTimeSettingDescription(activity);
        pref.setSummary(summary);
        pref.setOnPreferenceClickListener(preference -> {
            String title = getString(R.string.pref_technique_time_title);
            CharSequence[] choices = WitimeSettings.getTechniqueDescriptions(activity);
            Dialog.singleChoice(activity, title, choices, new SingleChoiceDialogListener(){
                @Override
                public void onChoice(CharSequence choice) {
                    WitimeSettings.setTechniqueTimeSettingByDescription(activity, choice.toString());
                    setTechniqueTime(activity);
                }
            });
            return true;
        });
    }

    private void setHoneywellTime(Activity activity) {
        // On devices that HoneywellUtils does not report as Honeywell, the checkbox is removed
        // from the screen and never bound.
        WiCheckBoxPreference honeywellPref = findPreference(KEY_HONEYWELL_TIME);
        if(HoneywellUtils.isHoneywellDevice()) {
            honeywellPref.setChecked(WitimeSettings.isHoneywellTimeActive(activity));
            honeywellPref.setOnPreferenceChangeListener((preference, newValue) -> {
                WitimeSettings.setHoneywellTimeMode(activity, (boolean)newValue);
                return true;
            });
        }else{
            PreferenceScreen screen = getPreferenceScreen();
            if(screen != null) {
                screen.removePreference(honeywellPref);
            }
        }
    }

    private void setTechniqueStock(Activity activity) {
        Preference pref = findPreference(KEY_TECHNIQUE_STOCK);
        // Same flow as setTechniqueTime, but it stores the stock setting. It offers the same
        // getTechniqueDescriptions list.
        String summary = WitimeSettings.getTechniqueStockSettingDescription(activity);
        pref.setSummary(summary);
        pref.setOnPreferenceClickListener(preference -> {
            String title = getString(R.string.pref_technique_stock_title);
            CharSequence[] choices = WitimeSettings.getTechniqueDescriptions(activity);
            Dialog.singleChoice(activity, title, choices, new SingleChoiceDialogListener(){
                        @Override
                        public void onChoice(CharSequence choice) {
                            WitimeSettings.setTechniqueStockSettingByDescription(activity, choice.toString());
                            setTechniqueStock(activity);
                        }
                    });
            return true;
        });
    }

    private void setLocationscan(Activity activity) {
        WiCheckBoxPreference pref = (WiCheckBoxPreference) findPreference(KEY_LOCATIONSCAN);
        // Returning true from the change listener accepts the new checked state. The null check
        // lets this entry be absent from the XML.
        if(pref != null) {
            pref.setChecked(WitimeSettings.isLocationscanActive(activity));
            pref.setOnPreferenceChangeListener((preference, newValue) -> {
                WitimeSettings.setLocationscan(activity, (boolean)newValue);
                return true;
            });
        }
    }

    private void setLocationscanAmountdetail(Activity activity) {
        WiCheckBoxPreference pref = (WiCheckBoxPreference) findPreference(KEY_LOCATIONSCAN_AMOUNTDETAIL);
        if(pref != null) {
            pref.setChecked(WitimeSettings.isLocationscanAmountdetailActive(activity));
            pref.setOnPreferenceChangeListener((preference, newValue) -> {
                WitimeSettings.setLocationscanAmountdetail(activity, (boolean)newValue);
                return true;
            });
        }
    }

    private void setSurveyMode(Activity activity) {
        Preference pref = findPreference(KEY_SURVEY_MODE);
        String summary = WitimeSettings.getSurveymodeSettingDescription(activity);
        pref.setSummary(summary);
        pref.setOnPreferenceClickListener(preference -> {
            String title = getString(R.string.surveymode);
            CharSequence[] choices = WitimeSettings.getSurveymodeDescriptions(activity);
            Dialog.singleChoice(activity, title, choices, new SingleChoiceDialogListener(){
                @Override
                public void onChoice(CharSequence choice) {
                    WitimeSettings.setSurveymodeSettingByDescription(activity, choice.toString());
                    // Marks processings for reinitialization in onDestroy before the summary is
                    // refreshed.
                    reinitProcessings = true;
                    setSurveyMode(activity);
                }
            });
            return true;
        });
    }

    private void setLocationchange(Activity activity) {
        WiCheckBoxPreference pref = (WiCheckBoxPreference) findPreference(KEY_LOCATIONCHANGE);
        if(pref != null) {
            pref.setChecked(WitimeSettings.isLocationchangeActive(activity));
            pref.setOnPreferenceChangeListener((preference, newValue) -> {
                WitimeSettings.setLocationchange(activity, (boolean)newValue);
                // Flags processings for reinitialization. The recursive call re-reads the stored
                // value and registers a new listener.
                reinitProcessings = true;
                setLocationchange(activity);
                return true;
            });
        }
    }

    private void setDebugMode(Activity activity) {
        // Binds the debug mode checkbox to WitimeSettings in the same way as the other checkbox
        // setters.
        WiCheckBoxPreference debugmodePref = (WiCheckBoxPreference) findPreference(KEY_DEBUG_MODE);
        debugmodePref.setChecked(WitimeSettings.isDebugModeActive(activity));
        debugmodePref.setOnPreferenceChangeListener((preference, newValue) -> {
            WitimeSettings.setDebugMode(activity, (boolean) newValue);
            return true;
        });
    }

    private void setTest() {
        Preference pref = findPreference(KEY_PREF_TEST);
        pref.setOnPreferenceClickListener(preference -> {
            test();
            return true;
        });
    }

    /**
     * A click first asks for a customer and a licence number. The export runs only if
     * LicenceController accepts that pair; otherwise an error dialog is shown. Cancelling does
     * nothing.
     */
    private void setExportDB(Activity activity) {
        Preference pref = findPreference(KEY_EXPORT_DB);
        pref.setOnPreferenceClickListener(preference -> {
            com.tormetra.android.licence.gui.Dialog.promptLicence(activity, new PromptLicenceListener() {
                @Override
                public void onOK(String customer, String licenceNumber) {
                    if(LicenceController.checkLicence(activity, customer, licenceNumber)) {
                        try {
                            copyAppDbToDownloadFolder(activity);
                        }catch(Exception e) {
                            // Export failures are only printed here; copyAppDbToDownloadFolder
                            // shows its own error dialogs.
                            e.printStackTrace();
                        }
                    }else{
                        String title = getString(R.string.licence_error_title);
                        String message = getString(R.string.licence_error_invalid_licence);
                        Dialog.info(activity, title, message, ()->{});
                    }
                }
                @Override
                public void onCancel() {}
            });
            return true;
        });
    }

    /**
     * Copies the database file byte for byte to a file of the same name in the public Downloads
     * folder. FileOutputStream truncates any earlier copy there. Every exception is caught and
     * shown in a dialog.
     */
    private void copyAppDbToDownloadFolder(Context ctx) throws IOException {
        try {
            File backupDB = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "witime.db");
            File currentDB = ctx.getApplicationContext().getDatabasePath("witime.db");
            if (currentDB.exists()) {
                // try-with-resources closes both channels before the media scan and the dialog
                // run.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    // A single transfer from position 0 for the full source size.
                    dst.transferFrom(src, 0, src.size());
                }
                // make the exported copy visible to other apps
                MediaScannerConnection.scanFile(ctx, new String[] {backupDB.getAbsolutePath()}, null, null);
                Dialog.info(ctx,"Export abgeschlossen", "witime.db befindet sich nun im Download-Ordner");
            }else{
                // A missing source database only produces a dialog; no file is created in
                // Downloads.
                Dialog.info(ctx,"Fehler beim Export", currentDB.toString()+" nicht vorhanden");
            }
        }catch(Exception e) {
            e.printStackTrace();
            Dialog.info(ctx,"Fehler beim Export", e.getMessage());
        }
    }

    private void setCorrectData(Activity activity) {
        Preference pref = findPreference(KEY_CORRECT_DATA);
        pref.setOnPreferenceClickListener(preference -> {
            try {
                correctData(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        });
    }

    private void setDeleteUpdate(Activity activity) {
        Preference pref = findPreference(KEY_DELETE_UPDATE);
        // The discard entry is shown only while an update is installable; otherwise it is removed
        // from the screen.
        if(Request.isInstallable(activity, this.sqlHelper)) {
            pref.setOnPreferenceClickListener(preference -> {
                try {
                    deleteUpdate(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            });
        }else{
            PreferenceScreen ps = getPreferenceScreen();
            if(ps != null) {
                ps.removePreference(pref);
            }
        }
    }

    private void setResetData(Activity activity) {
        // Binds the reset entry to resetData. Exceptions are printed and the click still counts as
        // handled.
        Preference pref = findPreference(KEY_RESET_DATA);
        pref.setOnPreferenceClickListener(preference -> {
            try {
                resetData(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        });
    }

    /**
     * Imports from the same Downloads path that the export writes to. Any failure is printed and
     * not shown to the user.
     */
    private void resetData(Context context) {
        ImportDBHelper importDBHelper = new ImportDBHelper(context.getApplicationContext());
        try {
            File srcDbFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "witime.db");
            importDBHelper.importDB(true, srcDbFile);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void deleteUpdate(Context context) {
        // Reads the update status row with id 1. Its stored file path is cleared and saved even
        // when the file no longer exists.
        UpdateLifecyleStatus uls = sqlHelper.select(UpdateLifecyleStatus.class, 1L);
        if(uls != null) {
            File file = getFileIfAvailable(uls.getFilepath());
            if(file != null) {
                Log.d(FRAG_TAG, "deleting update file: " + file.getAbsolutePath());
                file.delete();
            }
            uls.setFilepath(null);
            sqlHelper.update(uls);
        }
        // The dialog appears even when no status row was found.
        Dialog.info(context, "Update verworfen", "Die Update-Datei wurde entfernt.");
    }

    /**
     * Returns null for a null or empty path and for a path that does not exist, so callers need
     * only one null check.
     */
    private File getFileIfAvailable(String filepath) {
        File file = null;
        if(filepath != null && !filepath.isEmpty()) {
            file = new File(filepath);
            if(!file.exists()) {
                file = null;
            }
        }
        return file;
    }

    // moves all records within a fixed id range to new negative ids
    private void correctData(Context context) {
        // Both bounds are inclusive, because the where clause uses >= and <=.
        long idRangeFirst = 3635001;
        long idRangeLast = 3637334;
        switchToNegativeIds(context, idRangeFirst, idRangeLast);
    }

    /**
     * Gathers every write for all listed types first and runs them in one executeWriteStatements
     * call. No row changes until every select has finished.
     */
    private <T extends Syncable> void switchToNegativeIds(Context context, long idRangeFirst, long idRangeLast) {
        // The order of this list sets the order in which each type's statements are added within
        // their group.
        List<String> types = new ArrayList<>();
        types.add(Processing.class.getName());
        types.add(Processingpart.class.getName());
        types.add(TimerecordMobile.class.getName());
        types.add(Stock.class.getName());
        types.add(Stockuse.class.getName());
        types.add(ProcessingpartStockuse.class.getName());
        types.add(Stocktransfer.class.getName());

        types.add(Processingprotocol.class.getName());
        types.add(Timerecordprotocol.class.getName());
        types.add(Stockprotocol.class.getName());
        types.add(Stockuseprotocol.class.getName());

        String whereClause = "id >= ? AND id <= ?";
        String[] whereArgs = new String[]{""+idRangeFirst, ""+idRangeLast}; //das sind die Grenzen, zwischen denen die Id switch durchgefuehrt werden soll

        List<InsertObjectStatement> insertObjectStatements = new ArrayList<>();
        List<DeleteStatement> deleteStatements = new ArrayList<>();
        List<UpdateStatement> switchIdUpdateStatements = new ArrayList<>();
        List<WriteStatement> writeStatements = new ArrayList<>();

        for(String type : types) {
            // A type name that SyncUtils cannot resolve gives a null class and is skipped.
            Class<T> typeClass = (Class<T>)SyncUtils.getSyncableClass(type);
            List<T> selectResult = typeClass==null ? null : this.sqlHelper.select(typeClass, whereClause, whereArgs);
            if(selectResult != null && !selectResult.isEmpty()) {
                //type has records with ids in the interval between idRangeFirst and idRangeLast
                TypeDefinition td = SyncRegistry.getTypeDefintion(typeClass);
                // New ids count down from the value returned here. For example, a start of -5 and
                // three matching records gives ids -5, -6 and -7.
                long nextId = this.sqlHelper.selectNextNegativeId(typeClass);
                for(T s : selectResult) {
                    //iterate all affected models ("selectResult") of this type
                    //for each model set new (negative) id
                    long oldId = s.getId();
                    long newId = nextId;
                    // setId must come before switchIdInForeignKeys, which reads the new id back
                    // from the record.
                    s.setId(newId);
                    //add model to list of objects which need an insert query
                    insertObjectStatements.add(new InsertObjectStatement(s));
                    //add model to list of objects which need a delete query
                    deleteStatements.add(new DeleteStatement(s.getClass(), "id = ?", new String[]{""+ oldId}));
                    //create update statements that switch positive to new negative ids in all dependent models (all models with foreign key to this type with changed ids)
                    this.switchIdInForeignKeys(td, s, oldId, switchIdUpdateStatements);
                    nextId--; //we need one negative id for each entity
                }
                Log.d(FRAG_TAG, "switchIds: "+selectResult.size()+" ids switched for "+type);
            }
        }
        // Inserts come first, then deletes, then foreign key updates. Each moved row exists under
        // its new id before the old row is removed and before references are pointed at it.
        writeStatements.addAll(insertObjectStatements);
        writeStatements.addAll(deleteStatements);
        writeStatements.addAll(switchIdUpdateStatements);
        this.sqlHelper.executeWriteStatements(writeStatements);
        Dialog.info(context, "Korrektur abgeschlossen","Die Korrektur ist abgeschlossen");
    }

    /**
     * For each field of each type that references td, adds one update that sets the field to the
     * record's new id wherever it still holds the old id. Two referencing fields give two
     * statements per moved record.
     */
    private void switchIdInForeignKeys(TypeDefinition td, Syncable syncable, long oldid, List<UpdateStatement> switchIdUpdateStatements) {
        List<TypeFieldsDefinition> tfds = td.getReferencedByTypeFields();
        if(tfds != null) {
            long newid = syncable.getId();
            for(TypeFieldsDefinition tfd : tfds) {
                //iterate all syncable types with foreign keys to syncable
                Class<?> modelType = tfd.getTypeClass();
                List<String> tfdFieldNames = tfd.getFieldNames();
                for(String fieldName : tfdFieldNames) {
                    //iterate all foreign key fields for each type and create update statement
                    Map<String, Object> keyValuePairs = new HashMap<>();
                    keyValuePairs.put(fieldName, newid);
                    String whereClause = fieldName+" = ?";
                    String[] whereArgs = new String[]{""+oldid};
                    UpdateStatement updateStat = new UpdateStatement(modelType, keyValuePairs, whereClause, whereArgs);
                    switchIdUpdateStatements.add(updateStat);
                }
            }
        }
    }

    private void test() {
        // Runs TimerecordStockuseTest against the host activity.
        new TimerecordStockuseTest().execute(getActivity());
    }
}
