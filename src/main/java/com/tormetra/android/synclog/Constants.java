/*
 * Shared constants for the sync code: a fixed configuration id, broadcast action and extra names
 * for the start and end of a sync, numeric error codes, and the codes telling whether a sync save
 * inserted or updated a row.
 */
package com.tormetra.android.synclog;

public final class Constants {
    public static final long SYNC_CONF_ID = 1;

    /**
     * The action names carry the package name as a prefix; EXTRA_SYNC_SUCCESS names the extra key.
     */
    public final class Broadcasts {
        public static final String SYNC_START = "com.tormetra.android.synclog.sync_start";
        public static final String SYNC_DONE = "com.tormetra.android.synclog.sync_done";
        public static final String EXTRA_SYNC_SUCCESS = "EXTRA_SYNC_SUCCESS";
    }

    /**
     * Each error has its own long code, from 1 to 12.
     */
    public final class Errors{
        public static final long NO_CONNECTION = 1;
        public static final long DEVICE_REGISTRATION_FAILED = 2;
        public static final long GET_IDRANGE_FAILED = 3;
        public static final long NO_DATA = 4;
        public static final long NO_CALL_NUMBER_REGISTERED = 5;
        public static final long SIM_SERIAL_NUMBER_CHANGED = 6;
        public static final long ID_RANGES_INSUFFICIENT = 7;
        public static final long GET_IDRANGE_FAILED_DEVICE_NOT_FOUND = 8;
        public static final long GET_IDRANGE_FAILED_INVALID_UID = 9;
        public static final long CONNECTION_TIMEOUT = 10;
        public static final long SAVE_REQUEST_FAILED = 11;
        public static final long REQUEST_FAILED = 12;
    }

    /**
     * ProcessingTimerecordSyncService compares syncSave results against INSERT and treats any
     * other value as an update.
     */
    public final class SyncSaveDBAction{
        public static final int INSERT = 1;
        public static final int UPDATE = 2;
    }

}
