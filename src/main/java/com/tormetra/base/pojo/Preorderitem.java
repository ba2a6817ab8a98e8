/*
 * Represents one line of a preorder, tied to its parent by preorder_id and implementing OrderItem.
 * It holds the packing unit, quantity and prices along with packed, from-stock and delivered
 * flags; Preorder.isSold reads the delivered flag. No product name is stored, and basket matching
 * compares only the packing unit id.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.base.poji.OrderItem;

public class Preorderitem extends SyncBase implements OrderItem {
    private long preorder_id;
    private Long packingunit_id;
    /**
     * Quantity and the prices are boxed and may be null. The primitive fields, including
     * piececountforweighing and calculation_packingunit_id, default to 0 instead.
     */
    private Double quantity;
    private Double unitprice;
    private Double specialprice;
    private boolean net;
    private boolean packed;
    private boolean fromstock;
    private boolean delivered;
    private Double tare;
    private double piececountforweighing;
    private long calculation_packingunit_id;

    public long getPreorder_id() {
        return preorder_id;
    }

    public void setPreorder_id(long preorder_id) {
        this.preorder_id = preorder_id;
    }

    @Override
    public Long getPackingunit_id() {
        return packingunit_id;
    }

    @Override
    public void setPackingunit_id(Long packingunit_id) {
        this.packingunit_id = packingunit_id;
    }

    @Override
    public Double getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    @Override
    public Double getUnitprice() {
        return unitprice;
    }

    @Override
    public void setUnitprice(Double unitprice) {
        this.unitprice = unitprice;
    }

    @Override
    public Double getSpecialprice() {
        return specialprice;
    }

    @Override
    public void setSpecialprice(Double specialprice) {
        this.specialprice = specialprice;
    }

    public boolean isNet() {
        return net;
    }

    public void setNet(boolean net) {
        this.net = net;
    }

    public boolean isPacked() {
        return packed;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    public boolean isFromstock() {
        return fromstock;
    }

    public void setFromstock(boolean fromstock) {
        this.fromstock = fromstock;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public Double getTare() {
        return tare;
    }

    public void setTare(Double tare) {
        this.tare = tare;
    }

    public double getPiececountforweighing() {
        return piececountforweighing;
    }

    public void setPiececountforweighing(double piececountforweighing) {
        this.piececountforweighing = piececountforweighing;
    }

    public long getCalculation_packingunit_id() {
        return calculation_packingunit_id;
    }

    public void setCalculation_packingunit_id(long calculation_packingunit_id) {
        this.calculation_packingunit_id = calculation_packingunit_id;
    }

    @Override
    public String getProductname() {
        // Always returns null, and setProductname discards its argument.
        return null;
    }

    @Override
    public void setProductname(String productname) {

    }

    @Override
    public boolean isAlreadyInBasket(long packingunitId) {
        // Comparing the Long with a long unboxes packingunit_id, so a null packing unit throws
        // NullPointerException. For example, packingunit_id 42 with argument 42 gives true.
        return getPackingunit_id() == packingunitId;
    }
}
