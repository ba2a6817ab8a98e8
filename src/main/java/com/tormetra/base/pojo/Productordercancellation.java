/*
 * Links the orders involved in cancelling a sale: the cancelled order, the cancellation order and
 * an optional result order. Each is recorded as an order id plus cash desk and receipt number, and
 * may also be held as a full Productorder object. The class also stores a reason id, a reason note
 * stripped of emojis, a numeric status and the constant WISYSTEMTABLEID. The ids and the object
 * references are set independently, and nothing here keeps them consistent, so callers that change
 * one must update the other themselves.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.android.synclog.util.TextUtils;

import java.io.Serializable;

public class Productordercancellation extends SyncBase implements Serializable {

    public static final long WISYSTEMTABLEID = 190;
    /**
     * The cancelled and cancellation order ids are nullable Long, while their cash desk and
     * receipt numbers are primitives that default to 0.
     */
    private Long cancelled_productorder_id;
    private long cancelled_cashdesk_id;
    private long cancelled_receiptnumber;
    private Long cancellation_productorder_id;
    private long cancellation_cashdesk_id;
    private long cancellation_receiptnumber;
    /**
     * All three result fields are boxed, so the whole result triple can be absent.
     */
    private Long result_productorder_id;
    private Long result_cashdesk_id;
    private Long result_receiptnumber;
    /**
     * Defaults to 0 when no reason is set, and the note below is optional free text.
     */
    private long cancellationreason_id;
    private String cancellationreasonnote;
    /**
     * These object references carry no JsonIgnore, unlike Preorder.sellingOrder, and they are not
     * derived from the matching id fields.
     */
    private Productorder cancellationOrder;
    private Productorder resultOrder;
    private Productorder cancelledOrder;
    /**
     * A plain long with no defined values or transitions in this class.
     */
    private long status;

    public Long getCancelled_productorder_id() {
        return cancelled_productorder_id;
    }

    public void setCancelled_productorder_id(Long cancelled_productorder_id) {
        this.cancelled_productorder_id = cancelled_productorder_id;
    }

    public long getCancelled_cashdesk_id() {
        return cancelled_cashdesk_id;
    }

    public void setCancelled_cashdesk_id(long cancelled_cashdesk_id) {
        this.cancelled_cashdesk_id = cancelled_cashdesk_id;
    }

    public long getCancelled_receiptnumber() {
        return cancelled_receiptnumber;
    }

    public void setCancelled_receiptnumber(long cancelled_receiptnumber) {
        this.cancelled_receiptnumber = cancelled_receiptnumber;
    }

    public Long getCancellation_productorder_id() {
        return cancellation_productorder_id;
    }

    public void setCancellation_productorder_id(Long cancellation_productorder_id) {
        this.cancellation_productorder_id = cancellation_productorder_id;
    }

    public long getCancellation_cashdesk_id() {
        return cancellation_cashdesk_id;
    }

    public void setCancellation_cashdesk_id(long cancellation_cashdesk_id) {
        this.cancellation_cashdesk_id = cancellation_cashdesk_id;
    }

    public long getCancellation_receiptnumber() {
        return cancellation_receiptnumber;
    }

    public void setCancellation_receiptnumber(long cancellation_receiptnumber) {
        this.cancellation_receiptnumber = cancellation_receiptnumber;
    }

    public Long getResult_productorder_id() {
        return result_productorder_id;
    }

    public void setResult_productorder_id(Long result_productorder_id) {
        this.result_productorder_id = result_productorder_id;
    }

    public Long getResult_cashdesk_id() {
        return result_cashdesk_id;
    }

    public void setResult_cashdesk_id(Long result_cashdesk_id) {
        this.result_cashdesk_id = result_cashdesk_id;
    }

    public Long getResult_receiptnumber() {
        return result_receiptnumber;
    }

    public void setResult_receiptnumber(Long result_receiptnumber) {
        this.result_receiptnumber = result_receiptnumber;
    }

    public long getCancellationreason_id() {
        return cancellationreason_id;
    }

    public void setCancellationreason_id(long cancellationreason_id) {
        this.cancellationreason_id = cancellationreason_id;
    }

    public String getCancellationreasonnote() {
        return cancellationreasonnote;
    }

    public void setCancellationreasonnote(String cancellationreasonnote) {
        // The stored note may be shorter than the argument because emojis are removed before
        // assignment.
        this.cancellationreasonnote = TextUtils.removeEmojis(cancellationreasonnote);
    }

    public Productorder getCancellationOrder() {
        return cancellationOrder;
    }

    public void setCancellationOrder(Productorder cancellationOrder) {
        this.cancellationOrder = cancellationOrder;
    }

    public Productorder getResultOrder() {
        return resultOrder;
    }

    public void setResultOrder(Productorder resultOrder) {
        this.resultOrder = resultOrder;
    }

    public Productorder getCancelledOrder() {
        return cancelledOrder;
    }

    public void setCancelledOrder(Productorder cancelledOrder) {
        this.cancelledOrder = cancelledOrder;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
