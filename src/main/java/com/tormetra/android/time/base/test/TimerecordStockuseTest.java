/*
 * Seeds the same five kinds of processing data as GebeseeTest, but with different ids and
 * descriptions. It then hands up to 150 person tags to a TimerecordStockuseTestTask. As in
 * GebeseeTest, the session context comes first, then the processing, whose id and broker class
 * every applyData call uses. Only the tag list, delays and repeat counts reach the task; the
 * seeded ids are used only for the broker calls.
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

public class TimerecordStockuseTest {
	
	public void execute(Activity context){
		long timerecordCount = 150;
		long amountForEachPerson = 1;
		long amountRepeats = 10;

		// Passed to the task as its start and interval delays, longer than GebeseeTest's 1000 and
		// 500.
		long startDelay = 10000;
		long intervalDelay = 2000;

		long creatorPersonId = 585441;
		long locationtypeId = 1;
		String locationtypeDescription = "Feld (Satz)";
		
		long cropId = 765349;
		String cropDescription = "Erdbeeren";
		
		long locationId = 766185;
		String locationDescription = "Tunnel Clery";

		long processingtypeId = 1;
		String processingtypeDescription = "Ernten";
		
		long stocktypeId = 2157148;
		String stocktypeDescription = "10x 500g GELB";
		double stocktypeWeight = 0d;

		WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(context);

		SingleSessionController sessionController = WibaseSingleSessionController.getInstance(sqlHelper);
		sessionController.createContext(creatorPersonId);
		// Uses the same "witime" processing name as GebeseeTest.
		Processing processing = ProcessingUtils.startProcessing(context, "witime");
		ProcessingDataBroker dataBroker = ProcessingUtils.createDataBroker(processing.getDataBrokerClass());
		long pid = processing.getId();

		List<SimpleLocationtype> simpleLocationtypes = TestUtils.createSimpleLocationtypes(pid, locationtypeId, locationtypeDescription);
		dataBroker.applyData(context, pid, "locationtypes", simpleLocationtypes);

		List<SimpleCrop> simpleCrops = TestUtils.createSimpleCrops(pid, cropId, cropDescription);
		dataBroker.applyData(context, pid, "crops", simpleCrops);

		// The location reuses locationtypeId 1 from the location type applied just before.
		List<SimpleLocation> simpleLocations = TestUtils.createSimpleLocations(pid, locationId, locationtypeId, locationDescription);
		dataBroker.applyData(context, pid, "locations", simpleLocations);

		List<Processingtype> ptypes = TestUtils.createProcessingtypes(processingtypeId, processingtypeDescription);
		dataBroker.applyData(context, pid, "activateProcessingtype", ptypes);

		List<SimpleStocktype> simpleStocktypes = TestUtils.createSimpleStocktyes(pid, stocktypeId, stocktypeDescription, stocktypeWeight);
		dataBroker.applyData(context, pid, "stocktypesPiece", simpleStocktypes);

		WibaseDatabaseController dbc = WibaseDatabaseController.getInstance(sqlHelper);
		// Fewer than timerecordCount tags come back when fewer persons have a non-empty tag.
		List<String> tags = TestUtils.getPersonMobileTags(sqlHelper, timerecordCount);

		// This task takes no per-booking amount and no end-of-timerecord flag, unlike
		// GebeseeTestTask.
		TimerecordStockuseTestTask task = new TimerecordStockuseTestTask(context, dbc, pid, tags, startDelay, intervalDelay, amountForEachPerson, amountRepeats);
		task.execute();
	}

}
