/*
 * Persists processings as ProcessingRegister rows through the SQLite helper, and caches live
 * Processing objects in a static map shared by all instances. Registering writes the row and
 * caches the object. Lookups fall back to the rows, rebuild missing objects through
 * ProcessingUtils and cache them. Unregistering removes both the row and the cache entry.
 */
package com.tormetra.android.processing.wibase;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.registry.BaseProcessingRegistry;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;
import com.tormetra.base.pojo.simple.ProcessingRegister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WibaseProcessingRegistry extends BaseProcessingRegistry {

    private final static Map<Long, Processing> PROCESSINGS = new HashMap<Long, Processing>();

    private WiSQLiteOpenHelper sqlHelper;

    @Override
    public void register(Processing processing) {
        // Ids of zero or below are stored nowhere, neither in the database nor in the cache.
        if(processing != null && processing.getId() > 0){
            ProcessingRegister pr = new ProcessingRegister();
            pr.setId(processing.getId());
            pr.setType(processing.getType());
            pr.setUser_id(processing.getUserId());
            pr.setUserinfo(processing.getUserinfo());
            getSqlHelper().updateOrInsert(pr);
            PROCESSINGS.put(processing.getId(), processing);
        }
    }

    @Override
    public void unregister(final Processing processing){
        if(processing != null){
            WiSQLiteOpenHelper sqlHelper = getSqlHelper();
            ProcessingRegister pr = sqlHelper.select(ProcessingRegister.class, processing.getId());
            if(pr != null) {
                sqlHelper.delete(pr);
            }
            // The cache entry is removed even when no row existed.
            PROCESSINGS.remove(processing.getId());
        }
    }

    @Override
    public Processing getProcessing(long processingId) {
        Processing p = PROCESSINGS.get(processingId);
        if(p == null) {
            ProcessingRegister pr = getSqlHelper().select(ProcessingRegister.class, processingId);
            if(pr != null){
                p = reinitializeProcessing(pr);
            }
        }
        return p;
    }

    @Override
    public List<Processing> getProcessings() {
        List<Processing> processings = new ArrayList<>();
        // Rows not yet cached are rebuilt only for their side effect of filling the cache. The
        // result is then read from the cache, so it also includes any cached entry whose row is
        // gone.
        List<ProcessingRegister> prs = getSqlHelper().select(ProcessingRegister.class);
        if(prs != null){
            for(ProcessingRegister pr : prs){
                if(!PROCESSINGS.containsKey(pr.getId())){
                    reinitializeProcessing(pr);
                }
            }
        }
        processings.addAll(PROCESSINGS.values());
        return processings;
    }

    /**
     * Rebuilds an object from the stored id and type, restores user id and user info from the row,
     * and caches it under the rebuilt object's id.
     */
    private Processing reinitializeProcessing(ProcessingRegister pr){
        Processing p = ProcessingUtils.reinitializeProcessing(getContext(), pr.getId(), pr.getType());
        p.setUserId(pr.getUser_id());
        p.setUserinfo(pr.getUserinfo());
        PROCESSINGS.put(p.getId(), p);
        return p;
    }

    /**
     * Built lazily from whatever getContext returns at first use, then reused, so the context
     * should be set before the first database call.
     */
    protected WiSQLiteOpenHelper getSqlHelper() {
        if (sqlHelper == null) {
            sqlHelper = SyncApp.getSqlHelper(getContext());
        }
        return sqlHelper;
    }
}
