/*
 * Moves the most recently started time record onto a new processing type by opening a short
 * activation window around that record's start. apply uses the first processing type in the list
 * it is given. It takes the record that TimerecordApplier stored under
 * "transient.lastStartTimerecordRaw" and reloads it by id. The new type is activated just before
 * the record's start, the record is rewritten, and the previously active type is activated again
 * just after the start. It returns true only when a stored record was found and updated.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;
import android.util.Log;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.SyncUtils;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.TimerecordMobile;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import java.util.List;

public class PresenceProcessingtypeChangeApplier extends WitimeDataApplierBase
{
	private static final String LOGTAG = PresenceProcessingtypeChangeApplier.class.getName();
	
	public PresenceProcessingtypeChangeApplier (WitimeDataBroker broker, String key)
	{
		super (broker, key);
	}

	@Override
	public boolean apply (Context context, long processing_id, Object data)
	{
		if (data != null)
		{
			// The list is assumed to hold Processingtype elements; only element 0 is used and any
			// further entries are ignored.
			List<Processingtype> newProcessingtypes = (List<Processingtype>) data; 
			if (!newProcessingtypes.isEmpty())
		    {
		    	//activate the new processingtype just before the start of the last started timerecord,
		    	//assign it to that timerecord and reactivate the previous processingtype just after its start
		    	TimerecordRaw trr = (TimerecordRaw)getBroker().retrieveData(context, processing_id, "transient.lastStartTimerecordRaw", null, null);
		    	// Without a record from a preceding start scan there is nothing to reassign, so
		    	// the method falls through to return false.
		    	if (trr != null)
		    	{
		    		WibaseDatabaseController dbcontroller = getDatabaseController();
		    		WiSQLiteOpenHelper sqlHelper = dbcontroller.getSqlHelper();
		    		// The stored object is only used for its id; the current database row is
		    		// edited so that fields written since the scan are not overwritten.
		    		TimerecordRaw trrDb = sqlHelper.select(TimerecordRaw.class, trr.getId());
		    		Processingtype ptype = newProcessingtypes.get(0);
			    	// This is read before the new type is activated, so it refers to the
			    	// activation that was in force until now and can be restored afterwards.
			    	ProcessingtypeActivation ptypeAControl = dbcontroller.getLastProcessingtypeActivation(processing_id);
			    	// With a start of 1,000,000 ms, the new type is activated at 999,990 and the
			    	// old one at 1,000,010, so the record's start lies inside a 20 ms window of
			    	// the new type.
			    	long timeMillis = 10;
			    	long timestampAtEnd1 = trrDb.getStart() - timeMillis;
			    	ProcessingtypeActivation ptypeA = dbcontroller.activateProcessingtype(processing_id, ptype.getId(), timestampAtEnd1);
			    	trrDb.setProcessingtypeactivation_id(ptypeA.getId());
			    	trrDb.setProcessingtype_id(ptypeA.getProcessingtype_id());
			    	long timerecordmobile_id = trrDb.getTimerecordmobile_id();
			    	// A record counts as already synced only when its start is booked and it is
			    	// linked to a mobile record; an id of 0 means there is no link.
			    	if (trrDb.isStartbooked() && timerecordmobile_id != 0) 
				    {
						//if the timerecord was already synced, we need to inform the timerecordmobile of the processingtype change
						Log.d(LOGTAG, "timerecord trr_id = " + trrDb.getId() + ", trm_id =" + timerecordmobile_id + " is already synced. updating processingtype to id " + ptypeA.getProcessingtype_id());
						TimerecordMobile trm = sqlHelper.select(TimerecordMobile.class, timerecordmobile_id);
						if(trm != null)
						{
							trm.setProcessingtype_id(ptypeA.getProcessingtype_id());
							// Saving through SyncUtils lets the changed processing type of the
							// mobile record reach the sync layer.
							SyncUtils.save(sqlHelper, trm, true);
							// The id is copied back after saving so the raw record stays linked to
							// the id that the saved mobile record carries.
							trrDb.setTimerecordmobile_id(trm.getId());	
						}
					}
					// The update comes after the mobile branch so that the new activation, the
					// type and any changed link are written in one step.
					sqlHelper.update(trrDb);
					long timestampAtStart2 = trrDb.getStart() + timeMillis;
					ptypeA = dbcontroller.activateProcessingtype(processing_id, ptypeAControl.getProcessingtype_id(), timestampAtStart2);
					// The protocol entry is updated from the rewritten record, so it shows the new
					// processing type.
					dbcontroller.updateSimpleProtocolEntryProcessingtype(processing_id, trrDb, true);
			    	return true;
		    	}
		    }			
		}
		return false;
	}	
	
}
