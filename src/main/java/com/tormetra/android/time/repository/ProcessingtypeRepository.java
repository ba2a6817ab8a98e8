/*
 * Chooses which processing types and rules apply to a processing from its location-type id and its
 * crop id, both read through the DAO. Crop-specific data is tried first, then data for location
 * type 9, and in some paths the full list of processing types. The field and planting checks
 * combine the activated processing types with the rule that getRuleprocessingtype finds.
 */
package com.tormetra.android.time.repository;

import com.tormetra.android.time.dao.ProcessingtypeDAO;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.Ruleprocessingtype;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;

import java.util.ArrayList;
import java.util.List;

public class ProcessingtypeRepository extends SimpleProcessingRepositoryBase<ProcessingtypeDAO>
{
    public ProcessingtypeRepository(ProcessingtypeDAO processingtypeDAO) {
        super(processingtypeDAO);
    }

    public ProcessingtypeActivation getLastProcessingtypeActivation(long simpleProcessingId) {
        return getDao().getLastProcessingtypeActivation(simpleProcessingId);
    }

    /**
     * Two DAO reads: first the last activation, then the processing type it names; the result is
     * null when there is no activation.
     */
    public Processingtype getProcessingtypeLastActivated(long simpleProcessingId)
    {
        ProcessingtypeDAO dao = getDao();
        ProcessingtypeActivation pta = dao.getLastProcessingtypeActivation(simpleProcessingId);
        if(pta != null)
        {
            return dao.getProcessingtype(pta.getProcessingtype_id());
        }
        return null;
    }

    public List<Processingtype> getProcessingtypesByRules(long simpleProcessingId, boolean plantingNeededOnly)
    {
        ProcessingtypeDAO dao = getDao();

        Long loctypeId = dao.getSimpleLocationtype_LocationtypeId(simpleProcessingId);
        if(loctypeId != null)
        {
            List<Processingtype> ptList;
            // The location-type id comes from getSimpleLocationtype_LocationtypeId, and a null id
            // gives an empty list. Types 10, 9 and 1 need a crop id, and without one an empty list
            // is returned; any other type queries by its own id and then falls back to all
            // processing types.
            if( loctypeId == 10L || loctypeId == 9L || loctypeId == 1L )
            {
                Long cropId = dao.getSimpleCrop_CropId(simpleProcessingId);
                if (cropId != null)
                {
                    // Location type 1, or a caller asking only for planting-bound types, uses the
                    // filtered crop query and the filtered type-9 fallback. That result is
                    // returned directly, so this branch can return an empty list and never reaches
                    // the final fallback.
                    if( loctypeId == 1L || plantingNeededOnly == true )
                    {
                        List<Processingtype> ptList1 = dao.getProcessingtypesByCropId(cropId, null, true, null);
                        if (isNullOrEmpty(ptList1))
                        {   // Falls keine Verarbeitungsarten mit Pflanzenzuordnung aber die gleiche Feldzuordnung existieren,
                            // werden die Verarbeitungsarten der Feldzuordnung zurückgegeben.
                            return dao.getProcessingtypesByLocationtypeId(9L, null, true, null);
                        }
                        else
                        {
                            return ptList1;
                        }
                    }
                    else
                    {
                        // Other cases use the unfiltered crop query; if both it and the type-9
                        // fallback come back empty, the final check returns every processing type.
                        // E.g. type 9 and crop 42 with both queries empty give
                        // dao.getProcessingtypes().
                        ptList = dao.getProcessingtypesByCropId(cropId);
                        if (isNullOrEmpty(ptList))
                        {   // Falls keine Verarbeitungsarten mit Pflanzenzuordnung aber die gleiche Feldzuordnung existieren,
                            // werden die Verarbeitungsarten der Feldzuordnung zurückgegeben.
                            ptList = dao.getProcessingtypesByLocationtypeId(9L);
                        }
                    }
                }
                else
                {
                    return new ArrayList();
                }
            }
            else
            {
                ptList = dao.getProcessingtypesByLocationtypeId(loctypeId);
            }

            if(isNullOrEmpty(ptList))
            {
                ptList = dao.getProcessingtypes();
            }
            return ptList;
        }

        return new ArrayList();
    }

