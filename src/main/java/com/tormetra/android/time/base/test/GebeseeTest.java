/*
 * Seeds a processing session with one location type, crop, location, processing type and piece
 * stock type. It then hands up to 150 person tags to a GebeseeTestTask, which books time records
 * and amounts for them in the background. The session context is created and the processing
 * started before any data is applied, because every applyData call needs the processing id and the
 * broker class that the processing supplies.
 */
package com.tormetra.android.time.base.test;

import android.app.Activity;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.session.SingleSessionController;
import com.tormetra.android.session.WibaseSingleSessionController;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationtype;
import com.tormetra.base.pojo.simple.SimpleStocktype;

import java.util.List;

public class GebeseeTest {
	
	public void execute(Activity context){
		long timerecordCount = 150;
		long amountForEachPerson = 1;
		long amountRepeats = 10;
		long amount = 1;

		long startDelay = 1000;
		long intervalDelay = 500;
		boolean endTimerecords = false;

		long creatorPersonId = 360082;
		long locationtypeId = 1;
		String locationtypeDescription = "Feld (Satz)";
		
		long cropId = 1;
		String cropDescription = "Erdbeeren";
		
		long locationId = 2;
		String locationDescription = "Deichweide M Groß";

		long processingtypeId = 1;
		String processingtypeDescription = "Ernten";
		
		long stocktypeId = 1726483;
		String stocktypeDescription = "10x500g Frischmarkt";
		double stocktypeWeight = 0d;

		WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(context);

		SingleSessionController sessionController = WibaseSingleSessionController.getInstance(sqlHelper);
		sessionController.createContext(creatorPersonId);
		Processing processing = ProcessingUtils.startProcessing(context, "witime");
		// The broker class comes from the processing itself, so all five applyData calls go
		// through the broker this processing selects.
		ProcessingDataBroker dataBroker = ProcessingUtils.createDataBroker(processing.getDataBrokerClass());
		long pid = processing.getId();

		List<SimpleLocationtype> simpleLocationtypes = TestUtils.createSimpleLocationtypes(pid, locationtypeId, locationtypeDescription);
		dataBroker.applyData(context, pid, "locationtypes", simpleLocationtypes);

		List<SimpleCrop> simpleCrops = TestUtils.createSimpleCrops(pid, cropId, cropDescription);
		dataBroker.applyData(context, pid, "crops", simpleCrops);

		// The location carries the same locationtypeId that was applied just before it, which ties
		// the two seeded records together.
		List<SimpleLocation> simpleLocations = TestUtils.createSimpleLocations(pid, locationId, locationtypeId, locationDescription);
		dataBroker.applyData(context, pid, "locations", simpleLocations);

		// Processingtype records carry no processing id; the pid reaches the broker only as the
		// applyData argument.
		List<Processingtype> ptypes = TestUtils.createProcessingtypes(processingtypeId, processingtypeDescription);
		dataBroker.applyData(context, pid, "activateProcessingtype", ptypes);

		List<SimpleStocktype> simpleStocktypes = TestUtils.createSimpleStocktyes(pid, stocktypeId, stocktypeDescription, stocktypeWeight);
		dataBroker.applyData(context, pid, "stocktypesPiece", simpleStocktypes);

		WibaseDatabaseController dbc = WibaseDatabaseController.getInstance(sqlHelper);
		// May return fewer than timerecordCount tags when fewer persons have a non-empty tag.
		List<String> tags = TestUtils.getPersonMobileTags(sqlHelper, timerecordCount);

		// Timing example: the first tag fires a little over 1500 ms after start (1000 ms delay
		// plus the 500 ms interval). The other 149 tags follow about 500 ms apart, so the first
		// phase takes roughly 76 s. Then come 10 rounds of 150 amount bookings each.
		// endTimerecords is false, so the closing phase is skipped.
		GebeseeTestTask task = new GebeseeTestTask(context, dbc, pid, tags, startDelay, intervalDelay, amountForEachPerson, amountRepeats, amount, endTimerecords);
		// Returns at once; the bookings run later on the task's background thread.
		task.execute();

	}

}
