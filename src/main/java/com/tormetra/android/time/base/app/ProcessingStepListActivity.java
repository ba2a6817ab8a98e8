/*
 * Extends the shared processing step list with an options menu and two delegates tied to the
 * activity lifecycle. onCreate creates the sync and auto-function delegates, and onResume and
 * onPause forward to both after the superclass has run. The menu shows the active locale's icon on
 * the language item and hands the sync item, with the current sync state icon, to the sync
 * delegate. Selecting an item opens the settings or protocol screen, switches the locale or shows
 * the sync state dialog; other ids go to the superclass.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.synclog.app.SyncActivityDelegate;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Constants;
import com.tormetra.base.WibaseSyncUtils;
import com.tormetra.base.app.AutoFunctionActivityDelegate;

public class ProcessingStepListActivity extends com.tormetra.android.processing.app.ProcessingStepListActivity {

    /**
     * Created on first use by its getter and kept for the activity's lifetime, so menu setup,
     * resume and pause all reach the same instance.
     */
    private SyncActivityDelegate syncActivityDelegate;
    private AutoFunctionActivityDelegate autoFunctionDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating both delegates here means later callbacks find them ready, though the getters
        // would still build them if a callback came first.
        getOrCreateSyncActivityDelegate();
        getOrCreateAutoFunctionDelegate();
    }

    /**
     * Returns the existing delegate or builds one bound to this activity; every use goes through
     * this getter rather than the field, so the null field is never dereferenced.
     */
    private SyncActivityDelegate getOrCreateSyncActivityDelegate() {
        if(syncActivityDelegate == null) {
            syncActivityDelegate = new SyncActivityDelegate(this);
        }
        return syncActivityDelegate;
    }

    private AutoFunctionActivityDelegate getOrCreateAutoFunctionDelegate() {
        if(autoFunctionDelegate == null) {
            autoFunctionDelegate = new AutoFunctionActivityDelegate(this);
        }
        return autoFunctionDelegate;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflating comes first because the findItem lookup below needs the items from this menu
        // resource.
        getMenuInflater().inflate(R.menu.main, menu);

        final MenuItem languageItem = menu.findItem(R.id.action_language);
        int imageResourceId = LocaleUtils.getActiveLocaleIconResourceId(this);
        // The language item must exist in R.menu.main, since findItem returns null otherwise and
        // setIcon would then throw.
        languageItem.setIcon(imageResourceId);

        {
            final int itemId = R.id.action_sync;
            // The icon reflects the sync state at the moment the menu is built; the delegate
            // decides how it is applied to the item.
            final int icon_resource_id = WibaseSyncUtils.getStateIconResourceId(this);
            SyncActivityDelegate delegate = getOrCreateSyncActivityDelegate();
            delegate.onCreateOptionsMenu(menu, itemId, icon_resource_id);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Integer item_id = item.getItemId();

        if (item_id == R.id.action_settings) {
            openSettings(false);
            return true;
        }
        else if (item_id == R.id.action_protocol) {
            openProtocol();
            return true;
        }
        else if (item_id == R.id.action_language) {
            // changeLocale is inherited and receives the locales listed in Constants.
            changeLocale(Constants.LOCALES_AVAILABLE);
            return true;
        }
        else if (item_id == R.id.action_sync) {
            WibaseSyncUtils.showStateDialog(this);
            return true;
        }

        // Ids not handled here go to the superclass so its own menu entries keep working.
        return super.onOptionsItemSelected(item);
    }

    private void openProtocol() {
        // ProtocolListActivity resolves to the class in this package, not the common one it
        // extends.
        final Intent intent = new Intent(this, ProtocolListActivity.class);
        startActivity(intent);
    }

    private void openSettings(boolean first_settings) {
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        startActivity(settingsIntent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The delegates run after super.onResume, and in onPause after super.onPause, so each sees
        // the activity's lifecycle change already applied.
        getOrCreateSyncActivityDelegate().onResume(this);
        getOrCreateAutoFunctionDelegate().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getOrCreateSyncActivityDelegate().onPause(this);
        getOrCreateAutoFunctionDelegate().onPause(this);
    }

}
