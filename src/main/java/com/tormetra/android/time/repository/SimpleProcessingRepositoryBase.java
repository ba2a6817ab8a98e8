/*
 * Shared base for the repositories here: it keeps the DAO given at construction, hands it to
 * subclasses through getDao and reads a processing by its id.
 */
package com.tormetra.android.time.repository;

import com.tormetra.android.time.dao.SimpleProcessingDAOBase;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.repository.RepositoryBase;

public abstract class SimpleProcessingRepositoryBase<T extends SimpleProcessingDAOBase> extends RepositoryBase
{
    private T daoBase;

    public SimpleProcessingRepositoryBase(T daoBase) {
        this.daoBase = daoBase;
    }

    protected T getDao() {
        return daoBase;
    }

    public SimpleProcessing getSimpleProcessing(long id) {
        return daoBase.getSimpleProcessing(id);
    }
}
