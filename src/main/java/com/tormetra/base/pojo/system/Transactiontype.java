package com.tormetra.base.pojo.system;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * Transaction (process) types of TSE process data. The description is the type name that leads
 * the process data, e.g. "Beleg^...".
 */
public class Transactiontype extends IdentityBase {

    public static final Transactiontype BELEG = new Transactiontype(1, "Beleg");
    public static final Transactiontype AVTRAINING = new Transactiontype(4, "AVTraining");

    private String description;

    public Transactiontype(long id, String description) {
        super(id);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
