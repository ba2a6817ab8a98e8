/*
 * Defines a fixed, immutable catalogue of 25 business case type entries, each linking an id, a
 * description and a business case type id to country id 38. Every constant repeats its own id as
 * its business case type id. The constants are gathered in order into one read-only list in a
 * static initializer. The two static lookups scan that list linearly and return the first match or
 * null.
 */
package com.tormetra.base.pojo.system;

import com.tormetra.android.common.pojo.IdentityBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mapping to country specific business case types for DIEKA
 */
public class Businesscasetypebylaw extends IdentityBase {

    /**
     * Human-readable name of the entry, such as "Umsatz" for id 1.
     */
    private String description;
    /**
     * Business case type this entry maps to; for every shown constant it equals the entry's own
     * id.
     */
    private long businesscasetype_id;
    private long country_id; // immer 38

    /**
     * These constants must be declared above the static block, because static initializers run in
     * textual order; otherwise the block would add nulls to the list.
     */
    public static final Businesscasetypebylaw DFKA_UMSATZ = new Businesscasetypebylaw(1, "Umsatz", 1, 38);
    public static final Businesscasetypebylaw DFKA_PFAND = new Businesscasetypebylaw(2, "Pfand", 2, 38);
    public static final Businesscasetypebylaw DFKA_PFANDRUECKZAHLUNG = new Businesscasetypebylaw(3, "PfandRueckzahlung", 3, 38);
    public static final Businesscasetypebylaw DFKA_RABATT = new Businesscasetypebylaw(4, "Rabatt", 4, 38);
    public static final Businesscasetypebylaw DFKA_AUFSCHLAG= new Businesscasetypebylaw(5, "Aufschlag", 5, 38);
    public static final Businesscasetypebylaw DFKA_ZUSCHUSSECHT = new Businesscasetypebylaw(6, "ZuschussEcht", 6, 38);
    public static final Businesscasetypebylaw DFKA_ZUSCHUSSUNECHT = new Businesscasetypebylaw(7, "ZuschussUnecht", 7, 38);
    public static final Businesscasetypebylaw DFKA_TRINKGELDAG = new Businesscasetypebylaw(8, "TrinkgeldAG", 8, 38);
    public static final Businesscasetypebylaw DFKA_EINZWECKGUTSCHEINKAUF = new Businesscasetypebylaw(9, "EinzweckgutscheinKauf", 9, 38);
    public static final Businesscasetypebylaw DFKA_EINZWECKGUTSCHEINEINLOESUNG = new Businesscasetypebylaw(10, "EinzweckgutscheinEinloesung", 10, 38);
    public static final Businesscasetypebylaw DFKA_MEHRZWECKGUTSCHEINKAUF = new Businesscasetypebylaw(11, "MehrzweckgutscheinKauf", 11, 38);
    public static final Businesscasetypebylaw DFKA_MEHRZWECKGUTSCHEINEINLOESUNG = new Businesscasetypebylaw(12, "MehrzweckgutscheinEinloesung", 12, 38);
    public static final Businesscasetypebylaw DFKA_FORDERUNGSENTSTEHUNG = new Businesscasetypebylaw(13, "Forderungsentstehung", 13, 38);
    public static final Businesscasetypebylaw DFKA_FORDERUNGSAUFLOESUNG = new Businesscasetypebylaw(14, "Forderungsaufloesung", 14, 38);
    public static final Businesscasetypebylaw DFKA_ANZAHLUNGSEINSTELLUNG = new Businesscasetypebylaw(15, "Anzahlungseinstellung", 15, 38);
    public static final Businesscasetypebylaw DFKA_ANZAHLUNGSAUFLOESUNG = new Businesscasetypebylaw(16, "Anzahlungsaufloesung", 16, 38);
    public static final Businesscasetypebylaw DFKA_PRIVATEINLAGE = new Businesscasetypebylaw(17, "Privateinlage", 17, 38);
    public static final Businesscasetypebylaw DFKA_GELDTRANSIT = new Businesscasetypebylaw(18, "Geldtransit", 18, 38);
    public static final Businesscasetypebylaw DFKA_LOHNZAHLUNG = new Businesscasetypebylaw(19, "Lohnzahlung", 19, 38);
    public static final Businesscasetypebylaw DFKA_EINZAHLUNG = new Businesscasetypebylaw(20, "Einzahlung", 20, 38);
    public static final Businesscasetypebylaw DFKA_AUSZAHLUNG = new Businesscasetypebylaw(21, "Auszahlung", 21, 38);
    public static final Businesscasetypebylaw DFKA_DIFFERENZSOLLIST = new Businesscasetypebylaw(22, "DifferenzSollIst", 22, 38);
    public static final Businesscasetypebylaw DFKA_ANFANGSBESTAND = new Businesscasetypebylaw(23, "Anfangsbestand", 23, 38);
    public static final Businesscasetypebylaw DFKA_PRIVATENTNAHME = new Businesscasetypebylaw(24, "Privatentnahme", 24, 38);
    public static final Businesscasetypebylaw DFKA_TRINKGELDAN = new Businesscasetypebylaw(25, "TrinkgeldAN", 25, 38);

