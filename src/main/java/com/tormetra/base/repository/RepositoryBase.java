package com.tormetra.base.repository;

import java.util.Collection;

/**
 * Base of the repositories, which combine DAO calls to the app's use cases.
 */
public abstract class RepositoryBase {

    public RepositoryBase() {
    }

    /**
     * True for null as well as for an empty collection.
     */
    protected boolean isNullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
