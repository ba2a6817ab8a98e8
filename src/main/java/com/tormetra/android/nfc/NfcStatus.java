/*
 * Reports whether the device has an NFC adapter and whether the app uses NFC at all. The usage
 * question goes to a checker made by a factory whose class name comes from a string resource.
 * Factory and checker are created once and cached in static fields, and every method is
 * synchronized.
 */
package com.tormetra.android.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;

public final class NfcStatus {

	private static final String LOGTAG=NfcStatus.class.getName();
	private static INfcChecker checker;
	private static NfcCheckerFactory checkerFactory;

	public static synchronized boolean isAvailable(Context context) {
		return NfcAdapter.getDefaultAdapter(context)!=null;
	}
	
	public static synchronized boolean isNfcUsed(Context context)
	{
		INfcChecker checker=getNfcChecker(context);
		if (checker!=null) {
			return checker.isNfcUsed(context);
		} else {
			// Without a factory or checker, NFC counts as used, so ActivityNfcExtension still asks
			// the user to switch it on.
			return true; // Default
		}		
	}

	private static synchronized INfcChecker getNfcChecker(Context context)
	{
		if (checker==null)
		{
			NfcCheckerFactory factory=getNfcCheckerFactory(context);
			if (factory!=null) {
				checker = factory.createNfcChecker();
			}
		}
		return checker;
	}
	
	private static synchronized NfcCheckerFactory getNfcCheckerFactory(Context context)
	{
		if (checkerFactory==null)
		{
			checkerFactory=createNfcCheckerFactory(context);
		}
		return checkerFactory;
	}
	
	private static synchronized NfcCheckerFactory createNfcCheckerFactory(Context context)
	{
		// An empty class name or a failed load or instantiation returns null; null is not cached,
		// so the next call tries again.
		String factoryClassName=context.getString(R.string.nfc_checkerFactoryClass);
		if (factoryClassName!=null && factoryClassName.isEmpty()==false)
		{
			try
			{
				Class<? extends NfcCheckerFactory> checkerClass=(Class<? extends NfcCheckerFactory>)Class.forName(factoryClassName);
				return checkerClass.newInstance();
			} 
			catch(Exception ex)
			{
				WiLog.e(LOGTAG, "", ex);
			}
		}
		return null;
	}		
}
