/*
 * Finds the stock types that apply to a location by way of the plantings there. Stock types linked
 * to the planted varieties are looked up first, and only when that yields nothing are the types
 * linked to those varieties' crops used instead. Whichever list is kept is then localized before
 * it is returned.
 */
package com.tormetra.android.time.dao;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.Constants;
import com.tormetra.base.pojo.Stocktype;

import java.util.List;

public class StockDAO extends SimpleProcessingDAOBase {

    public StockDAO(WiSQLiteOpenHelper sqlHelper) {
        super(sqlHelper);
    }

    public List<Stocktype> getStocktypesByLocationId(long locationId) {

        List<Stocktype> stocktypes = getStocktypesByLocationIdForVarieties(locationId);
        // A variety-level result, even a single row, is used on its own; the two lists are never
        // merged.
        if (isNullOrEmpty(stocktypes)) {
            stocktypes = getStocktypesByLocationIdForCrops(locationId);
        }
        stocktypes = localizeLabel(stocktypes, Constants.LANGRESOURCE.STOCKTYPE_DESCRIPTION);
        return stocktypes;

    }

    private List<Stocktype> getStocktypesByLocationIdForVarieties(long locationId) {

        StringBuilder sql = new StringBuilder();
        // distinct keeps each stock type once, even when several plantings or varieties lead to
        // it.
        sql.append("select distinct s.* from stocktype s ");
        sql.append("join varietystocktype vs on s.id = vs.stocktype_id ");
        sql.append("join variety v on v.id = vs.variety_id ");
        sql.append("join planting p on v.id = p.variety_id ");
        sql.append("join field f on f.id = p.field_id ");
        // A planting counts if it or its field lies at the location, so the id is bound twice,
        // once for each placeholder; the inner joins leave out plantings without a field row.
        sql.append("where p.location_id = ? or f.location_id = ?");
        String[] args = {"" + locationId, "" + locationId};

        return getSqlHelper().rawSelect(Stocktype.class, sql.toString(), args);
    }

    private List<Stocktype> getStocktypesByLocationIdForCrops(long locationId) {

        StringBuilder sql = new StringBuilder();
        sql.append("select distinct s.* from stocktype s ");
        sql.append("join cropstocktype cs on s.id = cs.stocktype_id ");
        sql.append("join crop c on c.id = cs.crop_id ");
        sql.append("join variety v on c.id = v.crop_id ");
        sql.append("join planting p on v.id = p.variety_id ");
        sql.append("join field f on f.id = p.field_id ");
        sql.append("where p.location_id = ? or f.location_id = ?");
        String[] args = {"" + locationId, "" + locationId};

        return getSqlHelper().rawSelect(Stocktype.class, sql.toString(), args);
    }

}
