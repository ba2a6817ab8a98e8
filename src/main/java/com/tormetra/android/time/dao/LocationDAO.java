/*
 * Location queries for the processing screens: direct lookups by id, lists filtered by ids or by
 * location type, and raw SQL joins. The joins find field locations and planting locations for a
 * crop whose planting is valid at the current UTC time. It also keeps the per-processing
 * SimpleLocation and SimpleLocationtype selection rows. Both activate methods delete the rows read
 * for the processing before inserting the new one. The location type is stored with the master
 * description, while the location is stored as given.
 */
package com.tormetra.android.time.dao;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.Locationtype;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationtype;

import java.util.List;

public class LocationDAO extends SimpleProcessingDAOBase {

    public LocationDAO(WiSQLiteOpenHelper sqlHelper) {
        super(sqlHelper);
    }

    public List<Location> getLocationsByIds(List<String> locationsIds) {

        return getSqlHelper().selectInId(Location.class, locationsIds, "description", true);
    }

    /**
     * Return location for locationId
     */
    public Location getLocation(long locationId) {

        return getSqlHelper().select(Location.class, locationId);
    }

    public Locationtype getLocationtype(long locationtypeId) {

        return getSqlHelper().select(Locationtype.class, locationtypeId);
    }

    public List<Location> getLocationsByLocationtypeIds(List<String> locationtypeIds) {

        List<Location> locations = null;

        // A null or empty id list returns null rather than an empty list, so callers must handle
        // null.
        if (locationtypeIds != null && !locationtypeIds.isEmpty()) {
            locations = getSqlHelper().selectIn(Location.class, "locationtype_id", locationtypeIds,
                    "description", true);
        }

        return locations;
    }

    public List<SimpleLocationtype> getSimpleLocationtypesBySimpleProcessingId(long simpleProcessingId) {

        return getSqlHelper().select(SimpleLocationtype.class, "processing_id = ?", new String[]{"" + simpleProcessingId});
    }

    public List<SimpleLocation> getSimpleLocationsBySimpleProcessingId(long simpleProcessingId) {

        return getSqlHelper().select(SimpleLocation.class, "processing_id = ?", new String[] { "" + simpleProcessingId });
    }

    public List<SimpleLocation> getSimpleLocationsBySimpleProcessingIdAndLocationtypeId(long simpleProcessingId, long locationtypeID) {

        return getSqlHelper().select(SimpleLocation.class, "processing_id = ? and locationtype_id = ?", new String[]{"" + simpleProcessingId, "" + locationtypeID});
    }

    public SimpleLocation getSimpleLocationBySimpleProcessingId(long simpleProcessingId) {

        SimpleLocation simpleLocation = null;

        List<SimpleLocation> simpleLocations = getSimpleLocationsBySimpleProcessingId(simpleProcessingId);
        if (!isNullOrEmpty(simpleLocations)) {
            // The first row wins; the query sets no ordering.
            simpleLocation = simpleLocations.get(0);
        }

        return simpleLocation;
    }

    public SimpleLocation getSimpleLocationBySimpleProcessingIdAndLocationtypeId(long simpleProcessingId, long locationtypeId) {

        SimpleLocation simpleLocation = null;

        List<SimpleLocation> simpleLocations = getSimpleLocationsBySimpleProcessingIdAndLocationtypeId(simpleProcessingId, locationtypeId);
        // The first row wins; the query sets no ordering.
        if (!isNullOrEmpty(simpleLocations)) {
            simpleLocation = simpleLocations.get(0);
        }

        return simpleLocation;
    }

    /**
     * Return location of crop
     */
    public Location getCropLocationByCropId(long cropId) {

        Location location = null;

        Crop crop = getSqlHelper().select(Crop.class, cropId);
        if (crop != null) {
            // The location is the crop's location_id row; a missing crop gives null.
            location = getSqlHelper().select(Location.class, crop.getLocation_id());
        }

        return location;
    }

