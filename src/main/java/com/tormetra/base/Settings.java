/*
 * Turns mobile settings, a list of SettingMobile rows keyed by option-definition ID, into typed
 * values, with a fallback when a row is missing or its value is empty. A lookup either scans a
 * list the caller already holds or goes through a WibaseDatabaseController, in which case
 * getSettings loads the whole list again on each call. Both private getSettingValue overloads
 * return the first matching row's value or null, and each public method decides what null means.
 * All methods are static synchronized, so they lock on the Settings class and reenter that lock
 * when they call one another.
 */
package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.base.Constants.SETTING;
import com.tormetra.base.pojo.SettingMobile;

import java.util.List;

public final class Settings {

    private static final String LOGTAG = Settings.class.getName();

    /**
     * A null controller yields null rather than an empty list; getSettingValue treats that the
     * same as a missing option.
     */
    public static synchronized List<SettingMobile> getSettings(WibaseDatabaseController dbController) {
        if(dbController != null) {
            return dbController.getSettingMobiles();
        }
        return null;
    }

    /**
     * The stored value is in seconds; for example, "90" gives 90,000 ms. Zero, negative or
     * unparseable text falls back to 600 s, or 600,000 ms, and a parse error is logged first.
     */
    public static synchronized long getSyncWarnOrangeIntervalInMillis(List<SettingMobile> settings) {
        String valStr = getSettingValue(SETTING.SYNC_WARN_ORANGE_OPTIONDEFINITION_ID, settings);
        if (valStr != null) {
            try {
                long valInSeconds = Long.parseLong(valStr);
                if (valInSeconds > 0) {
                    return valInSeconds * 1000;
                }
            } catch (NumberFormatException e) {
                WiLog.e(LOGTAG, "", e);
            }
        }
        return SETTING.SYNC_WARN_ORANGE_DEFAULT_VALUE * 1000;
    }

    /**
     * Follows the same rules as the orange interval, with a fallback of 1200 s, or 1,200,000 ms.
     */
    public static synchronized long getSyncWarnRedIntervalInMillis(List<SettingMobile> settings) {
        String valStr = getSettingValue(SETTING.SYNC_WARN_RED_OPTIONDEFINITION_ID, settings);
        if (valStr != null) {
            try {
                long valInSeconds = Long.parseLong(valStr);
                if (valInSeconds > 0) {
                    return valInSeconds * 1000;
                }
            } catch (NumberFormatException e) {
                WiLog.e(LOGTAG, "", e);
            }
        }
        return SETTING.SYNC_WARN_RED_DEFAULT_VALUE * 1000;
    }

    /**
     * Returns the raw string, which may be null; the isTechniqueChoice* checks then compare it
     * with "1", "2" or "3".
     */
    public static synchronized String getTechniqueChoiceTimeSettingValue(List<SettingMobile> settings) {
        return getSettingValue(SETTING.TECHNIQUE_TIME_OPTIONDEFINITION_ID, settings);
    }

    public static synchronized String getTechniqueChoiceStockSettingValue(List<SettingMobile> settings) {
        return getSettingValue(SETTING.TECHNIQUE_STOCK_OPTIONDEFINITION_ID, settings);
    }

    /**
     * A null value makes all three technique checks false, so a missing setting matches no choice.
     */
    public static synchronized boolean isTechniqueChoiceChip(String val) {
        if (val != null) {
            return val.equals(SETTING.TECHNIQUE_CHOICE_CHIP_VALUE);
        }
        return false;
    }

    public static synchronized boolean isTechniqueChoiceBarcode(String val) {
        if (val != null) {
            return val.equals(SETTING.TECHNIQUE_CHOICE_BARCODE_VALUE);
        }
        return false;
    }

    public static synchronized boolean isTechniqueChoiceChipOrBarcode(String val) {
        if (val != null) {
            return val.equals(SETTING.TECHNIQUE_CHOICE_CHIP_OR_BARCODE_VALUE);
        }
        return false;
    }

