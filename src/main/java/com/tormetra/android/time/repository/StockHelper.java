/*
 * Converts Stocktype records into SimpleStocktype objects bound to a processing id, and works out
 * which stock type was active for a processing at a given time from a list of activations.
 */
package com.tormetra.android.time.repository;

import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.simple.SimpleStocktype;
import com.tormetra.base.pojo.simple.StocktypeActivation;

import java.util.ArrayList;
import java.util.List;

public class StockHelper
{
    public List<SimpleStocktype> toSimpleStocktypes(long simpleProcessingId, List<Stocktype> stocktypes)
    {
        List<SimpleStocktype> ssts = new ArrayList<>();

        if(stocktypes != null)
        {
            for(Stocktype st : stocktypes)
            {
                ssts.add(toSimpleStocktype(simpleProcessingId, st));
            }
        }

        return ssts;
    }

    /**
     * Copies id, description and weight; null input gives null.
     */
    public SimpleStocktype toSimpleStocktype(long simpleProcessingId, Stocktype stocktype)
    {
        SimpleStocktype sst = null;
        if(stocktype != null)
        {
            sst = new SimpleStocktype();
            sst.setStocktype_id(stocktype.getId());
            sst.setProcessing_id(simpleProcessingId);
            sst.setDescription(stocktype.getDescription());
            sst.setWeight(stocktype.getWeight());
        }
        return sst;
    }

    /**
     * Among the activations of this processing whose activefrom is at or before the timestamp, the
     * one with the latest activefrom wins, and the strict comparison keeps the earlier list entry
     * on ties. E.g. activations from 100, 300 and 500 with timestamp 400 give the one from 300.
     * The list must not be null, and null is returned when none qualifies.
     */
    public StocktypeActivation getStocktypeActivationActiveAt(long simpleProcessingId, List<StocktypeActivation> stocktypeActivations, long timestamp)
    {
        StocktypeActivation active = null;

        for(StocktypeActivation sta : stocktypeActivations)
        {
            if(sta.getProcessing_id() == simpleProcessingId)
            {
                if(sta.getActivefrom() <= timestamp)
                {
                    if(active == null)
                    {
                        active = sta;
                    }
                    else
                    {
                        if(sta.getActivefrom() > active.getActivefrom())
                        {
                            active = sta;
                        }
                    }
                }
            }
        }

        return active;
    }

    /**
     * Null lists give null; otherwise the stocktype_id of the active activation is looked up in
     * the stock type list, and null is returned if no entry has that id.
     */
    public Stocktype getStocktypeActiveAt(long simpleProcessingId, List<StocktypeActivation> stocktypeActivations, List<Stocktype> stocktypes, long timestamp)
    {
        if(stocktypeActivations != null && stocktypes != null)
        {
            StocktypeActivation sta = getStocktypeActivationActiveAt(simpleProcessingId, stocktypeActivations, timestamp);
            if(sta != null)
            {
                for(Stocktype st : stocktypes)
                {
                    if(st.getId() == sta.getStocktype_id())
                    {
                        return st;
                    }
                }
            }
        }

        return null;
    }
}
