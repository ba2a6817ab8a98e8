/*
 * Decides from the mobile settings whether NFC is in use.
 */
package com.tormetra.android.time.base.factory;

import android.content.Context;

import com.tormetra.android.nfc.INfcChecker;
import com.tormetra.android.time.base.WitimeSettings;
import com.tormetra.base.Settings;
import com.tormetra.base.pojo.SettingMobile;

import java.util.List;

public class NfcChecker implements INfcChecker {
    @Override
    public boolean isNfcUsed(Context context){
        List<SettingMobile> settings = WitimeSettings.getSettings(context);
        String timeTechnique = Settings.getTechniqueChoiceTimeSettingValue(settings);
        String stockTechnique = Settings.getTechniqueChoiceStockSettingValue(settings);
        // NFC counts as used unless both the time and the stock technique choices are barcode; for
        // example, barcode for time and any other value for stock gives true.
        return !(Settings.isTechniqueChoiceBarcode(timeTechnique) && Settings.isTechniqueChoiceBarcode(stockTechnique));
    }
}
