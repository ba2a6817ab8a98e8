/*
 * Abstract base for processing creators that keeps the database controller given at construction
 * and hands it to subclasses through a protected getter.
 */
package com.tormetra.android.time.base.factory;

import com.tormetra.base.WibaseDatabaseController;

public abstract class BaseProcessingCreator implements ProcessingCreator {

    private WibaseDatabaseController databaseController;

    public BaseProcessingCreator(WibaseDatabaseController databaseController) {
        this.databaseController = databaseController;
    }

    protected WibaseDatabaseController getDatabaseController() {
        return databaseController;
    }
}
