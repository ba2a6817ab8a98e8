/*
 * Ends the open time records of present people for a location change and records which status each
 * person had before. apply reads the presences from a PresencesLocationChange. For each present
 * person it ends their record by tag, or by barcode when no tag is set, and collects one
 * SimplePresenceLocationChange per person. The change header, with the source processing id and
 * creation time, is then written together with all collected entries in one controller call.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.android.time.base.pojo.PresencesLocationChange;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleLocationChange;
import com.tormetra.base.pojo.simple.SimplePresenceLocationChange;
import com.tormetra.base.pojo.simple.TimerecordRawStatus;

import java.util.ArrayList;
import java.util.List;

public class PresencesLocationChangeApplier extends WitimeDataApplierBase
{	
	public PresencesLocationChangeApplier (WitimeDataBroker broker, String key)
	{
		super (broker, key);
	}

	@Override
	public boolean apply (Context context, long processing_id, Object data)
	{
		PresencesLocationChange plc = (PresencesLocationChange)data;
		// Null data or a null presence list skips all work, but the method still returns true.
		if (plc != null)
		{
			List<Presence> presencesAfterLocationChange = plc.getPresences();
			if (presencesAfterLocationChange != null)
			{
				WibaseDatabaseController dbcontroller = getDatabaseController();
				SimpleLocationChange simpleLocationChange = new SimpleLocationChange();
				simpleLocationChange.setSource_processing_id(plc.getSource_processing_id());
				simpleLocationChange.setCreationTime(plc.getCreationTime());
				List<SimplePresenceLocationChange> simplePresenceLocationChanges = new ArrayList<>();
				// One timestamp is shared by all presences, so every record ended by this change
				// gets the same end time.
				long timestampChange = DatetimeUtils.currentTimeMillisUTC();
				for (Presence presenceAfterLocationChange : presencesAfterLocationChange) 
				{
					// Absent people are neither edited nor added to the change list.
					if (presenceAfterLocationChange.isPresent())
					{
						TimerecordRawStatus trrs = null;
						String tag = presenceAfterLocationChange.getTag();
						// The tag takes priority over the barcode; when both are null or empty no
						// record is edited, but an entry is still added without a previous status
						// id.
						if (tag != null && !tag.isEmpty()) 
						{
							trrs = dbcontroller.editTimerecordEndForLocationChangeByTag(processing_id, tag, timestampChange);
						} 
						else 
						{
							String barcode = presenceAfterLocationChange.getBarcode();
							if (barcode != null && !barcode.isEmpty()) 
							{
								trrs = dbcontroller.editTimerecordEndForLocationChangeByBarcode(processing_id, barcode, timestampChange);
							}
						}
						SimplePresenceLocationChange simplePresenceLocationChange = new SimplePresenceLocationChange();
						simplePresenceLocationChange.setTag(presenceAfterLocationChange.getTag());
						simplePresenceLocationChange.setBarcode(presenceAfterLocationChange.getBarcode());
						if (trrs != null) 
						{
							// The status returned by the edit links each entry to the record state
							// before the change.
							simplePresenceLocationChange.setPre_timerecordstatus_id(trrs.getId());
						}
						simplePresenceLocationChanges.add(simplePresenceLocationChange);
					}
				}
				dbcontroller.updateSimpleLocationChange(simpleLocationChange, simplePresenceLocationChanges);				
			}			
		}
		return true;
	}	
}
