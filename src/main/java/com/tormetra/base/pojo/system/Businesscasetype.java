package com.tormetra.base.pojo.system;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * Business case types (Geschäftsvorfalltypen) of a receipt line. The ids match the
 * businesscasetype_id of the Businesscasetypebylaw entries of the same name.
 */
public class Businesscasetype extends IdentityBase {

    public static final Businesscasetype MEHRZWECKGUTSCHEINKAUF = new Businesscasetype(11, "MehrzweckgutscheinKauf");
    public static final Businesscasetype MEHRZWECKGUTSCHEINEINLOESUNG = new Businesscasetype(12, "MehrzweckgutscheinEinloesung");

    private String description;

    public Businesscasetype(long id, String description) {
        super(id);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
