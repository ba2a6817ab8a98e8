package com.tormetra.android.sqlite.stat;

/**
 * A write of one object to the table of its class.
 */
public abstract class ObjectStatement extends WriteStatement {
    private final Object object;

    protected ObjectStatement(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + object + "}";
    }
}
