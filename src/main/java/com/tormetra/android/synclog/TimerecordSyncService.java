package com.tormetra.android.synclog;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.http.HttpCommunicationPolicy;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.stat.WriteStatement;
import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Processing;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.Timerecordprotocol;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import java.util.List;

/**
 * Sync service of the time apps. Before each save it books the time records taken on the device
 * (TimerecordRaw) as TimerecordMobile rows with a Timerecordprotocol entry; after a select it
 * keeps the raw records in line with the time records the server sends (records of other devices
 * become remote raw records, ends made elsewhere end the local raw record).
 *
 * SyncConf comes from the app (SyncApp.initSyncConf, from the licence).
 */
public abstract class TimerecordSyncService extends SyncService {

	private static final String LOGTAG = TimerecordSyncService.class.getName();

	/** 60 s: select and save answers can be large. */
	private static final int HTTP_TIMEOUT_MS = 60000;

	protected WibaseDatabaseController dbc;

	/**
	 * Defaults for syncSave(Syncable): immediately writes at once instead of at the commit of the
	 * running transaction (the bookers look up rows saved earlier in the same run, e.g.
	 * bookProcessingsFinish the new Processing and its parts); tryWithIdFromRanges takes new ids
	 * from the id ranges.
	 */
	protected boolean immediately = true;
	protected boolean tryWithIdFromRanges = false;

	public TimerecordSyncService(String name) {
		super(name);
	}

	@Override
	protected void init() {
		super.init();
		if (sqlHelper == null) {
			sqlHelper = getSqlHelper();
		}
		dbc = WibaseDatabaseController.getInstance(sqlHelper);
		SyncRegistry.maybeInit(sqlHelper);
	}

	@Override
	protected void initSyncConf() {
		SyncApp.initSyncConf(this);
	}

