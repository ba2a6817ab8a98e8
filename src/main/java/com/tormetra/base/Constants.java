/*
 * Groups the fixed numeric IDs and string keys that the app shares into nested static holder
 * classes, so code names a stored or exchanged value instead of writing a bare literal. Most
 * groups hold long type or state IDs. SETTING mixes option-definition IDs, which Settings matches
 * against each SettingMobile's getOptiondefinition_id, with the literal values those options may
 * carry. BARCODE derives each code's total length from its part lengths. Every field is a
 * compile-time constant except the LANGRESOURCE entries, which are objects built when the class
 * loads.
 */
package com.tormetra.base;

public final class Constants {

    /**
     * Protocol event IDs do not share numbers with TIMERECORDSTATUSTYPE. A plain location change
     * is 3 here but 1 there, and only the combined location-change-and-first-scan case is 5 in
     * both, so values must not be passed between the two groups unchanged.
     */
    public static final class PROTOCOLEVENTTYPE {
        public static final long PROCESSING_SHOULD_BE_LINKED_TO_PICKING_ID = 1L;
        public static final long PROCESSING_IS_LINKED_TO_PICKING_ID = 2L;
        public static final long TIMERECORD_LOCATION_CHANGE_ID = 3L;
        public static final long TIMERECORD_START_BY_FIRST_AMOUNT_SCAN_ID = 4L;
        public static final long TIMERECORD_LOCATION_CHANGE_AND_START_BY_FIRST_AMOUNT_SCAN_ID = 5L;
    }

    /**
     * States start at 0, so a long field left at its default value reads as NOT_LINKED.
     */
    public static final class PICKINGSTATE {
        public static final long NOT_LINKED = 0L;
        public static final long SHOULD_BE_LINKED = 1L;
        public static final long IS_LINKED = 2L;
        public static final long IGNORED = 3L;
    }

    /**
     * Status IDs for a time record; 4 marks manual editing and has no counterpart in
     * PROTOCOLEVENTTYPE.
     */
    public static final class TIMERECORDSTATUSTYPE {
        public static final long LOCATION_CHANGE_ID = 1L;
        public static final long START_BY_FIRST_AMOUNT_SCAN_ID = 2L;
        public static final long END_BY_LAST_AMOUNT_SCAN_ID = 3L;
        public static final long EDITED_MANUALLY = 4L;
        public static final long LOCATION_CHANGE_AND_START_BY_FIRST_AMOUNT_SCAN_ID = 5L;
    }

    public static final class PROCESSINGENDTYPE {
        public static final long NOW_ID = 1L;
        public static final long LASTBOX_ID = 2L;
        public static final long AUTO_ID = 3L;
    }

    /**
     * The IDs are not contiguous: 3 is not defined in this group.
     */
    public static final class PROCESSINGTYPE {
        public static final long HARVEST_ID = 1L;
        public static final long OTHER_ID = 2L;
        public static final long SALE_ID = 4L;
    }

    public static final class UNIT {
        public static final long KG_ID = 3L;
        public static final long PIECE_ID = 4L;
    }

    public static final class STOCKUSETYPE {
        public static final long INFLOW_ID = 1L;
    }

    public static final class JOBTYPE {
        public static final long DRIVER_ID = 1L;
    }

    /**
     * WITIME_ID is the only activity ID that Settings treats specially. Location choice and
     * processing-type change are read from settings only when the activity ID equals 5.
     */
    public static final class ACTIVITY {
        public static final long WITIME_ID = 5L;
        public static final String WITIME_NAME = "witime";
    }

    public static final class SimpleProcessingEvents {
        public static final long REMIND_CLOSE = 1L;
    }

    /**
     * Entry type IDs 1 to 4 are separate from the numbering in PROTOCOLEVENTTYPE, even where the
     * names look alike.
     */
    public static final class SimpleProtocolEntryTypes {
        public static final long TIMERECORD_START = 1L;
        public static final long TIMERECORD_END = 2L;
        public static final long AMOUNT_PIECE = 3L;
        public static final long AMOUNT_WEIGHT = 4L;
    }

    /**
     * String keys, unlike most other groups here, which hold long IDs.
     */
    public static final class SimpleStatisticTypes {
        public static final String TIMERECORD = "TIMERECORD";
        public static final String AMOUNT_PIECE_CNT = "AMOUNT_PIECE_CNT";
        public static final String AMOUNT_WEIGHT_CNT = "AMOUNT_WEIGHT_CNT";
        public static final String AMOUNT_WEIGHT = "AMOUNT_WEIGHT";
    }

