/*
 * Lists the processing types of the processing's activity, leaving out the type most recently
 * activated for that processing. Without a processing it returns null. Without a last activated
 * type the full activity list is returned. The repository and controller are fetched before the
 * processing check.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.android.time.repository.ProcessingtypeRepository;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.ArrayList;
import java.util.List;

public class ProcessingtypesRetriever extends WitimeDataRetrieverBase {
    public ProcessingtypesRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        ProcessingtypeRepository ptRepo = Singletons.getInstance().getProcessingtypeRepository(context);
        WibaseDatabaseController dbc = getDatabaseController();
        SimpleProcessing sp = getSimpleProcessing(pid);
        if(sp != null){
            Processingtype ptype = ptRepo.getProcessingtypeLastActivated(pid);
            if(ptype != null){
                // The exclusion is passed as string ids; a last activated type with id 5 gives the
                // list ["5"].
                List<String> notInIds = new ArrayList<>();
                notInIds.add("" + ptype.getId());
                return dbc.getProcessingtypesByActivityId(sp.getActivity_id(), notInIds);
            }else{
                return dbc.getProcessingtypesByActivityId(sp.getActivity_id());
            }
        }else{
            return null;
        }
    }
}
