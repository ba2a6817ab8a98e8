/*
 * Models a customer preorder that is synced through SyncBase and exposes its Preorderitem list
 * through the Order interface. Buyer info and description are stripped of emojis as they are set.
 * The members marked JsonIgnore are left out of JSON: the in-memory selling order and booth times,
 * and the derived values isSold, isSalebale, getStatus, getDisplayName and getDisplayTime. Those
 * derived values all build on isSold, which requires the item list to be set. getStatus also reads
 * sellingOrder, which the caller must attach to get a pickup date.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.android.synclog.util.TextUtils;
import com.tormetra.base.Utils;
import com.tormetra.base.poji.Order;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Preorder extends SyncBase implements Order<Preorderitem> {
    private long location_id;
    private long deliverydate;
    private long orderdate;
    private String buyerinfo;
    private long buyer_gender_id;
    /**
     * The three boxed Long ids can be null, while location_id and buyer_gender_id default to 0
     * when unset.
     */
    private Long customer_id;
    private Long creator_person_id;
    private Long creation_location_id;
    private String description;
    private String buyerphone;
    private boolean packed;
    private List<Preorderitem> preorderitems;

    /**
     * Never serialized, so after deserialization this stays null until a caller sets it, and
     * getStatus then prints no pickup date.
     */
    @JsonIgnore
    private Productorder sellingOrder;
    @JsonIgnore
    private String boothOpeneingTimes;

    public long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public long getDeliverydate() {
        return deliverydate;
    }

    public void setDeliverydate(long deliverydate) {
        this.deliverydate = deliverydate;
    }

    public long getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(long orderdate) {
        this.orderdate = orderdate;
    }

    public String getBuyerinfo() {
        return buyerinfo;
    }

    public void setBuyerinfo(String buyerinfo) {
        // The stored value is the emoji-free text, so the getter may return something shorter than
        // what was passed in.
        this.buyerinfo = TextUtils.removeEmojis(buyerinfo);
    }

    public String getBuyerphone() {
        return buyerphone;
    }

    public void setBuyerphone(String buyerphone) {
        this.buyerphone = buyerphone;
    }

    public long getBuyer_gender_id() {
        return buyer_gender_id;
    }

    public void setBuyer_gender_id(long buyer_gender_id) {
        this.buyer_gender_id = buyer_gender_id;
    }

    public Long getCreator_person_id() {
        return creator_person_id;
    }

    public void setCreator_person_id(Long creator_person_id) {
        this.creator_person_id = creator_person_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = TextUtils.removeEmojis(description);
    }

    public Long getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(Long customer_id) {
        this.customer_id = customer_id;
    }

    public boolean isPacked() {
        return packed;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    public Long getCreation_location_id() {
        return creation_location_id;
    }

    public void setCreation_location_id(Long creation_location_id) {
        this.creation_location_id = creation_location_id;
    }

    @Override
    public List<Preorderitem> getOrderItems() {
        return preorderitems;
    }

    @Override
    public void setOrderItems(List<Preorderitem> preorderitems) {
        this.preorderitems = preorderitems;
    }

    @Override
    public void addOrderItem(Preorderitem preorderitem) {
        // Requires a non-null list, so setOrderItems must have been called first or this throws
        // NullPointerException.
        this.preorderitems.add(preorderitem);
    }

    @Override
    public void removeOrderItem(Preorderitem preorderitem) {
        // Uses List.remove(Object), which removes only the first element that equals the argument,
        // and does nothing if none matches.
        this.preorderitems.remove(preorderitem);
    }

    @JsonIgnore
    public String getBoothOpeneingTimes() {
        return boothOpeneingTimes;
    }

    @JsonIgnore
    public void setBoothOpeneingTimes(String boothOpeneingTimes) {
        this.boothOpeneingTimes = boothOpeneingTimes;
    }

    @JsonIgnore
    public Productorder getSellingOrder() {
        return sellingOrder;
    }

    @JsonIgnore
    public void setSellingOrder(Productorder sellingOrder) {
        this.sellingOrder = sellingOrder;
    }

    @JsonIgnore
    public boolean isSold() {
        // The flag starts true, so an empty item list counts as sold, while a null list throws
        // NullPointerException. With items delivered [true, false], the loop clears the flag at
        // the second item and stops.
        boolean sold = true;
        for (Preorderitem item: getOrderItems()) {
            if (!item.isDelivered()) {
                sold = false;
                break;
            }
        }
        return sold;
    }

    @JsonIgnore
    public boolean isSalebale() {
        // Saleable means packed with at least one item not yet delivered.
        return this.isPacked() && !this.isSold();
    }

    @JsonIgnore
    public String getStatus() {
        StringBuilder status = new StringBuilder();
        status.append("Status: ");
        // A sold preorder with no attached selling order yields just "Status: " with nothing after
        // it. An unsold packed one yields "Status: abgepackt".
        if (this.isSold()) {
            if (sellingOrder != null) {
                status.append(
                        String.format("abgeholt (%s)", Utils.getDateTimeFormatter().format(sellingOrder.getDeliverydate()))
                );
            }
        } else {
            if (this.packed) {
                status.append("abgepackt");
            } else {
                status.append("nicht abgepackt");
            }
        }
        return status.toString();
    }

    @JsonIgnore
    public String getDisplayName() {
        // Gender id 1 with buyer info "Meier" gives "Herr Meier". A null buyer info is formatted
        // as the text "null".
        return String.format("%s %s", getBuyerSalutation(getBuyer_gender_id()), getBuyerinfo());
    }

    private String getBuyerSalutation(long genderId) {
        // Every id other than 1, including the default 0, maps to "Frau".
        String salutation = "Frau";
        if (genderId == 1) {
            salutation = "Herr";
        }
        return salutation;
    }

    @JsonIgnore
    public String getDisplayTime() {
        return String.format("Lieferdatum: %s", Utils.getDateFormatter().format(getDeliverydate()));
    }
}
