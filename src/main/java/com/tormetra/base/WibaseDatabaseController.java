package com.tormetra.base;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.pojo.PresenceAmount;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.DeleteStatement;
import com.tormetra.android.sqlite.stat.UpdateStatement;
import com.tormetra.android.sqlite.stat.WriteStatement;
import com.tormetra.base.pojo.Activity;
import com.tormetra.base.pojo.ActivityCrop;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.Locationtag;
import com.tormetra.base.pojo.Locationtype;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Picktime;
import com.tormetra.base.pojo.Planting;
import com.tormetra.base.pojo.Plantingpart;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.SettingMobile;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.Stockuse;
import com.tormetra.base.pojo.Variety;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleAmount;
import com.tormetra.base.pojo.simple.SimpleBarcodeScan;
import com.tormetra.base.pojo.simple.SimpleBreak;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationChange;
import com.tormetra.base.pojo.simple.SimpleLocationtype;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimplePlantingpartItem;
import com.tormetra.base.pojo.simple.SimplePresenceLocationChange;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProcessingLocation;
import com.tormetra.base.pojo.simple.SimpleProcessingpart;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.SimpleStatistic;
import com.tormetra.base.pojo.simple.SimpleStocktransfer;
import com.tormetra.base.pojo.simple.SimpleStocktype;
import com.tormetra.base.pojo.simple.StocktypeActivation;
import com.tormetra.base.pojo.simple.StockuseStatistic;
import com.tormetra.base.pojo.simple.StockuseGroupStatistic;
import com.tormetra.base.pojo.simple.TimerecordRaw;
import com.tormetra.base.pojo.simple.TimerecordRawStatus;
import com.tormetra.base.util.CropUtils;
import com.tormetra.base.util.PersonUtils;
import com.tormetra.base.util.ProtocolUtils;
import com.tormetra.base.util.StockUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

/**
 * The app's queries and edits on the local database, above the table mapping of
 * WiSQLiteOpenHelper: the simple processing and what was chosen for it (location types, crops,
 * locations, plantings, stock types, processing type activations), the time records of persons
 * (TimerecordRaw, with breaks and location changes), the amount scans (SimpleAmount), the
 * protocol entries written for both and the counters (SimpleStatistic) kept per processing.
 *
 * Persons are known by NFC tag or barcode (a person code "P...", or a stock code "K..." that
 * carries the person id); rows of unknown persons keep the tag or barcode and person_id 0.
 * Descriptions of simple rows are stored unlocalized ("Delocalized") and localized on reading.
 */
public class WibaseDatabaseController {

    private static final String LOGTAG = WibaseDatabaseController.class.getSimpleName();

    private static final Map<WiSQLiteOpenHelper, WibaseDatabaseController> INSTANCES = new WeakHashMap<>();

    private static final String DATE_PATTERN = "dd.MM.yyyy HH:mm";

    private static final long DAY_IN_MILLIS = 24L * 60L * 60L * 1000L;

    private final WiSQLiteOpenHelper sqlHelper;

    private final WibaseLocalizer localizer = new WibaseLocalizer();

    private WibaseDatabaseController(WiSQLiteOpenHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    /**
     * The controller of the helper (one per helper). A null helper gives a controller whose
     * getSqlHelper() is null.
     */
    public static synchronized WibaseDatabaseController getInstance(WiSQLiteOpenHelper sqlHelper) {
        if (sqlHelper == null) {
            return new WibaseDatabaseController(null);
        }
        WibaseDatabaseController dbc = INSTANCES.get(sqlHelper);
        if (dbc == null) {
            dbc = new WibaseDatabaseController(sqlHelper);
            INSTANCES.put(sqlHelper, dbc);
        }
        return dbc;
    }

    public WiSQLiteOpenHelper getSqlHelper() {
        return sqlHelper;
    }

    // =========================================================================================
    // general

    /** Inserts with the next positive id of the table (set on the object) and returns it. */
    public long insertWithNextPositiveId(Identifiable o) {
        return sqlHelper.insertWithNextPositiveId(o);
    }

    /** Updates the row with the object's id, inserts it when there is none (id 0: next positive id). */
    public void updateOrInsert(Identifiable o) {
        if (o == null) {
            return;
        }
        if (o.getId() == 0) {
            sqlHelper.insertWithNextPositiveId(o);
        } else {
            sqlHelper.updateOrInsert(o);
        }
    }

    private interface Work {
        void run();
    }

    /**
     * Runs the work in one (exclusive) transaction; a failure rolls all of it back and is thrown.
     * Nested calls join the outer transaction.
     */
    private void inTransaction(Work work) {
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            work.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static <T> T first(List<T> l) {
        return (l == null || l.isEmpty()) ? null : l.get(0);
    }

    private static boolean isSet(String s) {
        return s != null && !s.isEmpty();
    }

    private static String emptyToNull(String s) {
        return isSet(s) ? s : null;
    }

    private static long now() {
        return DatetimeUtils.currentTimeMillisUTC();
    }

    private static String formatTime(long millis) {
        DateFormat df = new SimpleDateFormat(DATE_PATTERN);
        return df.format(millis);
    }

    private <T> List<T> selectByProcessing(Class<T> cls, long simpleProcessingId) {
        return sqlHelper.select(cls, "processing_id = ?", new String[]{"" + simpleProcessingId}, "id");
    }

    private void deleteByProcessing(Class<?> cls, long simpleProcessingId) {
        sqlHelper.deleteByStatement(new DeleteStatement(cls, "processing_id = ?", "" + simpleProcessingId));
    }

    /** "a IN (?,?)" with the values added to args; "1 = 0" for no values. */
    private static String in(String column, List<String> values, List<String> args) {
        if (values == null || values.isEmpty()) {
            return "1 = 0";
        }
        args.addAll(values);
        return column + " IN (" + WiSQLiteOpenHelper.placeholders(values.size()) + ")";
    }

    // =========================================================================================
    // simple processing

    public SimpleProcessing getSimpleProcessing(long id) {
        return sqlHelper.select(SimpleProcessing.class, id);
    }

    /** The open processing (started, not ended, not aborted) of the user with the latest start. */
    public SimpleProcessing getActiveSimpleProcessing(long userId) {
        return sqlHelper.selectHighest(SimpleProcessing.class, "start",
                "creator_person_id = ? AND start > ? AND end = ? AND aborted = ?",
                new String[]{"" + userId, "0", "0", "0"});
    }

    /** The simple processing that was booked as the Processing with this id, or null. */
    public SimpleProcessing getSimpleProcessingByProcessingId(long processingId) {
        if (processingId == 0) {
            return null;
        }
        ProcessingtypeActivation pta = first(sqlHelper.select(ProcessingtypeActivation.class,
                "processingorigin_id = ?", new String[]{"" + processingId}));
        if (pta != null) {
            return getSimpleProcessing(pta.getProcessing_id());
        }
        SimpleProcessingLocation spl = first(sqlHelper.select(SimpleProcessingLocation.class,
                "processingorigin_id = ?", new String[]{"" + processingId}));
        if (spl != null) {
            return getSimpleProcessing(spl.getProcessing_id());
        }
        return null;
    }

    public void deleteSimpleProcessingparts(long simpleProcessingId) {
        deleteByProcessing(SimpleProcessingpart.class, simpleProcessingId);
    }

    // =========================================================================================
    // activities, settings, persons

    public Activity getActivity(long activityId) {
        return localizer.localizeLabel(sqlHelper, sqlHelper.select(Activity.class, activityId),
                Constants.LANGRESOURCE.ACTIVITY_DESCRIPTION);
    }

    public Activity getActivityByName(String name) {
        if (name == null) {
            return null;
        }
        Activity a = first(sqlHelper.select(Activity.class, "name = ?", new String[]{name}));
        return localizer.localizeLabel(sqlHelper, a, Constants.LANGRESOURCE.ACTIVITY_DESCRIPTION);
    }

    public ActivityCrop getActivityCrop(long activityId, long cropId) {
        return first(sqlHelper.select(ActivityCrop.class, "activity_id = ? AND crop_id = ?",
                new String[]{"" + activityId, "" + cropId}));
    }

    public List<SettingMobile> getSettingMobiles() {
        return sqlHelper.select(SettingMobile.class);
    }

    /** The person with this NFC tag (hex, any letter case), or null. */
    public PersonMobile getPersonMobile(String tag) {
        return getPersonMobileByTag(tag);
    }

    public PersonMobile getPersonMobileByTag(String tag) {
        if (!isSet(tag)) {
            return null;
        }
        return first(sqlHelper.select(PersonMobile.class, "tag = ? COLLATE NOCASE", new String[]{tag}));
    }

    /**
     * The person of a person code or stock code (both carry the person id), otherwise the person
     * with this barcode; null when unknown.
     */
    public PersonMobile getPersonMobileByBarcode(String barcode) {
        if (!isSet(barcode)) {
            return null;
        }
        String cleaned = BarcodeUtils.maybeCleanBarcode(barcode);
        if (BarcodeUtils.isPersoncode(cleaned) || BarcodeUtils.isStockcode(cleaned)) {
            long personId = BarcodeUtils.getPersonId(cleaned);
            if (personId > 0) {
                PersonMobile pm = sqlHelper.select(PersonMobile.class, personId);
                if (pm != null) {
                    return pm;
                }
            }
        }
        return first(sqlHelper.select(PersonMobile.class, "barcode = ?", new String[]{barcode}));
    }

    /** By tag first, then by barcode; null when neither is known. */
    public PersonMobile getPersonMobile(String tag, String barcode) {
        PersonMobile pm = getPersonMobileByTag(tag);
        if (pm == null) {
            pm = getPersonMobileByBarcode(barcode);
        }
        return pm;
    }

    private static String getPersonName(PersonMobile pm) {
        if (pm == null) {
            return null;
        }
        Presence p = PersonUtils.toPresence(pm);
        return p != null ? p.getName() : null;
    }

    /**
     * Where clause matching the rows (with person_id, tag and barcode columns) of one person: by
     * person id when known, by tag or by barcode. Matches nothing when all are missing.
     */
    private static String personWhere(PersonMobile pm, String tag, String barcode, List<String> args) {
        List<String> parts = new ArrayList<>();
        if (pm != null && pm.getId() > 0) {
            parts.add("person_id = ?");
            args.add("" + pm.getId());
        }
        if (isSet(tag)) {
            parts.add("tag = ? COLLATE NOCASE");
            args.add(tag);
        }
        if (isSet(barcode)) {
            parts.add("barcode = ?");
            args.add(barcode);
        }
        if (parts.isEmpty()) {
            return "1 = 0";
        }
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append(" OR ");
            }
            sb.append(parts.get(i));
        }
        return sb.append(")").toString();
    }

    private static String personKey(long personId, String tag, String barcode) {
        if (personId > 0) {
            return "P" + personId;
        }
        if (isSet(tag)) {
            return "T" + tag.toUpperCase();
        }
        return "B" + barcode;
    }

    // =========================================================================================
    // processing types

    /** The activation with the highest activelast, i.e. the active processing type, or null. */
    public ProcessingtypeActivation getLastProcessingtypeActivation(long simpleProcessingId) {
        return sqlHelper.selectHighest(ProcessingtypeActivation.class, "activelast", "processing_id = ?",
                new String[]{"" + simpleProcessingId});
    }

    /**
     * The activations of the processing with the given finished flag, in the order they were
     * first activated (activefrom).
     */
    public List<ProcessingtypeActivation> getProcessingtypeActivations(long simpleProcessingId, boolean finished) {
        return sqlHelper.select(ProcessingtypeActivation.class, "processing_id = ? AND finished = ?",
                new String[]{"" + simpleProcessingId, finished ? "1" : "0"}, "activefrom, id");
    }

    public Processingtype getProcessingtypeLastActivated(long simpleProcessingId) {
        ProcessingtypeActivation pta = getLastProcessingtypeActivation(simpleProcessingId);
        if (pta != null) {
            return getProcessingtype(pta.getProcessingtype_id());
        }
        return null;
    }

