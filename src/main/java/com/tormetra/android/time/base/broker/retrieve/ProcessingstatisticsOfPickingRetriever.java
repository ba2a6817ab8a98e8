/*
 * Collects processing statistics for the origin processings of a picking processing. It reads the
 * "processingorigin_id" attribute of SimplePicking rows whose processing_id equals pid. It then
 * selects ProcessingStatistic rows by those ids through the controller's SQL helper.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.ProcessingStatistic;
import com.tormetra.base.pojo.simple.SimplePicking;

import java.util.List;

public class ProcessingstatisticsOfPickingRetriever extends WitimeDataRetrieverBase {

    public ProcessingstatisticsOfPickingRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        WibaseDatabaseController dbc = getDatabaseController();
        WiSQLiteOpenHelper sqlHelper = dbc.getSqlHelper();
        // The pid is bound as a string query argument; for example, 12 becomes "12".
        List<String> processingIds = sqlHelper.selectAttribute(SimplePicking.class, "processingorigin_id", "processing_id = ? ", new String[]{"" + pid});
        if(processingIds != null && !processingIds.isEmpty()) {
            return dbc.getSqlHelper().selectInId(ProcessingStatistic.class, processingIds);
        }else{
            return null;
        }
    }
}
