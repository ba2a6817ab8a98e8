/*
 * Holds the key passed at construction, so subclasses only implement apply.
 */
package com.tormetra.android.time.base.broker.apply;

public abstract class DataApplierBase implements DataApplier {

    private String key;

    public DataApplierBase(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

}
