/*
 * Booth configuration record synced through SyncBase, holding the ids of a payment type
 * configuration and a custom packing unit configuration.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Boothconfig extends SyncBase {

    private Long paymenttypeconfig_id;
    private Long custompackingunitconfig_id;

    /**
     * In-memory Paymenttypeconfig kept out of JSON. Its setter does not touch
     * paymenttypeconfig_id, so this class does not keep the object and the id in step.
     */
    @JsonIgnore
    private Paymenttypeconfig paymenttypeconfig;

    public Long getPaymenttypeconfig_id() {
        return paymenttypeconfig_id;
    }

    public void setPaymenttypeconfig_id(Long paymenttypeconfig_id) {
        this.paymenttypeconfig_id = paymenttypeconfig_id;
    }

    public Long getCustompackingunitconfig_id() {
        return custompackingunitconfig_id;
    }

    public void setCustompackingunitconfig_id(Long custompackingunitconfig_id) {
        this.custompackingunitconfig_id = custompackingunitconfig_id;
    }

    @JsonIgnore
    public Paymenttypeconfig getPaymenttypeconfig() {
        return paymenttypeconfig;
    }

    @JsonIgnore
    public void setPaymenttypeconfig(Paymenttypeconfig paymenttypeconfig) {
        this.paymenttypeconfig = paymenttypeconfig;
    }

}
