/*
 * Reads processing types, their activations and the rules that allow them for a location type or a
 * crop from the local SQLite database, using the helper inherited from SimpleProcessingDAOBase.
 * Every processing type or list of them is passed through localizeLabel with the processing type
 * description resource before it is returned. The filtered list queries are built as text
 * alongside a positional argument list, and the optional Boolean flags and exclusion list only add
 * conditions when they are given. Both rule lookups share one private helper that returns the
 * first matching row or null.
 */
package com.tormetra.android.time.dao;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.Constants;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.Ruleprocessingtype;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleLocationtype;

import java.util.ArrayList;
import java.util.List;

public class ProcessingtypeDAO extends SimpleProcessingDAOBase {

    public ProcessingtypeDAO(WiSQLiteOpenHelper sqlHelper) {
        super(sqlHelper);
    }

    /**
     * Returns the single activation of the given simple processing that selectHighest picks by the
     * activelast column, as opposed to the full list below.
     */
    public ProcessingtypeActivation getLastProcessingtypeActivation(long simpleProcessingId) {
        return getSqlHelper().selectHighest(ProcessingtypeActivation.class, "activelast", "processing_id = ?", new String[] {"" + simpleProcessingId});
    }

    public List<ProcessingtypeActivation> getProcessingtypeActivations(long simpleProcessingId) {
        // The last argument orders the activations by activefrom, so the list runs from the
        // earliest start onward.
        return getSqlHelper().select(ProcessingtypeActivation.class, "processing_id = ?", new String[] {"" + simpleProcessingId}, "activefrom");
    }

