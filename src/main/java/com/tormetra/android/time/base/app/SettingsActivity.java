package com.tormetra.android.time.base.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tormetra.android.common.util.LocaleUtils;
import com.tormetra.android.time.R;

/**
 * Settings screen: hosts SettingsFragment. It is also the Bluetooth activity behind the scanner and
 * scale pickers of the fragment; it listens to no device itself.
 */
public class SettingsActivity extends AppCompatActivity implements IWitimeBluetoothActivity {

    private WitimeBluetoothActivityExtension<SettingsActivity> extension;

    @Override
    protected void attachBaseContext(Context base) {
        // The chosen language applies here as on the other screens.
        super.attachBaseContext(LocaleUtils.setActiveLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment(), SettingsFragment.FRAG_TAG)
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public WitimeBluetoothActivityExtension<SettingsActivity> getBluetoothExtension() {
        if (extension == null) {
            extension = new WitimeBluetoothActivityExtension<>(this);
        }
        return extension;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switching Bluetooth on for a device pick ends here.
        getBluetoothExtension().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the chosen device in the summary of its preference.
     */
    @Override
    public void onDevicePicked(String preferenceKey, String deviceAddress) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SettingsFragment.FRAG_TAG);
        if (fragment instanceof SettingsFragment) {
            ((SettingsFragment) fragment).prepareDevicePreference(preferenceKey);
        }
    }

    // No device is listened to here: connecting is never started, so there is nothing to react to
    // when Bluetooth is (not) switched on or connecting is aborted.

    @Override
    public boolean isBluetoothBarcodeActive() {
        return false;
    }

    @Override
    public boolean isWeighingActive() {
        return false;
    }

    @Override
    public void onBarcodeRead(String barcode) {
    }

    @Override
    public void onWeightRead(double weightInKg) {
    }

    @Override
    public void onBluetoothEnabled() {
    }

    @Override
    public void onBluetoothNotEnabled() {
    }

    @Override
    public void onBluetoothAborted() {
    }

}
