/*
 * Books a come or go scan for a tag or barcode and gives sound and vibration feedback. apply reads
 * the one-shot flag "timerecordInMultiprocessing", resets it, and passes it to the controller's
 * edit. The edit reports whether the scan started a record. On a start, the open record is stored
 * under "transient.lastStartTimerecordRaw" for later appliers and the person's breaks are deleted.
 * Other data types cause no edit.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;
import android.os.Vibrator;

import com.tormetra.android.common.pojo.Barcode;
import com.tormetra.android.common.pojo.Tag;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.TimerecordRaw;

public class TimerecordApplier extends WitimeDataApplierBase
{
	public TimerecordApplier (WitimeDataBroker broker, String key)
	{
		super (broker, key);
	}

	@Override
	public boolean apply (Context context, long processing_id, Object data)
	{
		WitimeDataBroker broker = getBroker();
		WibaseDatabaseController dbcontroller = getDatabaseController();
		boolean startScan = false;
		boolean doIt = false;
		String tag = null;
		String barcode = null;
		boolean timerecordInMultiprocessing = false;
		// Anything other than a Boolean, including null, is treated as false.
		Object o = broker.retrieveData(context, processing_id, "timerecordInMultiprocessing", null, null);
		if (o != null && o instanceof Boolean)
		{
			timerecordInMultiprocessing = (Boolean)o;
		}
		// The flag is reset right after it is read, so it affects only this one scan, whether or
		// not the data is a tag or a barcode.
		broker.applyData(context, processing_id, "timerecordInMultiprocessing", new Boolean(false));
		if (data instanceof Tag)
		{
			tag = data.toString();
			startScan = dbcontroller.editTimerecordByTag(processing_id, tag, timerecordInMultiprocessing);
			doIt = true;
		}
		else if (data instanceof Barcode)
		{
			barcode = data.toString();
			startScan = dbcontroller.editTimerecordByBarcode(processing_id, barcode, timerecordInMultiprocessing);
			doIt = true;
		}
		if (doIt)
		{
			if (startScan)
			{
				// Either tag or barcode is null here, depending on which branch ran above.
				TimerecordRaw trr = dbcontroller.getLastIncompleteTimerecordRaw(tag, barcode, null);
				// PresenceProcessingtypeChangeApplier reads this stored record when the processing
				// type is changed after the scan.
				broker.applyData(context, processing_id, "transient.lastStartTimerecordRaw", trr);
				// The person's stored breaks are deleted only when a record is started.
				dbcontroller.deleteSimpleBreaks(processing_id, tag, barcode);
				WiMediaPlayer.play(context, R.raw.coming);
				Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		        // Vibrate for 300 milliseconds
		        if(v != null)
		        {
		        	if (v.hasVibrator())
		        	{
		        		v.vibrate(300);
		        	}       	
		        }
			}
			else
			{
				WiMediaPlayer.play(context, R.raw.going);
				Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		        // Vibrate four times
		        if(v != null)
		        {
		        	if (v.hasVibrator())
		        	{
		        		// The pattern has no initial delay, then four 300 ms pulses each followed
		        		// by a 200 ms pause, 2000 ms in total; -1 plays it once without repeating.
		        		long pattern [] = {0, 300, 200, 300, 200, 300, 200, 300, 200};
		        		v.vibrate(pattern, -1);		 
		        	}
		        }
			}
		}
		return true;
	}	
	
}