    public static final class SimpleStatisticAttributes {
        public static final String SUM = "sum";
        public static final String PRESENT = "present";
        public static final String NOT_PRESENT = "not_present";
    }

    /**
     * Each entry pairs a numeric ID with one or two strings. The three-argument Simple* entries
     * reuse the IDs 1, 3 and 7 of the two-argument entries; for example, SIMPLECROP_DESCRIPTION
     * and CROP_DESCRIPTION both use 3, and only the strings differ.
     */
    public static final class LANGRESOURCE {
        public static final LangResourceDefinition STOCKTYPE_DESCRIPTION = new LangResourceDefinition(1L, "description");
        public static final LangResourceDefinition PROCESSINGTYPE_DESCRIPTION = new LangResourceDefinition(2L, "description");
        public static final LangResourceDefinition CROP_DESCRIPTION = new LangResourceDefinition(3L, "description");
        public static final LangResourceDefinition VARIETY_DESCRIPTION = new LangResourceDefinition(4L, "description");
        public static final LangResourceDefinition UNIT_DESCRIPTION = new LangResourceDefinition(5L, "description");
        public static final LangResourceDefinition ACTIVITY_DESCRIPTION = new LangResourceDefinition(6L, "description");
        public static final LangResourceDefinition LOCATIONTPYE_DESCRIPTION = new LangResourceDefinition(7L, "description");
        public static final LangResourceDefinition RATINGREASON_DESCRIPTION = new LangResourceDefinition(8L,"description");
        public static final LangResourceDefinition SIMPLESTOCKTYPE_DESCRIPTION = new LangResourceDefinition(1L, "stocktype_id", "description");
        public static final LangResourceDefinition SIMPLECROP_DESCRIPTION = new LangResourceDefinition(3L, "crop_id", "description");
        public static final LangResourceDefinition SIMPLEPLANTING_CROPDESCRIPTION = new LangResourceDefinition(3L, "crop_id", "crop_description");
        public static final LangResourceDefinition SIMPLESTOCKTRANSFER_STOCKTYPEDESCRIPTION = new LangResourceDefinition(1L, "stocktype_id", "stocktype_description");
        public static final LangResourceDefinition SIMPLELOCATIONTYPE_DESCRIPTION = new LangResourceDefinition(7L, "locationtype_id", "description");
    }

    /**
     * Each code is a one-character prefix followed by parts of fixed length; the *_ARITY totals
     * give the expected full length of each kind of code.
     */
    public static final class BARCODE {

        public static final String PERSONCODE_PREFIX = "P";
        /**
         * 36 + 26 evaluates to 62; the same radix is used for the location, stock and
         * rating-reason parts.
         */
        public static final int PERSONCODE_PERSON_ID_RADIX = 36 + 26;
        public static final int PERSONCODE_PERSON_ID_ARITY = 6;
        /**
         * The total is the prefix plus the ID part: 1 + 6 = 7 characters.
         */
        public static final int PERSONCODE_ARITY = 1 + PERSONCODE_PERSON_ID_ARITY;

        public static final String LOCATIONCODE_PREFIX = "L";
        public static final int LOCATIONCODE_LOCATION_ID_RADIX = 36 + 26;
        public static final int LOCATIONCODE_LOCATION_ID_ARITY = 6;
        /**
         * The total is 1 + 6 = 7 characters, the same length as a person code; only the prefix
         * letter tells the two apart.
         */
        public static final int LOCATIONCODE_ARITY = 1 + LOCATIONCODE_LOCATION_ID_ARITY;

        public static final String STOCKCODE_PREFIX = "K";
        public static final int STOCKCODE_PERSON_ID_RADIX = 36 + 26;
        public static final int STOCKCODE_PERSON_ID_ARITY = 6;
        public static final int STOCKCODE_YEAR_ARITY = 1;
        public static final int STOCKCODE_TICKET_ID_ARITY = 6;
        /**
         * The total is 1 + 6 + 1 + 6 = 14 characters: prefix, person part, one year character and
         * ticket part.
         */
        public static final int STOCKCODE_ARITY = 1 + STOCKCODE_PERSON_ID_ARITY + STOCKCODE_YEAR_ARITY + STOCKCODE_TICKET_ID_ARITY;