	/**
	 * No retries: a repeated save could reach the server twice.
	 */
	@Override
	protected HttpCommunication getHttpCommunication() {
		HttpCommunicationPolicy policy = new HttpCommunicationPolicy();
		policy.setInitialTimeoutMs(HTTP_TIMEOUT_MS);
		policy.setMaxNumRetries(0);
		return new HttpCommunication(this, policy);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// booking

	/**
	 * Books every raw record with a start or end not booked yet. A record waits (stays unbooked)
	 * while its person is unknown on the device or its processing has not been booked. Runs in one
	 * transaction, committed at the end. Afterwards raw records get the server processing id once
	 * it is known (positive).
	 */
	protected void bookTimerecords(List<WriteStatement> preSaveWriteStatements, List<WriteStatement> postSaveWriteStatements) {
		if (sqlHelper == null) {
			sqlHelper = getSqlHelper();
		}
		if (dbc == null) {
			dbc = WibaseDatabaseController.getInstance(sqlHelper);
		}

		String wc = "(start > ? AND startbooked = ?) OR (end > ? AND endbooked = ?)";
		String[] wa = new String[]{"0", "0", "0", "0"};
		List<TimerecordRaw> trrs = sqlHelper.select(TimerecordRaw.class, wc, wa, "start");
		if (trrs != null && !trrs.isEmpty()) {
			WiLog.d(LOGTAG, "bookTimerecords: " + trrs.size() + " timerecords to book");
			beginForSyncSaveTransaction();
			int booked = 0;
			for (TimerecordRaw trr : trrs) {
				try {
					if (bookTimerecord(trr)) {
						booked++;
					}
				} catch (Exception e) {
					WiLog.e(LOGTAG, "bookTimerecords: timerecordraw " + trr.getId(), e);
				}
			}
			commitForSyncSaveTransaction();
			WiLog.d(LOGTAG, "bookTimerecords: " + booked + " timerecords booked");
		}

		linkTimerecordsToProcessings();
	}

	/**
	 * Books one raw record: creates its TimerecordMobile on the first booking, else updates it
	 * (the end, or the start data). Returns false when the record has to wait.
	 */
	protected boolean bookTimerecord(TimerecordRaw trr) {
		boolean bookStart = trr.getStart() > 0 && !trr.isStartbooked();
		boolean bookEnd = trr.getEnd() > 0 && !trr.isEndbooked();
		if (!bookStart && !bookEnd) {
			return false;
		}

		long personId = trr.getPerson_id();
		if (personId <= 0) {
			PersonMobile person = getPersonMobile(trr.getTag(), trr.getBarcode());
			if (person == null) {
				WiLog.d(LOGTAG, "bookTimerecord: person of timerecordraw " + trr.getId() + " still unknown");
				return false;
			}
			personId = person.getId();
			trr.setPerson_id(personId);
		}

		long processingId;
		long processingtypeId = 0;
		ProcessingtypeActivation pta = getProcessingtypeActivation(trr.getProcessingtypeactivation_id());
		if (pta != null) {
			processingtypeId = val(pta.getProcessingtype_id());
		}
		if (trr.isRemoterecord()) {
			processingId = trr.getProcessing_id();
		} else {
			processingId = pta != null ? pta.getProcessingorigin_id() : 0;
		}

		TimerecordMobile trm = null;
		if (trr.getTimerecordmobile_id() != 0) {
			trm = sqlHelper.select(TimerecordMobile.class, trr.getTimerecordmobile_id());
		}
		if (trm == null) {
			if (trr.isRemoterecord()) {
				// the server record is gone from the device (cleaned): nothing left to end
				WiLog.w(LOGTAG, "bookTimerecord: timerecordmobile " + trr.getTimerecordmobile_id() + " of remote timerecordraw " + trr.getId() + " not found");
				trr.setStartbooked(true);
				trr.setEndbooked(trr.getEnd() > 0);
				updateObjectForSyncSave(trr);
				return false;
			}
			if (processingId == 0) {
				WiLog.d(LOGTAG, "bookTimerecord: processing of timerecordraw " + trr.getId() + " not booked yet");
				return false;
			}
			trm = new TimerecordMobile();
			trm.setPerson_id(personId);
			trm.setStart(trr.getStart());
			trm.setProcessing_id(processingId);
			if (processingtypeId > 0) {
				trm.setProcessingtype_id(processingtypeId);
			}
		} else if (!trr.isRemoterecord()) {
			trm.setPerson_id(personId);
			trm.setStart(trr.getStart());
			if (processingId != 0) {
				trm.setProcessing_id(processingId);
			}
			if (processingtypeId > 0) {
				trm.setProcessingtype_id(processingtypeId);
			}
		}

		// the processing the end was booked in, else the one of the start (not for remote records)
		long operationProcessingId = trr.isRemoterecord() ? 0 : processingId;
		if (trr.getEnd() > 0) {
			trm.setEnd(trr.getEnd());
			long endProcessingId = trr.isRemoterecord() ? 0 : processingId;
			ProcessingtypeActivation endPta = getProcessingtypeActivation(trr.getEndprocessingtypeactivation_id());
			if (endPta != null && endPta.getProcessingorigin_id() != 0) {
				endProcessingId = endPta.getProcessingorigin_id();
			}
			if (endProcessingId != 0) {
				trm.setEndprocessing_id(endProcessingId);
				operationProcessingId = endProcessingId;
			}
		}

		int dbAction = syncSave(trm);
		maybeSyncSaveTimerecordprotocol(trm, dbAction, operationProcessingId);

		trr.setTimerecordmobile_id(trm.getId());
		trr.setStartbooked(true);
		if (trr.getEnd() > 0) {
			trr.setEndbooked(true);
		}
		if (!trr.isRemoterecord() && processingId > 0) {
			trr.setProcessing_id(processingId);
		}
		updateObjectForSyncSave(trr);
		return true;
	}

	/**
	 * Local raw records carry the server id of their processing (TimerecordDAO compares it with
	 * ProcessingtypeActivation.processingorigin_id). It is set once the processing has its server
	 * id, i.e. after its id switch.
	 */
	protected void linkTimerecordsToProcessings() {
		String wc = "remoterecord = ? AND startbooked = ? AND processing_id <= ? AND processingtypeactivation_id <> ?";
		String[] wa = new String[]{"0", "1", "0", "0"};
		List<TimerecordRaw> trrs = sqlHelper.select(TimerecordRaw.class, wc, wa);
		if (trrs != null) {
			for (TimerecordRaw trr : trrs) {
				ProcessingtypeActivation pta = getProcessingtypeActivation(trr.getProcessingtypeactivation_id());
				if (pta != null && pta.getProcessingorigin_id() > 0) {
					trr.setProcessing_id(pta.getProcessingorigin_id());
					sqlHelper.update(trr);
				}
			}
		}
	}

	/**
	 * Writes a protocol entry for the saved time record. An update of a record whose insert has
	 * not been sent yet rewrites its "I" entry instead of adding a "U" one.
	 */
	protected void maybeSyncSaveTimerecordprotocol(TimerecordMobile trm, int dbAction, long operationProcessingId) {
		String operationtype = dbAction == Constants.SyncSaveDBAction.INSERT ? "I" : "U";
		Timerecordprotocol protocol = null;
		if (operationtype.equals("U") && "I".equals(trm.getLastAction())) {
			protocol = getTimerecordprotocol(trm);
		}
		if (protocol == null) {
			protocol = createTimerecordprotocol(trm, operationtype);
		}
		fillTimerecordprotocol(protocol, trm, operationProcessingId);
		syncSave(protocol);
	}

	/**
	 * The first "I" protocol entry of the time record, or null.
	 */
	protected Timerecordprotocol getTimerecordprotocol(TimerecordMobile trm) {
		List<Timerecordprotocol> l = sqlHelper.select(Timerecordprotocol.class, "timerecord_id = ? AND operationtype = ?", new String[]{trm.getId() + "", "I"});
		if (l != null && !l.isEmpty()) {
			return l.get(0);
		}
		return null;
	}

	protected Timerecordprotocol createTimerecordprotocol(TimerecordMobile trm, String operationtype) {
		Timerecordprotocol protocol = new Timerecordprotocol();
		protocol.setOperationtype(operationtype);
		return protocol;
	}

	/**
	 * The operation is done by the creator of the processing it was booked in, at the time of
	 * this save (UTC millis).
	 */
	protected void fillTimerecordprotocol(Timerecordprotocol protocol, TimerecordMobile trm, long operationProcessingId) {
		if (operationProcessingId != 0) {
			protocol.setOperation_processing_id(operationProcessingId);
			Processing processing = sqlHelper.select(Processing.class, operationProcessingId);
			if (processing != null) {
				protocol.setOperation_person_id(processing.getCreator_person_id());
			}
		}
		protocol.setOperationtime(DatetimeUtils.currentTimeMillisUTC());
		protocol.setTimerecord_id(trm.getId());
		protocol.setPerson_id(trm.getPerson_id());
		protocol.setProcessing_id(trm.getProcessing_id());
		protocol.setProcessingtype_id(trm.getProcessingtype_id());
		protocol.setStart(trm.getStart());
		protocol.setEnd(trm.getEnd());
	}

	private ProcessingtypeActivation getProcessingtypeActivation(long id) {
		if (id == 0) {
			return null;
		}
		return sqlHelper.select(ProcessingtypeActivation.class, id);
	}

	/**
	 * By tag first, else by barcode; null when neither is known on the device.
	 */
	protected PersonMobile getPersonMobile(String tag, String barcode) {
		return dbc.getPersonMobile(tag, barcode);
	}

	private static long val(Long v) {
		return v != null ? v : 0L;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// select

	@Override
	protected Syncable onSelectResponseObject(Syncable s) {
		Syncable syncable = super.onSelectResponseObject(s);
		if (syncable instanceof TimerecordMobile) {
			try {
				onSelectTimerecordMobile((TimerecordMobile) syncable);
			} catch (Exception e) {
				WiLog.e(LOGTAG, "onSelectTimerecordMobile", e);
			}
		}
		return syncable;
	}

	/**
	 * A local record with changes not yet sent wins over the server's version: the server row is
	 * not written (last action cleared) and onTimerecordConflict is told. Otherwise the raw
	 * record of the time record follows the server: created as remote record for records of other
	 * devices, ended when the server has an end the device does not, removed on "D".
	 */
	protected void onSelectTimerecordMobile(TimerecordMobile trmServer) {
		if (sqlHelper == null) {
			sqlHelper = getSqlHelper();
		}
		long id = trmServer.getId();
		TimerecordMobile trmLocal = sqlHelper.select(TimerecordMobile.class, id);
		if (trmLocal != null && !trmLocal.isSynced()) {
			onTimerecordConflict(trmServer, trmLocal);
			trmServer.setLastAction(null);
			return;
		}

		TimerecordRaw trr = sqlHelper.select(TimerecordRaw.class, "timerecordmobile_id", "" + id);
		String lastAction = trmServer.getLastAction();
		if (lastAction == null) {
			return;
		}
		if (lastAction.equalsIgnoreCase("D")) {
			if (trr != null && trr.isRemoterecord()) {
				sqlHelper.delete(trr);
			}
			return;
		}

		long serverEnd = trmServer.getEnd();
		if (trr == null) {
			if (trmServer.getPerson_id() <= 0 || trmServer.getStart() <= 0) {
				return;
			}
			trr = new TimerecordRaw();
			trr.setRemoterecord(true);
			trr.setPerson_id(trmServer.getPerson_id());
			trr.setStart(trmServer.getStart());
			trr.setEnd(serverEnd);
			trr.setProcessing_id(val(trmServer.getProcessing_id()));
			if (val(trmServer.getProcessingtype_id()) > 0) {
				trr.setProcessingtype_id(val(trmServer.getProcessingtype_id()));
			}
			trr.setTimerecordmobile_id(id);
			trr.setStartbooked(true);
			trr.setEndbooked(serverEnd > 0);
			trr.setFinished(serverEnd > 0);
			sqlHelper.insertWithNextPositiveId(trr);
		} else if (trr.isRemoterecord()) {
			trr.setPerson_id(trmServer.getPerson_id());
			trr.setStart(trmServer.getStart());
			trr.setProcessing_id(val(trmServer.getProcessing_id()));
			if (val(trmServer.getProcessingtype_id()) > 0) {
				trr.setProcessingtype_id(val(trmServer.getProcessingtype_id()));
			}
			// an end made on this device and not booked yet is kept
			if (trr.getEnd() == 0 || trr.isEndbooked()) {
				trr.setEnd(serverEnd);
				trr.setEndbooked(serverEnd > 0);
				trr.setFinished(serverEnd > 0);
			}
			sqlHelper.update(trr);
		} else if (serverEnd > 0 && trr.getEnd() == 0) {
			// ended on another device
			trr.setEnd(serverEnd);
			trr.setEndbooked(true);
			trr.setFinished(true);
			sqlHelper.update(trr);
		}
	}

	/**
	 * The server sent a time record that has changes on this device not sent yet; the local one is
	 * kept. Subclasses may report it.
	 */
	protected void onTimerecordConflict(TimerecordMobile trmServer, TimerecordMobile trmLocal) {
		WiLog.w(LOGTAG, buildTimecordConflictMessage(trmServer, trmLocal));
	}

	protected String buildTimecordConflictMessage(TimerecordMobile trmServer, TimerecordMobile trmLocal) {
		return "TIMERECORD CONFLICT (id " + trmServer.getId() + "): server " + describe(trmServer)
				+ ", local " + describe(trmLocal) + "; the local version is kept";
	}

	private static String describe(TimerecordMobile trm) {
		if (trm == null) {
			return "null";
		}
		return "{person_id=" + trm.getPerson_id() + ", processing_id=" + trm.getProcessing_id()
				+ ", start=" + trm.getStart() + ", end=" + trm.getEnd()
				+ ", lastAction=" + trm.getLastAction() + ", synclogId=" + trm.getSynclogId() + "}";
	}
}
