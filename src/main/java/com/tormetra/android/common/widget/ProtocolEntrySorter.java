package com.tormetra.android.common.widget;

import com.tormetra.android.common.pojo.ProtocolEntry;

import java.text.Collator;

/**
 * Sorts protocol entries (also wrapped ones) by name, description or creation time. Equal values
 * are ordered by time, then by name. Items that are no protocol entry come last.
 */
public class ProtocolEntrySorter extends ArrayAdapterBase.Sorter {

    public static final int BY_NAME = 1;
    public static final int BY_DESCRIPTION = 2;
    public static final int BY_TIME = 3;

    private final int field;

    public ProtocolEntrySorter(String label, int field) {
        super(label);
        this.field = field;
    }

    public int getField() {
        return field;
    }

    @Override
    protected int compareAscending(Object o1, Object o2) {
        ProtocolEntry e1 = unwrap(o1, ProtocolEntry.class);
        ProtocolEntry e2 = unwrap(o2, ProtocolEntry.class);
        if (e1 == null || e2 == null) {
            return e1 == e2 ? 0 : (e1 == null ? 1 : -1);
        }
        int c;
        switch (field) {
            case BY_DESCRIPTION:
                c = compareText(e1.getDescription(), e2.getDescription());
                break;
            case BY_TIME:
                c = Long.compare(e1.getCreationTime(), e2.getCreationTime());
                if (c == 0) {
                    c = compareText(e1.getName(), e2.getName());
                }
                return c;
            case BY_NAME:
            default:
                c = compareText(e1.getName(), e2.getName());
                break;
        }
        if (c == 0) {
            c = Long.compare(e1.getCreationTime(), e2.getCreationTime());
        }
        return c;
    }

    /**
     * Alphabetical in the current language, case ignored; null sorts after any text.
     */
    static int compareText(String s1, String s2) {
        if (s1 == null || s2 == null) {
            return s1 == s2 ? 0 : (s1 == null ? 1 : -1);
        }
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.SECONDARY);
        return collator.compare(s1, s2);
    }

}
