/*
 * Lists the processing types the rules allow for the processing resolved from pid, or null when
 * none is found. The repository comes from the app-wide singleton holder, and the survey-mode
 * setting decides the planting-needed flag.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.WitimeSettings;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.android.time.repository.ProcessingtypeRepository;
import com.tormetra.base.pojo.simple.SimpleProcessing;

public class ProcessingtypesByRulesRetriever extends WitimeDataRetrieverBase {
    public ProcessingtypesByRulesRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        SimpleProcessing sp = getSimpleProcessing(pid);
        if(sp != null){
            ProcessingtypeRepository ptRepo = Singletons.getInstance().getProcessingtypeRepository(context);
            // Only a survey-mode value of exactly 3 sets the flag; any other value, for example 2,
            // passes false.
            boolean plantingNeededOnly = WitimeSettings.getSurveymodeSettingValue(context) == 3;
            return ptRepo.getProcessingtypesByRules(sp.getId(), plantingNeededOnly);
        }else{
            return null;
        }
    }
}
