/*
 * Shows a presence list as a processing step whose main action is logging out, which runs the
 * processing's finish action. It builds on NfcPresenceListActivity, setting its own layout and
 * toolbar and a menu with only settings and language. Most button handlers pass straight to the
 * parent class. The footer options, select-all and apply buttons do nothing here.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.action.FinishProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.nfc.app.NfcPresenceListActivity;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Constants;

public class NfcLogoutPresenceListActivity extends NfcPresenceListActivity {

/////////////////////////////////////////////////
///////////////////// FIELDS ////////////////////
///////////////////////////////////////////////// 
	
	private String LOGTAG = getClass().getName();
	
///////////////////////////////////////////////
////////// ACTIVITY LIFE-CYCLE METHODS ////////
///////////////////////////////////////////////
	
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
        createInternal();
    }

    /**
     * The extension is fetched before the layout is set and options are read, so the processing it
     * holds is ready first. Its return value is not kept here.
     */
    @Override
    protected void createInternal(){
        getProcessingStepExtension();
        setContentView(R.layout.activity_logout_processing_step_list);
        readOptions();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Builds a definition naming the finish action's own class and runs doAction with it, instead
     * of calling doFinish as NfcLocationScanActivity does.
     */
    public void logout(View v){
        Processing processing = getProcessing();
        final FinishProcessingAction finish = ProcessingUtils.getFinishProcessingAction(processing);
        ProcessingActionDefinition def = new ProcessingActionDefinition();
        def.setActionClass(finish.getClass());
        finish.doAction(def, this, processing, null);
    }

    /**
     * Unlike the scan step, this menu gets no sync icon or sync delegate, although it inflates the
     * same main menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        final MenuItem localeItem = menu.findItem(R.id.action_language);
        final int localeImageResourceId = LocaleUtils.getActiveLocaleIconResourceId(this);
        localeItem.setIcon(localeImageResourceId);

        return true;
    }
    /**
     * Only settings and language are handled here; other items, including sync and protocol, go to
     * the parent class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            openSettings(false);
            return true;
        } else if (id == R.id.action_language) {
            changeLocale(Constants.LOCALES_AVAILABLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openSettings(boolean proceedWhenFinishedInvalid) {
        Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);
    }

    /**
     * The header, navigation and processing-switch handlers below only call the parent class; they
     * keep the layout's click targets declared on this class.
     */
    @Override
    public void headeroption(View v){
        super.headeroption(v);
    }

    @Override
    public void secondheaderoption(View v){
        super.secondheaderoption(v);
    }

    @Override
    public void thirdheaderoption(View v){
        super.thirdheaderoption(v);
    }

    @Override
    public void fourthheaderoption(View v){
        super.fourthheaderoption(v);
    }

    @Override
    public void fifthheaderoption(View v){
        super.fifthheaderoption(v);
    }

    @Override
    public void sixthheaderoption(View v){
        super.sixthheaderoption(v);
    }

    @Override
    public void previous(View v){
        super.previous(v);
    }

    @Override
    public void next(View v){
        super.next(v);
    }

    /**
     * The footer buttons are no-ops on this step.
     */
    @Override
    public void footeroption(View v){

    }

    @Override
    public void secondfooteroption(View v){

    }

    public void selectAll(View v) {
        // disabled
    }

    @Override
    public void apply(View v){
        // disabled
    }

    @Override
    public void directNavigation(View v){
        super.directNavigation(v);
    }

    @Override
    public void switchProcessing(View v){
        super.switchProcessing(v);
    }

    @Override
    public void finishProcessing(View v){
        super.finishProcessing(v);
    }
}