    public Processingtype getProcessingtype(long processingtypeId) {
        Processingtype ptype = select(Processingtype.class, processingtypeId);
        ptype = localizeLabel(ptype, Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
        return ptype;
    }

    public List<Processingtype> getProcessingtypesByLocationtypeId(long locationtypeId) {
        // Passing null for both flags and the exclusion list adds no extra conditions, so every
        // crop-free rule for the location type counts.
        return getProcessingtypesByLocationtypeId(locationtypeId, null, null, null);
    }

    /**
     * Get a list of processing types, which are allowed for a locationtype.
     * The flags fieldNeeded and plantingNeeded are only used if they are set true or false.
     *
     * @param fieldNeeded (or  null)
     * @param plantingNeeded (or null)
     */
    public List<Processingtype> getProcessingtypesByLocationtypeId(long locationtypeId, Boolean fieldNeeded, Boolean plantingNeeded, String notInIds) {
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<>();

        sql.append("select p.* from processingtype p ");
        sql.append("join ruleprocessingtype r on r.processingtype_id = p.id ");
        sql.append("where r.locationtype_id = ? ");
        // Only rules with no crop (null or 0) count here, so crop-specific rules for the same
        // location type are left out.
        sql.append("and (r.crop_id is null or r.crop_id = 0)");
        // Ids are bound as strings, and the order of args must follow the order of the ?
        // placeholders, because each optional condition appends both at the same time.
        args.add("" + locationtypeId);

        if (fieldNeeded != null) {
            sql.append(" and r.fieldneeded = ?");
            // SQLite stores booleans as integers, so true becomes "1" and false becomes "0"; a
            // null flag leaves the column unfiltered.
            args.add(fieldNeeded ? "1" : "0");
        }

        if (plantingNeeded != null) {
            sql.append(" and r.plantingneeded = ?");
            args.add(plantingNeeded ? "1" : "0");
        }

        if (notInIds != null && notInIds.isEmpty() == false) {
            // notInIds is put into the SQL as text rather than bound, so it must already be a
            // comma-separated list of ids such as "3,7"; null or empty skips the condition.
            sql.append(" and p.id not in (" + notInIds + ")");
        }

        List<Processingtype> processingtypes = getSqlHelper().rawSelect(Processingtype.class, sql.toString(), args.toArray(new String[0]));
        processingtypes = localizeLabel(processingtypes, Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
        return processingtypes;
    }

    public List<Processingtype> getProcessingtypesByCropId(long cropId) {
        return getProcessingtypesByCropId(cropId, null, null, null);
    }

    /**
     * Get a list of processing types, which are allowed for a crop.
     * The flags fieldNeeded and plantingNeeded are only used if they are set true or false.
     *
     * @param fieldNeeded (or null)
     * @param plantingNeeded (or null)
     */
    public List<Processingtype> getProcessingtypesByCropId(long cropId, Boolean fieldNeeded, Boolean plantingNeeded, String notInIds) {
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<>();

        sql.append("select p.* from processingtype p ");
        sql.append("join ruleprocessingtype r on r.processingtype_id = p.id ");
        // Unlike the location-type query, there is no location type or crop-null condition here;
        // only the crop id decides which rules match.
        sql.append(" where r.crop_id = ?");
        args.add("" + cropId);

        if (fieldNeeded != null) {
            sql.append(" and r.fieldneeded = ?");
            args.add(fieldNeeded ? "1" : "0");
        }

        if (plantingNeeded != null) {
            sql.append(" and r.plantingneeded = ?");
            args.add(plantingNeeded ? "1" : "0");
        }

        // Follows the same exclusion rule as above, so notInIds "3,7" yields " and p.id not in
        // (3,7)".
        if (notInIds != null && notInIds.isEmpty() == false) {
            sql.append(" and p.id not in (");
            sql.append(notInIds);
            sql.append(")");
        }

        List<Processingtype> processingtypes = getSqlHelper().rawSelect(Processingtype.class, sql.toString(), args.toArray(new String[0]));
        processingtypes = localizeLabel(processingtypes, Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
        return processingtypes;
    }

    /**
     * Get a list of all processing types.
     */
    public List<Processingtype> getProcessingtypes() {
        return getProcessingtypes(null);
    }

    public List<Processingtype> getProcessingtypes(String notInIds) {
        // With exclusions the query is built by hand and run with no bound arguments; otherwise
        // every row of the table is read through the plain select.
        if (notInIds != null && notInIds.isEmpty() == false) {
            StringBuilder sql = new StringBuilder();

            sql.append("select p.* from processingtype p");
            sql.append(" where p.id not in (");
            sql.append(notInIds);
            sql.append(")");

            List<Processingtype> processingtypes = getSqlHelper().rawSelect(Processingtype.class, sql.toString(), new String[]{});
            processingtypes = localizeLabel(processingtypes, Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
            return processingtypes;
        } else {
            List<Processingtype> processingtypes = getSqlHelper().select(Processingtype.class);
            processingtypes = localizeLabel(processingtypes, Constants.LANGRESOURCE.PROCESSINGTYPE_DESCRIPTION);
            return processingtypes;
        }
    }

    public Ruleprocessingtype getRuleprocessingtypeByCropId(long cropId, long processingtypeId) {
        String whereClause = "crop_id = ? and processingtype_id = ?";
        String[] whereArgs = {"" + cropId, "" + processingtypeId};
        return getRuleprocessingtype(whereClause, whereArgs);
    }

    public Ruleprocessingtype getRuleprocessingtypeByLocationtypeId(long locationtypeId, long processingtypeId) {
        // Matches the location-type list query, so only rules without a crop are considered.
        String whereClause = "locationtype_id = ? and processingtype_id = ? and (crop_id is null or crop_id = 0)";
        String[] whereArgs = {"" + locationtypeId, "" + processingtypeId};
        return getRuleprocessingtype(whereClause, whereArgs);
    }

    /**
     * Private internal method to get the Ruleprocessingtype by whereClause and whereArgs.
     */
    private Ruleprocessingtype getRuleprocessingtype(String whereClause, String[] whereArgs) {
        Ruleprocessingtype ruleprocessingtype = null;
        // When several rows match, only the first row the helper returns is used; no rows or a
        // null list give null.
        List<Ruleprocessingtype> ruleprocessingtypes = getSqlHelper().select(Ruleprocessingtype.class, whereClause, whereArgs);
        if (isNullOrEmpty(ruleprocessingtypes) == false) {
            ruleprocessingtype = ruleprocessingtypes.get(0);
        }
        return ruleprocessingtype;
    }

    public List<SimpleLocationtype> getSimpleLocationtypesBySimpleProcessingId(long simpleProcessingId) {
        // Unlike getSimpleLocationtype_LocationtypeId in the base class, this returns every
        // location type row linked to the simple processing.
        return getSqlHelper().select(SimpleLocationtype.class, "processing_id = ?", new String[] {"" + simpleProcessingId});
    }

}
