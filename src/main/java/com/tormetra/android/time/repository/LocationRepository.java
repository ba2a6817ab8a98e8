/*
 * Repository over LocationDAO that fetches locations and location types and converts them with its
 * own LocationHelper into simple forms bound to a processing id. Lookups by location-type ids drop
 * inactive locations before conversion, while lookups by crop id convert whatever the DAO returns.
 * Queries keyed by processing id return simple objects or ids straight from the DAO, and the
 * activate methods build a simple object and hand it to the DAO.
 */
package com.tormetra.android.time.repository;

import com.tormetra.android.time.dao.LocationDAO;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationtype;

import java.util.List;

public class LocationRepository extends SimpleProcessingRepositoryBase<LocationDAO>
{
    private LocationHelper locationHelper;

    public LocationRepository(LocationDAO locationDAO) {
        super(locationDAO);
        locationHelper = new LocationHelper();
    }

    /**
     * Exposes the same helper instance this repository uses, so callers can apply its filters and
     * id checks.
     */
    public LocationHelper getLocationHelper() {
        return locationHelper;
    }

    /**
     * If the DAO returns null for the location id, the helper turns that into a null result.
     */
    public SimpleLocation getAsSimpleLocation(long simpleProcessingId, long locationId)
    {
        return locationHelper.toSimpleLocation(simpleProcessingId, getDao().getLocation(locationId));
    }

    public SimpleLocationtype getAsSimpleLocationtype(long simpleProcessingId, long locationtypeId)
    {
        return locationHelper.toSimpleLocationtype(simpleProcessingId, getDao().getLocationtype(locationtypeId));
    }

    public List<SimpleLocation> getSimpleLocationsByLocationtypeIds(long simpleProcessingId, List<String> locationtypeIds)
    {
        return locationHelper.toSimpleLocations(simpleProcessingId, getLocationsByLocationtypeIds(locationtypeIds));
    }

    /**
     * DAO results pass through filterActiveLocations, so inactive locations never reach callers,
     * and a null DAO result becomes an empty list.
     */
    public List<Location> getLocationsByLocationtypeIds(List<String> locationtypeIds)
    {
        List<Location> locations = getDao().getLocationsByLocationtypeIds(locationtypeIds);
        return locationHelper.filterActiveLocations(locations);
    }

    /**
     * Unlike the lookups by location-type ids, the crop-based lookups here and in the next two
     * methods apply no active filter.
     */
    public SimpleLocation getCropSimpleLocationByCropId(long simpleProcessingId, long cropId)
    {
        return locationHelper.toSimpleLocation(simpleProcessingId, getDao().getCropLocationByCropId(cropId));
    }

    public List<SimpleLocation> getFieldSimpleLocationsByCropId(long simpleProcessingId, long cropId)
    {
        return locationHelper.toSimpleLocations(simpleProcessingId, getDao().getFieldLocationsByCropId(cropId));
    }

    public List<SimpleLocation> getPlantingSimpleLocationsByCropIdAndParentId(long simpleProcessingId, Long cropId, long parentId)
    {
        return locationHelper.toSimpleLocations(simpleProcessingId, getDao().getPlantingLocationsByCropIdAndParentId(cropId, parentId));
    }

    public List<SimpleLocationtype> getSimpleLocationtypesBySimpleProcessingId(long simpleProcessingId) {
        return getDao().getSimpleLocationtypesBySimpleProcessingId(simpleProcessingId);
    }

    public List<SimpleLocation> getSimpleLocationsBySimpleProcessingId(long simpleProcessingId) {
        return getDao().getSimpleLocationsBySimpleProcessingId(simpleProcessingId);
    }

    public List<SimpleLocation> getSimpleLocationsBySimpleProcessingIdAndLocationtypeId(long simpleProcessingId, long locationtypeId) {
        return getDao().getSimpleLocationsBySimpleProcessingIdAndLocationtypeId(simpleProcessingId, locationtypeId);
    }

    public SimpleLocation getSimpleLocationBySimpleProcessingId(long simpleProcessingId)
    {
        return getDao().getSimpleLocationBySimpleProcessingId(simpleProcessingId);
    }

    public SimpleLocation getSimpleLocationBySimpleProcessingIdAndLocationtypeId(long simpleProcessingId, long locationtypeId)
    {
        return getDao().getSimpleLocationBySimpleProcessingIdAndLocationtypeId(simpleProcessingId, locationtypeId);
    }

    /**
     * Chains three steps: the location types become string ids, the DAO lookup plus active filter
     * runs, and the result is converted. Null or empty types give an empty id list, which is
     * handed to the DAO as it is.
     */
    public List<SimpleLocation> getSimpleLocationsBySimpleLocationtypes(long simpleProcessingId, List<SimpleLocationtype> simpleLocationtypes)
    {
        List<Location> locations = getLocationsByLocationtypeIds(locationHelper.getLocationtypeIds(simpleLocationtypes));
        return locationHelper.toSimpleLocations(simpleProcessingId, locations);
    }

    public Long getSimpleCrop_CropId(long simpleProcessingId) {
        return getDao().getSimpleCrop_CropId(simpleProcessingId);
    }

    public Long getSimpleLocationtype_LocationtypeId(long simpleProcessingId) {
        return getDao().getSimpleLocationtype_LocationtypeId(simpleProcessingId);
    }

    public Long getSimpleLocation_LocationtypeId(long simpleProcessingId) {
        return getDao().getSimpleLocation_LocationtypeId(simpleProcessingId);
    }

    public void activate(SimpleLocation simpleLocation) {
        getDao().activate(simpleLocation);
    }

    /**
     * Builds the simple location first, passes that same object to the DAO and then returns it, so
     * the caller holds exactly what the DAO received.
     */
    public SimpleLocation activateLocation(long simpleProcessingId, long locationId) {
        SimpleLocation sl = getAsSimpleLocation(simpleProcessingId, locationId);
        getDao().activate(sl);
        return sl;
    }

    /**
     * Same order as activateLocation, applied to a location type.
     */
    public SimpleLocationtype activateLocationtype(long simpleProcessingId, long locationtypeId) {
        SimpleLocationtype slt = getAsSimpleLocationtype(simpleProcessingId, locationtypeId);
        getDao().activate(slt);
        return slt;
    }
}
