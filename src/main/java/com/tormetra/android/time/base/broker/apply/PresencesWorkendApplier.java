/*
 * Ends work for each present person by editing their current time record by tag or, when the tag
 * is null or empty, by barcode. Null or empty data changes nothing, and the method returns true in
 * every case.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;

import java.util.List;

public class PresencesWorkendApplier extends WitimeDataApplierBase
{
	public PresencesWorkendApplier (WitimeDataBroker broker, String key)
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
			for (Presence presence : presences) 
			{
				if (presence.isPresent())
				{
					String tag = presence.getTag();
					if (tag != null && !tag.isEmpty())
					{
						dbcontroller.editTimerecordByTag(processing_id, tag);
						// The continue skips the barcode, so a person with both a tag and a
						// barcode is edited only once.
						continue;
					}
					String barcode = presence.getBarcode();
					if (barcode != null && !barcode.isEmpty())
					{
						dbcontroller.editTimerecordByBarcode(processing_id, barcode);
					}
				}
			}
		}
		return true;
	}	
	
}
