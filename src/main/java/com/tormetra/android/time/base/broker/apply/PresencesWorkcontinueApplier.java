/*
 * Continues work for people who are not present and, when needed, switches their new records to
 * the processing type each person carries. apply first notes which processing type was last
 * activated. Before each absent person's record is continued, that person's type is activated
 * whenever it differs from the type that is currently active. At the end, if the active type
 * changed, the type noted at the start is activated again. The new records therefore start under
 * the switched type, while the activation goes back to where it was. Short sleeps keep the
 * activation timestamps apart.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;
import android.util.Log;

import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;

import java.util.List;

public class PresencesWorkcontinueApplier extends WitimeDataApplierBase
{
	
	private static final String LOGTAG = PresencesWorkcontinueApplier.class.getName();
	
	public PresencesWorkcontinueApplier (WitimeDataBroker broker, String key)
	{
		super (broker, key);
	}

	@Override
	public boolean apply (Context context, long processing_id, Object data)
	{
		List<Presence> presences = (List<Presence>)data;
		if (presences != null && !presences.isEmpty())
		{
			WibaseDatabaseController dbcontroller = getDatabaseController();
			// With no earlier activation both ids stay 0.
			long terminalActivatedPtypeId = 0;
			long terminalActivatedPtypeIdFirst = terminalActivatedPtypeId;
			ProcessingtypeActivation lastActivation = dbcontroller.getLastProcessingtypeActivation(processing_id);
			if (lastActivation != null) 
			{
				terminalActivatedPtypeId = lastActivation.getProcessingtype_id();
			}
			// The starting type is remembered so that it can be restored after the loop.
			terminalActivatedPtypeIdFirst = terminalActivatedPtypeId;
			Log.d(LOGTAG, "processingtype_id active first: " + terminalActivatedPtypeIdFirst);			
			for (Presence presence : presences) 
			{
				// Only presences whose isPresent is false are continued; present ones are skipped.
				if (!presence.isPresent())
				{
					//if the presence has another Ptype_id then the last activated ProcessingtypeActivation
					if (presence.getProcessingtype_id() != terminalActivatedPtypeId)
					{
						//all timerecords should be switched to this Ptype_id. so activate the Ptype first
						Log.d(LOGTAG, "activating processingtype_id " + presence.getProcessingtype_id()); 
						// Example: the starting type is 3 and two presences have type 5. The first
						// activates 5, the second already matches, and after the loop 3 is
						// activated again.
						ProcessingtypeActivation ptypeActivationNew = dbcontroller.activateProcessingtype(processing_id, presence.getProcessingtype_id(), DatetimeUtils.currentTimeMillisUTC());
						// When the activation comes back null the tracked id is not changed, so
						// the same type may be tried again for the next presence.
						if (ptypeActivationNew != null)
						{
							terminalActivatedPtypeId = ptypeActivationNew.getProcessingtype_id();
						}
						Log.d(LOGTAG, "processingtype_id active now: " + terminalActivatedPtypeId); 
						//short delay so the following activations get later timestamps
						try 
						{
							Thread.sleep(5);
						} 
						catch (InterruptedException ex1) 
						{
							// If the first sleep is interrupted, one more 5 ms sleep is attempted,
							// and a second interruption is only logged.
							try 
							{
								Thread.sleep(5);
							} 
							catch (InterruptedException ex) 
							{
								Log.e(LOGTAG, "", ex);
							}
						}
					}
					
					// The tag takes priority over the barcode; when both are null or empty nothing
					// is continued, though the activation above may still have happened.
					String tag = presence.getTag();
					if (tag != null && !tag.isEmpty())
					{
						dbcontroller.editTimerecordForWorkcontinueByTag(processing_id, tag);
					} 
					else 
					{
						String barcode = presence.getBarcode();
						if (barcode != null && !barcode.isEmpty())
						{
							dbcontroller.editTimerecordForWorkcontinueByBarcode(processing_id, barcode);
						}
					}
				}
			}
			//after a workcontinue, if terminal was activated on another processing
			//the new timerecords should start with new activated processing
			//but the terminal-activation should remain on first processing
			if (terminalActivatedPtypeId != terminalActivatedPtypeIdFirst)
			{
				// The pause gives the restoring activation a later timestamp than the last switch
				// above.
				try 
				{
					Thread.sleep(5);
				} 
				catch (InterruptedException ex1) 
				{
					try 
					{
						Thread.sleep(5);
					} 
					catch (InterruptedException ex) 
					{
						Log.e(LOGTAG, "", ex);
					}
				}
				Log.d(LOGTAG, "reactivating first processingtype_id: " + terminalActivatedPtypeIdFirst); 
				// The current time is used, so the restored activation follows every continue edit
				// made in the loop.
				ProcessingtypeActivation ptypeActivationNew = dbcontroller.activateProcessingtype(processing_id, terminalActivatedPtypeIdFirst, DatetimeUtils.currentTimeMillisUTC());
				if (ptypeActivationNew != null)
				{
					terminalActivatedPtypeId = ptypeActivationNew.getProcessingtype_id();
				}			
				Log.d(LOGTAG, "processingtype_id active now: " + terminalActivatedPtypeId); 
			}
		}
		return true;
	}	
	
}
