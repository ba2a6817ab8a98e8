/*
 * Extends the timerecord sync service with processing bookkeeping. Before each save it books
 * processings through the subclass hook, then timerecords, then fills in a missing creator person
 * or activity on stored processings from their simple processing. Each save of a Processing
 * through syncSave is followed by a save of a Processingprotocol. That protocol copies the
 * processing's times, locations and person, and is typed "I" or "U" from the action the parent
 * save reports. The inherited sqlHelper and dbc are set on first use when null.
 */
package com.tormetra.android.synclog;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.WriteStatement;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.Processingprotocol;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.List;

/**
 * This service is responsible for bookings on time-specific and state-specific processings.
 */

public abstract class ProcessingTimerecordSyncService extends TimerecordSyncService {

	public ProcessingTimerecordSyncService(String name) {
		super(name);
	}

	@Override
	protected void onBeforeSave(List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements) {
		// Processings are booked before timerecords, and the data fill runs last, working directly
		// on stored rows rather than through the statement lists.
		bookProcessings(preSaveWriteStatements, postSaveWriteStatements);
		bookTimerecords(preSaveWriteStatements, postSaveWriteStatements);
		maybeSetProcessingDataAgain();
	}

	/**
	 * Ergänzt fehlende Person und Activity eines Processings aus dem zugehörigen SimpleProcessing.
	 */
	private void maybeSetProcessingDataAgain(){
		if (sqlHelper == null){
			sqlHelper = getSqlHelper();
		}
		if (dbc == null){
			dbc = WibaseDatabaseController.getInstance(sqlHelper);
		}

		// Picks processings where either field is 0. A field is overwritten only when it is 0 and
		// the simple processing's value is not, and each row is updated at most once even when
		// both fields change.
		String wc = "creator_person_id = ? OR activity_id = ?";
		String[] wa = new String[]{"0","0"};
		List<Processing> pList = sqlHelper.select(Processing.class, wc, wa);
		if (pList != null){
			for (Processing p : pList){
				SimpleProcessing sp = dbc.getSimpleProcessingByProcessingId(p.getId());
				if (sp != null){
					boolean save = false;
					if (p.getCreator_person_id() == 0 && sp.getCreator_person_id() != 0){
						p.setCreator_person_id(sp.getCreator_person_id());
						save = true;
					}
					if (p.getActivity_id() == 0 && sp.getActivity_id() != 0){
						p.setActivity_id(sp.getActivity_id());
						save = true;
					}
					if (save){
						sqlHelper.update(p);
					}
				}
			}
		}
	}

	@Override
	protected int syncSave(Syncable s){
		// Uses the inherited immediately and tryWithIdFromRanges flags, so this path also gets the
		// protocol step.
		return syncSave(s, immediately, tryWithIdFromRanges);
	}

	@Override
	protected int syncSave(Syncable s, boolean immediately, boolean tryWithIdFromRanges){
		int dbAction = super.syncSave(s, immediately, tryWithIdFromRanges);
		String operationtype = "U";
		// Any action other than INSERT becomes "U".
		if (dbAction == Constants.SyncSaveDBAction.INSERT){
			operationtype = "I";
		}
		maybeSyncSaveProcessingProtocol(s, operationtype, immediately, tryWithIdFromRanges);
		return dbAction;
	}

	/**
	 * Does nothing for null. Otherwise it saves a protocol with operation type "E" and event type
	 * 1 through the one-argument syncSave above.
	 */
	public void linkToPicking(Processing processing){
		if (processing != null){
			Processingprotocol protocol = createProcessingprotocol(processing, "E");
			fillProcessingprotocol(protocol, processing);
			protocol.setProtocoleventtype_id(1);
			syncSave(protocol);
		}
	}

	protected void maybeSyncSaveProcessingProtocol(Syncable s, String operationtype, boolean immediately, boolean tryWithIdFromRanges){
		if (s instanceof Processing){
			// When this save is an update of a processing whose last action is "I", the existing
			// "I" protocol row is reused and refilled, keeping operation type "I". Only when no
			// such row exists is a new "U" protocol made. Any other combination always creates a
			// new protocol.
			boolean update = operationtype.equals("U") && s.getLastAction().equals("I");
			Processing processing = (Processing) s;

			Processingprotocol protocol = null;
			if (update){
				protocol = getProcessingprotocol(processing);
				if (protocol == null){
					protocol = createProcessingprotocol(processing, operationtype);
				}
			} else{
				protocol = createProcessingprotocol(processing, operationtype);
			}
			fillProcessingprotocol(protocol, processing);
			// Calls the parent syncSave directly, so saving the protocol does not start another
			// protocol step.
			super.syncSave(protocol, immediately, tryWithIdFromRanges);
		}
	}

	protected Processingprotocol getProcessingprotocol(Processing processing){
		if (sqlHelper == null){
			sqlHelper = getSqlHelper();
		}
		// Takes the first row with this processing id and operation type "I"; null or empty
		// results give null.
		List<Processingprotocol> l = sqlHelper.select(Processingprotocol.class, "processing_id = ? AND operationtype = ?", new String[]{processing.getId()+"", "I"});
		if (l != null && !l.isEmpty()){
			return l.get(0);
		} else{
			return null;
		}
	}

	/**
	 * Sets only the operation type; every other field comes from fillProcessingprotocol.
	 */
	protected Processingprotocol createProcessingprotocol(Processing processing, String operationtype){
		Processingprotocol protocol = new Processingprotocol();
		protocol.setOperationtype(operationtype);
		return protocol;
	}

	protected void fillProcessingprotocol(Processingprotocol protocol, Processing processing){
		protocol.setOperation_person_id(processing.getCreator_person_id());
		protocol.setOperation_processing_id(processing.getId());
		// The time is taken at each fill, so a reused protocol gets a new operation time.
		protocol.setOperationtime(DatetimeUtils.currentTimeMillisUTC());
		protocol.setProcessing_id(processing.getId());
		protocol.setCreator_person_id(processing.getCreator_person_id());
		protocol.setStart(processing.getStart());
		protocol.setEnd(processing.getEnd());
		protocol.setStart_locationtag_id(processing.getStart_locationtag_id());
		protocol.setEnd_locationtag_id(processing.getEnd_locationtag_id());
		protocol.setLocation_id(processing.getLocation_id());
		protocol.setProcessingendtype_id(processing.getProcessingendtype_id());
	}

	/**
	 * Processings buchen, also Zeit- und Status-Processings für Job-Management und Status-Management.
	 */
	protected abstract void bookProcessings(List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements);

}
