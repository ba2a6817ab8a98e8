/*
 * Holds one process-wide Cache and one instance of each repository, each created lazily on its
 * first request. Every repository wraps a DAO built on the SQL helper that WitimeDB returns for
 * the given context. After the first call a getter returns the stored instance. The context is
 * therefore used only the first time each repository is built, and later calls ignore whatever
 * context they pass.
 */
package com.tormetra.android.time;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.base.db.WitimeDB;
import com.tormetra.android.time.dao.CropDAO;
import com.tormetra.android.time.dao.LocationDAO;
import com.tormetra.android.time.dao.ProcessingtypeDAO;
import com.tormetra.android.time.dao.RatingDAO;
import com.tormetra.android.time.dao.StockDAO;
import com.tormetra.android.time.repository.CropRepository;
import com.tormetra.android.time.repository.LocationRepository;
import com.tormetra.android.time.repository.ProcessingtypeRepository;
import com.tormetra.android.time.repository.RatingRepository;
import com.tormetra.android.time.repository.StockRepository;
import com.tormetra.base.dao.ProcessingDAO;
import com.tormetra.base.repository.ProcessingRepository;

public class Singletons {

    /**
     * Static, so every caller in the process gets the same holder and shares the same cache and
     * repositories.
     */
    private static Singletons INSTANCE;

    private Cache cache;
    private LocationRepository locationRepository;
    private ProcessingtypeRepository processingtypeRepository;
    private ProcessingRepository processingRepository;
    private CropRepository cropRepository;
    private StockRepository stockRepository;
    private RatingRepository ratingRepository;

    public static Singletons getInstance(){
        if(INSTANCE == null){
            INSTANCE = new Singletons();
        }
        return INSTANCE;
    }

    /**
     * Callers share this single Cache, so any value one caller sets or clears is seen by all
     * others.
     */
    public Cache getCache(){
        if(cache == null){
            cache = new Cache();
        }
        return cache;
    }

    /**
     * The context matters only on the first call; later calls return the stored repository
     * whatever context is passed.
     */
    public ProcessingRepository getProcessingRepository(Context context){
        if(processingRepository == null){
            processingRepository = new ProcessingRepository(new ProcessingDAO(getSqlHelper(context)));
        }
        return processingRepository;
    }

    public LocationRepository getLocationRepository(Context context){
        if(locationRepository == null){
            locationRepository = new LocationRepository(new LocationDAO(getSqlHelper(context)));
        }
        return locationRepository;
    }

    public ProcessingtypeRepository getProcessingtypeRepository(Context context){
        if(processingtypeRepository == null){
            processingtypeRepository = new ProcessingtypeRepository(new ProcessingtypeDAO(getSqlHelper(context)));
        }
        return processingtypeRepository;
    }

    public CropRepository getCropRepository(Context context){
        if(cropRepository == null){
            cropRepository = new CropRepository(new CropDAO(getSqlHelper(context)));
        }
        return cropRepository;
    }

    public StockRepository getStockRepository(Context context){
        if(stockRepository == null){
            stockRepository = new StockRepository(new StockDAO(getSqlHelper(context)));
        }
        return stockRepository;
    }

    public RatingRepository getRatingRepository(Context context){
        if(ratingRepository == null){
            ratingRepository = new RatingRepository(new RatingDAO(getSqlHelper(context)));
        }
        return ratingRepository;
    }

    /**
     * Every repository gets its DAO from here, so all of them use whatever helper WitimeDB returns
     * for the context given on their first call.
     */
    private WiSQLiteOpenHelper getSqlHelper(Context context){
        return WitimeDB.getSqlHelper(context);
    }
}
