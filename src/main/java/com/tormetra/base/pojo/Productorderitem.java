/*
 * Holds one line of a product order as a synced record: product, quantities, prices, VAT,
 * rounding, discount, cancellation, preorder and packing-unit data. A calculator reads and writes
 * it through ProductorderitemCalculable, and data-bound views read it through the Bindable
 * getters. Setters paired with a Bindable getter call notifyPropertyChanged with the matching BR
 * id, so bound views refresh. Most other setters only store the value. isAlreadyInBasket tests
 * whether this line is a plain line for a given packing unit. The two packing-unit object setters
 * keep each object and its id field in step.
 */
package com.tormetra.base.pojo;

import androidx.databinding.Bindable;

import com.tormetra.android.core.wibase.BR;
import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.base.poji.OrderItem;
import com.tormetra.base.pojo.system.Businesscasetype;
import com.tormetra.pos.calc.pojo.ProductorderitemCalculable;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Productorderitem extends SyncBase implements OrderItem, Serializable, ProductorderitemCalculable {

    public static final long WISYSTEMTABLEID = 187;

    /**
     * The ids 1 and 2 are the values the raw long field cancellationOrigin holds, so callers
     * compare that field against getId() rather than storing the enum itself.
     */
    public static enum CancellationOrigin {
        NORMAL_CANCELLATION(1),
        BASKET_LINE_CANCELLATION(2);

        private final long id;

        CancellationOrigin(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }

    private String productname;
    private Long exported_id;
    private long productorder_id;
    private Double quantity;
    private Double unitprice;
    private Double price;
    private long productordertype_id;

    /**
     * Returns true only when the packing unit id equals the argument and the line is plain. That
     * means it is not from a preorder, has no discount id, special price or tare, is neither
     * canceled nor a canceling item, and its business case type is neither
     * MEHRZWECKGUTSCHEINEINLOESUNG nor MEHRZWECKGUTSCHEINKAUF. The checks short-circuit left to
     * right. getPackingunit_id() must be set because it is unboxed first, and
     * getBusinesscasetype_id() is unboxed only if every earlier check passed. Example: packing
     * unit 5 matches, but tare is 0.25, so the result is false.
     */
    @Override
    public boolean isAlreadyInBasket(long packingunitId) {
        return  getPackingunit_id().longValue() == packingunitId
                && !isFrompreorder()
                && getDiscount_id()==null
                && getSpecialprice()==null
                && getTare()==null
                && !is_canceled()
                && !isIs_cancelingitem()
                && getBusinesscasetype_id().longValue() != Businesscasetype.MEHRZWECKGUTSCHEINEINLOESUNG.getId()
                && getBusinesscasetype_id().longValue() != Businesscasetype.MEHRZWECKGUTSCHEINKAUF.getId();
    }

    /**
     * Readable by the calculator through the overriding getDiscountPercentage; its setter does not
     * notify bound views.
     */
    @JsonIgnore
    private Double discountPercentage;

    @JsonIgnore
    private Double roundingfactor;
    private String gtin;
    private String unitabbreviation;
    private Double quantityfactor;
    private Double vatvalue;
    private Long vatvalue_id;
    private Long roundingmode_id;
    private Double roundingvalue;

    @JsonIgnore
    private Long selfpicker_id;

    private Long packingunit_id;
    private Long cashdesk_id;
    private Long receiptnumber;
    private Double vatamount;
    private Long discount_id;
    private String receipttext;
    private String vouchercode;
    private Long sellingrule_id;
    /**
     * Read through both is_canceled() and isIs_canceled(), but written only through
     * setIs_canceled.
     */
    private boolean is_canceled;

    @JsonIgnore
    private Long cancellationOriginItemId;

    @JsonIgnore
    private Long cancellationOriginItemRefId;

    private Double specialprice;
    private Long offer_id;
    private Double tare;
    /**
     * A primitive, so unlike the other amounts it reads 0.0 until set, never null.
     */
    private double total;

    @JsonIgnore
    private int originalPositionInBasket;

    public Integer getUstid() {
        return ustid;
    }

    public void setUstid(Integer ustid) {
        this.ustid = ustid;
    }

    private Integer ustid;

    public int getOriginalPositionInBasket() {
        return originalPositionInBasket;
    }

    public void setOriginalPositionInBasket(int originalPositionInBasket) {
        this.originalPositionInBasket = originalPositionInBasket;
    }

    public Long getBusinesscasetype_id() {return businesscasetype_id;}
    public void setBusinesscasetype_id(Long businesscasetype_id) {this.businesscasetype_id = businesscasetype_id;}

    private Long businesscasetype_id;

    public Long getAgency_customer_id() {return agency_customer_id;}
    public void setAgency_customer_id(Long agency_customer_id) {this.agency_customer_id = agency_customer_id;}

    private Long agency_customer_id;

    public long getProductorder_id() {
        return productorder_id;
    }

    public void setProductorder_id(long productorder_id) {
        this.productorder_id=productorder_id;
    }

    @Override
    @Bindable
    public Double getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(Double quantity) {
        this.quantity=quantity;
        // The BR.quantity id pairs this notification with the Bindable getQuantity; without it a
        // bound view keeps showing the old quantity.
        notifyPropertyChanged(BR.quantity);
    }

    @Bindable
    public Double getPrice() {
        return price;
    }

    @Override
    public void setPrice(Double price) {
        this.price=price;
        notifyPropertyChanged(BR.price);
    }

    @Override
    @Bindable
    public Double getSpecialprice() { return specialprice; }

    @Override
    public void setSpecialprice(Double specialprice) {
        this.specialprice = specialprice;
        notifyPropertyChanged(BR.specialprice);
    }

    public Long getOffer_id() { return offer_id; }
    public void setOffer_id(Long offer_id) { this.offer_id = offer_id; }

    public long getProductordertype_id() {
        return productordertype_id;
    }

    public void setProductordertype_id(long productordertype_id) {
        this.productordertype_id = productordertype_id;
    }

    @Override
    public Long getPackingunit_id() { return packingunit_id; }

    @Override
    public void setPackingunit_id(Long packingunit_id) { this.packingunit_id = packingunit_id; }

    public Long getDiscount_id() { return discount_id; }

    public void setDiscount_id(Long discount_id) { this.discount_id = discount_id; }

    @Override
    @Bindable
    public Double getDiscountvalue() {
        // Callers never see null here: an unset or nulled discount reads as 0.0, while the field
        // itself still holds null. Example: after setDiscountvalue(null), getDiscountvalue()
        // returns 0.0.
        return discountvalue == null ? 0.0 : discountvalue;
    }

    @Override
    public void setDiscountvalue(Double discountvalue) {
        this.discountvalue = discountvalue;
        notifyPropertyChanged(BR.discountvalue);
    }

    private Long preorderitem_id;
    private boolean frompreorder;


    public boolean isFrompreorder() {
        return frompreorder;
    }

    public void setFrompreorder(boolean frompreorder) {
        this.frompreorder = frompreorder;
    }

    public Long getPreorderitem_id() {
        return preorderitem_id;
    }

    public void setPreorderitem_id(Long preorderitem_id) {
        this.preorderitem_id = preorderitem_id;
    }

    public Long getVatvalue_id() {
        return vatvalue_id;
    }

    public void setVatvalue_id(Long vatvalue_id) {
        this.vatvalue_id = vatvalue_id;
    }

    public Double getVatamount() {
        return vatamount;
    }

    @Override
    public void setVatamount(Double vatamount) {
        this.vatamount = vatamount;
    }

    public Long getReceiptnumber() {
        return receiptnumber;
    }

    public void setReceiptnumber(Long receiptnumber) {
        this.receiptnumber = receiptnumber;
    }

    public Long getCashdesk_id() {
        return cashdesk_id;
    }

    public void setCashdesk_id(Long cashdesk_id) {
        this.cashdesk_id = cashdesk_id;
    }

    public Long getExported_id() {
        return exported_id;
    }

    public void setExported_id(Long exported_id) {
        this.exported_id=exported_id;
    }

    @Override
    @Bindable
    public Double getUnitprice() {
        return unitprice;
    }

    @Override
    public void setUnitprice(Double unittotal) {
        this.unitprice=unittotal;
        notifyPropertyChanged(BR.unitprice);
    }

    public String getReceipttext() {
        return receipttext;
    }

    public void setReceipttext(String receipttext) {
        this.receipttext=receipttext;
    }


    public String getVouchercode() {
        return vouchercode;
    }

    public void setVouchercode(String vouchercode) {
        this.vouchercode = vouchercode;
    }

    public Long getSellingrule_id() {
        return sellingrule_id;
    }

    public void setSellingrule_id(Long sellingrule_id) {
        this.sellingrule_id = sellingrule_id;
    }


    @Override
    public boolean is_canceled() {
        return is_canceled;
    }

    public Long getRoundingmode_id() {
        return roundingmode_id;
    }

    public void setRoundingmode_id(Long roundingmode_id) {
        this.roundingmode_id = roundingmode_id;
    }

    @Override
    @Bindable
    public Double getRoundingvalue() {
        return roundingvalue;
    }

    @Override
    public void setRoundingvalue(Double roundingvalue) {
        this.roundingvalue = roundingvalue;
        notifyPropertyChanged(BR.roundingvalue);
    }

    public Double getTare() {
        return tare;
    }

    public void setTare(Double tare) {
        this.tare = tare;
    }
    public Long getSelfpicker_id() {
        return selfpicker_id;
    }

    public void setSelfpicker_id(Long selfpicker_id) {
        this.selfpicker_id = selfpicker_id;
    }

    public boolean isIs_canceled() {
        return is_canceled;
    }

    public void setIs_canceled(boolean is_canceled) {
        this.is_canceled = is_canceled;
    }

    /**
     * Marked JsonIgnore and has no Bindable getter, so it only passes values to the calculator.
     */
    @Override
    public Double getRoundingfactor() {
        return roundingfactor;
    }

    public void setRoundingfactor(Double roundingfactor) {
        this.roundingfactor = roundingfactor;
    }

    @Override
    public Double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(Double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    /**
     * Bindable index of the item; setItemidx notifies BR.itemidx.
     */
    @Bindable
    public long getItemidx() {
        return itemidx;
    }

    public void setItemidx(long itemidx) {
        this.itemidx = itemidx;
        notifyPropertyChanged(BR.itemidx);
    }

    @Bindable
    @Override
    public Double getVatvalue() {
        return vatvalue;
    }

    public void setVatvalue(Double vatvalue) {
        this.vatvalue = vatvalue;
        notifyPropertyChanged(BR.vatvalue);
    }

    private boolean is_cancelingitem;

    public boolean isIs_cancelingitem() {
        return is_cancelingitem;
    }

    public void setIs_cancelingitem(boolean is_cancelingitem) {
        this.is_cancelingitem = is_cancelingitem;
    }

    private Double discountvalue;

    /**
     * Reads 0 until set, which matches neither CancellationOrigin id.
     */
    public long getCancellationOrigin() {
        return cancellationOrigin;
    }

    public void setCancellationOrigin(long cancellationOrigin) {
        this.cancellationOrigin = cancellationOrigin;
    }

    private long cancellationOrigin; // 1 = normale Storno-Konstruktion (komplette Position rückgängig machen), 2 = Einzelpositionen ein- oder ausbuchen

    private Double piececountforweighing;

    public Double getPiececountforweighing() {
        return piececountforweighing;
    }

    public void setPiececountforweighing(Double piececountforweighing) {
        this.piececountforweighing = piececountforweighing;
    }

    /**
     * Each packing unit is kept as an object and as an id. The object setters update the id as
     * well, but the id setters leave the object untouched, so the pair can differ if only an id is
     * set.
     */
    private Packingunit calculationPackingunit;
    private Packingunit inventoryPackingunit;
    private Long calculationPackingunit_id;
    private Long inventoryPackingunit_id;

    public Packingunit getCalculationPackingunit() {return calculationPackingunit;}
    /**
     * Passing null clears calculationPackingunit_id too. Otherwise the id is copied from the
     * object, so a unit whose getId() is 7 leaves 7 in the id field.
     */
    public void setCalculationPackingunit(Packingunit calculationPackingunit) {
        this.calculationPackingunit = calculationPackingunit;
        if(calculationPackingunit==null) {
            this.calculationPackingunit_id = null;
        } else {
            this.calculationPackingunit_id = calculationPackingunit.getId();
        }
    }

    public Packingunit getInventoryPackingunit() {return inventoryPackingunit;}
    /**
     * Passing null clears inventoryPackingunit_id; otherwise the id is taken from the object's
     * getId().
     */
    public void setInventoryPackingunit(Packingunit inventoryPackingunit) {
        this.inventoryPackingunit = inventoryPackingunit;
        if(inventoryPackingunit==null) {
            this.inventoryPackingunit_id = null;
        } else {
            this.inventoryPackingunit_id = inventoryPackingunit.getId();
        }
    }

    public Long getCalculationPackingunit_id() {return calculationPackingunit_id;}
    public void setCalculationPackingunit_id(Long calculationPackingunit_id) {this.calculationPackingunit_id = calculationPackingunit_id;}

    public Long getInventoryPackingunit_id() {return inventoryPackingunit_id;}
    public void setInventoryPackingunit_id(Long inventoryPackingunit_id) {this.inventoryPackingunit_id = inventoryPackingunit_id;}

    public Long getCancellationOriginItemId() {
        return cancellationOriginItemId;
    }

    public void setCancellationOriginItemId(Long cancellationOriginItemId) {
        this.cancellationOriginItemId = cancellationOriginItemId;
    }

    public Long getCancellationOriginItemRefId() {
        return cancellationOriginItemRefId;
    }

    public void setCancellationOriginItemRefId(Long cancellationOriginItemRefId) {
        this.cancellationOriginItemRefId = cancellationOriginItemRefId;
    }

    private long itemidx;

    public String getGtin() {
        return gtin;
    }

    public void setGtin(String gtin) {
        this.gtin = gtin;
    }

    public String getUnitabbreviation() {
        return unitabbreviation;
    }

    public void setUnitabbreviation(String unitabbreviation) {
        this.unitabbreviation = unitabbreviation;
    }

    public Double getQuantityfactor() {
        return quantityfactor;
    }

    public void setQuantityfactor(Double quantityfactor) {
        this.quantityfactor = quantityfactor;
    }

    @Override
    public String getProductname() {
        return productname;
    }

    @Override
    public void setProductname(String productname) {
        this.productname = productname;
    }

    /**
     * Set by the calculator through the overriding setTotal; there is no change notification.
     */
    public double getTotal() {
        return total;
    }

    @Override
    public void setTotal(double total) {
        this.total = total;
    }
}
