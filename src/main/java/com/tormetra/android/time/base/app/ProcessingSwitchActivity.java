/*
 * Extends the shared processing switch activity with the same options menu, locale switch and sync
 * handling as the step list screen, but built from its own menu resource. The sync delegate is
 * created in onCreate, while the auto-function delegate is created lazily on the first onResume.
 * Both delegates are told about each resume and pause after the superclass has handled it. The
 * back key is swallowed, so this screen can only be left through other navigation.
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

public class ProcessingSwitchActivity extends com.tormetra.android.processing.app.ProcessingSwitchActivity {

    private SyncActivityDelegate syncActivityDelegate;
    /**
     * Not touched in onCreate; its getter first builds it during onResume, so it exists from the
     * first resume onward.
     */
    private AutoFunctionActivityDelegate autoFunctionDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the sync delegate is prepared here; the auto-function delegate waits for onResume.
        getOrCreateSyncActivityDelegate();
    }

    /**
     * Returns the existing delegate or builds one bound to this activity, so all callbacks share
     * one instance.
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
        // The lookups below expect language and sync items in R.menu.processing_switch; a missing
        // language item would make findItem return null and setIcon throw.
        getMenuInflater().inflate(R.menu.processing_switch, menu);

        final MenuItem languageItem = menu.findItem(R.id.action_language);
        int imageResourceId = LocaleUtils.getActiveLocaleIconResourceId(this);
        languageItem.setIcon(imageResourceId);

        {
            final int itemId = R.id.action_sync;
            // The sync icon is taken from the state at menu creation and passed to the delegate
            // together with the item id.
            final int icon_resource_id = WibaseSyncUtils.getStateIconResourceId(this);
            SyncActivityDelegate delegate = getOrCreateSyncActivityDelegate();
            delegate.onCreateOptionsMenu(menu, itemId, icon_resource_id);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Integer item_id = item.getItemId();

        // Settings, protocol, language and sync are handled here and return true to mark the
        // selection consumed.
        if (item_id == R.id.action_settings) {
            openSettings(false);
            return true;
        }
        else if (item_id == R.id.action_protocol) {
            openProtocol();
            return true;
        }
        else if (item_id == R.id.action_language) {
            changeLocale(Constants.LOCALES_AVAILABLE);
            return true;
        }
        else if (item_id == R.id.action_sync) {
            WibaseSyncUtils.showStateDialog(this);
            return true;
        }

        // Any other id falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    private void openProtocol() {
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
        getOrCreateSyncActivityDelegate().onResume(this);
        // This is the first place the auto-function delegate gets created, right after the
        // superclass resume.
        getOrCreateAutoFunctionDelegate().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getOrCreateSyncActivityDelegate().onPause(this);
        // Pause order mirrors resume: superclass first, then sync, then auto-function.
        getOrCreateAutoFunctionDelegate().onPause(this);
    }

    @Override
    public void onBackPressed() {
        //Zurück-Taste hat auf dieser Seite keine Wirkung
    }

}