    /**
     * Return all locations of fields for crop
     */
    public List<Location> getFieldLocationsByCropId(long cropId) {

        List<Location> locationsOfFields = null;

        final StringBuilder wc = new StringBuilder();

        // distinct is needed because one location can reach several matching fields or plantings
        // through the joins.
        wc.append("select distinct l.* from location l ");
        // join to field
        wc.append("join field f on f.location_id = l.id ");
        // join to planting
        wc.append("join planting p on p.field_id = f.id ");
        // join to variety
        wc.append("join variety v on p.variety_id = v.id ");

        // In SQL, and binds tighter than or. A planting passes if it has started (valid_from > 0
        // and not after now) and has not ended (valid_til is 0 for no end, or is at least now), or
        // if it has no start (valid_from 0) and valid_til is at least now. Example: valid_from 0
        // with valid_til 0 fails both branches.
        wc.append("where ((p.valid_from > 0 and p.valid_from <= ?) and (p.valid_til = 0 or p.valid_til >= ?) or (p.valid_from = 0 and p.valid_til >= ?)) ");
        wc.append("and v.crop_id = ? ");
        // The flag is bound as "0", so only rows whose inactive column equals 0 pass.
        wc.append("and l.inactive = ? ");

        wc.append("order by l.description");

        // One timestamp, taken once, fills all three time placeholders so they compare against the
        // same instant.
        String currentTimeLong = "" + DatetimeUtils.currentTimeMillisUTC();

        // The order must match the placeholders: three times, then the crop id, then the inactive
        // flag.
        final String[] wa = new String[] { currentTimeLong, currentTimeLong, currentTimeLong, "" + cropId, "0" };

        locationsOfFields = getSqlHelper().rawSelect(Location.class, wc.toString(), wa);

        return locationsOfFields;
    }

    /**
     * Return all locations of plantings for crop and field
     */
    public List<Location> getPlantingLocationsByCropIdAndParentId(Long cropId, long parentId) {

        List<Location> locationsOfPlantings = null;

        final StringBuilder wc = new StringBuilder();

        // Plantings join on the location itself here, not through a field as in
        // getFieldLocationsByCropId.
        wc.append("select distinct l.* from location l ");
        // join to planting
        wc.append("join planting p on p.location_id = l.id ");

        String currentTimeLong = "" + DatetimeUtils.currentTimeMillisUTC();

        String[] wa;

        // A null cropId skips the variety join, so plantings of any crop match.
        if (cropId == null) {
            wc.append("where ((p.valid_from > 0 and p.valid_from <= ?) and (p.valid_til = 0 or p.valid_til >= ?) or (p.valid_from = 0 and p.valid_til >= ?)) ");
            wc.append("and l.parent_id = ? ");
            wc.append("and l.inactive = ? ");
            wc.append("order by l.description");
            wa = new String[] { currentTimeLong, currentTimeLong, currentTimeLong, "" + parentId, "0" };
        }
        else {
            // join to variety
            wc.append("join variety v on p.variety_id = v.id ");

            wc.append("where ((p.valid_from > 0 and p.valid_from <= ?) and (p.valid_til = 0 or p.valid_til >= ?) or (p.valid_from = 0 and p.valid_til >= ?)) ");
            wc.append("and l.parent_id = ? ");
            wc.append("and v.crop_id = ? ");
            wc.append("and l.inactive = ? ");
            wc.append("order by l.description");

            // The extra crop id sits between parent id and inactive flag, matching the placeholder
            // order.
            wa = new String[] { currentTimeLong, currentTimeLong, currentTimeLong, "" + parentId, "" + cropId, "0" };

        }

        locationsOfPlantings = getSqlHelper().rawSelect(Location.class, wc.toString(), wa);

        return locationsOfPlantings;
    }

    /**
     * Unlike the other activate methods, the location is inserted as given, without resetting its
     * description, through the SQL helper directly.
     */
    public void activate(SimpleLocation simpleLocation) {

        final List<SimpleLocation> simpleLocations = getSimpleLocationsBySimpleProcessingId(simpleLocation.getProcessing_id());
        getSqlHelper().deleteList(simpleLocations);

        getSqlHelper().insertWithNextPositiveId(simpleLocation);
    }

    /**
     * Reset selection and make selected one selectable
     */
    public void activate(SimpleLocationtype simpleLocationtype) {

        final List<SimpleLocationtype> simpleLocationtypes = getSimpleLocationtypesBySimpleProcessingId(simpleLocationtype.getProcessing_id());
        getSqlHelper().deleteList(simpleLocationtypes);

        insertSimpleLocationtypeDelocalized(simpleLocationtype);
    }

    /**
     * The SelectableItem belongs to the ProcessingItem, isn't for select by user and be used for multilanguages support
     */
    private void insertSimpleLocationtypeDelocalized(SimpleLocationtype simpleLocationtype) {

        if (simpleLocationtype != null) {

            // The description is overwritten with the location type's master description. If the
            // type row is missing, the caller's description stays.
            Locationtype locationtype = getSqlHelper().select(Locationtype.class, simpleLocationtype.getLocationtype_id());
            if (locationtype != null) {
                // unlocalized
                simpleLocationtype.setDescription(locationtype.getDescription());
            }

            // Insert simpleLocationtype
            insertWithNextPositiveId(simpleLocationtype);
        }
    }
}
