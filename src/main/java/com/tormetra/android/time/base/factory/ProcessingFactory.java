/*
 * Builds processing type definitions and processing instances for the time app on top of
 * BaseProcessingFactory. The SQLite helper, session controller and database controller are created
 * lazily and cached in fields; both controllers are obtained from the helper, so the helper getter
 * always runs first and needs getContext() to work. getTypes offers at most one type, taken from
 * the activity with id 5. create looks up the authenticated user and the settings and delegates to
 * a ProcessingCreator chosen by type name, while createMultiprocessing fills the superclass result
 * with labels from string resources.
 */
package com.tormetra.android.time.base.factory;

import android.content.Context;

import com.tormetra.android.processing.Multiprocessing;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.factory.BaseProcessingFactory;
import com.tormetra.android.processing.factory.ProcessingtypeDefinition;
import com.tormetra.android.session.SingleSessionController;
import com.tormetra.android.session.WibaseSingleSessionController;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.app.ProcessingSwitchActivity;
import com.tormetra.base.Settings;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Activity;
import com.tormetra.base.pojo.SettingMobile;

import java.util.ArrayList;
import java.util.List;

/**
 * Fabrik zur Erzeugung von Vorgangstypen und Vorgängen
 */
public class ProcessingFactory extends BaseProcessingFactory {

    private static final String LOGTAG = ProcessingFactory.class.getName();
	
	private WiSQLiteOpenHelper sqlHelper;
	private SingleSessionController sessionController;

	private WibaseDatabaseController dbc;
	
	protected WiSQLiteOpenHelper getSqlHelper(){
		// Created on first use from getContext(), so the factory needs a context before any
		// database or session access.
		if(sqlHelper == null){
			sqlHelper = SyncApp.getSqlHelper(getContext());
		}
		return sqlHelper;
	}

	protected SimpleUser getAuthenticatedUser() {
		return getSessionController().getAuthenticatedUser();
	}
	
	protected SingleSessionController getSessionController(){
		if(sessionController==null){
			sessionController = WibaseSingleSessionController.getInstance(getSqlHelper());
		}
		return sessionController;
	}

	protected WibaseDatabaseController getDBController(){
		if(dbc==null){
			dbc = WibaseDatabaseController.getInstance(getSqlHelper());
		}
		return dbc;
	}
	
	@Override
	public List<ProcessingtypeDefinition> getTypes(){		
		List<ProcessingtypeDefinition> ptypeDefs = new ArrayList<>();

		// Only the activity with id 5 is considered; if it is absent, the returned list is empty
		// rather than null.
		Activity witimeActivity = getDBController().getActivity(5L);
		if(witimeActivity!=null){
			ptypeDefs.add(toProcessingtypeDefinition(witimeActivity));
		}
		return ptypeDefs;
	}

	protected ProcessingtypeDefinition toProcessingtypeDefinition(Activity activity){
		ProcessingtypeDefinition type = new ProcessingtypeDefinition();
		type.setId(activity.getId());
		type.setName(activity.getName());
		type.setDescription(activity.getDescription());
		return type;
	}
	
	@Override
	public Processing create(String typeName){
		// The before hook runs on every call, even when typeName is null, while the after hook
		// runs only when a user is authenticated; without a type name or an authenticated user the
		// result is null.
		onBeforeCreate(typeName);
		Processing processing = null;
		if(typeName != null){
			SimpleUser user = getAuthenticatedUser();
			if(user!=null){
				List<SettingMobile> settings = Settings.getSettings(getDBController());
				processing = createProcessing(user, typeName, settings);
				onAfterCreate(processing);
			}
		}
		return processing;
	}
	
	private Processing createProcessing(SimpleUser user, String type, List<SettingMobile> settings){
		return getProcessingCreator(type).create(getContext(), user, settings);
	}

	private ProcessingCreator getProcessingCreator(String type){
		// Only the name "witime" maps to a creator; any other name returns null.
		if(type.equals("witime")){
			return new WitimeProcessingCreator(getDBController());
		}else{
			return null;
		}
	}

	@Override
	public Multiprocessing createMultiprocessing(){
		onBeforeCreateMultiprocessing();
		Context context = getContext();
		// The superclass builds the instance; the calls below add the switch activity, the labels
		// and the title, all read from string resources.
		Multiprocessing multiprocessing = super.createMultiprocessing();
		multiprocessing.setSwitchActivityClass(ProcessingSwitchActivity.class);
		multiprocessing.setDescription(context.getString(R.string.processing_switching_overview));
		multiprocessing.setSwitchProcessingButtonLabel(context.getString(R.string.active_single));
		multiprocessing.setNewProcessingButtonLabel(context.getString(R.string.processing_switching_new));
		multiprocessing.setFinishProcessingLabel(context.getString(R.string.processing_switching_finish));
		String title = getContext().getString(R.string.app_name_witime);
		multiprocessing.setTitle(title);
		SimpleUser user = getAuthenticatedUser();
		// User id and user info stay unset when nobody is authenticated.
		if(user!=null){
			multiprocessing.setUserId(user.getId());
			multiprocessing.setUserinfo(user.toString());
		}
		onAfterCreateMultiprocessing(multiprocessing);
		return multiprocessing;
	}
}
