/*
 * Lists the processing types the rules allow switching to for the processing resolved from pid. It
 * returns null when no processing is found; otherwise it returns the repository result for the
 * processing's id, without using settings or parameters.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.android.time.repository.ProcessingtypeRepository;
import com.tormetra.base.pojo.simple.SimpleProcessing;

public class ProcessingtypesForChangeByRulesRetriever extends WitimeDataRetrieverBase {

    public ProcessingtypesForChangeByRulesRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        SimpleProcessing sp = getSimpleProcessing(pid);
        if(sp != null){
            ProcessingtypeRepository ptRepo = Singletons.getInstance().getProcessingtypeRepository(context);
            return ptRepo.getProcessingtypesForChangeByRules(sp.getId());
        }else{
            return null;
        }
    }
}
