/*
 * Converts Location and Locationtype records into their simple forms bound to a processing id, and
 * filters lists of locations and plantings. Plantings are kept by comparing their own validity
 * bounds, or those of their harvest periods, against the current UTC time read once per call.
 * Location-type id lists become strings for DAO lookups, and two checks test ids against the fixed
 * values 1, 9 and 10.
 */
package com.tormetra.android.time.repository;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.base.pojo.Harvestperiod;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.Locationtype;
import com.tormetra.base.pojo.Planting;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationtype;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper
{
    /**
     * A null input list yields an empty list; each element goes through toSimpleLocation with the
     * same processing id, in input order.
     */
    public List<SimpleLocation> toSimpleLocations(long simpleProcessingId, List<Location> locations)
    {
        List<SimpleLocation> simpleLocations = new ArrayList<>();
        if(locations != null)
        {
            for(Location l : locations)
            {
                simpleLocations.add(toSimpleLocation(simpleProcessingId, l));
            }
        }
        return simpleLocations;
    }

    public SimpleLocation toSimpleLocation(long simpleProcessingId, Location location)
    {
        if(location != null)
        {
            SimpleLocation sl = new SimpleLocation();
            sl.setLocation_id(location.getId());
            sl.setLocationtype_id(location.getLocationtype_id());
            sl.setProcessing_id(simpleProcessingId);
            sl.setDescription(location.getDescription());
            return sl;
        }
        return null;
    }

    public SimpleLocationtype toSimpleLocationtype(long simpleProcessingId, Locationtype locationtype)
    {
        if(locationtype != null)
        {
            SimpleLocationtype slt = new SimpleLocationtype();
            slt.setLocationtype_id(locationtype.getId());
            slt.setProcessing_id(simpleProcessingId);
            slt.setDescription(locationtype.getDescription());
            return slt;
        }
        return null;
    }

    /**
     * Keeps locations whose isInactive flag is false, in input order; null input gives an empty
     * list.
     */
    public List<Location> filterActiveLocations(List<Location> locations)
    {
        List<Location> locationsFiltered = new ArrayList<>();
        if(locations != null)
        {
            for (Location location : locations) {
                if (!location.isInactive()) {
                    locationsFiltered.add(location);
                }
            }
        }
        return locationsFiltered;
    }

    public List<Planting> filterValidPlantings(List<Planting> plantings)
    {
        List<Planting> validPlantings = new ArrayList<>();
        if(plantings != null && !plantings.isEmpty())
        {
            // The time is read once, so every planting in this call is judged against the same
            // instant; the validity bounds must use the same unit as this value.
            long nowUtc = DatetimeUtils.currentTimeMillisUTC();
            for(Planting p : plantings)
            {
                // A planting passes when its start is set and reached and its end is 0 or not yet
                // passed, or when its start is 0 and its end is not yet passed. With now = 1000:
                // from 500, til 0 passes; from 0, til 2000 passes; from 0, til 0 fails; from 1500
                // fails.
                if((p.getValid_from() > 0 && p.getValid_from() <= nowUtc) &&
                        (p.getValid_til() == 0 || p.getValid_til() >= nowUtc))
                {
                    validPlantings.add(p);
                }
                else if(p.getValid_from() == 0 && p.getValid_til() >= nowUtc)
                {
                    validPlantings.add(p);
                }
            }
        }

        return validPlantings;
    }

    public List<Planting> filterValidPlantingsByHarvestperiod(List<Planting> plantings, List<Harvestperiod> periods)
    {
        List<Planting> validPlantings = new ArrayList<>();
        if(plantings != null && !plantings.isEmpty() && periods != null && !periods.isEmpty())
        {
            long nowUtc = DatetimeUtils.currentTimeMillisUTC();
            for(Planting pl : plantings)
            {
                // A planting is kept when at least one harvest period with its id passes the same
                // window test as in filterValidPlantings; the break adds it only once, and
                // plantings with no matching period are dropped, so an empty period list gives an
                // empty result.
                for(Harvestperiod hp : periods)
                {
                    if(pl.getId() == hp.getPlanting_id()) {
                        if ((hp.getPeriodfrom() > 0 && hp.getPeriodfrom() <= nowUtc) &&
                                (hp.getPeriodtil() == 0 || hp.getPeriodtil() >= nowUtc)) {
                            validPlantings.add(pl);
                            break;
                        } else if (hp.getPeriodfrom() == 0 && hp.getPeriodtil() >= nowUtc) {
                            validPlantings.add(pl);
                            break;
                        }
                    }
                }
            }
        }

        return validPlantings;
    }

    public List<String> getLocationtypeIds(List<SimpleLocationtype> locationtypes)
    {
        List<String> typeIds = new ArrayList<>();
        if(locationtypes != null && !locationtypes.isEmpty())
        {
            for(SimpleLocationtype slt : locationtypes)
            {
                // Each id becomes its decimal string, e.g. 9 becomes "9", the form that
                // LocationRepository passes to the DAO lookup by location-type ids.
                typeIds.add(""+slt.getLocationtype_id());
            }
        }

        return typeIds;
    }

    public boolean containsFieldOrPlantingLocationtype(List<SimpleLocationtype> slList)
    {
        if(slList != null && !slList.isEmpty())
        {
            for(SimpleLocationtype sl : slList)
            {
                long ltId = sl.getLocationtype_id();
                // Returns true as soon as any entry has location-type id 9 or 1; null or empty
                // input gives false.
                if(ltId == 9L || ltId == 1L)
                {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isOtherLocationtypeId(long locationtypeId)
    {
        // True for every id except 10, 9 and 1, including 0 and negative values.
        return locationtypeId != 10L && locationtypeId != 9L && locationtypeId != 1L;
    }
}
