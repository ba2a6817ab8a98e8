/*
 * Builds a fresh retriever or applier for a broker key by looking up the class registered for that
 * key in BrokerConstants and calling its (WitimeDataBroker, String) constructor reflectively.
 * WitimeDataBroker calls these on every retrieve or apply, and falls back to its transient map
 * whenever null comes back.
 */
package com.tormetra.android.time.base.broker;

import android.util.Log;

import com.tormetra.android.time.base.broker.apply.WitimeDataApplierBase;
import com.tormetra.android.time.base.broker.retrieve.WitimeDataRetrieverBase;

import java.lang.reflect.Constructor;

public final class BrokerUtils {

    private static final String LOGTAG = BrokerUtils.class.getName();

    /**
     * Static and synchronized, so calls to both factories share the class lock and run one at a
     * time. Null means either that no class is registered for the key or that construction threw;
     * both cases are only logged.
     */
    public static synchronized WitimeDataRetrieverBase constructRetriever(WitimeDataBroker broker, String key) {
        try {
            Class<? extends WitimeDataRetrieverBase> cls = BrokerConstants.RETRIEVER.get(key);
            if (cls != null) {
                // Every registered class must declare exactly this constructor signature,
                // otherwise NoSuchMethodException is caught below and null is returned.
                Constructor<? extends WitimeDataRetrieverBase> c = cls.getDeclaredConstructor(WitimeDataBroker.class, String.class);
                WitimeDataRetrieverBase dataRetriever = c.newInstance(broker, key);
                return dataRetriever;
            } else {
                Log.w(LOGTAG, "NO DATA-RETRIEVER FOUND FOR KEY " + key);
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "", e);
        }
        return null;
    }

    /**
     * Same contract as constructRetriever, but looked up in the APPLIER registry.
     */
    public static synchronized WitimeDataApplierBase constructApplier(WitimeDataBroker broker, String key) {
        try {
            Class<? extends WitimeDataApplierBase> cls = BrokerConstants.APPLIER.get(key);
            if (cls != null) {
                Constructor<? extends WitimeDataApplierBase> c = cls.getDeclaredConstructor(WitimeDataBroker.class, String.class);
                WitimeDataApplierBase dataApplier = c.newInstance(broker, key);
                return dataApplier;
            } else {
                Log.w(LOGTAG, "NO DATA-APPLIER FOUND FOR KEY " + key);
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "", e);
        }
        return null;
    }
}
