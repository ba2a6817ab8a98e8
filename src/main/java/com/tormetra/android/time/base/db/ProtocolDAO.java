/*
 * Reads the protocol entries of one processing from the shared database controller, and corrects
 * the amount that a protocol entry points to. Every read method follows the same path. It fetches
 * the controller through WitimeDB and turns the numeric processing id into a SimpleProcessing. It
 * then hands that object, with the protocol entry resources built from the context, to the
 * matching controller query. All methods are static synchronized, so calls into this class run one
 * at a time on the ProtocolDAO class lock, while the other DAO classes lock on their own class.
 */
package com.tormetra.android.time.base.db;

import android.content.Context;

import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.time.base.Utils;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;

import java.util.List;

public final class ProtocolDAO {

    /**
     * Returns the controller's result unchanged; the processing is looked up again on each call,
     * so nothing is kept between calls.
     */
    public static synchronized List<SimpleProtocolEntry> getSimpleProtocolEntriesForTimerecords(Context context, long processingId) {
        WibaseDatabaseController dbController = WitimeDB.getDatabaseController(context);
        SimpleProcessing sp = dbController.getSimpleProcessing(processingId);
        return dbController.getSimpleProtocolEntriesForTimerecords(sp, true, Utils.getProtocolEntryResources(context));
    }

    /**
     * The person variants pass personId, personOrderBy and personFilter through as given, and
     * unlike the non-person variants they pass no boolean flag to the controller.
     */
    public static synchronized List<SimpleProtocolEntry> getSimpleProtocolEntriesForTimerecordsOfPerson(Context context, long processingId, Long personId, String personOrderBy, String personFilter) {
        WibaseDatabaseController dbController = WitimeDB.getDatabaseController(context);
        SimpleProcessing sp = dbController.getSimpleProcessing(processingId);
        return dbController.getSimpleProtocolEntriesForTimerecordsOfPerson(sp, personId, personOrderBy, personFilter, Utils.getProtocolEntryResources(context));
    }

    public static synchronized List<SimpleProtocolEntry> getSimpleProtocolEntriesForAmountPieces(Context context, long processingId) {
        WibaseDatabaseController dbController = WitimeDB.getDatabaseController(context);
        SimpleProcessing sp = dbController.getSimpleProcessing(processingId);
        return dbController.getSimpleProtocolEntriesForAmountPieces(sp, true, Utils.getProtocolEntryResources(context));
    }

    public static synchronized List<SimpleProtocolEntry> getSimpleProtocolEntriesForAmountPiecesOfPerson(Context context, long processingId, Long personId, String personOrderBy, String personFilter) {
        WibaseDatabaseController dbController = WitimeDB.getDatabaseController(context);
        SimpleProcessing sp = dbController.getSimpleProcessing(processingId);
        return dbController.getSimpleProtocolEntriesForAmountPiecesOfPerson(sp, personId, personOrderBy, personFilter, Utils.getProtocolEntryResources(context));
    }

    public static synchronized List<SimpleProtocolEntry> getSimpleProtocolEntriesForAmountWeights(Context context, long processingId) {
        WibaseDatabaseController dbController = WitimeDB.getDatabaseController(context);
        SimpleProcessing sp = dbController.getSimpleProcessing(processingId);
        return dbController.getSimpleProtocolEntriesForAmountWeights(sp, true, Utils.getProtocolEntryResources(context));
    }

    public static synchronized List<SimpleProtocolEntry> getSimpleProtocolEntriesForAmountWeightsOfPerson(Context context, long processingId, Long personId, String personOrderBy, String personFilter) {
        WibaseDatabaseController dbController = WitimeDB.getDatabaseController(context);
        SimpleProcessing sp = dbController.getSimpleProcessing(processingId);
        return dbController.getSimpleProtocolEntriesForAmountWeightsOfPerson(sp, personId, personOrderBy, personFilter, Utils.getProtocolEntryResources(context));
    }

    /**
     * Only the all-types query takes its sort direction and the onlyShowLastRecord flag from the
     * caller; the other non-person reads pass a fixed true.
     */
    public static synchronized List<SimpleProtocolEntry> getSimpleProtocolEntriesForAllTypes(Context context, long processingId, boolean asc, boolean onlyShowLastRecord) {
        WibaseDatabaseController dbController = WitimeDB.getDatabaseController(context);
        SimpleProcessing sp = dbController.getSimpleProcessing(processingId);
        return dbController.getSimpleProtocolEntriesForAllTypes(sp, asc, Utils.getProtocolEntryResources(context), onlyShowLastRecord);
    }

    public static synchronized List<SimpleProtocolEntry> getSimpleProtocolEntriesForAllTypesOfPerson(Context context, long processingId, Long personId, String personOrderBy, String personFilter) {
        WibaseDatabaseController dbController = WitimeDB.getDatabaseController(context);
        SimpleProcessing sp = dbController.getSimpleProcessing(processingId);
        return dbController.getSimpleProtocolEntriesForAllTypesOfPerson(sp, personId, personOrderBy, personFilter, Utils.getProtocolEntryResources(context));
    }

    /**
     * Correction works on the raw processing id and the entry's object id without loading the
     * SimpleProcessing. An object id of -1 or below skips the call entirely, so entries with no
     * linked object are ignored, while an id of 0 still reaches the controller.
     */
    public static synchronized void correct(Context context, long processingId, ProtocolEntry protocolEntry) {
        if(protocolEntry.getObject_id() > -1l) {
            WibaseDatabaseController dbController = WitimeDB.getDatabaseController(context);
            dbController.correctSimpleAmount(processingId, protocolEntry.getObject_id());
        }
    }
}
