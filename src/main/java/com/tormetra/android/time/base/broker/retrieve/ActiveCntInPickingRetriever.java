/*
 * Counts the SimplePicking rows of processing pid and returns that count plus one as a string, or
 * an empty string when none are stored.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.pojo.simple.SimplePicking;

public class ActiveCntInPickingRetriever extends WitimeDataRetrieverBase {

    public ActiveCntInPickingRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        WiSQLiteOpenHelper sqlHelper = getDatabaseController().getSqlHelper();
        long cnt = sqlHelper.selectCount(SimplePicking.class, "processing_id = ?", new String[]{pid + ""});
        // Example: two stored pickings give "3"; zero pickings skip the increment and give "".
        if(cnt > 0){
            cnt ++; //einen Bereich mehr als gespeichert melden
            return cnt + "";
        }else{
            return "";
        }
    }

}
