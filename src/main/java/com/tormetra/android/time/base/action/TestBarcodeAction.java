/*
 * Simulates a scan: applies a fixed test barcode as the step data, then sends it to the current
 * step as an onSelect event with a Presence that carries the barcode text.
 */
package com.tormetra.android.time.base.action;

import android.app.Activity;

import com.tormetra.android.common.pojo.Barcode;
import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.action.ApplyDataProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;

public class TestBarcodeAction extends ApplyDataProcessingAction{

	@Override
	public void doAction(ProcessingActionDefinition actionDefinition,
			Activity context, Processing processing, Object dataValue) {
		
		// The incoming dataValue is ignored, and this fixed barcode is used every time.
		Barcode testBarcode = new Barcode("P002siB");
		super.doAction(actionDefinition, context, processing, testBarcode);
		Presence p = new Presence();
		p.setBarcode(testBarcode.toString());
		// The step index is read after the data has been applied, so onSelect reaches whichever
		// step is current at that point.
		ProcessingStep ps = processing.getStep(processing.getStepIndex());
		processing.onStepAction(context, ps, "onSelect", null, p);
	}
}
