/*
 * Manages one stored licence row together with its module and setting rows, kept in a SQLite
 * helper supplied by a configurator class named in a string resource. checkLicence starts the
 * scheduled licence service when a licence row exists; otherwise it prompts for customer and
 * licence number. requestLicence sends those values through LicenceRequestTask, and saveLicence
 * checks the JSON reply and replaces all stored licence data. refreshLicence sends a new request
 * with the stored values. Other helpers select modules whose time window covers now, and settings
 * by name.
 */
package com.tormetra.android.licence;

import android.app.Activity;
import android.content.Context;

import com.tormetra.android.common.ScheduledServiceController;
import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.licence.gui.PromptLicenceListener;
import com.tormetra.android.licence.pojo.Licence;
import com.tormetra.android.licence.pojo.LicenceModule;
import com.tormetra.android.licence.pojo.LicenceSetting;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LicenceController {
	
	private static final String LOGTAG = LicenceController.class.getName();
	/**
	 * 12 * 60 * 60 * 1000 = 43,200,000 ms between scheduled service runs.
	 */
	private static final long SERVICE_INTERVAL = 12 * 60 * 60 * 1000; //12 hours
	/**
	 * saveLicence writes the licence row with this id, and getLicence and deleteLicence read it by
	 * this id.
	 */
	public static final long LICENCE_ID = 1;
	
	/**
	 * Created once on the first initService call and reused afterwards.
	 */
	private static ScheduledServiceController serviceController;
	private static LicenceConfigurator CONFIGURATOR;
	
	/**
	 * start is called on every call, including when the controller already existed.
	 */
	public synchronized static void initService(Context context){
		if(serviceController==null){
			serviceController = new ScheduledServiceController(
					context,
					LicenceServiceBroadcastReceiver.class, 
					SERVICE_INTERVAL);
		}
		WiLog.d(LOGTAG, "START LICENCE-SERVICE");
		serviceController.start();
	}
	
	/**
	 * The prompt completes asynchronously, so false only reports the stored state at the time of
	 * the call.
	 */
	public synchronized static boolean checkLicence(Context context){
		if(!isLicensed(context)){
			license(context);
			return false;
		} else {
			initService(context);
			return true;
		}
	}

	public synchronized static boolean checkLicence(Context context, String customer, String licenceNumber){
		boolean exists = false;
		// Both values must be non-empty and equal the stored ones exactly; the comparison is
		// case-sensitive.
		if(customer!=null && !customer.isEmpty() && licenceNumber!=null && !licenceNumber.isEmpty()){
			Licence licence = getLicence(context);
			if(licence!=null){
				String licenceCustomer = licence.getCustomer();
				String licenceNr = licence.getLicenceNumber();
				if(licenceCustomer!=null && licenceCustomer.equals(customer)){
					if(licenceNr!=null && licenceNr.equals(licenceNumber)){
						exists = true;
					}
				}
			}
		}
		return exists;
	}

	/**
	 * Returns true as soon as a request is sent, not when the refresh succeeds. The outcome
	 * reaches the listener later and is shown in a dialog only when the context is an Activity.
	 */
	public synchronized static boolean refreshLicence(Context context){
		boolean licensed = false;

		Licence licence = getLicence(context);
		if(licence!=null){
			final String customer = licence.getCustomer();
			final String licenceNumber = licence.getLicenceNumber();
			LicenceRequestTask.Listener requestListener = new LicenceRequestTask.Listener() {
				@Override
				public void onSuccess(JSONObject jsonLicence) {
					// saveLicence clears the stored data before it checks the reply, so a reply
					// that fails the checks leaves no licence stored.
					boolean isNewLicenceValid = saveLicence(context, customer, licenceNumber, jsonLicence);
					if(context instanceof Activity){
						String title, message;
						if(isNewLicenceValid){
							title = context.getString(R.string.licence_refresh_success_title);
							message = context.getString(R.string.licence_refresh_success_message);
						} else {
							title = context.getString(R.string.licence_error_title);
							message = context.getString(R.string.licence_error_invalid_licence);
						}
						Dialog.info(context, title, message);
					}
				}
				@Override
				public void onError(int errorcode) {
					String title = context.getString(R.string.licence_error_title);
					String message;
					switch(errorcode){
						case 1: // no connection
							message = context.getString(R.string.licence_error_no_connection);
							break;
						// Any code other than 1 is reported as an invalid licence.
						default:
							message = context.getString(R.string.licence_error_invalid_licence);
							break;
					}
					if(context instanceof Activity){
						Dialog.info(context, title, message);
					}
				}
			};
			requestLicence(context, customer, licenceNumber, requestListener, true);
			licensed = true;
		}
		return licensed;
	}
	
	/**
	 * Only the presence of the row is checked; module validity dates are not consulted.
	 */
	public synchronized static boolean isLicensed(Context context){
		boolean licensed = false;
		Licence licence = getLicence(context);
		if(licence!=null){
			licensed = true;
		}
		return licensed;
	}
	
	public synchronized static Licence getLicence(Context context){
		WiSQLiteOpenHelper sqlHelper = getSqlHelper(context);
		Licence licence = sqlHelper.select(Licence.class, LICENCE_ID);
		return licence;
	}

	public synchronized static List<LicenceModule> getLicenceModulesUsable(Context context){
		long currentTime = DatetimeUtils.currentTimeMillisUTC();
		// usablefrom must be set (above 0) and already reached; a usabletill of 0 means no end
		// date, otherwise the end must not have passed. For example, with now = 1000: from 500
		// till 0 is usable, from 500 till 900 is not, and from 1500 is not yet usable.
		String whereClause = "usablefrom > ? AND usablefrom <= ? AND (usabletill = ? OR usabletill >= ?)";
		String[] whereArgs = new String[]{"0", currentTime+"", "0", currentTime+""};
		WiSQLiteOpenHelper sqlHelper = getSqlHelper(context);
		List<LicenceModule> licenceModules = sqlHelper.select(LicenceModule.class, whereClause, whereArgs);
		return licenceModules;
	}

	public synchronized static boolean isModuleLicensed(Context context, String name){
		boolean licensed = false;
		List<LicenceModule> licenceModules = getLicenceModulesUsable(context);
		if(licenceModules!=null && name!=null){
			for(LicenceModule licenceModule : licenceModules){
				// The match ignores case, and one usable module with that name is enough.
				if(licenceModule.getName().equalsIgnoreCase(name)){
					licensed = true;
					break;
				}
			}
		}
		return licensed;
	}

	public synchronized static List<LicenceSetting> getLicenceSettings(Context context){
		WiSQLiteOpenHelper sqlHelper = getSqlHelper(context);
		List<LicenceSetting> licenceSettings = sqlHelper.select(LicenceSetting.class);
		return licenceSettings;
	}

	public synchronized static LicenceSetting getLicenceSettingByName(Context context, String name){
		WiSQLiteOpenHelper sqlHelper = getSqlHelper(context);
		LicenceSetting licenceSetting = sqlHelper.select(LicenceSetting.class, "name", name);
		return licenceSetting;
	}

	public synchronized static void requestLicence(Context context,
												   String customer,
												   String licenceNumber,
												   LicenceRequestTask.Listener requestListener,
												   boolean showDialog){
		HttpCommunication httpCommunication = getHttpCommunication(context);
		LicenceConnect connect = getConnect(context);
		LicenceRequestTask reqTask = new LicenceRequestTask(context,
				httpCommunication, connect,
				customer, licenceNumber,
				requestListener, showDialog);
		reqTask.execute();
	}	
	
	/**
	 * Prompts in a loop until a licence is saved or the user cancels. An invalid reply or a
	 * request error shows a dialog whose dismissal prompts again. A saved licence recreates the
	 * activity, and cancel finishes it.
	 */
	public synchronized static void license(Context context){
		final Context fContext = context;
		com.tormetra.android.licence.gui.Dialog.promptLicence(context, new PromptLicenceListener() {
			@Override
			public void onOK(final String customer, final String licenceNumber) {
				LicenceRequestTask.Listener requestListener = new LicenceRequestTask.Listener() {
					@Override
					public void onSuccess(JSONObject jsonLicence) {
						boolean isNewLicenceValid = saveLicence(fContext, customer, licenceNumber, jsonLicence);
						if(!isNewLicenceValid){
							String title = fContext.getString(R.string.licence_error_title);
							String message = fContext.getString(R.string.licence_error_invalid_licence);
							Dialog.info(fContext, title, message, new Runnable(){
								@Override
								public void run() {
									license(fContext);
								}
							});
						} else {
							if(fContext instanceof Activity){
								((Activity) fContext).recreate();
							}
						}
					}
					@Override
					public void onError(int errorcode) {
						String title = fContext.getString(R.string.licence_error_title);
						String message;
						switch(errorcode){
							case 1: // no connection
								message = fContext.getString(R.string.licence_error_no_connection);
								break;
							default:
								message = fContext.getString(R.string.licence_error_invalid_licence);
								break;
						}
						Dialog.info(fContext, title, message, new Runnable(){
							@Override
							public void run() {
								license(fContext);
							}
						});
					}
				};
				requestLicence(fContext, customer, licenceNumber, requestListener, true);
			}
			@Override
			public void onCancel() {
				if(fContext instanceof Activity){
					((Activity)fContext).finish();
				}				
			}				
		});
	}
	
	/**
	 * Expects {"licence":{"customer":…, "modules":[{"name","usablefrom","usabletill"}],
	 * "settings":[{"name","value"}]}}. Nothing is saved unless the JSON customer is non-empty,
	 * there is at least one module and one setting, and every module name, setting name and
	 * setting value is non-empty. The JSON customer is stored as the licence name, and the
	 * customer parameter is stored as customer. Any exception is logged and the result is false.
	 */
	public synchronized static boolean saveLicence(Context context, String customer, String licenceNumber, JSONObject jsonLicence){

		// Runs before any check, so each call first removes the licence, module and setting rows,
		// whatever the outcome.
		deleteLicence(context);

		WiSQLiteOpenHelper sqlHelper = getSqlHelper(context);
		boolean saved = false;
		if(sqlHelper!=null && jsonLicence!=null){
			try{
				JSONObject jsonInnerLicence = jsonLicence.getJSONObject("licence");
				if(jsonInnerLicence!=null){
					String name = jsonInnerLicence.getString("customer");
					JSONArray jsonModules = jsonInnerLicence.getJSONArray("modules");
					JSONArray jsonSettings = jsonInnerLicence.getJSONArray("settings");

					if(name!=null && !name.isEmpty()){
						if(jsonModules!=null && jsonModules.length()>0){
							boolean modulesCorrect=true;
							List<LicenceModule> licenceModules = new ArrayList<>();
							// The first module without a name stops the loop, and nothing is
							// stored.
							for(int i=0;i<jsonModules.length();i++){
								JSONObject jsonModule = jsonModules.getJSONObject(i);
								String moduleName = jsonModule.getString("name");
								long usablefrom = jsonModule.getLong("usablefrom");
								long usabletill = jsonModule.getLong("usabletill");
								if(moduleName!=null && !moduleName.isEmpty()){
									LicenceModule licenceModule = new LicenceModule();
									licenceModule.setName(moduleName);
									licenceModule.setUsablefrom(usablefrom);
									licenceModule.setUsabletill(usabletill);
									licenceModules.add(licenceModule);
								} else {
									modulesCorrect=false;
									break;
								}
							}
							if(modulesCorrect){
								if(jsonSettings!=null && jsonSettings.length()>0){
									boolean settingsCorrect=true;
									List<LicenceSetting> licenceSettings = new ArrayList<>();
									// The first setting with an empty name or value stops the
									// loop, and nothing is stored.
									for(int i=0;i<jsonSettings.length();i++){
										JSONObject jsonSetting = jsonSettings.getJSONObject(i);
										String settingName = jsonSetting.getString("name");
										String settingValue = jsonSetting.getString("value");
										if(settingName!=null && !settingName.isEmpty()){
											if(settingValue!=null && !settingValue.isEmpty()){
												LicenceSetting licenceSetting = new LicenceSetting();
												licenceSetting.setName(settingName);
												licenceSetting.setValue(settingValue);
												licenceSettings.add(licenceSetting);
											} else {
												settingsCorrect=false;
												break;
											}
										} else {
											settingsCorrect=false;
											break;
										}
									}
									if(settingsCorrect){
										Licence licence = new Licence();
										licence.setId(LICENCE_ID);
										licence.setCustomer(customer);
										licence.setLicenceNumber(licenceNumber);
										licence.setName(name);
										licence.setLastupdateutc(DatetimeUtils.currentTimeMillisUTC());
										licence.setLastupdatelocal(DatetimeUtils.getNowFormatted("dd.MM.yyyy HH:mm:ss"));
										// The licence row uses the fixed LICENCE_ID; module and
										// setting rows are inserted with insertWithNextPositiveId.
										sqlHelper.insert(licence);
										for(LicenceModule licenceModule : licenceModules){
											sqlHelper.insertWithNextPositiveId(licenceModule);
										}
										for(LicenceSetting licenceSetting : licenceSettings){
											sqlHelper.insertWithNextPositiveId(licenceSetting);
										}
										saved = true;
									}
								}
							}
						}
					}
				}
			} catch(Exception ex){
				WiLog.e(LOGTAG, "saveLicence", ex);
			}
		}
		return saved;
	}

	/**
	 * Deletes the licence row and every module row and setting row found in the store.
	 */
	private synchronized static void deleteLicence(Context context){
		WiSQLiteOpenHelper sqlHelper = getSqlHelper(context);
		if(sqlHelper!=null){
			Licence licence = sqlHelper.select(Licence.class, LICENCE_ID);
			if(licence!=null){
				sqlHelper.delete(licence);
			}
			List<LicenceModule> licenceModules = sqlHelper.select(LicenceModule.class);
			if(licenceModules!=null){
				for(LicenceModule licenceModule : licenceModules){
					sqlHelper.delete(licenceModule);
				}
			}
			List<LicenceSetting> licenceSettings = sqlHelper.select(LicenceSetting.class);
			if(licenceSettings!=null){
				for(LicenceSetting licenceSetting : licenceSettings){
					sqlHelper.delete(licenceSetting);
				}
			}
		}
	}

	public synchronized static HttpCommunication getHttpCommunication(Context context){
		return getConfigurator(context).getHttpCommunication();
	}
	
	public synchronized static WiSQLiteOpenHelper getSqlHelper(Context context){
		return getConfigurator(context).getSqlHelper();
	}
	
	public synchronized static LicenceConnect getConnect(Context context){
		return getConfigurator(context).getConnect();
	}
	
	/**
	 * The configurator instance is created once by reflection and shared; its context is set again
	 * on every call to the context passed in.
	 */
	public synchronized static LicenceConfigurator getConfigurator(Context context){
		if(CONFIGURATOR==null){
			Class<? extends LicenceConfigurator> configuratorClass = getConfiguratorClass(context);
			if(configuratorClass!=null){
				try{
					CONFIGURATOR = configuratorClass.newInstance();
				} catch (Exception ex){
					WiLog.e(LOGTAG, "CANNOT CREATE LicenceConfigurator", ex);
				}			
			}
		}
		CONFIGURATOR.setContext(context);
		return CONFIGURATOR;
	}
	
	@SuppressWarnings("unchecked")
	private synchronized static Class<? extends LicenceConfigurator> getConfiguratorClass(Context context){
		Class<? extends LicenceConfigurator> configuratorClass = null;
		try{
			String configuratorClassname = context.getString(R.string.licence_configuratorClass);
			configuratorClass = (Class<? extends LicenceConfigurator>) Class.forName(configuratorClassname);
		} catch (Exception ex){
			WiLog.e(LOGTAG, "NO COMPATIBLE LicenceConfigurator CLASS DEFINED IN model.xml", ex);
		}
		return configuratorClass;
	}
	
}