    /**
     * Only activity 5 reads option 15; every other activity gets "1", which is manual. For witime,
     * a missing row gives null, and all three isLocationChoice* checks answer false for null.
     */
    public static synchronized String getLocationChoiceSettingValueByActivityId(long activityId, List<SettingMobile> settings) {
        if (activityId == Constants.ACTIVITY.WITIME_ID) {
            return getSettingValue(SETTING.WITIME_LOCATIONCHOICE_OPTIONDEFINITION_ID, settings);
        } else {
            return SETTING.LOCATION_CHOICE_MANUAL_VALUE;
        }
    }

    public static synchronized boolean isLocationChoiceManual(String val) {
        if (val != null) {
            return val.equals(SETTING.LOCATION_CHOICE_MANUAL_VALUE);
        }
        return false;
    }

    public static synchronized boolean isLocationChoiceScan(String val) {
        if (val != null) {
            return val.equals(SETTING.LOCATION_CHOICE_SCAN_VALUE);
        }
        return false;
    }

    public static synchronized boolean isLocationChoiceManualOrScan(String val) {
        if (val != null) {
            return val.equals(SETTING.LOCATION_CHOICE_MANUAL_OR_SCAN_VALUE);
        }
        return false;
    }

    /**
     * For any activity other than witime, processing-type change is never enabled.
     */
    public static synchronized boolean isProcessingtypeChangeActiveByActivityId(long activityId, List<SettingMobile> settings) {
        if (activityId == Constants.ACTIVITY.WITIME_ID) {
            return isProcessingtypeChangeActive(SETTING.WITIME_PROCESSINGTYPE_CHANGE_OPTIONDEFINITION_ID, settings);
        }
        return false;
    }

    public static synchronized boolean isProcessingtypeChangeActive(long optiondefinitionId, List<SettingMobile> settings) {
        String val = getSettingValue(optiondefinitionId, settings);
        // The comparison ignores case: "TRUE" enables the option, while "yes" or a missing row
        // does not.
        return val != null && val.equalsIgnoreCase("true");
    }

    /**
     * A present value other than "true" (ignoring case) gives false; only an absent row falls back
     * to the default, which is also false.
     */
    public static synchronized boolean isAutoCloseProcessingActive(List<SettingMobile> settings) {
        String val = getSettingValue(SETTING.AUTO_CLOSE_PROCESSING_OPTIONDEFINITION_ID, settings);
        if (val != null) {
            return val.equalsIgnoreCase("true");
        }
        return SETTING.AUTO_CLOSE_PROCESSING_DEFAULT_VALUE;
    }

    /**
     * An empty string counts as absent and gives 82,800,000 ms. Unlike the sync-warn getters, a
     * non-numeric value is not caught, so a NumberFormatException reaches the caller.
     */
    public static synchronized long getAutoCloseProcessingTime(List<SettingMobile> settings) {
        String val = getSettingValue(SETTING.AUTO_CLOSE_PROCESSING_TIME_OPTIONDEFINITION_ID, settings);
        if (val != null && !val.isEmpty()) {
            return Long.parseLong(val);
        }
        return SETTING.AUTO_CLOSE_PROCESSING_TIME_DEFAULT_VALUE;
    }

    public static synchronized double getAutoCloseProcessingMinHours(List<SettingMobile> settings) {
        String val = getSettingValue(SETTING.AUTO_CLOSE_PROCESSING_MIN_HOURS_OPTIONDEFINITION_ID, settings);
        if (val != null && !val.isEmpty()) {
            return Double.parseDouble(val);
        }
        return SETTING.AUTO_CLOSE_PROCESSING_MIN_HOURS_DEFAULT_VALUE;
    }

    /**
     * An absent row gives the default true, but any present value other than "true" gives false,
     * so an explicit "false" turns reminders off.
     */
    public static synchronized boolean isRemindCloseProcessingActive(List<SettingMobile> settings) {
        String val = getSettingValue(SETTING.REMIND_CLOSE_PROCESSING_OPTIONDEFINITION_ID, settings);
        if (val != null) {
            return val.equalsIgnoreCase("true");
        }
        return SETTING.REMIND_CLOSE_PROCESSING_DEFAUT_VALUE;
    }