    private Processingtype getProcessingtype(long processingtypeId) {
        return localizer.localizeLabel(sqlHelper, sqlHelper.select(Processingtype.class, processingtypeId),
                Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
    }

    /**
     * Makes the processing type the active one of the simple processing from the timestamp on. An
     * activation of the same type (with a positive id) is reused: its activelast is raised to the
     * timestamp, never lowered, so an activation back-dated into the past (e.g. around a single
     * record's start) does not take over from the current one. Otherwise a new activation starts
     * at the timestamp. Returns null for a processing type id of 0 or less.
     */
    public ProcessingtypeActivation activateProcessingtype(final long simpleProcessingId, final long processingtypeId, final long timestamp) {
        if (processingtypeId <= 0) {
            return null;
        }
        final ProcessingtypeActivation[] result = new ProcessingtypeActivation[1];
        inTransaction(new Work() {
            @Override
            public void run() {
                ProcessingtypeActivation pta = sqlHelper.selectHighest(ProcessingtypeActivation.class, "activelast",
                        "processing_id = ? AND processingtype_id = ? AND id > ?",
                        new String[]{"" + simpleProcessingId, "" + processingtypeId, "0"});
                if (pta != null) {
                    if (timestamp > pta.getActivelast()) {
                        pta.setActivelast(timestamp);
                        sqlHelper.update(pta);
                    }
                } else {
                    pta = new ProcessingtypeActivation();
                    pta.setProcessing_id(simpleProcessingId);
                    pta.setProcessingtype_id(processingtypeId);
                    pta.setActivefrom(timestamp);
                    pta.setActivelast(timestamp);
                    sqlHelper.insertWithNextPositiveId(pta);
                }
                result[0] = pta;
            }
        });
        WiLog.d(LOGTAG, "activateProcessingtype: pid = " + simpleProcessingId + ", ptype = " + processingtypeId + ", pta = " + result[0].getId());
        return result[0];
    }

    /**
     * When the activity allows exactly one processing type, that type is activated from the start
     * of the processing (unless it is already the active one); with several the user chooses.
     */
    public void activateProcessingtypeByActivityId(SimpleProcessing sp, long activityId) {
        if (sp == null) {
            return;
        }
        List<Processingtype> ptypes = getProcessingtypesByActivityId(activityId);
        if (ptypes != null && ptypes.size() == 1) {
            long ptypeId = ptypes.get(0).getId();
            ProcessingtypeActivation last = getLastProcessingtypeActivation(sp.getId());
            if (last == null || last.getProcessingtype_id() != ptypeId) {
                long timestamp = last == null && sp.getStart() > 0 ? sp.getStart() : now();
                activateProcessingtype(sp.getId(), ptypeId, timestamp);
            }
        }
    }

    public List<Processingtype> getProcessingtypesByActivityId(long activityId) {
        return getProcessingtypesByActivityId(activityId, null);
    }

    /** The processing types of the activity (ActivityProcessingtype), without the given ids. */
    public List<Processingtype> getProcessingtypesByActivityId(long activityId, List<String> notInIds) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("select p.* from processingtype p ");
        sql.append("join activityprocessingtype ap on ap.processingtype_id = p.id ");
        sql.append("where ap.activity_id = ?");
        args.add("" + activityId);
        if (notInIds != null && !notInIds.isEmpty()) {
            sql.append(" and not ").append(in("p.id", notInIds, args));
        }
        sql.append(" group by p.id order by p.description");
        List<Processingtype> ptypes = sqlHelper.rawSelect(Processingtype.class, sql.toString(), args.toArray(new String[0]));
        return localizer.localizeLabel(sqlHelper, ptypes, Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
    }

    // =========================================================================================
    // locations

    public Location getLocationById(long locationId) {
        return sqlHelper.select(Location.class, locationId);
    }

    /** The location of the processing (its first simple location), 0 when it has none. */
    public long getLocationId(long simpleProcessingId) {
        SimpleLocation sl = first(selectByProcessing(SimpleLocation.class, simpleProcessingId));
        return sl != null ? sl.getLocation_id() : 0;
    }

    public Locationtag getLocationtag(String tag) {
        if (!isSet(tag)) {
            return null;
        }
        return first(sqlHelper.select(Locationtag.class, "tag = ? COLLATE NOCASE", new String[]{tag}));
    }

    public boolean isLocationcode(String barcode) {
        return BarcodeUtils.isLocationcode(barcode);
    }

    private static SimpleLocation toSimpleLocation(long simpleProcessingId, Location location) {
        if (location == null) {
            return null;
        }
        SimpleLocation sl = new SimpleLocation();
        sl.setProcessing_id(simpleProcessingId);
        sl.setLocation_id(location.getId());
        sl.setLocationtype_id(location.getLocationtype_id());
        sl.setDescription(location.getDescription());
        return sl;
    }

    private static List<SimpleLocation> toSimpleLocations(long simpleProcessingId, List<Location> locations) {
        List<SimpleLocation> sls = new ArrayList<>();
        if (locations != null) {
            for (Location l : locations) {
                sls.add(toSimpleLocation(simpleProcessingId, l));
            }
        }
        return sls;
    }

    /** The location of a location code as simple location of the processing (not stored), or null. */
    public SimpleLocation getSimpleLocationByBarcode(long simpleProcessingId, String barcode) {
        String cleaned = BarcodeUtils.maybeCleanBarcode(barcode);
        if (!BarcodeUtils.isLocationcode(cleaned)) {
            return null;
        }
        return getSimpleLocationByLocationId(simpleProcessingId, BarcodeUtils.getLocationId(cleaned));
    }

    public SimpleLocation getSimpleLocationByLocationId(long simpleProcessingId, long locationId) {
        return toSimpleLocation(simpleProcessingId, getLocationById(locationId));
    }

    public SimpleLocation getSimpleLocationByTag(long simpleProcessingId, Locationtag locationtag) {
        if (locationtag == null) {
            return null;
        }
        return getSimpleLocationByLocationId(simpleProcessingId, locationtag.getLocation_id());
    }

    public List<SimpleLocation> getSimpleLocationsBySimpleProcessingId(long simpleProcessingId) {
        return selectByProcessing(SimpleLocation.class, simpleProcessingId);
    }

    public void deleteSimpleLocations(long simpleProcessingId) {
        deleteByProcessing(SimpleLocation.class, simpleProcessingId);
    }

    /** The active locations of the given location types, by description. */
    public List<SimpleLocation> getSimpleLocationsByLocationtypeIds(long simpleProcessingId, List<String> locationtypeIds) {
        List<String> args = new ArrayList<>();
        String where = in("locationtype_id", trimmed(locationtypeIds), args) + " AND inactive = ?";
        args.add("0");
        List<Location> locations = sqlHelper.select(Location.class, where, args.toArray(new String[0]), "description");
        return toSimpleLocations(simpleProcessingId, locations);
    }

    public List<SimpleLocation> getSimpleLocationsBySimpleLocationtypes(long simpleProcessingId, List<SimpleLocationtype> simpleLocationtypes) {
        List<String> ids = new ArrayList<>();
        if (simpleLocationtypes != null) {
            for (SimpleLocationtype slt : simpleLocationtypes) {
                ids.add("" + slt.getLocationtype_id());
            }
        }
        return getSimpleLocationsByLocationtypeIds(simpleProcessingId, ids);
    }

    /**
     * The active locations where the crops are planted now: the locations of current plantings of
     * the crops' varieties and the locations of the fields they are planted on.
     */
    public List<SimpleLocation> getSimpleLocationsBySimpleCrops(long simpleProcessingId, List<SimpleCrop> simpleCrops) {
        List<String> cropIds = new ArrayList<>();
        if (simpleCrops != null) {
            for (SimpleCrop sc : simpleCrops) {
                cropIds.add("" + sc.getCrop_id());
            }
        }
        if (cropIds.isEmpty()) {
            return new ArrayList<>();
        }
        String nowS = "" + now();
        String valid = "((p.valid_from > 0 and p.valid_from <= ?) and (p.valid_til = 0 or p.valid_til >= ?) or (p.valid_from = 0 and p.valid_til >= ?))";
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct l.* from location l where l.inactive = ? and l.id in (");
        args.add("0");
        sql.append("select p.location_id from planting p join variety v on v.id = p.variety_id where ");
        sql.append(in("v.crop_id", cropIds, args)).append(" and ").append(valid);
        args.add(nowS);
        args.add(nowS);
        args.add(nowS);
        sql.append(" union select f.location_id from field f join planting p on p.field_id = f.id join variety v on v.id = p.variety_id where ");
        sql.append(in("v.crop_id", cropIds, args)).append(" and ").append(valid);
        args.add(nowS);
        args.add(nowS);
        args.add(nowS);
        sql.append(") order by l.description");
        List<Location> locations = sqlHelper.rawSelect(Location.class, sql.toString(), args.toArray(new String[0]));
        return toSimpleLocations(simpleProcessingId, locations);
    }

    private static List<String> trimmed(List<String> values) {
        List<String> l = new ArrayList<>();
        if (values != null) {
            for (String v : values) {
                if (v != null && !v.trim().isEmpty()) {
                    l.add(v.trim());
                }
            }
        }
        return l;
    }

    // =========================================================================================
    // location types

    private static SimpleLocationtype toSimpleLocationtype(long simpleProcessingId, Locationtype lt) {
        if (lt == null) {
            return null;
        }
        SimpleLocationtype slt = new SimpleLocationtype();
        slt.setProcessing_id(simpleProcessingId);
        slt.setLocationtype_id(lt.getId());
        slt.setDescription(lt.getDescription());
        return slt;
    }

    /** The location type as simple location type of the processing (localized, not stored). */
    public SimpleLocationtype getLocationtypeAsSimpleLocationtype(long simpleProcessingId, long locationtypeId) {
        Locationtype lt = localizer.localizeLabel(sqlHelper, sqlHelper.select(Locationtype.class, locationtypeId),
                Constants.LANGRESOURCE.LOCATIONTPYE_DESCRIPTION);
        return toSimpleLocationtype(simpleProcessingId, lt);
    }

    /**
     * The location types of the activity (ActivityLocationtype); all location types when the
     * activity has none and returnAllIfEmpty is set. withLocationsOnly keeps only types that have
     * an active location.
     */
    public List<SimpleLocationtype> getLocationtypesByActivityIdAsSimpleLocationtypes(long simpleProcessingId, long activityId,
                                                                                     boolean returnAllIfEmpty, boolean withLocationsOnly) {
        String withLocations = " exists (select 1 from location l where l.locationtype_id = lt.id and l.inactive = 0)";
        StringBuilder sql = new StringBuilder();
        sql.append("select lt.* from locationtype lt join activitylocationtype alt on alt.locationtype_id = lt.id ");
        sql.append("where alt.activity_id = ?");
        if (withLocationsOnly) {
            sql.append(" and").append(withLocations);
        }
        sql.append(" group by lt.id order by lt.id");
        List<Locationtype> lts = sqlHelper.rawSelect(Locationtype.class, sql.toString(), new String[]{"" + activityId});
        if ((lts == null || lts.isEmpty()) && returnAllIfEmpty) {
            String all = "select lt.* from locationtype lt" + (withLocationsOnly ? " where" + withLocations : "") + " order by lt.id";
            lts = sqlHelper.rawSelect(Locationtype.class, all, new String[0]);
        }
        lts = localizer.localizeLabel(sqlHelper, lts, Constants.LANGRESOURCE.LOCATIONTPYE_DESCRIPTION);
        List<SimpleLocationtype> slts = new ArrayList<>();
        if (lts != null) {
            for (Locationtype lt : lts) {
                slts.add(toSimpleLocationtype(simpleProcessingId, lt));
            }
        }
        return slts;
    }

    public List<SimpleLocationtype> getSimpleLocationtypesBySimpleProcessingId(long simpleProcessingId) {
        return localizer.localizeLabel(sqlHelper, selectByProcessing(SimpleLocationtype.class, simpleProcessingId),
                Constants.LANGRESOURCE.SIMPLELOCATIONTYPE_DESCRIPTION);
    }

    public void deleteSimpleLocationtypes(long simpleProcessingId) {
        deleteByProcessing(SimpleLocationtype.class, simpleProcessingId);
    }

    public void insertSimpleLocationtypeByLocationtypeId(long simpleProcessingId, long locationtypeId) {
        Locationtype lt = sqlHelper.select(Locationtype.class, locationtypeId);
        SimpleLocationtype slt = toSimpleLocationtype(simpleProcessingId, lt);
        if (slt == null) {
            // unknown type: kept by id, without description
            slt = new SimpleLocationtype();
            slt.setProcessing_id(simpleProcessingId);
            slt.setLocationtype_id(locationtypeId);
        }
        sqlHelper.insertWithNextPositiveId(slt);
    }

    /** Stores the location type with the unlocalized description of its type. */
    public void insertSimpleLocationtypeDelocalized(SimpleLocationtype slt) {
        if (slt == null) {
            return;
        }
        Locationtype lt = sqlHelper.select(Locationtype.class, slt.getLocationtype_id());
        if (lt != null) {
            slt.setDescription(lt.getDescription());
        }
        sqlHelper.insertWithNextPositiveId(slt);
    }

    public void insertSimpleLocationtypesDelocalized(List<SimpleLocationtype> slts) {
        if (slts != null) {
            for (SimpleLocationtype slt : slts) {
                insertSimpleLocationtypeDelocalized(slt);
            }
        }
    }

    // =========================================================================================
    // crops, varieties, plantings

    /**
     * The planting at the location: a planting on the location itself or on a field placed at it,
     * current plantings first, then the latest.
     */
    private Planting getPlantingByLocationId(long locationId) {
        String nowS = "" + now();
        StringBuilder sql = new StringBuilder();
        sql.append("select p.* from planting p left join field f on f.id = p.field_id ");
        sql.append("where p.location_id = ? or f.location_id = ? ");
        sql.append("order by case when ((p.valid_from > 0 and p.valid_from <= ?) and (p.valid_til = 0 or p.valid_til >= ?) ");
        sql.append("or (p.valid_from = 0 and p.valid_til >= ?)) then 0 else 1 end, ");
        sql.append("case when p.location_id = ? then 0 else 1 end, p.valid_from desc, p.id desc limit 1");
        String l = "" + locationId;
        return first(sqlHelper.rawSelect(Planting.class, sql.toString(), new String[]{l, l, nowS, nowS, nowS, l}));
    }

    /** The variety planted at the location (localized), or null. */
    public Variety getVarietyByLocationId(long locationId) {
        Planting planting = getPlantingByLocationId(locationId);
        if (planting == null) {
            return null;
        }
        return localizer.localizeLabel(sqlHelper, sqlHelper.select(Variety.class, planting.getVariety_id()),
                Constants.LANGRESOURCE.VARIETY_DESCRIPTION);
    }

    /** The crop planted at the location (localized), or null. */
    public Crop getCropByLocationId(long locationId) {
        Variety variety = getVarietyByLocationId(locationId);
        if (variety == null) {
            return null;
        }
        return getCrop(variety.getCrop_id());
    }

    private Crop getCrop(long cropId) {
        return localizer.localizeLabel(sqlHelper, sqlHelper.select(Crop.class, cropId), Constants.LANGRESOURCE.CROP_DESCRIPTION);
    }

    public SimpleCrop getCropByLocationIdAsSimpleCrop(long simpleProcessingId, long locationId) {
        return CropUtils.toSimpleCrop(simpleProcessingId, getCropByLocationId(locationId));
    }

    /** All crops (localized, by description) as simple crops of the processing. */
    public List<SimpleCrop> getCropsAsSimpleCrops(long simpleProcessingId) {
        List<Crop> crops = sqlHelper.select(Crop.class, "description");
        crops = localizer.localizeLabel(sqlHelper, crops, Constants.LANGRESOURCE.CROP_DESCRIPTION);
        return CropUtils.toSimpleCrops(simpleProcessingId, crops);
    }

    /** The crops of the activity (ActivityCrop) as simple crops of the processing. */
    public List<SimpleCrop> getCropsByActivityIdAsSimpleCrops(long simpleProcessingId, long activityId) {
        String sql = "select c.* from crop c join activitycrop ac on ac.crop_id = c.id where ac.activity_id = ? group by c.id order by c.description";
        List<Crop> crops = sqlHelper.rawSelect(Crop.class, sql, new String[]{"" + activityId});
        crops = localizer.localizeLabel(sqlHelper, crops, Constants.LANGRESOURCE.CROP_DESCRIPTION);
        return CropUtils.toSimpleCrops(simpleProcessingId, crops);
    }

    public List<SimpleCrop> getSimpleCrops(long simpleProcessingId) {
        return localizer.localizeLabel(sqlHelper, selectByProcessing(SimpleCrop.class, simpleProcessingId),
                Constants.LANGRESOURCE.SIMPLECROP_DESCRIPTION);
    }

    public void deleteSimpleCrops(long simpleProcessingId) {
        deleteByProcessing(SimpleCrop.class, simpleProcessingId);
    }

    /** Stores the crop with the unlocalized description of its crop. */
    public void insertSimpleCropDelocalized(SimpleCrop sc) {
        if (sc == null) {
            return;
        }
        Crop crop = sqlHelper.select(Crop.class, sc.getCrop_id());
        if (crop != null) {
            sc.setDescription(crop.getDescription());
        }
        sqlHelper.insertWithNextPositiveId(sc);
    }

    public void insertSimpleCropsDelocalized(List<SimpleCrop> scs) {
        if (scs != null) {
            for (SimpleCrop sc : scs) {
                insertSimpleCropDelocalized(sc);
            }
        }
    }

    /** The picktimes of the crop whose validity covers the day of the pick date. */
    public List<Picktime> getPicktimesActiveAtPickdate(long cropId, long pickdate) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(pickdate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long dayStart = cal.getTimeInMillis();
        List<Picktime> l = sqlHelper.select(Picktime.class,
                "crop_id = ? AND validfrom <= ? AND (validtill = 0 OR validtill >= ?)",
                new String[]{"" + cropId, "" + (dayStart + DAY_IN_MILLIS - 1), "" + dayStart}, "starttime");
        return l != null ? l : new ArrayList<Picktime>();
    }

    /**
     * The plantings stored for the processing, or else the planting whose own location the
     * processing is at; with a prefix their rows (part items) are filled, named by the prefix and
     * the row number.
     */
    public List<SimplePlanting> getSimplePlantingsBySimpleProcessingId(long simpleProcessingId, String prefix) {
        List<SimplePlanting> spls = selectByProcessing(SimplePlanting.class, simpleProcessingId);
        if (spls == null || spls.isEmpty()) {
            long locationId = getLocationId(simpleProcessingId);
            Planting pl = locationId > 0 ? getPlantingByLocationId(locationId) : null;
            spls = new ArrayList<>();
            if (pl != null && pl.getLocation_id() == locationId) {
                spls.add(getSimplePlanting(pl.getId(), simpleProcessingId, prefix));
            }
        }
        spls = localizer.localizeLabel(sqlHelper, spls, Constants.LANGRESOURCE.SIMPLEPLANTING_CROPDESCRIPTION);
        if (spls != null && prefix != null) {
            for (SimplePlanting spl : spls) {
                spl.setPartitems(buildPartitems(simpleProcessingId, spl.getPlanting_id(), prefix));
            }
        }
        return spls;
    }

    /**
     * The planting as simple planting of the processing, with its rows (part items) and which of
     * them are selected. Its id is the planting id (as the rows of a planting are keyed by it).
     * Null when the planting is unknown.
     */
    public SimplePlanting getSimplePlanting(long plantingId, long simpleProcessingId, String prefix) {
        Planting pl = sqlHelper.select(Planting.class, plantingId);
        if (pl == null) {
            return null;
        }
        SimplePlanting spl = first(sqlHelper.select(SimplePlanting.class, "processing_id = ? AND planting_id = ?",
                new String[]{"" + simpleProcessingId, "" + plantingId}));
        if (spl == null) {
            spl = new SimplePlanting();
            spl.setId(plantingId);
        }
        spl.setProcessing_id(simpleProcessingId);
        spl.setPlanting_id(plantingId);
        spl.setDescription(pl.getDescription());
        spl.setLocation_id(pl.getLocation_id());
        spl.setField_id(pl.getField_id());
        spl.setVariety_id(pl.getVariety_id());
        Variety v = localizer.localizeLabel(sqlHelper, sqlHelper.select(Variety.class, pl.getVariety_id()),
                Constants.LANGRESOURCE.VARIETY_DESCRIPTION);
        if (v != null) {
            spl.setVariety_decription(v.getDescription());
            spl.setCrop_id(v.getCrop_id());
            Crop crop = getCrop(v.getCrop_id());
            if (crop != null) {
                spl.setCrop_description(crop.getDescription());
            }
        }
        spl.setPartitems(buildPartitems(simpleProcessingId, plantingId, prefix));
        return spl;
    }

    /** The rows of the planting; the item id is the row number. */
    private List<SimplePlantingpartItem> buildPartitems(long simpleProcessingId, long plantingId, String prefix) {
        List<SimplePlantingpartItem> items = new ArrayList<>();
        List<Plantingpart> parts = sqlHelper.select(Plantingpart.class, "planting_id = ?", new String[]{"" + plantingId}, "idx");
        if (parts == null || parts.isEmpty()) {
            return items;
        }
        Map<Long, SimplePlantingpartItem> stored = new HashMap<>();
        List<SimplePlantingpartItem> storedItems = sqlHelper.select(SimplePlantingpartItem.class,
                "processing_id = ? AND planting_id = ?", new String[]{"" + simpleProcessingId, "" + plantingId});
        if (storedItems != null) {
            for (SimplePlantingpartItem s : storedItems) {
                stored.put(s.getId(), s);
            }
        }
        for (Plantingpart part : parts) {
            SimplePlantingpartItem item = new SimplePlantingpartItem();
            item.setId(part.getIdx());
            item.setPlanting_id(plantingId);
            item.setProcessing_id(simpleProcessingId);
            String desc = (prefix != null && !prefix.isEmpty() ? prefix + " " : "") + part.getIdx();
            if (isSet(part.getDescription())) {
                desc += " (" + part.getDescription() + ")";
            }
            item.setDescription(desc);
            SimplePlantingpartItem s = stored.get(part.getIdx());
            if (s != null) {
                item.setSelected(s.isSelected());
                item.setWithmachine(s.isWithmachine());
            }
            items.add(item);
        }
        return items;
    }

    /** True when the planting of the processing has rows (part items) to choose from. */
    public boolean arePlatingpartsNeeded(long simpleProcessingId) {
        SimplePlanting spl = first(getSimplePlantingsBySimpleProcessingId(simpleProcessingId, null));
        if (spl == null || spl.getPlanting_id() <= 0) {
            return false;
        }
        return sqlHelper.selectCount(Plantingpart.class, "planting_id = ?", "" + spl.getPlanting_id()) > 0;
    }

    /** The selected rows of the planting in the processing. */
    public List<SimplePlantingpartItem> getSimplePlantingpartItems(long simpleProcessingId, long plantingId) {
        return sqlHelper.select(SimplePlantingpartItem.class, "processing_id = ? AND planting_id = ? AND selected = ?",
                new String[]{"" + simpleProcessingId, "" + plantingId, "1"}, "id");
    }

    public void deleteSimplePlantingpartItems(long simpleProcessingId, long plantingId) {
        sqlHelper.deleteByStatement(new DeleteStatement(SimplePlantingpartItem.class, "processing_id = ? AND planting_id = ?",
                "" + simpleProcessingId, "" + plantingId));
    }

    /** Deletes the plantings of the processing with their rows. */
    public void deleteSimplePlantings(long simpleProcessingId) {
        deleteByProcessing(SimplePlantingpartItem.class, simpleProcessingId);
        deleteByProcessing(SimplePlanting.class, simpleProcessingId);
    }

    /**
     * Stores the plantings with the unlocalized crop description; a planting without id gets the
     * planting id as id.
     */
    public void insertSimplePlantingsDelocalized(List<SimplePlanting> spls) {
        if (spls == null) {
            return;
        }
        for (SimplePlanting spl : spls) {
            if (spl == null) {
                continue;
            }
            Crop crop = sqlHelper.select(Crop.class, spl.getCrop_id());
            if (crop != null) {
                spl.setCrop_description(crop.getDescription());
            }
            if (spl.getId() <= 0 && spl.getPlanting_id() > 0) {
                spl.setId(spl.getPlanting_id());
            }
            updateOrInsert(spl);
        }
    }

    // =========================================================================================
    // stock types and stock

    public Stocktype getStocktype(long stocktypeId) {
        return localizer.localizeLabel(sqlHelper, sqlHelper.select(Stocktype.class, stocktypeId),
                Constants.LANGRESOURCE.STOCKTYPE_DESCRIPTION);
    }

    /** The stock types chosen for the processing in the mode; the first is the active one. */
    public List<SimpleStocktype> getSimpleStocktypes(long simpleProcessingId, boolean weighing) {
        List<SimpleStocktype> l = sqlHelper.select(SimpleStocktype.class, "processing_id = ? AND weighing = ?",
                new String[]{"" + simpleProcessingId, weighing ? "1" : "0"}, "id");
        return localizer.localizeLabel(sqlHelper, l, Constants.LANGRESOURCE.SIMPLESTOCKTYPE_DESCRIPTION);
    }

    public void deleteSimpleStocktypes(long simpleProcessingId, boolean weighing) {
        sqlHelper.deleteByStatement(new DeleteStatement(SimpleStocktype.class, "processing_id = ? AND weighing = ?",
                "" + simpleProcessingId, weighing ? "1" : "0"));
    }

    /** Stores the stock type (always as new row) with the unlocalized description of its type. */
    public void insertSimpleStocktypesDelocalized(SimpleStocktype sst) {
        if (sst == null) {
            return;
        }
        Stocktype st = sqlHelper.select(Stocktype.class, sst.getStocktype_id());
        if (st != null) {
            sst.setDescription(st.getDescription());
        }
        sqlHelper.insertWithNextPositiveId(sst);
    }

    /** The stock type activations of the processing in the mode, by activefrom. */
    public List<StocktypeActivation> getStocktypeActivations(long simpleProcessingId, boolean weighing) {
        return sqlHelper.select(StocktypeActivation.class, "processing_id = ? AND weighing = ?",
                new String[]{"" + simpleProcessingId, weighing ? "1" : "0"}, "activefrom, id");
    }

    public Stockuse getStockuseByStockId(long stockId) {
        return first(sqlHelper.select(Stockuse.class, "stock_id = ?", new String[]{"" + stockId}, "id"));
    }

    // =========================================================================================
    // stock transfers

    /** The stock transfers of the processing with the finished flag (stock type localized). */
    public List<SimpleStocktransfer> getSimpleStocktransfers(long simpleProcessingId, boolean finished) {
        List<SimpleStocktransfer> l = sqlHelper.select(SimpleStocktransfer.class, "processing_id = ? AND finished = ?",
                new String[]{"" + simpleProcessingId, finished ? "1" : "0"}, "id");
        return localizer.localizeLabel(sqlHelper, l, Constants.LANGRESOURCE.SIMPLESTOCKTRANSFER_STOCKTYPEDESCRIPTION);
    }

    /** The confirmed (finished) stock transfers of the processing not booked yet. */
    public List<SimpleStocktransfer> getSimpleStocktransfersUnbooked(long simpleProcessingId) {
        return sqlHelper.select(SimpleStocktransfer.class, "processing_id = ? AND finished = ? AND booked = ?",
                new String[]{"" + simpleProcessingId, "1", "0"}, "id");
    }

    public void deleteSimpleStocktransfers(long simpleProcessingId, boolean finished) {
        sqlHelper.deleteByStatement(new DeleteStatement(SimpleStocktransfer.class, "processing_id = ? AND finished = ?",
                "" + simpleProcessingId, finished ? "1" : "0"));
    }

    /** Stores the transfer with the unlocalized description of its stock type. */
    public void insertSimpleStocktransferDelocalized(SimpleStocktransfer sst) {
        if (sst == null) {
            return;
        }
        Stocktype st = sqlHelper.select(Stocktype.class, sst.getStocktype_id());
        if (st != null) {
            sst.setStocktype_description(st.getDescription());
        }
        sqlHelper.insertWithNextPositiveId(sst);
    }

    // =========================================================================================
    // statistics

    /** The counter of the processing, e.g. ("TIMERECORD", "present"); null when none is stored. */
    public SimpleStatistic getSimpleStatistic(long simpleProcessingId, String type, String attribute) {
        // time record counters are kept under TIMERECORD; the class name is taken as the same type
        if (TimerecordRaw.class.getName().equals(type)) {
            type = Constants.SimpleStatisticTypes.TIMERECORD;
        }
        return first(sqlHelper.select(SimpleStatistic.class, "processing_id = ? AND type = ? AND attribute = ?",
                new String[]{"" + simpleProcessingId, type, attribute}, "id"));
    }

    private void setSimpleStatistic(long simpleProcessingId, String type, String attribute, long longValue, double floatValue) {
        SimpleStatistic sst = getSimpleStatistic(simpleProcessingId, type, attribute);
        boolean insert = sst == null;
        if (insert) {
            sst = new SimpleStatistic();
            sst.setProcessing_id(simpleProcessingId);
            sst.setType(type);
            sst.setAttribute(attribute);
        }
        sst.setLongvalue(longValue);
        sst.setFloatvalue(floatValue);
        if (insert) {
            sqlHelper.insertWithNextPositiveId(sst);
        } else {
            sqlHelper.update(sst);
        }
    }

    /**
     * Counts the persons of the processing by their last time record there: present (still
     * open) and not present.
     */
    private void updateTimerecordStatistic(long simpleProcessingId) {
        if (simpleProcessingId <= 0) {
            return;
        }
        Map<String, TimerecordRaw> last = getLastTimerecordsByPerson(simpleProcessingId);
        long present = 0;
        long notPresent = 0;
        for (TimerecordRaw trr : last.values()) {
            if (trr.getEnd() <= 0) {
                present++;
            } else {
                notPresent++;
            }
        }
        setSimpleStatistic(simpleProcessingId, Constants.SimpleStatisticTypes.TIMERECORD,
                Constants.SimpleStatisticAttributes.PRESENT, present, 0);
        setSimpleStatistic(simpleProcessingId, Constants.SimpleStatisticTypes.TIMERECORD,
                Constants.SimpleStatisticAttributes.NOT_PRESENT, notPresent, 0);
    }

    /**
     * Sums the amounts of the processing: pieces counted, weighings counted and net weight
     * (corrections count negative).
     */
    private void updateAmountStatistics(long simpleProcessingId) {
        if (simpleProcessingId <= 0) {
            return;
        }
        long pieces = 0;
        long weighings = 0;
        double weight = 0;
        List<SimpleAmount> sams = selectByProcessing(SimpleAmount.class, simpleProcessingId);
        if (sams != null) {
            for (SimpleAmount sam : sams) {
                if (sam.isWeighing()) {
                    weighings += weighingCount(sam);
                    weight += netWeight(sam);
                } else {
                    pieces += sam.getAmount();
                }
            }
        }
        setSimpleStatistic(simpleProcessingId, Constants.SimpleStatisticTypes.AMOUNT_PIECE_CNT,
                Constants.SimpleStatisticAttributes.SUM, Math.max(0, pieces), 0);
        setSimpleStatistic(simpleProcessingId, Constants.SimpleStatisticTypes.AMOUNT_WEIGHT_CNT,
                Constants.SimpleStatisticAttributes.SUM, Math.max(0, weighings), 0);
        setSimpleStatistic(simpleProcessingId, Constants.SimpleStatisticTypes.AMOUNT_WEIGHT,
                Constants.SimpleStatisticAttributes.SUM, 0, Math.max(0, weight));
    }

    /** 1 for a weighing, -1 for its correction, 0 while no weight is set. */
    private static long weighingCount(SimpleAmount sam) {
        return sam.getWeight() > 0 ? 1 : (sam.getWeight() < 0 ? -1 : 0);
    }

    /** The weight without tara; tara is taken off the absolute weight, also for corrections. */
    private static double netWeight(SimpleAmount sam) {
        double w = sam.getWeight();
        if (w == 0) {
            return 0;
        }
        return w < 0 ? w + sam.getWeighingtara() : w - sam.getWeighingtara();
    }

    /** Piece and weight totals of the processing, overall and by stock type. */
    public StockuseStatistic getSummedStockuseStatistic(SimpleProcessing sp) {
        StockuseStatistic stat = new StockuseStatistic();
        if (sp == null) {
            return stat;
        }
        fillStockuseStatistic(stat, sp.getId(), false, null, false);
        fillStockuseStatistic(stat, sp.getId(), true, null, false);
        return stat;
    }

    /**
     * Piece (or weight) totals of the processing, overall, by stock type, by location and by
     * person. Unknown persons are named with the resources' label and their tag or barcode.
     */
    public StockuseStatistic getStockuseStatistic(SimpleProcessing sp, ProtocolEntryResources res, boolean weighing) {
        StockuseStatistic stat = new StockuseStatistic();
        if (sp == null) {
            return stat;
        }
        fillStockuseStatistic(stat, sp.getId(), weighing, res, true);
        return stat;
    }

    private void fillStockuseStatistic(StockuseStatistic stat, long simpleProcessingId, boolean weighing,
                                       ProtocolEntryResources res, boolean withGroups) {
        List<SimpleAmount> sams = sqlHelper.select(SimpleAmount.class, "processing_id = ? AND weighing = ?",
                new String[]{"" + simpleProcessingId, weighing ? "1" : "0"}, "scantime, id");
        if (sams == null || sams.isEmpty()) {
            return;
        }
        List<StocktypeActivation> stas = getStocktypeActivations(simpleProcessingId, weighing);
        Map<Long, Stocktype> stocktypes = new HashMap<>();
        Map<Long, String> locationNames = new HashMap<>();
        Map<Long, PersonMobile> persons = new HashMap<>();
        for (SimpleAmount sam : sams) {
            long count = weighing ? weighingCount(sam) : sam.getAmount();
            double weight = weighing ? netWeight(sam) : 0;
            if (count == 0 && weight == 0) {
                continue;
            }
            long stocktypeId = stocktypeIdAt(simpleProcessingId, stas, sam);
            Stocktype st = null;
            if (stocktypeId > 0) {
                if (!stocktypes.containsKey(stocktypeId)) {
                    stocktypes.put(stocktypeId, getStocktype(stocktypeId));
                }
                st = stocktypes.get(stocktypeId);
            }
            String stKey = "" + stocktypeId;
            String stName = st != null ? st.getDescription() : "";

            stat.addAmount(count);
            stat.addStocktypeAmount(stKey, stName, count);
            if (weighing) {
                stat.addWeight(weight);
                stat.addStocktypeWeight(stKey, stName, weight);
            }
            if (!withGroups) {
                continue;
            }
            long locId = sam.getLocation_id();
            if (!locationNames.containsKey(locId)) {
                Location loc = locId > 0 ? getLocationById(locId) : null;
                locationNames.put(locId, loc != null ? loc.getDescription() : "");
            }
            addToGroup(stat.getLocationStatistic("" + locId, locationNames.get(locId)), stKey, stName, count, weight, weighing);

            String personName;
            String personKeyS;
            if (sam.getPerson_id() > 0) {
                if (!persons.containsKey(sam.getPerson_id())) {
                    persons.put(sam.getPerson_id(), sqlHelper.select(PersonMobile.class, sam.getPerson_id()));
                }
                personName = getPersonName(persons.get(sam.getPerson_id()));
                personKeyS = "" + sam.getPerson_id();
            } else {
                personName = null;
                personKeyS = isSet(sam.getTag()) ? sam.getTag() : sam.getBarcode();
            }
            if (personName == null) {
                String unknown = res != null && res.getUnknownPersonLabel() != null ? res.getUnknownPersonLabel() : "?";
                personName = unknown + (personKeyS != null ? " (" + personKeyS + ")" : "");
            }
            addToGroup(stat.getPersonStatistic(personKeyS, personName), stKey, stName, count, weight, weighing);
        }
    }

    /** The stock type additions also add to the group's totals. */
    private static void addToGroup(StockuseGroupStatistic group, String stKey, String stName, long count, double weight, boolean weighing) {
        group.addStocktypeAmount(stKey, stName, count);
        if (weighing) {
            group.addStocktypeWeight(stKey, stName, weight);
        }
    }

    /** The stock type of an amount: the one activated at its scan time, else its own. */
    private static long stocktypeIdAt(long simpleProcessingId, List<StocktypeActivation> stas, SimpleAmount sam) {
        if (stas != null && !stas.isEmpty()) {
            StocktypeActivation sta = StockUtils.getStocktypeActivationActiveAt(simpleProcessingId, stas, sam.getScantime());
            if (sta != null) {
                return sta.getStocktype_id();
            }
        }
        return sam.getStocktype_id();
    }

    // =========================================================================================
    // time records
    //
    // A TimerecordRaw belongs to its simple processing through its processing type activation
    // (processingtypeactivation_id -> ProcessingtypeActivation.processing_id); its processing_id
    // is the booked Processing (the server's, set when booked; 0 before). Records received from
    // the server (remoterecord) have no activation and belong to no local simple processing.

    /** Where clause part: the records of the simple processing (one argument). */
    private static final String OF_SIMPLE_PROCESSING =
            "processingtypeactivation_id IN (select a.id from processingtypeactivation a where a.processing_id = ?)";

    /** The open time record of the person in the processing (latest start), or null. */
    private TimerecordRaw getOpenTimerecord(long simpleProcessingId, PersonMobile pm, String tag, String barcode) {
        List<String> args = new ArrayList<>();
        args.add("" + simpleProcessingId);
        args.add("0");
        return getLatestTimerecord(OF_SIMPLE_PROCESSING + " AND end = ? AND " + personWhere(pm, tag, barcode, args), args);
    }

    /**
     * The open time record of the person outside the processing (in another simple processing or
     * on another device), latest start, or null.
     */
    private TimerecordRaw getOpenTimerecordInOtherProcessing(long simpleProcessingId, PersonMobile pm, String tag, String barcode) {
        List<String> args = new ArrayList<>();
        args.add("" + simpleProcessingId);
        args.add("0");
        return getLatestTimerecord("NOT " + OF_SIMPLE_PROCESSING + " AND end = ? AND " + personWhere(pm, tag, barcode, args), args);
    }

    /** The last time record (latest start) of the person in the processing, or null. */
    private TimerecordRaw getLastTimerecord(long simpleProcessingId, PersonMobile pm, String tag, String barcode) {
        List<String> args = new ArrayList<>();
        args.add("" + simpleProcessingId);
        return getLatestTimerecord(OF_SIMPLE_PROCESSING + " AND " + personWhere(pm, tag, barcode, args), args);
    }

    /** The matching record with the latest start (highest id among equal starts), or null. */
    private TimerecordRaw getLatestTimerecord(String where, List<String> args) {
        return first(sqlHelper.select(TimerecordRaw.class, where, args.toArray(new String[0]), "start DESC, id DESC", 1));
    }

    /**
     * The person's open time record with the latest start, in the given simple processing or
     * (null) anywhere.
     */
    public TimerecordRaw getLastIncompleteTimerecordRaw(String tag, String barcode, Long simpleProcessingId) {
        if (!isSet(tag) && !isSet(barcode)) {
            return null;
        }
        PersonMobile pm = getPersonMobile(tag, barcode);
        List<String> args = new ArrayList<>();
        args.add("0");
        StringBuilder where = new StringBuilder("end = ? AND ").append(personWhere(pm, tag, barcode, args));
        if (simpleProcessingId != null) {
            where.append(" AND ").append(OF_SIMPLE_PROCESSING);
            args.add("" + simpleProcessingId);
        }
        return getLatestTimerecord(where.toString(), args);
    }

    /** True when the person has an open time record outside the processing. */
    public boolean isTimerecordActiveInOtherProcessing(long simpleProcessingId, String tag, String barcode) {
        if (!isSet(tag) && !isSet(barcode)) {
            return false;
        }
        PersonMobile pm = getPersonMobile(tag, barcode);
        return getOpenTimerecordInOtherProcessing(simpleProcessingId, pm, tag, barcode) != null;
    }

    /** The last time record of each person of the processing, keyed by person. */
    private Map<String, TimerecordRaw> getLastTimerecordsByPerson(long simpleProcessingId) {
        Map<String, TimerecordRaw> last = new LinkedHashMap<>();
        List<TimerecordRaw> trrs = sqlHelper.select(TimerecordRaw.class, OF_SIMPLE_PROCESSING,
                new String[]{"" + simpleProcessingId}, "start, id");
        if (trrs != null) {
            for (TimerecordRaw trr : trrs) {
                String key = personKey(trr.getPerson_id(), trr.getTag(), trr.getBarcode());
                last.remove(key);
                last.put(key, trr);
            }
        }
        return last;
    }

    /** The simple processing of a record (by its activation), 0 for records of other devices. */
    private long getSimpleProcessingIdOf(TimerecordRaw trr) {
        if (trr.getProcessingtypeactivation_id() == 0) {
            return 0;
        }
        ProcessingtypeActivation pta = sqlHelper.select(ProcessingtypeActivation.class, trr.getProcessingtypeactivation_id());
        return pta != null ? pta.getProcessing_id() : 0;
    }

    /**
     * The active activation of the processing; without one a stand-in activation of processing
     * type "other" (negative id) from the processing's start, as the booking would add it, so the
     * record belongs to the processing. A later real activation replaces it (dummy to real).
     */
    private ProcessingtypeActivation getOrCreateActivation(long simpleProcessingId) {
        ProcessingtypeActivation pta = getLastProcessingtypeActivation(simpleProcessingId);
        if (pta == null) {
            SimpleProcessing sp = getSimpleProcessing(simpleProcessingId);
            pta = new ProcessingtypeActivation();
            pta.setProcessing_id(simpleProcessingId);
            pta.setProcessingtype_id(Constants.PROCESSINGTYPE.OTHER_ID);
            pta.setActivefrom(sp != null && sp.getStart() > 0 ? sp.getStart() : now());
            sqlHelper.insertWithNextNegativeId(pta);
        }
        return pta;
    }

    private TimerecordRaw startTimerecord(long simpleProcessingId, PersonMobile pm, String tag, String barcode, long start) {
        ProcessingtypeActivation pta = getOrCreateActivation(simpleProcessingId);
        TimerecordRaw trr = new TimerecordRaw();
        trr.setPerson_id(pm != null ? pm.getId() : 0);
        trr.setTag(emptyToNull(tag));
        trr.setBarcode(emptyToNull(barcode));
        trr.setProcessingtypeactivation_id(pta.getId());
        trr.setProcessingtype_id(pta.getProcessingtype_id());
        trr.setProcessing_id(pta.getProcessingorigin_id() > 0 ? pta.getProcessingorigin_id() : 0);
        trr.setStart(start);
        sqlHelper.insertWithNextPositiveId(trr);
        addTimerecordProtocolEntry(trr, simpleProcessingId, pm, Constants.SimpleProtocolEntryTypes.TIMERECORD_START,
                start, trr.getProcessingtype_id());
        WiLog.d(LOGTAG, "timerecord started: " + trr);
        return trr;
    }

    /**
     * Ends the record by a scan in the simple processing scanSimpleProcessingId (whose active
     * activation becomes the end activation) and counts its own processing anew.
     */
    private void endTimerecord(TimerecordRaw trr, PersonMobile pm, long end, long scanSimpleProcessingId) {
        trr.setEnd(Math.max(end, trr.getStart()));
        trr.setFinished(true);
        long ptypeId = trr.getProcessingtype_id();
        ProcessingtypeActivation endPta = getLastProcessingtypeActivation(scanSimpleProcessingId);
        if (endPta != null) {
            trr.setEndprocessingtypeactivation_id(endPta.getId());
            ptypeId = endPta.getProcessingtype_id();
        }
        sqlHelper.update(trr);
        long ownSimpleProcessingId = getSimpleProcessingIdOf(trr);
        if (ownSimpleProcessingId > 0) {
            if (pm == null && trr.getPerson_id() > 0) {
                pm = sqlHelper.select(PersonMobile.class, trr.getPerson_id());
            }
            addTimerecordProtocolEntry(trr, ownSimpleProcessingId, pm, Constants.SimpleProtocolEntryTypes.TIMERECORD_END,
                    trr.getEnd(), ptypeId);
            updateTimerecordStatistic(ownSimpleProcessingId);
        }
        WiLog.d(LOGTAG, "timerecord ended: " + trr);
    }

    /**
     * Ends the person's open record in the processing by a scan there; returns it, or null when
     * the person has none open there.
     */
    private TimerecordRaw endOpenTimerecord(long simpleProcessingId, PersonMobile pm, String tag, String barcode, long end) {
        TimerecordRaw open = getOpenTimerecord(simpleProcessingId, pm, tag, barcode);
        if (open != null) {
            endTimerecord(open, pm, end, simpleProcessingId);
        }
        return open;
    }

    private void addTimerecordProtocolEntry(TimerecordRaw trr, long simpleProcessingId, PersonMobile pm, long type, long time,
                                            long processingtypeId) {
        SimpleProtocolEntry e = new SimpleProtocolEntry();
        e.setProcessing_id(simpleProcessingId);
        e.setType(type);
        e.setObject_id(trr.getId());
        e.setPerson_id(trr.getPerson_id());
        e.setTag(trr.getTag());
        e.setBarcode(trr.getBarcode());
        e.setName(getPersonName(pm));
        e.setCreationTime(time);
        e.setDescription(formatTime(time));
        e.setLocation_id(getLocationId(simpleProcessingId));
        e.setProcessingtype_id(processingtypeId);
        sqlHelper.insertWithNextPositiveId(e);
    }

    public boolean editTimerecordByTag(long simpleProcessingId, String tag) {
        return editTimerecord(simpleProcessingId, tag, null, now(), false);
    }

    public boolean editTimerecordByTag(long simpleProcessingId, String tag, boolean multiprocessing) {
        return editTimerecord(simpleProcessingId, tag, null, now(), multiprocessing);
    }

    public boolean editTimerecordByTag(long simpleProcessingId, String tag, long timestamp, boolean multiprocessing) {
        return editTimerecord(simpleProcessingId, tag, null, timestamp, multiprocessing);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode) {
        return editTimerecord(simpleProcessingId, null, barcode, now(), false);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode, boolean multiprocessing) {
        return editTimerecord(simpleProcessingId, null, barcode, now(), multiprocessing);
    }

    public boolean editTimerecordByBarcode(long simpleProcessingId, String barcode, long timestamp, boolean multiprocessing) {
        return editTimerecord(simpleProcessingId, null, barcode, timestamp, multiprocessing);
    }

    /**
     * Books a scan of the person in the processing (coming or going) and returns true when a time
     * record was started (coming), false when one was ended (going):
     * - open record in this processing: it is ended;
     * - open record elsewhere: it is ended, and with multiprocessing the person is moved, i.e. a
     *   record is started here as well ("clock out only" otherwise);
     * - no open record: a record is started here.
     * A timestamp of 0 or less means now.
     */
    private boolean editTimerecord(final long simpleProcessingId, final String tag, final String barcode, long timestamp,
                                   final boolean multiprocessing) {
        if (!isSet(tag) && !isSet(barcode)) {
            return false;
        }
        final long ts = timestamp > 0 ? timestamp : now();
        final boolean[] started = new boolean[1];
        inTransaction(new Work() {
            @Override
            public void run() {
                PersonMobile pm = getPersonMobile(tag, barcode);
                if (endOpenTimerecord(simpleProcessingId, pm, tag, barcode, ts) != null) {
                    started[0] = false;
                    return;
                }
                TimerecordRaw other = getOpenTimerecordInOtherProcessing(simpleProcessingId, pm, tag, barcode);
                if (other != null) {
                    endTimerecord(other, pm, ts, simpleProcessingId);
                    if (!multiprocessing) {
                        started[0] = false;
                        return;
                    }
                }
                startTimerecord(simpleProcessingId, pm, tag, barcode, ts);
                updateTimerecordStatistic(simpleProcessingId);
                started[0] = true;
            }
        });
        return started[0];
    }

    public void editTimerecordForWorkbreakByTag(long simpleProcessingId, String tag) {
        editTimerecordForWorkbreak(simpleProcessingId, tag, null);
    }

    public void editTimerecordForWorkbreakByBarcode(long simpleProcessingId, String barcode) {
        editTimerecordForWorkbreak(simpleProcessingId, null, barcode);
    }

    /** Ends the person's open record in the processing and notes the break (once). */
    private void editTimerecordForWorkbreak(final long simpleProcessingId, final String tag, final String barcode) {
        if (!isSet(tag) && !isSet(barcode)) {
            return;
        }
        inTransaction(new Work() {
            @Override
            public void run() {
                long ts = now();
                PersonMobile pm = getPersonMobile(tag, barcode);
                TimerecordRaw open = endOpenTimerecord(simpleProcessingId, pm, tag, barcode, ts);
                if (open == null) {
                    return;
                }
                deleteSimpleBreaks(simpleProcessingId, tag, barcode);
                SimpleBreak sb = new SimpleBreak();
                sb.setProcessing_id(simpleProcessingId);
                sb.setPerson_id(pm != null ? pm.getId() : open.getPerson_id());
                sb.setTag(isSet(tag) ? tag : open.getTag());
                sb.setBarcode(isSet(barcode) ? barcode : open.getBarcode());
                sb.setStart(ts);
                sqlHelper.insertWithNextPositiveId(sb);
            }
        });
    }

    public void editTimerecordForWorkcontinueByTag(long simpleProcessingId, String tag) {
        editTimerecordForWorkcontinue(simpleProcessingId, tag, null);
    }

    public void editTimerecordForWorkcontinueByBarcode(long simpleProcessingId, String barcode) {
        editTimerecordForWorkcontinue(simpleProcessingId, null, barcode);
    }

    /** Starts a record for the person in the processing (unless present) and ends the break. */
    private void editTimerecordForWorkcontinue(final long simpleProcessingId, final String tag, final String barcode) {
        if (!isSet(tag) && !isSet(barcode)) {
            return;
        }
        inTransaction(new Work() {
            @Override
            public void run() {
                PersonMobile pm = getPersonMobile(tag, barcode);
                if (getOpenTimerecord(simpleProcessingId, pm, tag, barcode) == null) {
                    startTimerecord(simpleProcessingId, pm, tag, barcode, now());
                    updateTimerecordStatistic(simpleProcessingId);
                }
                deleteSimpleBreaks(simpleProcessingId, tag, barcode);
            }
        });
    }

    /**
     * Moves the person's open record in the activation's processing to the activation: a record
     * started less than breaktimeMillis before the switch just takes the new activation, a longer
     * one is ended at the switch and a new one started 1 ms later under the new activation. A
     * person without open record is left as is.
     */
    public void switchTimerecordByTag(ProcessingtypeActivation pta, String tag, long timestamp, long breaktimeMillis) {
        switchTimerecord(pta, tag, null, timestamp, breaktimeMillis);
    }

    public void switchTimerecordByBarcode(ProcessingtypeActivation pta, String barcode, long timestamp, long breaktimeMillis) {
        switchTimerecord(pta, null, barcode, timestamp, breaktimeMillis);
    }

    private void switchTimerecord(final ProcessingtypeActivation pta, final String tag, final String barcode,
                                  final long timestamp, final long breaktimeMillis) {
        if (pta == null || (!isSet(tag) && !isSet(barcode))) {
            return;
        }
        inTransaction(new Work() {
            @Override
            public void run() {
                long pid = pta.getProcessing_id();
                PersonMobile pm = getPersonMobile(tag, barcode);
                TimerecordRaw open = getOpenTimerecord(pid, pm, tag, barcode);
                if (open == null || open.getProcessingtypeactivation_id() == pta.getId()) {
                    return;
                }
                if (timestamp - open.getStart() < breaktimeMillis) {
                    open.setProcessingtypeactivation_id(pta.getId());
                    open.setProcessingtype_id(pta.getProcessingtype_id());
                    sqlHelper.update(open);
                    updateSimpleProtocolEntryProcessingtype(pid, open, true);
                    return;
                }
                endTimerecord(open, pm, timestamp, pid);
                TimerecordRaw trr = startTimerecord(pid, pm, isSet(tag) ? tag : open.getTag(),
                        isSet(barcode) ? barcode : open.getBarcode(), timestamp + 1);
                if (trr.getProcessingtypeactivation_id() != pta.getId()) {
                    trr.setProcessingtypeactivation_id(pta.getId());
                    trr.setProcessingtype_id(pta.getProcessingtype_id());
                    sqlHelper.update(trr);
                    updateSimpleProtocolEntryProcessingtype(pid, trr, true);
                }
                updateTimerecordStatistic(pid);
            }
        });
    }

    /**
     * Ends the person's open record in the processing for a move to another location and notes
     * it as location change status; null when the person has no open record there.
     */
    public TimerecordRawStatus editTimerecordEndForLocationChangeByTag(long simpleProcessingId, String tag, long timestamp) {
        return editTimerecordEndForLocationChange(simpleProcessingId, tag, null, timestamp);
    }

    public TimerecordRawStatus editTimerecordEndForLocationChangeByBarcode(long simpleProcessingId, String barcode, long timestamp) {
        return editTimerecordEndForLocationChange(simpleProcessingId, null, barcode, timestamp);
    }

    private TimerecordRawStatus editTimerecordEndForLocationChange(final long simpleProcessingId, final String tag,
                                                                   final String barcode, final long timestamp) {
        if (!isSet(tag) && !isSet(barcode)) {
            return null;
        }
        final TimerecordRawStatus[] status = new TimerecordRawStatus[1];
        inTransaction(new Work() {
            @Override
            public void run() {
                PersonMobile pm = getPersonMobile(tag, barcode);
                TimerecordRaw open = endOpenTimerecord(simpleProcessingId, pm, tag, barcode, timestamp);
                if (open == null) {
                    return;
                }
                status[0] = insertTimerecordRawStatus(open, simpleProcessingId, Constants.TIMERECORDSTATUSTYPE.LOCATION_CHANGE_ID, timestamp);
            }
        });
        return status[0];
    }

    /**
     * Starts a record for the moved person in the processing (unless present there) and notes it
     * as location change status. The record ended for the move (pre status) is closed at the
     * start if it is still open.
     */
    public void editTimerecordStartForLocationChangeByTag(long simpleProcessingId, String tag, long start, long preTimerecordstatusId) {
        editTimerecordStartForLocationChange(simpleProcessingId, tag, null, start, preTimerecordstatusId);
    }

    public void editTimerecordStartForLocationChangeByBarcode(long simpleProcessingId, String barcode, long start, long preTimerecordstatusId) {
        editTimerecordStartForLocationChange(simpleProcessingId, null, barcode, start, preTimerecordstatusId);
    }

    private void editTimerecordStartForLocationChange(final long simpleProcessingId, final String tag, final String barcode,
                                                      final long start, final long preTimerecordstatusId) {
        if (!isSet(tag) && !isSet(barcode)) {
            return;
        }
        inTransaction(new Work() {
            @Override
            public void run() {
                PersonMobile pm = getPersonMobile(tag, barcode);
                if (preTimerecordstatusId > 0) {
                    TimerecordRawStatus pre = sqlHelper.select(TimerecordRawStatus.class, preTimerecordstatusId);
                    if (pre != null) {
                        TimerecordRaw preTrr = sqlHelper.select(TimerecordRaw.class, pre.getTimerecordraw_id());
                        if (preTrr != null && preTrr.getEnd() <= 0) {
                            endTimerecord(preTrr, pm, start, pre.getProcessing_id());
                        }
                    }
                }
                if (getOpenTimerecord(simpleProcessingId, pm, tag, barcode) != null) {
                    return;
                }
                TimerecordRaw trr = startTimerecord(simpleProcessingId, pm, tag, barcode, start);
                insertTimerecordRawStatus(trr, simpleProcessingId, Constants.TIMERECORDSTATUSTYPE.LOCATION_CHANGE_ID, start);
                updateTimerecordStatistic(simpleProcessingId);
            }
        });
    }

    private TimerecordRawStatus insertTimerecordRawStatus(TimerecordRaw trr, long simpleProcessingId, long statustypeId, long created) {
        TimerecordRawStatus s = new TimerecordRawStatus();
        s.setTimerecordraw_id(trr.getId());
        s.setStatustype_id(statustypeId);
        s.setProcessing_id(simpleProcessingId);
        s.setProcessingtypeactivation_id(trr.getProcessingtypeactivation_id());
        s.setStart(trr.getStart());
        s.setEnd(trr.getEnd());
        s.setCreated(created);
        sqlHelper.insertWithNextPositiveId(s);
        return s;
    }

    // ----- presences

    private Presence toPresence(PersonMobile pm, String tag, String barcode) {
        Presence p = PersonUtils.toPresence(pm);
        if (p == null) {
            p = new Presence();
        }
        if (!isSet(p.getTag())) {
            p.setTag(emptyToNull(tag));
        }
        p.setBarcode(emptyToNull(barcode));
        if (pm != null && !isSet(p.getBarcode())) {
            p.setBarcode(emptyToNull(pm.getBarcode()));
        }
        return p;
    }

    private void applyProcessingtype(Presence p, long processingtypeId, Map<Long, Processingtype> cache) {
        if (processingtypeId <= 0) {
            return;
        }
        Processingtype pt;
        if (cache != null && cache.containsKey(processingtypeId)) {
            pt = cache.get(processingtypeId);
        } else {
            pt = getProcessingtype(processingtypeId);
            if (cache != null) {
                cache.put(processingtypeId, pt);
            }
        }
        PersonUtils.applyProcessingtypeInfo(pt, p);
    }

    public Presence getLastTimerecordAsPresence(long simpleProcessingId, String tag, String barcode) {
        return getLastTimerecordAsPresence(simpleProcessingId, tag, barcode, 1);
    }

    /**
     * The person's presence by the last time record in the processing (present while it is
     * open). With scope 2 the records of all processings at the processing's location count. A
     * person without record gets a presence that is not present; null without tag and barcode.
     */
    public Presence getLastTimerecordAsPresence(long simpleProcessingId, String tag, String barcode, int scope) {
        if (!isSet(tag) && !isSet(barcode)) {
            return null;
        }
        PersonMobile pm = getPersonMobile(tag, barcode);
        TimerecordRaw trr;
        if (scope == 2) {
            trr = getLastTimerecordAtLocation(simpleProcessingId, pm, tag, barcode);
        } else {
            trr = getLastTimerecord(simpleProcessingId, pm, tag, barcode);
        }
        Presence p = toPresence(pm, isSet(tag) ? tag : (trr != null ? trr.getTag() : null),
                isSet(barcode) ? barcode : (trr != null ? trr.getBarcode() : null));
        if (trr != null) {
            PersonUtils.applyTimerecordInfo(trr, p);
            applyProcessingtype(p, trr.getProcessingtype_id(), null);
        }
        return p;
    }

    /**
     * The person's last record (open ones first) in the processing or at the processing's
     * location: in the simple processings at the location and in the Processings (also of other
     * devices) booked there.
     */
    private TimerecordRaw getLastTimerecordAtLocation(long simpleProcessingId, PersonMobile pm, String tag, String barcode) {
        long locationId = getLocationId(simpleProcessingId);
        if (locationId <= 0) {
            return getLastTimerecord(simpleProcessingId, pm, tag, barcode);
        }
        List<String> args = new ArrayList<>();
        args.add("" + simpleProcessingId);
        args.add("" + locationId);
        args.add("" + locationId);
        String where = "(" + OF_SIMPLE_PROCESSING
                + " OR processingtypeactivation_id IN (select a.id from processingtypeactivation a join simplelocation sl on sl.processing_id = a.processing_id where sl.location_id = ?)"
                + " OR (processing_id <> 0 AND processing_id IN (select p.id from processing p where p.location_id = ?))) AND "
                + personWhere(pm, tag, barcode, args);
        return first(sqlHelper.select(TimerecordRaw.class, where, args.toArray(new String[0]), "end = 0 DESC, start DESC, id DESC", 1));
    }

    /** One presence per person with a time record in the processing, by name. */
    public List<Presence> getLastTimerecordsAsPresences(long simpleProcessingId) {
        List<Presence> presences = new ArrayList<>();
        Map<Long, Processingtype> ptypes = new HashMap<>();
        for (TimerecordRaw trr : getLastTimerecordsByPerson(simpleProcessingId).values()) {
            PersonMobile pm = trr.getPerson_id() > 0 ? sqlHelper.select(PersonMobile.class, trr.getPerson_id()) : null;
            Presence p = toPresence(pm, trr.getTag(), trr.getBarcode());
            if (!isSet(p.getBarcode())) {
                p.setBarcode(emptyToNull(trr.getBarcode()));
            }
            PersonUtils.applyTimerecordInfo(trr, p);
            applyProcessingtype(p, trr.getProcessingtype_id(), ptypes);
            presences.add(p);
        }
        Collections.sort(presences, new Comparator<Presence>() {
            @Override
            public int compare(Presence a, Presence b) {
                String na = a.getName() != null ? a.getName() : "\uffff" + (a.getTag() != null ? a.getTag() : "" + a.getBarcode());
                String nb = b.getName() != null ? b.getName() : "\uffff" + (b.getTag() != null ? b.getTag() : "" + b.getBarcode());
                return na.compareToIgnoreCase(nb);
            }
        });
        return presences;
    }

    /**
     * The presence the person would have after a scan in the processing (nothing is stored):
     * present when the scan starts a record here, not present when it ends one. A person open in
     * another processing comes here only with multiprocessing (move), otherwise is only clocked
     * out there. The creation time is now.
     */
    public Presence getNextTimerecordAsPresence(long simpleProcessingId, String tag, String barcode, boolean multiprocessing) {
        if (!isSet(tag) && !isSet(barcode)) {
            return null;
        }
        long ts = now();
        PersonMobile pm = getPersonMobile(tag, barcode);
        Presence p = toPresence(pm, tag, barcode);
        TimerecordRaw open = getOpenTimerecord(simpleProcessingId, pm, tag, barcode);
        boolean present;
        long ptypeId;
        if (open != null) {
            present = false;
            ProcessingtypeActivation pta = getLastProcessingtypeActivation(simpleProcessingId);
            ptypeId = pta != null ? pta.getProcessingtype_id() : open.getProcessingtype_id();
        } else {
            TimerecordRaw other = getOpenTimerecordInOtherProcessing(simpleProcessingId, pm, tag, barcode);
            present = other == null || multiprocessing;
            if (present) {
                ProcessingtypeActivation pta = getLastProcessingtypeActivation(simpleProcessingId);
                ptypeId = pta != null ? pta.getProcessingtype_id() : 0;
            } else {
                ptypeId = other.getProcessingtype_id();
            }
        }
        p.setPresent(present);
        p.setMultiprocessing(multiprocessing);
        p.setCreationTime(ts);
        p.setDescription(formatTime(ts));
        applyProcessingtype(p, ptypeId, null);
        return p;
    }

    // ----- breaks

    public List<SimpleBreak> getSimpleBreaks(long simpleProcessingId) {
        return selectByProcessing(SimpleBreak.class, simpleProcessingId);
    }

    /** Deletes the breaks of the person (tag or barcode) in the processing. */
    public void deleteSimpleBreaks(long simpleProcessingId, String tag, String barcode) {
        if (!isSet(tag) && !isSet(barcode)) {
            return;
        }
        PersonMobile pm = getPersonMobile(tag, barcode);
        List<String> args = new ArrayList<>();
        args.add("" + simpleProcessingId);
        String where = "processing_id = ? AND " + personWhere(pm, tag, barcode, args);
        sqlHelper.deleteByStatement(new DeleteStatement(SimpleBreak.class, where, args.toArray(new String[0])));
    }

    // ----- location changes (one pending change at a time)

    public SimpleLocationChange getSimpleLocationChange() {
        return sqlHelper.selectHighest(SimpleLocationChange.class, "id", null, null);
    }

    public List<SimplePresenceLocationChange> getSimplePresenceLocationChanges() {
        return sqlHelper.select(SimplePresenceLocationChange.class, "id");
    }

    /**
     * Stores the pending location change: the change replaces the stored one, the persons are
     * added to the pending ones (a person already pending is replaced).
     */
    public void updateSimpleLocationChange(final SimpleLocationChange slc, final List<SimplePresenceLocationChange> splcs) {
        if (slc == null) {
            return;
        }
        inTransaction(new Work() {
            @Override
            public void run() {
                sqlHelper.deleteByStatement(new DeleteStatement(SimpleLocationChange.class, null));
                sqlHelper.insertWithNextPositiveId(slc);
                if (splcs != null) {
                    for (SimplePresenceLocationChange splc : splcs) {
                        deleteSimplePresenceLocationChange(splc.getTag(), splc.getBarcode());
                        sqlHelper.insertWithNextPositiveId(splc);
                    }
                }
            }
        });
    }

    /** Discards the pending location change with all its persons. */
    public void deleteSimpleLocationChange() {
        List<WriteStatement> stats = new ArrayList<>();
        stats.add(new DeleteStatement(SimplePresenceLocationChange.class, null));
        stats.add(new DeleteStatement(SimpleLocationChange.class, null));
        sqlHelper.executeWriteStatements(stats);
    }

    /** Takes the person (tag or barcode) out of the pending location change. */
    public void deleteSimplePresenceLocationChange(String tag, String barcode) {
        List<String> args = new ArrayList<>();
        String where = personWhere(null, tag, barcode, args);
        if (!args.isEmpty()) {
            sqlHelper.deleteByStatement(new DeleteStatement(SimplePresenceLocationChange.class, where, args.toArray(new String[0])));
        }
    }

    // =========================================================================================
    // amounts

    public long addSimpleAmountByTag(long simpleProcessingId, boolean weighing, String tag, long amount, double weight) {
        PersonMobile pm = getPersonMobileByTag(tag);
        return addSimpleAmount(simpleProcessingId, weighing, pm, tag, null, 0, null, amount, weight);
    }

    /** A stock code is noted as scanned, so it is refused the next time. */
    public long addSimpleAmountByBarcode(long simpleProcessingId, boolean weighing, String barcode, long amount, double weight) {
        PersonMobile pm = getPersonMobileByBarcode(barcode);
        return addSimpleAmount(simpleProcessingId, weighing, pm, null, barcode, 0, null, amount, weight);
    }

    /**
     * An amount of a location without person (a field code scan); its location code stands in
     * for the person's code, so it can be booked.
     */
    public long addSimpleAmountByLocation(long simpleProcessingId, boolean weighing, long locationId, String locationDescription,
                                          long amount, double weight) {
        String code = BarcodeUtils.createLocationcode(locationId);
        return addSimpleAmount(simpleProcessingId, weighing, null, null, code, locationId, locationDescription, amount, weight);
    }

    /** A weighing from the scale; the person is set afterwards (updateSimpleAmountByPresenceAmount). */
    public long addSimpleAmountByWeight(long simpleProcessingId, long amount, double weight) {
        return addSimpleAmount(simpleProcessingId, true, null, null, null, 0, null, amount, weight);
    }

    private long addSimpleAmount(final long simpleProcessingId, final boolean weighing, final PersonMobile pm, final String tag,
                                 final String barcode, final long locationId, final String locationDescription,
                                 final long amount, final double weight) {
        final SimpleAmount sam = new SimpleAmount();
        inTransaction(new Work() {
            @Override
            public void run() {
                long ts = now();
                sam.setProcessing_id(simpleProcessingId);
                sam.setPerson_id(pm != null ? pm.getId() : 0);
                sam.setTag(emptyToNull(tag));
                sam.setBarcode(emptyToNull(barcode));
                sam.setLocation_id(locationId > 0 ? locationId : getLocationId(simpleProcessingId));
                SimpleStocktype active = first(getSimpleStocktypes(simpleProcessingId, weighing));
                if (active != null) {
                    sam.setStocktype_id(active.getStocktype_id());
                    if (weighing) {
                        sam.setWeighingtara(active.getWeight());
                    }
                }
                sam.setAmount(amount);
                sam.setWeight(weighing ? weight : 0);
                sam.setWeighing(weighing);
                sam.setScantime(ts);
                sqlHelper.insertWithNextPositiveId(sam);
                if (BarcodeUtils.isStockcode(barcode)) {
                    SimpleBarcodeScan sbs = new SimpleBarcodeScan();
                    sbs.setBarcode(barcode);
                    sbs.setScantime(ts);
                    sqlHelper.insertWithNextPositiveId(sbs);
                }
                String name = getPersonName(pm);
                if (name == null && locationDescription != null) {
                    name = locationDescription;
                }
                addAmountProtocolEntry(sam, name);
                updateAmountStatistics(simpleProcessingId);
            }
        });
        WiLog.d(LOGTAG, "amount added: " + sam);
        return sam.getId();
    }

    private void addAmountProtocolEntry(SimpleAmount sam, String name) {
        SimpleProtocolEntry e = new SimpleProtocolEntry();
        long type = sam.isWeighing() ? Constants.SimpleProtocolEntryTypes.AMOUNT_WEIGHT : Constants.SimpleProtocolEntryTypes.AMOUNT_PIECE;
        e.setType(type);
        e.setProcessing_id(sam.getProcessing_id());
        e.setObject_id(sam.getId());
        e.setCreationTime(sam.getScantime());
        e.setDescription(formatTime(sam.getScantime()));
        e.setName(name);
        ProcessingtypeActivation pta = getLastProcessingtypeActivation(sam.getProcessing_id());
        if (pta != null) {
            e.setProcessingtype_id(pta.getProcessingtype_id());
        }
        fillAmountProtocolEntry(e, sam);
        // the running number of the person's amounts of this kind in the processing
        List<String> args = new ArrayList<>();
        args.add("" + sam.getProcessing_id());
        args.add("" + type);
        args.add("0");
        String where = "processing_id = ? AND type = ? AND corrected = ? AND "
                + personWhere(sam.getPerson_id() > 0 ? personWithId(sam.getPerson_id()) : null, sam.getTag(), sam.getBarcode(), args);
        e.setCnt(sqlHelper.selectCount(SimpleProtocolEntry.class, where, args.toArray(new String[0])) + 1);
        sqlHelper.insertWithNextPositiveId(e);
    }

    private static PersonMobile personWithId(long personId) {
        PersonMobile pm = new PersonMobile();
        pm.setId(personId);
        return pm;
    }

    private static void fillAmountProtocolEntry(SimpleProtocolEntry e, SimpleAmount sam) {
        e.setPerson_id(sam.getPerson_id());
        e.setTag(sam.getTag());
        e.setBarcode(sam.getBarcode());
        e.setLocation_id(sam.getLocation_id());
        e.setAmount(sam.getAmount());
        e.setWeight(sam.getWeight());
        e.setWeighingtara(sam.getWeighingtara());
        e.setRating(sam.getRating());
    }

    private SimpleProtocolEntry getAmountProtocolEntry(long simpleAmountId) {
        return first(sqlHelper.select(SimpleProtocolEntry.class, "object_id = ? AND type IN (?,?)",
                new String[]{"" + simpleAmountId, "" + Constants.SimpleProtocolEntryTypes.AMOUNT_PIECE,
                        "" + Constants.SimpleProtocolEntryTypes.AMOUNT_WEIGHT}, "id"));
    }

    /** Writes the amount's current values to its protocol entry. */
    private void updateAmountProtocolEntry(SimpleAmount sam, PersonMobile pm) {
        SimpleProtocolEntry e = getAmountProtocolEntry(sam.getId());
        if (e == null) {
            return;
        }
        fillAmountProtocolEntry(e, sam);
        if (pm != null) {
            e.setName(getPersonName(pm));
        }
        sqlHelper.update(e);
    }

    /** A booked amount that is changed is marked to be booked again. */
    private static void markEdited(SimpleAmount sam) {
        if (sam.isBooked()) {
            sam.setEdited(true);
        }
    }

    /** True for a stock code that was scanned before (noted, or in an amount of the mode). */
    public boolean isStockcodeAndScannedBefore(String barcode, boolean weighing) {
        if (!BarcodeUtils.isStockcode(barcode)) {
            return false;
        }
        if (sqlHelper.selectCount(SimpleBarcodeScan.class, "barcode = ?", barcode) > 0) {
            return true;
        }
        return sqlHelper.selectCount(SimpleAmount.class, "barcode = ? AND weighing = ?", barcode, weighing ? "1" : "0") > 0;
    }

    /**
     * Takes the scanned values of the presence amount over to the stored amount: tag, barcode
     * (and so the person), count, weight (weighing), location and a given rating.
     */
    public void updateSimpleAmountByPresenceAmount(final long simpleProcessingId, final long simpleAmountId,
                                                   final PresenceAmount pa, final boolean weighing) {
        if (pa == null) {
            return;
        }
        inTransaction(new Work() {
            @Override
            public void run() {
                SimpleAmount sam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
                if (sam == null) {
                    return;
                }
                PersonMobile pm = null;
                if (isSet(pa.getTag())) {
                    sam.setTag(pa.getTag());
                    pm = getPersonMobileByTag(pa.getTag());
                }
                if (isSet(pa.getBarcode())) {
                    sam.setBarcode(pa.getBarcode());
                    if (pm == null) {
                        pm = getPersonMobileByBarcode(pa.getBarcode());
                    }
                }
                if (pm != null) {
                    sam.setPerson_id(pm.getId());
                }
                if (pa.getAmount() > 0) {
                    sam.setAmount(pa.getAmount());
                }
                if (weighing && sam.isWeighing() && pa.getWeight() > 0) {
                    sam.setWeight(pa.getWeight());
                }
                if (pa.getLocation_id() > 0) {
                    sam.setLocation_id(pa.getLocation_id());
                }
                if (pa.isRated()) {
                    sam.setRating(pa.getRating());
                    sam.setRatingreason_id(pa.getRatingreason_id());
                }
                markEdited(sam);
                sqlHelper.update(sam);
                updateAmountProtocolEntry(sam, pm);
                updateAmountStatistics(sam.getProcessing_id());
            }
        });
    }

    public void updateSimpleAmountRating(long simpleProcessingId, long simpleAmountId, long rating, long ratingreasonId) {
        SimpleAmount sam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
        if (sam == null) {
            return;
        }
        sam.setRating(rating);
        sam.setRatingreason_id(ratingreasonId);
        markEdited(sam);
        sqlHelper.update(sam);
        updateAmountProtocolEntry(sam, null);
    }

    /** Sets the person found later for an amount of an unknown person. */
    public void updateSimpleAmountPerson(long simpleProcessingId, long simpleAmountId, PersonMobile person) {
        if (person == null) {
            return;
        }
        SimpleAmount sam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
        if (sam == null) {
            return;
        }
        sam.setPerson_id(person.getId());
        markEdited(sam);
        sqlHelper.update(sam);
        updateAmountProtocolEntry(sam, person);
    }

    /**
     * Changes the stock type of one amount. As the booking takes the stock type from the
     * activations at the scan time, the new type is activated at the amount's scan time and the
     * type active before is activated again 1 ms later; the amount is booked again.
     */
    public void updateSimpleAmountStocktype(final long simpleProcessingId, final long simpleAmountId, final long stocktypeId) {
        inTransaction(new Work() {
            @Override
            public void run() {
                SimpleAmount sam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
                if (sam == null) {
                    return;
                }
                long pid = sam.getProcessing_id();
                boolean weighing = sam.isWeighing();
                List<StocktypeActivation> stas = getStocktypeActivations(pid, weighing);
                StocktypeActivation before = stas != null && !stas.isEmpty()
                        ? StockUtils.getStocktypeActivationActiveAt(pid, stas, sam.getScantime()) : null;
                if (before == null || before.getStocktype_id() != stocktypeId) {
                    insertStocktypeActivation(pid, stocktypeId, weighing, sam.getScantime());
                    if (before != null) {
                        insertStocktypeActivation(pid, before.getStocktype_id(), weighing, sam.getScantime() + 1);
                    }
                }
                sam.setStocktype_id(stocktypeId);
                if (weighing) {
                    Stocktype st = sqlHelper.select(Stocktype.class, stocktypeId);
                    if (st != null) {
                        sam.setWeighingtara(st.getWeight());
                    }
                }
                markEdited(sam);
                sqlHelper.update(sam);
                updateAmountProtocolEntry(sam, null);
                updateAmountStatistics(pid);
            }
        });
    }

    private void insertStocktypeActivation(long simpleProcessingId, long stocktypeId, boolean weighing, long activefrom) {
        StocktypeActivation sta = new StocktypeActivation();
        sta.setProcessing_id(simpleProcessingId);
        sta.setStocktype_id(stocktypeId);
        sta.setWeighing(weighing);
        sta.setActivefrom(activefrom);
        sqlHelper.insertWithNextPositiveId(sta);
    }

    /**
     * Reverses an amount: a counter amount (negative count or weight, same scan time, so the same
     * stock type) is stored to be booked, and the amount's protocol entry is marked corrected. An
     * amount is reversed only once; a counter amount is not reversed.
     */
    public void correctSimpleAmount(final long simpleProcessingId, final long simpleAmountId) {
        inTransaction(new Work() {
            @Override
            public void run() {
                SimpleAmount sam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
                if (sam == null || sam.getAmount() < 0 || sam.getWeight() < 0) {
                    return;
                }
                SimpleProtocolEntry e = getAmountProtocolEntry(simpleAmountId);
                if (e != null && e.isCorrected()) {
                    return;
                }
                SimpleAmount c = new SimpleAmount();
                c.setProcessing_id(sam.getProcessing_id());
                c.setPerson_id(sam.getPerson_id());
                c.setTag(sam.getTag());
                c.setBarcode(sam.getBarcode());
                c.setLocation_id(sam.getLocation_id());
                c.setStocktype_id(sam.getStocktype_id());
                c.setAmount(-sam.getAmount());
                c.setWeight(-sam.getWeight());
                c.setWeighingtara(sam.getWeighingtara());
                c.setWeighing(sam.isWeighing());
                c.setScantime(sam.getScantime());
                c.setRating(sam.getRating());
                c.setRatingreason_id(sam.getRatingreason_id());
                sqlHelper.insertWithNextPositiveId(c);
                if (e != null) {
                    e.setCorrected(true);
                    sqlHelper.update(e);
                }
                updateAmountStatistics(sam.getProcessing_id());
                WiLog.d(LOGTAG, "amount " + simpleAmountId + " reversed by " + c.getId());
            }
        });
    }

    /**
     * The person's last amount of the mode in the processing as presence amount, with the sum of
     * the person's amounts (pieces, or weighings) and whether the person is present. With
     * uncorrectedOnly, reversed amounts are skipped. Null when there is none.
     */
    public PresenceAmount getLastSimpleAmountAsPresenceAmount(long simpleProcessingId, String tag, String barcode,
                                                              boolean weighing, boolean uncorrectedOnly) {
        if (!isSet(tag) && !isSet(barcode)) {
            return null;
        }
        PersonMobile pm = getPersonMobile(tag, barcode);
        List<String> args = new ArrayList<>();
        args.add("" + simpleProcessingId);
        args.add(weighing ? "1" : "0");
        String where = "processing_id = ? AND weighing = ? AND " + personWhere(pm, tag, barcode, args);
        List<SimpleAmount> sams = sqlHelper.select(SimpleAmount.class, where, args.toArray(new String[0]), "scantime, id");
        if (sams == null || sams.isEmpty()) {
            return null;
        }
        SimpleAmount last = null;
        long sum = 0;
        for (SimpleAmount sam : sams) {
            sum += weighing ? weighingCount(sam) : sam.getAmount();
            if (sam.getAmount() < 0 || sam.getWeight() < 0) {
                continue;
            }
            if (uncorrectedOnly) {
                SimpleProtocolEntry e = getAmountProtocolEntry(sam.getId());
                if (e != null && e.isCorrected()) {
                    continue;
                }
            }
            last = sam;
        }
        if (last == null) {
            return null;
        }
        PresenceAmount pa = new PresenceAmount();
        pa.setId(last.getId());
        pa.setTag(last.getTag());
        pa.setBarcode(last.getBarcode());
        if (pm != null) {
            pa.setName(getPersonName(pm));
            pa.setPhoto(pm.getPhoto());
        }
        pa.setPresent(getOpenTimerecord(simpleProcessingId, pm, tag, barcode) != null);
        pa.setAmount(last.getAmount());
        pa.setAmountsum(Math.max(0, sum));
        pa.setWeight(last.getWeight());
        pa.setLocation_id(last.getLocation_id());
        Location loc = last.getLocation_id() > 0 ? getLocationById(last.getLocation_id()) : null;
        if (loc != null) {
            pa.setLocation_description(loc.getDescription());
        }
        long stocktypeId = stocktypeIdAt(simpleProcessingId, getStocktypeActivations(simpleProcessingId, weighing), last);
        Stocktype st = stocktypeId > 0 ? getStocktype(stocktypeId) : null;
        if (st != null) {
            pa.setStocktype_description(st.getDescription());
        }
        pa.setRating(last.getRating());
        pa.setRated(last.getRating() != 0);
        pa.setRatingreason_id(last.getRatingreason_id());
        return pa;
    }

    // =========================================================================================
    // protocol entries

    /** Names the person (and person id) in the protocol entries of the person's tag or barcode. */
    public void updateSimpleProtocolEntriesByPersonMobile(PersonMobile pm) {
        if (pm == null || pm.getId() <= 0) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        values.put("person_id", pm.getId());
        values.put("name", getPersonName(pm));
        List<String> args = new ArrayList<>();
        String where = personWhere(pm, pm.getTag(), pm.getBarcode(), args);
        List<UpdateStatement> stats = new ArrayList<>();
        stats.add(new UpdateStatement(SimpleProtocolEntry.class, values, where, args.toArray(new String[0])));
        sqlHelper.updateByStatements(stats);
    }

    /**
     * Takes the record's processing type over to its protocol entry: the start entry (start) or
     * the end entry.
     */
    public void updateSimpleProtocolEntryProcessingtype(long simpleProcessingId, TimerecordRaw trr, boolean start) {
        if (trr == null) {
            return;
        }
        long type = start ? Constants.SimpleProtocolEntryTypes.TIMERECORD_START : Constants.SimpleProtocolEntryTypes.TIMERECORD_END;
        Map<String, Object> values = new HashMap<>();
        values.put("processingtype_id", trr.getProcessingtype_id());
        sqlHelper.updateByStatement(new UpdateStatement(SimpleProtocolEntry.class, values, "object_id = ? AND type = ?",
                new String[]{"" + trr.getId(), "" + type}));
    }

    /** The protocol entry types of time records: start and end. */
    private static final long[] TIMERECORD_ENTRY_TYPES = {Constants.SimpleProtocolEntryTypes.TIMERECORD_START,
            Constants.SimpleProtocolEntryTypes.TIMERECORD_END};

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForTimerecords(SimpleProcessing sp, boolean onlyShowLastRecord, ProtocolEntryResources res) {
        return getSimpleProtocolEntries(sp, TIMERECORD_ENTRY_TYPES, null, null, null, true, onlyShowLastRecord, res);
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAmountPieces(SimpleProcessing sp, boolean onlyShowLastRecord, ProtocolEntryResources res) {
        return getSimpleProtocolEntries(sp, new long[]{Constants.SimpleProtocolEntryTypes.AMOUNT_PIECE},
                null, null, null, true, onlyShowLastRecord, res);
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAmountWeights(SimpleProcessing sp, boolean onlyShowLastRecord, ProtocolEntryResources res) {
        return getSimpleProtocolEntries(sp, new long[]{Constants.SimpleProtocolEntryTypes.AMOUNT_WEIGHT},
                null, null, null, true, onlyShowLastRecord, res);
    }

    /** All entries (of all processings when sp is null), ascending or not by time. */
    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAllTypes(SimpleProcessing sp, boolean asc, ProtocolEntryResources res, boolean onlyShowLastRecord) {
        return getSimpleProtocolEntries(sp, null, null, null, null, asc, onlyShowLastRecord, res);
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForTimerecordsOfPerson(SimpleProcessing sp, Long personId, String tag, String barcode, ProtocolEntryResources res) {
        return getSimpleProtocolEntries(sp, TIMERECORD_ENTRY_TYPES, personId, tag, barcode, true, false, res);
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAmountPiecesOfPerson(SimpleProcessing sp, Long personId, String tag, String barcode, ProtocolEntryResources res) {
        return getSimpleProtocolEntries(sp, new long[]{Constants.SimpleProtocolEntryTypes.AMOUNT_PIECE},
                personId, tag, barcode, true, false, res);
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAmountWeightsOfPerson(SimpleProcessing sp, Long personId, String tag, String barcode, ProtocolEntryResources res) {
        return getSimpleProtocolEntries(sp, new long[]{Constants.SimpleProtocolEntryTypes.AMOUNT_WEIGHT},
                personId, tag, barcode, true, false, res);
    }

    public List<SimpleProtocolEntry> getSimpleProtocolEntriesForAllTypesOfPerson(SimpleProcessing sp, Long personId, String tag, String barcode, ProtocolEntryResources res) {
        return getSimpleProtocolEntries(sp, null, personId, tag, barcode, true, false, res);
    }

    /**
     * The protocol entries of the processing (all processings for null) of the types (all for
     * null), of one person when a person id, tag or barcode is given, with their descriptions
     * completed for display: planting or location, processing type (time records), running count,
     * piece or weight, stock type and rating (amounts). With onlyShowLastRecord only the last
     * entry of each person (and processing) is kept.
     */
    private List<SimpleProtocolEntry> getSimpleProtocolEntries(SimpleProcessing sp, long[] types, Long personId, String tag,
                                                               String barcode, boolean asc, boolean onlyShowLastRecord,
                                                               ProtocolEntryResources res) {
        List<String> args = new ArrayList<>();
        List<String> conds = new ArrayList<>();
        if (sp != null) {
            conds.add("processing_id = ?");
            args.add("" + sp.getId());
        }
        if (types != null) {
            List<String> ts = new ArrayList<>();
            for (long t : types) {
                ts.add("" + t);
            }
            conds.add(in("type", ts, args));
        }
        boolean ofPerson = (personId != null && personId > 0) || isSet(tag) || isSet(barcode);
        if (ofPerson) {
            PersonMobile pm = personId != null && personId > 0 ? personWithId(personId) : null;
            conds.add(personWhere(pm, tag, barcode, args));
        }
        StringBuilder where = new StringBuilder();
        for (String c : conds) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(c);
        }
        List<SimpleProtocolEntry> entries = sqlHelper.select(SimpleProtocolEntry.class,
                where.length() > 0 ? where.toString() : null, args.toArray(new String[0]), "creationTime, id");
        if (entries == null) {
            return new ArrayList<>();
        }
        completeDescriptions(entries, res);
        if (onlyShowLastRecord) {
            Map<String, SimpleProtocolEntry> last = new LinkedHashMap<>();
            for (SimpleProtocolEntry e : entries) {
                String key = e.getProcessing_id() + "/" + personKey(e.getPerson_id(), e.getTag(), e.getBarcode());
                last.remove(key);
                last.put(key, e);
            }
            entries = new ArrayList<>(last.values());
        }
        if (!asc) {
            Collections.reverse(entries);
        }
        return entries;
    }

    /** Completes the descriptions of the entries, given in ascending time order. */
    private void completeDescriptions(List<SimpleProtocolEntry> entries, ProtocolEntryResources res) {
        Map<Long, SimplePlanting> plantings = new HashMap<>();
        Map<Long, List<StocktypeActivation>> pieceActivations = new HashMap<>();
        Map<Long, List<StocktypeActivation>> weightActivations = new HashMap<>();
        List<String> locationIds = new ArrayList<>();
        for (SimpleProtocolEntry e : entries) {
            long pid = e.getProcessing_id();
            if (!plantings.containsKey(pid)) {
                plantings.put(pid, first(getSimplePlantingsBySimpleProcessingId(pid, null)));
            }
            if (e.getLocation_id() > 0 && !locationIds.contains("" + e.getLocation_id())) {
                locationIds.add("" + e.getLocation_id());
            }
        }
        Map<Long, SimplePlanting> spl4sps = new HashMap<>();
        for (Map.Entry<Long, SimplePlanting> me : plantings.entrySet()) {
            if (me.getValue() != null) {
                spl4sps.put(me.getKey(), me.getValue());
            }
        }
        List<Location> locations = locationIds.isEmpty() ? new ArrayList<Location>() : sqlHelper.selectInId(Location.class, locationIds);
        List<Processingtype> ptypes = localizer.localizeLabel(sqlHelper, sqlHelper.select(Processingtype.class),
                Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
        List<Stocktype> stocktypes = localizer.localizeLabel(sqlHelper, sqlHelper.select(Stocktype.class),
                Constants.LANGRESOURCE.STOCKTYPE_DESCRIPTION);
        Map<String, Long> tagSums = new HashMap<>();

        for (SimpleProtocolEntry e : entries) {
            if (e.getName() == null && res != null && res.getUnknownPersonLabel() != null) {
                e.setName(res.getUnknownPersonLabel());
            }
            if (e.getDescription() == null) {
                e.setDescription(formatTime(e.getCreationTime()));
            }
            ProtocolUtils.applyPlantingOrLocationDescription(e, spl4sps, locations);
            long type = e.getType();
            if (type == Constants.SimpleProtocolEntryTypes.TIMERECORD_START || type == Constants.SimpleProtocolEntryTypes.TIMERECORD_END) {
                ProtocolUtils.applyProcessingtypeDescription(e, ptypes);
            } else if (type == Constants.SimpleProtocolEntryTypes.AMOUNT_PIECE || type == Constants.SimpleProtocolEntryTypes.AMOUNT_WEIGHT) {
                boolean weighing = type == Constants.SimpleProtocolEntryTypes.AMOUNT_WEIGHT;
                ProtocolUtils.applyAmountCount(e, true, tagSums);
                if (res != null) {
                    if (weighing) {
                        ProtocolUtils.applyAmountWeight(e, res);
                    } else {
                        ProtocolUtils.applyAmountPiece(e, res);
                    }
                }
                Map<Long, List<StocktypeActivation>> cache = weighing ? weightActivations : pieceActivations;
                if (!cache.containsKey(e.getProcessing_id())) {
                    cache.put(e.getProcessing_id(), getStocktypeActivations(e.getProcessing_id(), weighing));
                }
                if (res != null) {
                    ProtocolUtils.applyAmountStocktype(e, res, cache.get(e.getProcessing_id()), stocktypes);
                    ProtocolUtils.applyAmountRating(e, res);
                }
            }
        }
    }
}
