/*
 * Switches the time records of the given presences to a new processing type at a single instant.
 * The new type is read from the broker under "transient.processingtype", and only its first entry
 * is used. One activation is created 1 ms after the current instant, and every presence's record
 * is switched against that activation, by tag or else by barcode. It returns false only when no
 * processing type is stored.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;

import java.util.List;

public class PresencesProcessingtypeChangeApplier extends WitimeDataApplierBase
{
	
	public PresencesProcessingtypeChangeApplier (WitimeDataBroker broker, String key)
	{
		super (broker, key);
	}

	@Override
	public boolean apply (Context context, long processing_id, Object data)
	{
		WitimeDataBroker broker = getBroker();
		List<Processingtype> processingztypes = (List<Processingtype>) broker.retrieveData(context, processing_id, "transient.processingtype", null, null);
		if (processingztypes != null && !processingztypes.isEmpty())
		{
			WibaseDatabaseController dbcontroller = getDatabaseController();
			Processingtype ptype = processingztypes.get(0);
			long timestampAtEnd1 = DatetimeUtils.currentTimeMillisUTC();
			//the new activation starts 1 ms after the end of the current timerecords
			long timestampAtStart2 = timestampAtEnd1 + 1;
            // A fixed 1000 ms is passed to both switch calls; its meaning is left to the
            // controller.
            long breaktimeMillis = 1000;
			// The activation is created once before the loop, so all switched records refer to the
			// same activation.
			ProcessingtypeActivation ptypeA = dbcontroller.activateProcessingtype(processing_id, ptype.getId(), timestampAtStart2);
			List<Presence> presences = (List<Presence>)data;
			// With null data the type is still activated and true is returned, but no records are
			// switched.
			if (presences != null)
			{
				for (Presence presence : presences)
				{
					String tag = presence.getTag();
					if (tag != null && !tag.isEmpty())
					{
						dbcontroller.switchTimerecordByTag(ptypeA, presence.getTag(), timestampAtEnd1, breaktimeMillis);
						// Once the tag has been used the barcode is skipped, so a presence is
						// switched at most once.
						continue;
					}
					String barcode = presence.getBarcode();
					if (barcode != null && !barcode.isEmpty())
					{
						dbcontroller.switchTimerecordByBarcode(ptypeA, presence.getBarcode(), timestampAtEnd1, breaktimeMillis);
					}
				}
			}
			return true;
		}
		return false;
	}	
	
}