    public static synchronized long getRemindCloseProcessingTime(List<SettingMobile> settings) {
        String val = getSettingValue(SETTING.REMIND_CLOSE_PROCESSING_TIME_OPTIONDEFINITION_ID, settings);
        if (val != null && !val.isEmpty()) {
            return Long.parseLong(val);
        }
        return SETTING.REMIND_CLOSE_PROCESSING_TIME_DEFAULT_VALUE;
    }

    /**
     * Returns 7 when the value is unset or empty; a non-numeric value throws
     * NumberFormatException.
     */
    public static synchronized long getBarcodeKeepDays(List<SettingMobile> settings) {
        String val = getSettingValue(SETTING.BARCODE_KEEP_DAYS_OPTIONDEFINITION_ID, settings);
        if (val != null && !val.isEmpty()) {
            return Long.parseLong(val);
        }
        return SETTING.BARCODE_KEEP_DAYS_DEFAULT_VALUE;
    }

    /**
     * Each call loads the settings list again through the controller. It returns 0 when the value
     * is unset and throws NumberFormatException on non-numeric text.
     */
    public static synchronized long getProductviewIdForCashPoint(WibaseDatabaseController dbc) {
        String val = getSettingValue(SETTING.PRODUCTVIEW_CASHPOINT_ID, dbc);
        if (val != null && !val.isEmpty()) {
            return Long.parseLong(val);
        }
        return 0;
    }

    public static synchronized long getProductviewIdForPreorder(WibaseDatabaseController dbc) {
        String val = getSettingValue(SETTING.PRODUCTVIEW_CASHPOINT_PREORDER_ID, dbc);
        if (val != null && !val.isEmpty()) {
            return Long.parseLong(val);
        }
        return 0;
    }

    /**
     * Boolean.parseBoolean is true only for "true" ignoring case; any other non-empty text gives
     * false, the same as the default.
     */
    public static synchronized boolean isEndingTransferNeed(WibaseDatabaseController dbc) {
        String val = getSettingValue(SETTING.ENDING_TRANSFER_NEEDED_ID, dbc);
        if (val != null && !val.isEmpty()) {
            return Boolean.parseBoolean(val);
        }
        return false;
    }

    /**
     * Long.valueOf returns a boxed Long, which is unboxed to the long result; non-numeric text
     * throws.
     */
    public static synchronized long getBoothTeardownTime(WibaseDatabaseController dbc) {
        String val = getSettingValue(SETTING.BOOTH_TEARDOWN_TIME, dbc);
        if (val != null && !val.isEmpty()) {
            return Long.valueOf(val);
        }
        return 0;
    }

    /**
     * Boolean.valueOf(String) follows the same rule as parseBoolean: only "true", ignoring case,
     * gives true.
     */
    public static synchronized boolean getShowZBonInApplication(WibaseDatabaseController dbc) {
        String val = getSettingValue(SETTING.SHOW_ZBON_IN_APP, dbc);
        if (val != null && !val.isEmpty()) {
            return Boolean.valueOf(val);
        }
        return false;
    }

    public static synchronized boolean showBuyOnDeliverynote(WibaseDatabaseController dbc) {
        String val = getSettingValue(SETTING.SHOW_BUY_ON_DELIVERYNOTE, dbc);
        if (val != null && !val.isEmpty()) {
            return Boolean.valueOf(val);
        }
        return false;
    }

    public static synchronized boolean showOrderInventory(WibaseDatabaseController dbc) {
        String val = getSettingValue(SETTING.SHOW_ORDER_INVENTORY, dbc);
        if (val != null && !val.isEmpty()) {
            return Boolean.valueOf(val);
        }
        return false;
    }