        public static final String RATINGCODE_PREFIX = "B";
        public static final int RATINGCODE_RATINGREASON_ID_RADIX = 36 + 26;
        public static final int RATINGREASON_ID_ARITY = 6;
        public static final char RATING_POSITIVE_SIGN = 'P';
        public static final char RATING_NEGATIVE_SIGN = 'N';
        /**
         * The neutral sign is the digit zero, not the letter O.
         */
        public static final char RATING_NEUTRAL_SIGN = '0';
        /**
         * The total is 1 + 6 + 1 = 8 characters; the final 1 is room for one of the three sign
         * characters above.
         */
        public static final int RATINGCODE_ARITY = 1 + RATINGREASON_ID_ARITY + 1;
    }

    /**
     * The scope selectors are int values 0 to 2, unlike the long ID groups.
     */
    public static final class TimerecordScope {
        public static final int ALL = 0;
        public static final int PROCESSING = 1;
        public static final int LOCATION_OF_PROCESSING = 2;
    }

    /**
     * Read as a java.text.DecimalFormat pattern, it keeps at least one integer digit and exactly
     * three decimals; for example, 1.5 is shown as 1.500.
     */
    public static final String WEIGHT_FORMAT_PATTERN = "0.000";
    public static final String WEIGHT_KG_SUFFIX = "kg";

    /**
     * The action strings and the extra key share one prefix. AUTO_CLOSE_PROCESSING_IDS_EXTRA is a
     * key for attached data, not an action.
     */
    public static final class Broadcasts {
        public static final String AUTO_CLOSE_PROCESSING = "com.tormetra.android.synclog.auto_close_processing";
        public static final String AUTO_CLOSE_PROCESSING_TIME = "com.tormetra.android.synclog.auto_close_processing_time";
        public static final String REMIND_CLOSE_PROCESSING = "com.tormetra.android.synclog.remind_close_processing";
        public static final String AUTO_CLOSE_PROCESSING_IDS_EXTRA = "com.tormetra.android.synclog.auto_close_processing_ids";
    }

    /**
     * Each service has its own ID from 1 to 4 plus its own channel name and title, so the four
     * services' notification IDs do not collide.
     */
    public static final class Notifications {
        public static final int SESSION_SERVICE_ID = 1;
        public static final String SESSION_SERVICE_CHANNEL_NAME = "SessionServiceChannel";
        public static final String SESSION_SERVICE_CONTENT_TITLE = "SessionService";

        public static final int SYNC_SERVICE_ID = 2;
        public static final String SYNC_SERVICE_CHANNEL_NAME = "SyncServiceChannel";
        public static final String SYNC_SERVICE_CONTENT_TITLE = "SyncService";

        public static final int LICENCE_SERVICE_ID = 3;
        public static final String LICENCE_SERVICE_CHANNEL_NAME = "LicenceServiceChannel";
        public static final String LICENCE_SERVICE_CONTENT_TITLE = "LicenceService";

        public static final int UPDATE_SERVICE_ID = 4;
        public static final String UPDATE_SERVICE_CHANNEL_NAME = "UpdateServiceChannel";
        public static final String UPDATE_SERVICE_CONTENT_TITLE = "UpdateService";

    }

