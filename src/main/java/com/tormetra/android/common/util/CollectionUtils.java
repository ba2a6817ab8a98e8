/*
 * Static helpers for adding to collections without duplicates, grouping objects by runtime class,
 * and turning values into lists or string arrays. Every method except none is synchronized on the
 * class, so calls from different threads run one at a time.
 */
package com.tormetra.android.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CollectionUtils {

    /**
     * The duplicate check uses the target's contains, so equality follows equals, and on a list
     * each add scans the whole list.
     */
    public static synchronized void maybeAdd(Collection o, Object e) {
        if (!o.contains(e)) {
            o.add(e);
        }
    }

    public static synchronized void maybeAddAll(Collection o, Collection e) {
        if (o != null && e != null) {
            for (Object s : e) {
                maybeAdd(o, s);
            }
        }
    }

    /**
     * Keys are fully qualified runtime class names, and each list keeps encounter order; for
     * example, [1, "a", 2] gives java.lang.Integer to [1, 2] and java.lang.String to ["a"].
     */
    public static synchronized Map<String, List<Object>> groupByClassName(Collection<Object> c) {
        Map<String, List<Object>> m = new HashMap<>();
        if (c != null) {
            for (Object o : c) {
                String className = o.getClass().getName();
                List<Object> ol = m.get(className);
                if (ol == null) {
                    ol = new ArrayList<>();
                    m.put(className, ol);
                }
                ol.add(o);
            }
        }
        return m;
    }

    /**
     * A non-collection, including null, becomes a one-element list, so getAsList(null) has size 1.
     */
    public static synchronized List getAsList(Object data) {
        List dataList = new ArrayList();
        if (data instanceof Collection) {
            Collection c = (Collection) data;
            dataList.addAll(c);
        } else {
            dataList.add(data);
        }
        return dataList;
    }


    public static synchronized String[] getAsStringArray(Collection c) {
        if (c != null) {
            String[] strings = new String[c.size()];
            int i = 0;
            for (Object o : c) {
                strings[i] = o.toString();
                i++;
            }
            return strings;
        } else {
            return null;
        }
    }

}
