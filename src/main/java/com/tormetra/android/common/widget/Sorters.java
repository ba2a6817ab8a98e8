package com.tormetra.android.common.widget;

import android.content.Context;

import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.core.R;

/**
 * The list sorters by type number, as processing steps name them in the option
 * PROCESSING_ACTIVITY_OPTION_LIST_SORT_TYPES ("6,7"):
 * 1 protocol entries by name, 2 by description, 3 by time;
 * 4 presences by name, 5 by time (start of presence);
 * 6 and 7 the same for wrapped presences (list data of processing steps).
 */
public final class Sorters {

    public static final int PROTOCOL_ENTRY_NAME = 1;
    public static final int PROTOCOL_ENTRY_DESCRIPTION = 2;
    public static final int PROTOCOL_ENTRY_TIME = 3;
    public static final int PRESENCE_NAME = 4;
    public static final int PRESENCE_TIME = 5;
    public static final int PRESENCE_WRAPPER_NAME = 6;
    public static final int PRESENCE_WRAPPER_TIME = 7;

    private Sorters() {
    }

    /**
     * A new sorter (ascending) for types 1 to 3; null for other types.
     */
    public static synchronized ProtocolEntrySorter getProtocolEntrySorter(Context context, int type) {
        switch (type) {
            case PROTOCOL_ENTRY_NAME:
                return new ProtocolEntrySorter(context.getString(R.string.common_sort_name), ProtocolEntrySorter.BY_NAME);
            case PROTOCOL_ENTRY_DESCRIPTION:
                return new ProtocolEntrySorter(context.getString(R.string.common_sort_description), ProtocolEntrySorter.BY_DESCRIPTION);
            case PROTOCOL_ENTRY_TIME:
                return new ProtocolEntrySorter(context.getString(R.string.common_sort_time), ProtocolEntrySorter.BY_TIME);
            default:
                return null;
        }
    }

    /**
     * A new sorter (ascending) for any type above; null for unknown types.
     */
    public static synchronized ArrayAdapterBase.Sorter getSorter(Context context, int type) {
        switch (type) {
            case PROTOCOL_ENTRY_NAME:
            case PROTOCOL_ENTRY_DESCRIPTION:
            case PROTOCOL_ENTRY_TIME:
                return getProtocolEntrySorter(context, type);
            case PRESENCE_NAME:
            case PRESENCE_WRAPPER_NAME:
                return new PresenceSorter(context.getString(R.string.common_sort_name), false);
            case PRESENCE_TIME:
            case PRESENCE_WRAPPER_TIME:
                return new PresenceSorter(context.getString(R.string.common_sort_time), true);
            default:
                return null;
        }
    }

    /**
     * Sorts presences, also wrapped ones, by name or by creation time; equal values by the other.
     * Items that are no presence come last.
     */
    public static class PresenceSorter extends ArrayAdapterBase.Sorter {

        private final boolean byTime;

        public PresenceSorter(String label, boolean byTime) {
            super(label);
            this.byTime = byTime;
        }

        @Override
        protected int compareAscending(Object o1, Object o2) {
            Presence p1 = unwrap(o1, Presence.class);
            Presence p2 = unwrap(o2, Presence.class);
            if (p1 == null || p2 == null) {
                return p1 == p2 ? 0 : (p1 == null ? 1 : -1);
            }
            int byName = ProtocolEntrySorter.compareText(p1.getName(), p2.getName());
            int byCreation = Long.compare(p1.getCreationTime(), p2.getCreationTime());
            if (byTime) {
                return byCreation != 0 ? byCreation : byName;
            }
            return byName != 0 ? byName : byCreation;
        }
    }

}
