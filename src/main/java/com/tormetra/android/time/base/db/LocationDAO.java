/*
 * Handles location-related lookups and writes for a processing, each going through the database
 * controller obtained from WitimeDB. The location-type setters replace the processing's location
 * types rather than adding to them. The location lookup takes the first match. The default
 * stocktype is resolved from the location's variety, falls back to the location's crop, and can be
 * converted into a SimpleStocktype bound to a processing id.
 */
package com.tormetra.android.time.base.db;

import android.content.Context;

import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Crop;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.Variety;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleStocktype;
import com.tormetra.base.util.StockUtils;

import java.util.List;

public final class LocationDAO {

    /**
     * Delegates with a fixed location type id, so callers need not pass one.
     */
    public static synchronized void setSimpleLocationtypeToField(Context context, long simpleProcessingId) {
        long locationtype_id_field = 9L;
        setSimpleLocationtypeByLocationstypeId(context, simpleProcessingId, locationtype_id_field);
    }

    public static synchronized void setSimpleLocationtypeByLocationstypeId(Context context, long simpleProcessingId, long locationtype_id) {
        WibaseDatabaseController dbc = WitimeDB.getDatabaseController(context);
        // Deleting before inserting means repeated calls do not pile up location types for the
        // same processing.
        dbc.deleteSimpleLocationtypes(simpleProcessingId);
        dbc.insertSimpleLocationtypeByLocationtypeId(simpleProcessingId, locationtype_id);
    }

    public static synchronized SimpleLocation getSimpleLocationBySimpleProcessingId(Context context, long simpleProcessingId) {
        WibaseDatabaseController dbc = WitimeDB.getDatabaseController(context);
        // If several locations are attached, only the first one returned is used. Returns null
        // when the list is null or empty.
        List<SimpleLocation> locations = dbc.getSimpleLocationsBySimpleProcessingId(simpleProcessingId);
        if(locations!=null && !locations.isEmpty())
            return locations.get(0);
        return null;
    }

    public static synchronized Crop getCropByLocationId(Context context, long locationId) {
        WibaseDatabaseController dbc = WitimeDB.getDatabaseController(context);
        return dbc.getCropByLocationId(locationId);
    }

    public static synchronized SimpleStocktype getDefaultStocktypeByLocationIdAsSimpleStocktype(Context context, long simpleProcessingId, long locationId) {
        // Returns null when neither the variety nor the crop yields a stocktype. Otherwise the
        // stocktype is converted with the given processing id attached.
        Stocktype stocktype = getDefaultStocktypeByLocationId(context, locationId);
        if(stocktype!=null){
            WibaseDatabaseController dbc = WitimeDB.getDatabaseController(context);
            return StockUtils.toSimpleStocktype(simpleProcessingId, stocktype);
        }
        return null;
    }

    public static synchronized Stocktype getDefaultStocktypeByLocationId(Context context, long locationId) {
        WibaseDatabaseController dbc = WitimeDB.getDatabaseController(context);

        Stocktype stocktype = null;
        Variety variety = dbc.getVarietyByLocationId(locationId);
        // The variety's stocktype takes precedence. A stocktype id of zero or below is treated as
        // not set, and no select is made.
        if(variety!=null && variety.getStocktype_id()>0){
            stocktype = dbc.getSqlHelper().select(Stocktype.class, variety.getStocktype_id());
        }
        // Falls back to the crop in three cases: there is no variety, the variety's id is not
        // positive, or the select returned null.
        if(stocktype==null){
            Crop crop = dbc.getCropByLocationId(locationId);
            if(crop!=null && crop.getStocktype_id()>0){
                stocktype = dbc.getSqlHelper().select(Stocktype.class, crop.getStocktype_id());
            }
        }
        return stocktype;
    }


}
