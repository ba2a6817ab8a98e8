/*
 * Returns the latest time records of a processing as presences, optionally narrowed by a single
 * parameter key. "presentOnly" keeps only presences marked present. "inBreak" loads the
 * processing's breaks and hands both lists to the base class filter. Any other key, several keys
 * or no key return the full list.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleBreak;

import java.util.ArrayList;
import java.util.List;

public class PresencesRetriever extends WitimeDataRetrieverBase {

    public PresencesRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        WibaseDatabaseController dbc = getDatabaseController();
        List<SimpleBreak> simpleBreaks;
        List<Presence> presences = new ArrayList<>();
        presences = dbc.getLastTimerecordsAsPresences(pid);
        // Key matching ignores case, so "PRESENTONLY" also filters; parameter values are never
        // read.
        if(paramKeys != null && paramKeys.length == 1){
            if(paramKeys[0].equalsIgnoreCase("presentOnly")) {
                List<Presence> presentPresences = new ArrayList<>();
                // Filtering keeps the controller's order and builds a new list, leaving the
                // fetched one unchanged.
                for (Presence p : presences) {
                    if (p.isPresent()) {
                        presentPresences.add(p);
                    }
                }
                presences = presentPresences;
            }else if(paramKeys[0].equalsIgnoreCase("inBreak")){
                // Breaks are loaded only for the inBreak key, so other calls avoid that query.
                simpleBreaks = dbc.getSimpleBreaks(pid);
                List<Presence> inBreakPresences = filterInBreakPresences(presences, simpleBreaks);
                presences = inBreakPresences;
            }
        }
        return presences;
    }
}