    /**
     * Mixes option-definition IDs with the values those options may hold. The
     * CASH_COUNTING_CHOICE_*, VOUCHER_CODE_* and WALLET_NUMBER_NONE/OPTIONAL/MANDATORY fields are
     * values, not IDs.
     */
    public static final class SETTING {
        public static final long TECHNIQUE_TIME_OPTIONDEFINITION_ID = 7L;
        /**
         * These technique values are strings, compared with equals by the
         * Settings.isTechniqueChoice* methods.
         */
        public static final String TECHNIQUE_CHOICE_CHIP_VALUE = "1";
        public static final String TECHNIQUE_CHOICE_BARCODE_VALUE = "2";
        public static final String TECHNIQUE_CHOICE_CHIP_OR_BARCODE_VALUE = "3";
        public static final long TECHNIQUE_STOCK_OPTIONDEFINITION_ID = 8L;
        public static final long SYNC_WARN_ORANGE_OPTIONDEFINITION_ID = 10L;
        /**
         * The default is in seconds; Settings multiplies it by 1000, giving 600,000 ms.
         */
        public static final long SYNC_WARN_ORANGE_DEFAULT_VALUE = 600;
        public static final long SYNC_WARN_RED_OPTIONDEFINITION_ID = 11L;
        /**
         * Also in seconds: 1200 × 1000 gives 1,200,000 ms.
         */
        public static final long SYNC_WARN_RED_DEFAULT_VALUE = 1200;
        public static final long AUTO_CLOSE_PROCESSING_OPTIONDEFINITION_ID = 12;
        public static final boolean AUTO_CLOSE_PROCESSING_DEFAULT_VALUE = false;
        public static final long AUTO_CLOSE_PROCESSING_TIME_OPTIONDEFINITION_ID = 13;
        /**
         * 23 × 60 × 60 × 1000 = 82,800,000 ms. This is evaluated in int arithmetic, stays below
         * Integer.MAX_VALUE, and is then widened to long.
         */
        public static final long AUTO_CLOSE_PROCESSING_TIME_DEFAULT_VALUE = 23 * 60 * 60 * 1000; // 23h
        public static final long AUTO_CLOSE_PROCESSING_MIN_HOURS_OPTIONDEFINITION_ID = 14;
        public static final double AUTO_CLOSE_PROCESSING_MIN_HOURS_DEFAULT_VALUE = 0.0;
        public static final long WITIME_LOCATIONCHOICE_OPTIONDEFINITION_ID = 15;
        public static final long WITIME_PROCESSINGTYPE_CHANGE_OPTIONDEFINITION_ID = 16;
        public static final long REMIND_CLOSE_PROCESSING_OPTIONDEFINITION_ID = 17;
        /**
         * Used only when the option row is absent; a present value other than "true" reads as
         * false.
         */
        public static final boolean REMIND_CLOSE_PROCESSING_DEFAUT_VALUE = true;//initial value
        public static final long REMIND_CLOSE_PROCESSING_TIME_OPTIONDEFINITION_ID = 18;
        public static final long REMIND_CLOSE_PROCESSING_TIME_DEFAULT_VALUE = 0L;
        public static final long BARCODE_KEEP_DAYS_OPTIONDEFINITION_ID = 36L;
        public static final long BARCODE_KEEP_DAYS_DEFAULT_VALUE = 7L;
        /**
         * The IDs from 19 onward are read through the Settings overloads that take a
         * WibaseDatabaseController.
         */
        public static final long PRODUCTVIEW_CASHPOINT_ID = 19L;
        public static final long PRODUCTVIEW_CASHPOINT_PREORDER_ID = 20L;
        public static final long ENDING_TRANSFER_NEEDED_ID = 21;
        public static final long BOOTH_TEARDOWN_TIME = 22;
        public static final long SHOW_BUY_ON_DELIVERYNOTE = 23;
        public static final long SHOW_ORDER_INVENTORY = 24;
        public static final long INVENTORY_REQUEST_ON_SHIFT_CHANGE = 25;
        public static final long DAYS_TO_DISPLAY_IN_PRODUCTORDER_HISTORY = 27;
        public static final long SYNC_TIME_WIPOS = 28;
        public static final long SHOW_ZBON_IN_APP = 29;
        public static final long CAPTURE_EXCHANGE_MONEY = 30;
        public static final long CREATE_TRANSFERS_ON_CLIENT = 31;
        public static final long USER_ID_FOR_X_OR_Z_BON_AUTHENTICATION = 33;
        public static final long PRINT_Z_BON_AUTOMATICALLY_AFTER_DAILY_CLOSEING = 34;
        public static final long RECEIPTLAYOUT = 35;
        public static final long SELL_WARN_SUM = 37L;
        public static final long CANCELLATION_USER_PASSWORD = 38L;
        public static final long CASHDESKCOUNTING_CONFIGURATION = 39L;
        public static final long CASHDESKCOUNTING_AT_SHIFTCHANGE = 40L;
        /**
         * Values 0 to 2 are cash-counting choices, not option-definition IDs.
         */
        public static final long CASH_COUNTING_CHOICE_NO_COUNTING = 0L;
        public static final long CASH_COUNTING_CHOICE_FULL_COUNTING = 1L;
        public static final long CASH_COUNTING_CHOICE_PARTIAL_COUNTING = 2L;

        public static final int VOUCHER_CODE_NONE = 1;
        public static final int VOUCHER_CODE_OPTIONAL = 2;
        public static final int VOUCHER_CODE_MANDATORY = 3;

        public static final int WALLET_NUMBER_NONE = 1;
        public static final int WALLET_NUMBER_OPTIONAL = 2;
        public static final int WALLET_NUMBER_MANDATORY = 3;
        /**
         * Unlike the other option-definition IDs, this one is an int; it widens to long when
         * compared with getOptiondefinition_id.
         */
        public static final int WALLET_NUMBER_OPTIONDEFINITION_ID = 53;

        /**
         * Settings returns "1" directly for every activity except witime.
         */
        public static final String LOCATION_CHOICE_MANUAL_VALUE = "1";
        public static final String LOCATION_CHOICE_SCAN_VALUE = "2";
        public static final String LOCATION_CHOICE_MANUAL_OR_SCAN_VALUE = "3";
    }
}
