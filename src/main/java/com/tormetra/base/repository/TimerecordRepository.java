/*
 * Manages raw time records for a person on top of two DAOs. It starts a record tied to the latest
 * processing type activation of a simple processing, and later ends a record by id or the person's
 * last incomplete one. Ending fails if the record already has an end, is finished, or its start
 * lies further back than a configurable window, 15 hours by default. A record must be started
 * before it can be ended; the end step writes the change back through an update call.
 */
package com.tormetra.base.repository;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.base.dao.ProcessingDAO;
import com.tormetra.base.dao.TimerecordDAO;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import java.util.List;

public class TimerecordRepository extends RepositoryBase {

    private TimerecordDAO timerecordDAO;
    private ProcessingDAO processingDAO;

    // 15 hours
    private long maxMillisBetweenTimerecordStartAndEnd = 54000000L;

    public TimerecordRepository(ProcessingDAO processingDAO, TimerecordDAO timerecordDAO) {
        this.processingDAO = processingDAO;
        this.timerecordDAO = timerecordDAO;
    }

    protected ProcessingDAO getProcessingDAO() {
        return processingDAO;
    }

    protected TimerecordDAO getTimerecordDAO() {
        return timerecordDAO;
    }

    public long getMaxMillisBetweenTimerecordStartAndEnd() {
        return maxMillisBetweenTimerecordStartAndEnd;
    }

    /**
     * Changing this window affects both the incomplete-record query and the end check, since both
     * read it through the getter.
     */
    public void setMaxMillisBetweenTimerecordStartAndEnd(long maxMillisBetweenTimerecordStartAndEnd) {
        this.maxMillisBetweenTimerecordStartAndEnd = maxMillisBetweenTimerecordStartAndEnd;
    }

    public TimerecordRaw getTimerecordRaw(long id) {
        return getTimerecordDAO().getTimerecordRaw(id);
    }

    public TimerecordMobile getTimerecordMobile(long id) {
        return getTimerecordDAO().getTimerecordMobile(id);
    }

    /**
     * Forwards the configured window to the DAO together with the person id, so the query can take
     * the time limit into account.
     */
    public TimerecordRaw getLastIncompleteTimerecordRaw(long personId)
    {
        return getTimerecordDAO().getLastIncompleteTimerecordRaw(personId, getMaxMillisBetweenTimerecordStartAndEnd());
    }

    /**
     * Checks run in order (processing not null, person exists, active processing type exists) and
     * each failure throws before anything is inserted; the returned object is the same one handed
     * to insert.
     */
    public TimerecordRaw startTimecordRaw(SimpleProcessing sp, long personId, long start) throws TimerecordException
    {
        if(sp == null) {
            throw new TimerecordException("simpleprocessing must no be null");
        }
        TimerecordDAO trdao = getTimerecordDAO();
        PersonMobile pm = trdao.getPersonMobile(personId);
        if(pm == null) {
            throw new TimerecordException("no person found with id "+personId);
        }

        long spId = sp.getId();
        ProcessingDAO pdao = getProcessingDAO();
        ProcessingtypeActivation pta = pdao.getLastProcessingtypeActivation(spId);
        if(pta == null) {
            throw new TimerecordException("no active processingtype for simpleprocessing mit with id "+spId);
        }

        TimerecordRaw trr = new TimerecordRaw();
        trr.setProcessingtypeactivation_id(pta.getId());
        trr.setPerson_id(personId);
        trr.setStart(start);
        getTimerecordDAO().insert(trr);
        return trr;
    }

    /**
     * Delegates to the three-argument overload with the current UTC time as end.
     */
    public void endTimerecordRaw(SimpleProcessing sp, long timerecordRawId) throws TimerecordException {
        //end timerecord with current time
        endTimerecordRaw(sp, timerecordRawId, DatetimeUtils.currentTimeMillisUTC());
    }

    /**
     * Rejects zero and negative ids before any lookup, then loads the record so the private
     * overload can validate it.
     */
    public void endTimerecordRaw(SimpleProcessing sp, long timerecordRawId, long end) throws TimerecordException {
        if(timerecordRawId <= 0) {
            throw new TimerecordException("timerecordRawId must be greater than 0");
        }
        TimerecordRaw trr = getTimerecordRaw(timerecordRawId);
        if(trr == null) {
            throw new TimerecordException("timerecordraw with id "+timerecordRawId+" not found");
        }
        endTimerecordRaw(sp, trr, end);
    }

    /**
     * Both guards keep a record from being ended twice: an end above zero or the finished flag
     * each cause an exception.
     */
    private void endTimerecordRaw(SimpleProcessing sp, TimerecordRaw trr, long end) throws TimerecordException {
        if(trr.getEnd()>0) {
            throw new TimerecordException("timerecordraw already has end set: "+trr.toString());
        }
        if(trr.isFinished()) {
            throw new TimerecordException("timerecordraw is already finished: "+trr.toString());
        }

        //end timerecord may not happen more than maxMillisBetweenTimerecordStartAndEnd after start
        long nowUtc = DatetimeUtils.currentTimeMillisUTC();
        // The window is measured from the record's start to the current UTC clock; with the
        // default 54000000 ms, a record started 16 hours ago throws.
        long diff = nowUtc - trr.getStart();
        long maxMillis = getMaxMillisBetweenTimerecordStartAndEnd();
        if(diff > maxMillis) {
            throw new TimerecordException("max millis ("+maxMillis+") between start and end exceeded (diff = "+diff+") for timerecordraw: "+trr.toString());
        }
        // End time and finished flag are set together, so a record passing the earlier guards can
        // be closed only once.
        trr.setEnd(end);
        trr.setFinished(true);
        // A null processing or a missing activation still ends the record, just without an end
        // processing type activation id.
        if(sp != null) {
            //fill end-processingtype-id with last activated processingtype for this simple-processing
            ProcessingtypeActivation pta = getProcessingDAO().getLastProcessingtypeActivation(sp.getId());
            if(pta != null) {
                trr.setEndprocessingtypeactivation_id(pta.getId());
            }
        }
        getTimerecordDAO().update(trr);
    }

    public boolean maybeEndLastIncompleteTimerecordRaw(SimpleProcessing sp, long personId) throws TimerecordException {
        return maybeEndLastIncompleteTimerecordRaw(sp, personId, DatetimeUtils.currentTimeMillisUTC());
    }

    /**
     * Returns false when the person has no incomplete record within the window; validation
     * failures on a found record still throw.
     */
    public boolean maybeEndLastIncompleteTimerecordRaw(SimpleProcessing sp, long personId, long end) throws TimerecordException {
        boolean timerecordRawEnded = false;
        TimerecordRaw trr = getLastIncompleteTimerecordRaw(personId);
        if(trr != null) {
            endTimerecordRaw(sp, trr, end);
            timerecordRawEnded = true;
        }
        return  timerecordRawEnded;
    }

    /**
     * The processing must not be null, since its id and start are read; a null processingtypeId
     * loads every activation of the processing instead of one type's.
     */
    public List<TimerecordRaw> getTimerecordRaws(SimpleProcessing sp, Long processingtypeId) {
        List<ProcessingtypeActivation> ptas;
        if(processingtypeId != null) {
            ptas = getProcessingDAO().getProcessingtypeActivations(sp.getId(), processingtypeId.longValue()); // get activation for corresponding processingtype
        } else{
            ptas = getProcessingDAO().getProcessingtypeActivations(sp.getId()); // get all activations
        }
        return getTimerecordDAO().getTimerecordRaws(ptas, sp.getStart());
    }
}
