/*
 * Login screen on top of the tag-based login activity that also shows sync state and runs an
 * update check. On creation it prepares the sync delegate, stores customer infos in preferences
 * and, only when nobody is logged in, asks the update module whether an APK install is possible.
 * If the install is not possible or not confirmed, a periodic update service is started; if it is
 * confirmed, the screen finishes. The options menu offers settings, the protocol list, the sync
 * state and the language, and resume and pause are forwarded to the sync delegate.
 */
package com.tormetra.android.time.base.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tormetra.android.common.ScheduledServiceController;
import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.login.view.LoginByTagActivity;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.synclog.app.SyncActivityDelegate;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.CheckInitData;
import com.tormetra.android.time.base.Constants;
import com.tormetra.android.time.base.util.PrefUtils;
import com.tormetra.android.update.Request;
import com.tormetra.android.update.UpdateServiceBroadcastReceiver;
import com.tormetra.android.update.strategy.impl.ApkInstallStrategy;
import com.tormetra.android.update.strategy.listener.MaybeInstallListener;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseSyncUtils;

public class LoginActivity extends LoginByTagActivity {

    private SyncActivityDelegate syncActivityDelegate;

    /**
     * Static so that every instance of this screen shares the controllers; updateServiceController
     * is created at most once.
     */
    private static ScheduledServiceController autoFunctionServiceController;
    private static ScheduledServiceController updateServiceController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOrCreateSyncActivityDelegate();
        PrefUtils.setCustomerInfos(this);
        // The update check only runs when no user is logged in.
        if(!isLoggedIn()) {
            checkUpdate();
        }
    }

    /**
     * Lazily creates the delegate so that onCreate, menu creation and lifecycle callbacks all use
     * the same instance, whichever of them runs first.
     */
    private SyncActivityDelegate getOrCreateSyncActivityDelegate() {
        if(syncActivityDelegate == null) {
            syncActivityDelegate = new SyncActivityDelegate(this);
        }
        return syncActivityDelegate;
    }

    private void checkUpdate() {
        WiSQLiteOpenHelper sqlHelper = SyncApp.getSqlHelper(this);
        // Without an SQL helper, no update check happens and this path does not start the update
        // service.
        if(sqlHelper != null) {
            Request.maybeInstall(this, sqlHelper, true, new ApkInstallStrategy(), new MaybeInstallListener() {
                @Override
                public void notPossible() {
                    initUpdateService(LoginActivity.this);
                }

                @Override
                public void notConfirmed() {
                    initUpdateService(LoginActivity.this);
                }

                @Override
                public void confirmed() {
                    // A confirmed install closes the login screen instead of starting the periodic
                    // update service.
                    finish();
                }
            });
        }
    }

    /**
     * Synchronized so that concurrent callbacks create only one controller; start is called on
     * every invocation, and the interval comes from an integer resource.
     */
    private static synchronized void initUpdateService(Context context) {
        /* UpdateService update periodically */
        if(updateServiceController == null) {
            updateServiceController = new ScheduledServiceController(context, UpdateServiceBroadcastReceiver.class, context.getResources().getInteger(R.integer.update_serviceIntervalInMillis));
        }
        updateServiceController.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login, menu);
        MenuItem languageItem = menu.findItem(R.id.action_language);
        // The language item shows the icon of the currently active locale.
        languageItem.setIcon(LocaleUtils.getActiveLocaleIconResourceId(this));
        int syncMenuItemId = R.id.action_sync;
        int syncImageResourceId = WibaseSyncUtils.getStateIconResourceId(this);
        getOrCreateSyncActivityDelegate().onCreateOptionsMenu(menu, syncMenuItemId, syncImageResourceId);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            openSettings(false);
            return true;
        } else if(id == R.id.action_protocol) {
            openProtocol();
            return true;
        } else if(id == R.id.action_sync) {
            WibaseSyncUtils.showStateDialog(this);
            return true;
        } else if(id == R.id.action_language) {
            changeLocale(Constants.LOCALES_AVAILABLE);
            return true;
        }
        // Items not handled here fall through to the superclass menu handling.
        return super.onOptionsItemSelected(item);
    }

    private void openProtocol() {
        Intent intent = new Intent(this, ProtocolListActivity.class);
        startActivity(intent);
    }

    private void openSettings(boolean firstRun) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    public void changeLocale(String[] locales) {
        LocaleUtils.setLocaleByChoice(this, locales, new LocaleUtils.LocaleChangedListener() {
            @Override
            public void localeChanged(String locale) {
                // Recreating the activity reloads its resources under the newly chosen locale.
                recreate();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getOrCreateSyncActivityDelegate().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getOrCreateSyncActivityDelegate().onPause(this);
    }

    @Override
    public boolean synctypeNeedData(String synctypeName) {
        // Every sync type needs data unless CheckInitData excludes it.
        return !CheckInitData.isExcluded(synctypeName);
    }

    @Override
    public String getSynctypeNeedDataLabel(String synctypeName) {
        return CheckInitData.getNeededLabel(this, synctypeName);
    }

}
