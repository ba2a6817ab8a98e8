/*
 * Records one payment applied to a product order. It stores the order id, payment type, an
 * optional provider, the amounts total and given, the currency code, a transaction code, the cash
 * desk, receipt number, item index and a refund status. It only carries values through getters and
 * setters, is synced through SyncBase and is Serializable, and it exposes the constant
 * WISYSTEMTABLEID.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

import java.io.Serializable;

public class ProductorderPaymenttype extends SyncBase implements Serializable {

    public static final long WISYSTEMTABLEID = 189;
    private long productorder_id;
    private long paymenttype_id;
    /**
     * Both amounts are boxed and may be null, and nothing here ties given to total.
     */
    private Double total;
    private Double given;
    private String currencyisocode;
    /**
     * Nullable, unlike paymenttype_id, so a payment can exist without any provider.
     */
    private Long paymentserviceprovider_id;
    private String paymenttransactioncode;
    /**
     * The cash desk, receipt number and item index are primitives and read 0 until they are set.
     */
    private long cashdesk_id;
    private long receiptnumber;
    private long itemidx;
    /**
     * Kept as free text, with no allowed values checked here.
     */
    private String refundstatus;

    public Long getPaymentserviceprovider_id() {
        return paymentserviceprovider_id;
    }

    public void setPaymentserviceprovider_id(Long paymentserviceprovider_id) {
        this.paymentserviceprovider_id = paymentserviceprovider_id;
    }

    public String getPaymenttransactioncode() {
        return paymenttransactioncode;
    }

    public void setPaymenttransactioncode(String paymenttransactioncode) {
        this.paymenttransactioncode = paymenttransactioncode;
    }

    public String getCurrencyisocode() {
        return currencyisocode;
    }

    public void setCurrencyisocode(String currencyisocode) {
        this.currencyisocode = currencyisocode;
    }

    public long getPaymenttype_id() {
        return paymenttype_id;
    }

    public void setPaymenttype_id(long paymenttype_id) {
        this.paymenttype_id = paymenttype_id;
    }

    public long getProductorder_id() {
        return productorder_id;
    }

    public void setProductorder_id(long productorder_id) {
        this.productorder_id = productorder_id;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Double getGiven() {
        return given;
    }

    public void setGiven(Double given) {
        this.given = given;
    }

    public long getReceiptnumber() {
        return receiptnumber;
    }

    public void setReceiptnumber(long receiptnumber) {
        this.receiptnumber = receiptnumber;
    }

    public long getCashdesk_id() {
        return cashdesk_id;
    }

    public void setCashdesk_id(long cashdesk_id) {
        this.cashdesk_id = cashdesk_id;
    }

    public long getItemidx() {
        return itemidx;
    }

    public void setItemidx(long itemidx) {
        this.itemidx = itemidx;
    }

    public String getRefundstatus() {
        return refundstatus;
    }

    public void setRefundstatus(String refundstatus) {
        this.refundstatus = refundstatus;
    }

}