    /**
     * Holds the constants in declaration order, ids 1 to 25; both lookups iterate over it, so a
     * constant left out of the block is never found by them.
     */
    private static List<Businesscasetypebylaw> ALL = new ArrayList<>();
    static {
        ALL.add(DFKA_UMSATZ);
        ALL.add(DFKA_PFAND);
        ALL.add(DFKA_PFANDRUECKZAHLUNG);
        ALL.add(DFKA_RABATT);
        ALL.add(DFKA_AUFSCHLAG);
        ALL.add(DFKA_ZUSCHUSSECHT);
        ALL.add(DFKA_ZUSCHUSSUNECHT);
        ALL.add(DFKA_TRINKGELDAG);
        ALL.add(DFKA_EINZWECKGUTSCHEINKAUF);
        ALL.add(DFKA_EINZWECKGUTSCHEINEINLOESUNG);
        ALL.add(DFKA_MEHRZWECKGUTSCHEINKAUF);
        ALL.add(DFKA_MEHRZWECKGUTSCHEINEINLOESUNG);
        ALL.add(DFKA_FORDERUNGSENTSTEHUNG);
        ALL.add(DFKA_FORDERUNGSAUFLOESUNG);
        ALL.add(DFKA_ANZAHLUNGSEINSTELLUNG);
        ALL.add(DFKA_ANZAHLUNGSAUFLOESUNG);
        ALL.add(DFKA_PRIVATEINLAGE);
        ALL.add(DFKA_GELDTRANSIT);
        ALL.add(DFKA_LOHNZAHLUNG);
        ALL.add(DFKA_EINZAHLUNG);
        ALL.add(DFKA_AUSZAHLUNG);
        ALL.add(DFKA_DIFFERENZSOLLIST);
        ALL.add(DFKA_ANFANGSBESTAND);
        ALL.add(DFKA_PRIVATENTNAHME);
        ALL.add(DFKA_TRINKGELDAN);

        // Replaces the list with a read-only view after filling it, so later add or remove calls
        // throw UnsupportedOperationException.
        ALL = Collections.unmodifiableList(ALL); //Make it immutable
    }

    /**
     * Passes the id to the base class, which getById later reads back through getId.
     */
    public Businesscasetypebylaw(long id, String description, long businesscasetype_id, long country_id) {
        super(id);
        this.description = description;
        this.businesscasetype_id = businesscasetype_id;
        this.country_id = country_id;
    }

    /**
     * Leaves all fields at their defaults (null description, zero ids) and is not used by the
     * shown code.
     */
    private Businesscasetypebylaw() {
    }


    public String getDescription() {
        return description;
    }

    public long getBusinesscasetype_id() {
        return businesscasetype_id;
    }

    public long getCountry_id() {
        return country_id;
    }

    /**
     * Linear scan over the 25 entries; for example getById(4) returns DFKA_RABATT, while 0 or 26
     * fall through and return null, so callers must handle null.
     */
    public static Businesscasetypebylaw getById(long id) {
        for (Businesscasetypebylaw t: ALL) {
            if (t.getId() == id) {
                return t;
            }
        }
        return null;
    }

    /**
     * Both values must match; since every entry has country id 38, getByTypeIdAndCountryId(4, 38)
     * returns DFKA_RABATT but (4, 39) returns null.
     */
    public static Businesscasetypebylaw getByTypeIdAndCountryId(long businesscasetype_id, long country_id) {
        for (Businesscasetypebylaw t: ALL) {
            if (t.getBusinesscasetype_id() == businesscasetype_id && t.getCountry_id() == country_id) {
                return t;
            }
        }
        return null;
    }

}
