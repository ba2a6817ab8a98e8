package com.tormetra.base.repository;

import com.tormetra.base.dao.ProcessingDAO;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;

/**
 * Use cases on simple processings and their processing type activations.
 */
public class ProcessingRepository extends RepositoryBase {

    private final ProcessingDAO processingDAO;

    public ProcessingRepository(ProcessingDAO processingDAO) {
        this.processingDAO = processingDAO;
    }

    protected ProcessingDAO getProcessingDAO() {
        return processingDAO;
    }

    /**
     * Makes the processing type the active one of the simple processing from the timestamp on.
     * An activation of the same type that is already stored (with a positive id) is reused and its
     * activelast raised to the timestamp; otherwise a new activation starts at the timestamp. The
     * active type is the one with the highest activelast (see WibaseDatabaseController).
     * Returns null for a processing type id of 0 or less.
     */
    public ProcessingtypeActivation activateProcessingtype(long simpleProcessingId, long processingtypeId, long timestamp) {
        if (processingtypeId <= 0) {
            return null;
        }
        ProcessingDAO dao = getProcessingDAO();
        ProcessingtypeActivation pta = dao.getLastProcessingtypeActivation(simpleProcessingId, processingtypeId);
        if (pta != null && pta.getId() > 0) {
            if (timestamp > pta.getActivelast()) {
                pta.setActivelast(timestamp);
                dao.update(pta);
            }
        } else {
            pta = new ProcessingtypeActivation();
            pta.setProcessing_id(simpleProcessingId);
            pta.setProcessingtype_id(processingtypeId);
            pta.setActivefrom(timestamp);
            pta.setActivelast(timestamp);
            dao.insert(pta);
        }
        return pta;
    }
}