    public List<Processingtype> getProcessingtypesForChangeByRules(long simpleProcessingId)
    {
        // The last activated processing type is left out of the choices by passing its id as a
        // string in notInIds; null means nothing is left out.
        Processingtype ptype = getProcessingtypeLastActivated(simpleProcessingId);
        String notInIds = ptype != null ? ""+ptype.getId() : null;

        ProcessingtypeDAO dao = getDao();
        // Reads the location-type id through getSimpleLocation_LocationtypeId, not through
        // getSimpleLocationtype_LocationtypeId as getProcessingtypesByRules does.
        Long loctypeId = dao.getSimpleLocation_LocationtypeId(simpleProcessingId);

        if(loctypeId != null)
        {
            Long cropId = dao.getSimpleCrop_CropId(simpleProcessingId);

            if(cropId != null)
            {
                // Type 9 sets fieldNeeded to true and type 1 sets plantingNeeded to true; any
                // other type leaves fieldNeeded null and plantingNeeded false. The type-9 fallback
                // uses the same flags and exclusion, and its result is returned even when empty.
                Boolean fieldNeeded = null;
                boolean plantingNeeded = false;
                if(loctypeId == 9L) {
                    fieldNeeded = true;
                }
                else if(loctypeId == 1L) {
                    plantingNeeded = true;
                }
                List<Processingtype> l = dao.getProcessingtypesByCropId(cropId, fieldNeeded, plantingNeeded, notInIds);
                if(isNullOrEmpty(l))
                {   // Falls keine Verarbeitungsarten mit Pflanzenzuordnung aber die gleiche Feldzuordnung existieren,
                    // werden die Verarbeitungsarten der Feldzuordnung zurückgegeben.
                    l = dao.getProcessingtypesByLocationtypeId(9L, fieldNeeded, plantingNeeded, notInIds);
                }
                return l;
            }
            // Without a crop, the query by location-type id passes null for both flags and keeps
            // only the exclusion.
            return dao.getProcessingtypesByLocationtypeId(loctypeId, null, null, notInIds);
        }

        return new ArrayList();
    }

    public boolean isFieldLocationNeeded(long simpleProcessingId)
    {
        ProcessingtypeDAO dao = getDao();
        Long ltId = dao.getSimpleLocationtype_LocationtypeId(simpleProcessingId);
        // The check runs only for a null location-type id or for 10, and then returns true if any
        // activated processing type has a rule with fieldneeded set. Ids 9, 1 and all others give
        // false without reading the activations.
        if(ltId == null || ltId == 10L)
        {
            List<ProcessingtypeActivation> ptaList = dao.getProcessingtypeActivations(simpleProcessingId);
            if(!isNullOrEmpty(ptaList))
            {
                for(ProcessingtypeActivation pta : ptaList)
                {
                    if(isFieldLocationNeeded(simpleProcessingId, pta.getProcessingtype_id()))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isFieldLocationNeeded(long simpleProcessingId, long processingtypeId)
    {
        Ruleprocessingtype rpt = getRuleprocessingtype(simpleProcessingId, processingtypeId);
        return rpt != null && rpt.isFieldneeded();
    }

    public boolean isPlantingLocationNeeded(long simpleProcessingId)
    {
        ProcessingtypeDAO dao = getDao();
        Long ltId = dao.getSimpleLocationtype_LocationtypeId(simpleProcessingId);
        // Mirrors isFieldLocationNeeded, but the check runs for a null id or for 9 and tests
        // plantingneeded. E.g. id 9 with one activation whose rule sets plantingneeded gives true,
        // while id 10 gives false.
        if(ltId == null || ltId == 9L)
        {
            List<ProcessingtypeActivation> ptaList = dao.getProcessingtypeActivations(simpleProcessingId);
            if(!isNullOrEmpty(ptaList))
            {
                for(ProcessingtypeActivation pta : ptaList)
                {
                    if(isPlantingLocationNeeded(simpleProcessingId, pta.getProcessingtype_id()))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isPlantingLocationNeeded(long simpleProcessingId, long processingtypeId)
    {
        Ruleprocessingtype rpt = getRuleprocessingtype(simpleProcessingId, processingtypeId);
        return rpt != null && rpt.isPlantingneeded();
    }

    private Ruleprocessingtype getRuleprocessingtype(long simpleProcessingId, long processingtypeId)
    {
        Ruleprocessingtype rpt = null;

        ProcessingtypeDAO dao = getDao();
        Long cropId = dao.getSimpleCrop_CropId(simpleProcessingId);
        // A known crop decides where the rule comes from. Only without a crop is the processing's
        // own location-type id used; if that is null too the result is null, which both callers
        // treat as not needed.
        if(cropId != null)
        {
            rpt = dao.getRuleprocessingtypeByCropId(cropId, processingtypeId);
            if (rpt == null) {
                // Wenn keine Regeln mit Pflanzenzuordnung aber mit der gleichen Feldzuordnung existieren, gelten die Regeln der Feldzuordnung.
                rpt = dao.getRuleprocessingtypeByLocationtypeId(9L, processingtypeId);
            }
        }
        else
        {
            Long loctypeId = dao.getSimpleLocationtype_LocationtypeId(simpleProcessingId);
            if(loctypeId != null)
            {
                rpt = dao.getRuleprocessingtypeByLocationtypeId(loctypeId, processingtypeId);
            }
        }

        return rpt;
    }
}
