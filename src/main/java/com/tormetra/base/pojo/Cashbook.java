/*
 * Cashbook record with start and end times, a receipt number range, a Z-bon number and tax and
 * principal details. It also supplies custom hash data for SyncHashBase. getCustomHashData picks a
 * writer by hash version, serializes a fixed subset of fields plus the given timestamp with Java
 * object serialization, and returns the resulting bytes.
 */
package com.tormetra.base.pojo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class Cashbook extends SyncHashBase {

    /**
     * Returned by getWisystemtable_id as this record type's table identifier.
     */
    public final static long WISYSTEMTABLEID = 172;

    private long starttime;
    private Long endtime;
    private long cashdesk_id;
    private Long startreceiptnumber;
    private Long endreceiptnumber;
    private long status;
    private Long exported_id;
    private long principal_id;
    private long location_id;
    private String currencyisocode;
    private boolean practisemode;
    private String principalname;
    private String taxregistration;
    private String taxnumber;
    private Long tseusing_id;
    private Long zbonnumber;
    private String correctionText;

    private Long workflowlog_id;

    public Long getWorkflowlog_id() {
        return workflowlog_id;
    }

    public void setWorkflowlog_id(Long workflowlog_id) {
        this.workflowlog_id = workflowlog_id;
    }

    public String getCurrencyisocode() {
        return currencyisocode;
    }

    public void setCurrencyisocode(String currencyisocode) {
        this.currencyisocode = currencyisocode;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public long getCashdesk_id() {
        return cashdesk_id;
    }

    public void setCashdesk_id(long cashdesk_id) {
        this.cashdesk_id = cashdesk_id;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public Long getEndtime() {
        return endtime;
    }

    public void setEndtime(Long endtime) {
        this.endtime = endtime;
    }

    public Long getStartreceiptnumber() {
        return startreceiptnumber;
    }

    public void setStartreceiptnumber(Long startreceiptnumber) {
        this.startreceiptnumber = startreceiptnumber;
    }

    public Long getEndreceiptnumber() {
        return endreceiptnumber;
    }

    public void setEndreceiptnumber(Long endreceiptnumber) {
        this.endreceiptnumber = endreceiptnumber;
    }

    public long getPrincipal_id() {
        return principal_id;
    }

    public void setPrincipal_id(long principal_id) {
        this.principal_id = principal_id;
    }

    public long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public Long getExported_id() {
        return exported_id;
    }

    public void setExported_id(Long exported_id) {
        this.exported_id = exported_id;
    }

    public Long getZbonnumber() {
        return zbonnumber;
    }

    public void setZbonnumber(Long zbonnumber) {
        this.zbonnumber = zbonnumber;
    }

    public boolean isPractisemode() {
        return practisemode;
    }

    public void setPractisemode(boolean practisemode) {
        this.practisemode = practisemode;
    }

    @Override
    public long getWisystemtable_id() {
        return WISYSTEMTABLEID;
    }

    public Long getTseusing_id() {
        return tseusing_id;
    }

    public void setTseusing_id(Long tseusing_id) {
        this.tseusing_id = tseusing_id;
    }

    public String getCorrectionText() {
        return correctionText;
    }

    public void setCorrectionText(String correctionText) {
        this.correctionText = correctionText;
    }

    public String getPrincipalname() {
        return principalname;
    }

    public void setPrincipalname(String principalname) {
        this.principalname = principalname;
    }

    public String getTaxregistration() {
        return taxregistration;
    }

    public void setTaxregistration(String taxregistration) {
        this.taxregistration = taxregistration;
    }

    public String getTaxnumber() {
        return taxnumber;
    }

    public void setTaxnumber(String taxnumber) {
        this.taxnumber = taxnumber;
    }

    //>>>>>>>>>>>>>>>>>>>  Tools  (START) <<<<<<<<<<<<<<<<<<<

    @Override
    public long getCurrentHashversion() {
        // Version 2 is the current layout; getCustomHashData still maps versions 0 and 1 to the
        // version 1 layout.
        long hashversion = 2;
        return hashversion;
    }

    @Override
    public byte[] getCustomHashData(long timestamp, long hashversion) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos;

            oos = new ObjectOutputStream(bos);
            // Any version other than 0 or 1, including numbers not yet defined, falls through to
            // the version 2 layout.
            if (hashversion == 0 || hashversion == 1)
                writeHashdataVersion1(oos, timestamp);
            else //Version-2 is default
                writeHashdataVersion2(oos, timestamp);
            // Closing flushes the ObjectOutputStream's buffered block data into bos; reading bos
            // before this point would miss the written primitives.
            oos.close();
        } catch(IOException ioe) {
            // On an I/O error the exception is only printed, and whatever bytes already reached
            // bos are returned, possibly incomplete.
            ioe.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * Writes every value with writeObject, so primitives are boxed and serialized as Long and
     * Boolean objects with their class descriptors, and the timestamp appears twice. Changing
     * anything here changes the bytes for hash versions 0 and 1.
     */
    private void writeHashdataVersion1(ObjectOutputStream oos, long timestamp) throws IOException {
        oos.writeObject(getZbonnumber());
        oos.writeObject(getStarttime());
        oos.writeObject(getEndtime());
        oos.writeObject(getStartreceiptnumber());
        oos.writeObject(getEndreceiptnumber());
        oos.writeObject(getPrincipal_id());
        oos.writeObject(getLocation_id());
        oos.writeObject(isPractisemode());
        oos.writeObject(timestamp);
        oos.writeObject(timestamp);
    }

    /**
     * Writes each nullable Long as either a serialized null marker or a raw long, and each
     * primitive as a raw value, giving a more compact layout than version 1 with the timestamp
     * written once.
     */
    private void writeHashdataVersion2(ObjectOutputStream oos, long timestamp) throws IOException {
        if (getZbonnumber() == null)
            oos.writeObject(null);
        else
            oos.writeLong(getZbonnumber());
        oos.writeLong(getStarttime());
        // Null and present values are written differently, so a null endtime and an endtime of 0
        // give different bytes.
        if (getEndtime() == null)
            oos.writeObject(null);
        else
            oos.writeLong(getEndtime());
        if (getStartreceiptnumber() == null)
            oos.writeObject(null);
        else
            oos.writeLong(getStartreceiptnumber());
        if (getEndreceiptnumber() == null)
            oos.writeObject(null);
        else
            oos.writeLong(getEndreceiptnumber());
        // Both layouts cover the same fields. cashdesk_id, status, exported_id, currencyisocode,
        // principalname, taxregistration, taxnumber, tseusing_id, correctionText and
        // workflowlog_id can change without altering the hash data.
        oos.writeLong(getPrincipal_id());
        oos.writeLong(getLocation_id());
        oos.writeBoolean(isPractisemode());
        // Field order is part of the layout: reordering these writes changes the version 2 bytes
        // even when the values are identical.
        oos.writeLong(timestamp);
    }

    //>>>>>>>>>>>>>>>>>>>  Tools  (ENDE) <<<<<<<<<<<<<<<<<<<

}
