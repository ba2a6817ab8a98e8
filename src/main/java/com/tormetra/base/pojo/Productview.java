/*
 * A synced product view: a description, a type id and the list of Productviewgroup entries it
 * contains, with plain accessors and no logic.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

import java.util.List;

public class Productview extends SyncBase{

    private String description;
    private long productviewtype_id;
    private List<Productviewgroup> productgroupList;


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getProductviewtype_id() {
        return productviewtype_id;
    }

    public void setProductviewtype_id(long productviewtype_id) {
        this.productviewtype_id = productviewtype_id;
    }

    public List<Productviewgroup> getProductgroupList() {
        return productgroupList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getProductgroupList.
     */
    public void setProductgroupList(List<Productviewgroup> productgroupList) {
        this.productgroupList = productgroupList;
    }
}