    public static synchronized boolean getInventoryRequestOnShiftChange(WibaseDatabaseController dbc) {
        String val = getSettingValue(SETTING.INVENTORY_REQUEST_ON_SHIFT_CHANGE, dbc);
        if (val != null && !val.isEmpty()) {
            return Boolean.valueOf(val);
        }
        return false;
    }

    public static synchronized long getDaysToDisplayInProductorderHistory(WibaseDatabaseController dbc) {
        String val = getSettingValue(SETTING.DAYS_TO_DISPLAY_IN_PRODUCTORDER_HISTORY, dbc);
        if (val != null && !val.isEmpty()) {
            return Long.valueOf(val);
        }
        return 0;
    }

    /**
     * Fetches the full list through getSettings on every call, so several getters in a row repeat
     * the load. With duplicate IDs the first row wins, and the value it returns may itself be
     * null.
     */
    private static synchronized String getSettingValue(long optionDefinitionId, WibaseDatabaseController dbc) {
        List<SettingMobile> settings = getSettings(dbc);
        if(settings != null) {
            for (SettingMobile sm : settings) {
                if (sm.getOptiondefinition_id() == optionDefinitionId) {
                    return sm.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Scans a list the caller already holds, so reading several options costs one load in total.
     */
    private static synchronized String getSettingValue(long optionDefinitionId, List<SettingMobile> settings) {
        if(settings != null) {
            for (SettingMobile sm : settings) {
                if (sm.getOptiondefinition_id() == optionDefinitionId) {
                    return sm.getValue();
                }
            }
        }
        return null;
    }

    /**
     * The Context is used only for the fallback; for example, a row holding "30000" returns 30,000
     * without touching resources, while an unset value reads the resource integer and widens it to
     * long.
     */
    public static synchronized long getSyncTimeWiposFromSetting(WibaseDatabaseController dbc, Context ctx) {
        String val = getSettingValue(SETTING.SYNC_TIME_WIPOS, dbc);
        if (val != null && !val.isEmpty()) {
            return Long.valueOf(val);
        }
        return ctx.getResources().getInteger(R.integer.sync_serviceIntervalInMillis);
    }

    public static synchronized boolean getCaptureExchangeMoney(WibaseDatabaseController dbc) {
        String val = getSettingValue(SETTING.CAPTURE_EXCHANGE_MONEY, dbc);
        if (val != null && !val.isEmpty()) {
            return Boolean.valueOf(val);
        }
        return false;
    }

    public static synchronized boolean getCreateTransfersOnClient(WibaseDatabaseController dbc) {
        String val = getSettingValue(SETTING.CREATE_TRANSFERS_ON_CLIENT, dbc);
        if (val != null && !val.isEmpty()) {
            return Boolean.valueOf(val);
        }
        return false;
    }


    /**
     * Unlike the long getters that return 0, this one returns null when the value is unset;
     * non-numeric text throws.
     */
    public static synchronized Long getUserForXorZBonAuthentication(WibaseDatabaseController dbc) {
        String val = getSettingValue(SETTING.USER_ID_FOR_X_OR_Z_BON_AUTHENTICATION, dbc);
        if (val != null && !val.isEmpty()) {
            return Long.valueOf(val);
        }
        return null;
    }

    /**
     * Defaults to true when unset, unlike the other boolean getters here; an explicit value other
     * than "true" gives false.
     */
    public static synchronized boolean printZBonAutomaticallyAfterDailyCloseing(WibaseDatabaseController dbc) {
        String val = getSettingValue(SETTING.PRINT_Z_BON_AUTOMATICALLY_AFTER_DAILY_CLOSEING, dbc);
        if (val != null && !val.isEmpty()) {
            return Boolean.valueOf(val);
        }
        return true;
    }


    /**
     * Returns null when unset; Long.parseLong throws on non-numeric text.
     */
    public static synchronized Long getReceiptlayoutId(WibaseDatabaseController dbc) {
        String val = getSettingValue(SETTING.RECEIPTLAYOUT, dbc);
        if (val != null && !val.isEmpty()) {
            return Long.parseLong(val);
        }
        return null;
    }

}
