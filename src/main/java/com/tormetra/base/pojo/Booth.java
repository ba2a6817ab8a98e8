/*
 * Booth data object synced through SyncBase. Identifiers of related records are stored as fields,
 * and the related objects themselves sit in JSON-ignored fields that other code fills. The only
 * logic builds a readable opening-hours suffix from the attached BoothopenMobile list, formatting
 * each time as hours and minutes after rolling it into the current year.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.synclog.pojo.SyncBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Booth extends SyncBase {

	/**
	 * Reference ids of type Long may be null, while the primitive long ids below default to 0 when
	 * unset.
	 */
	private Long customer_id;
	private Long principal_id;
	private Long productview_id;
	private Long preorderproductview_id;
	private Long receiptlayout_id;
	private Long receiptconfig_id;
	private Long boothconfig_id;
	private String name;
	private String description;
	private String primaryphone;
	private String attribute;
	private String boothtype;
	private long pricecategory_id;
	private long region_id;
	private long address_id;
	private Long sellingruledefault_id;
	private boolean sellingruleoption;
	private boolean stock;

	@JsonIgnore
	private boolean hasOpen;

	@JsonIgnore
	private List<BoothopenMobile> openingTimes;

	@JsonIgnore
	private Address address;

	@JsonIgnore
	private Boothconfig boothconfig;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getPrimaryphone() {
		return primaryphone;
	}

	public void setPrimaryphone(String primaryphone) {
		this.primaryphone = primaryphone;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getBoothtype() {
		return boothtype;
	}

	public void setBoothtype(String boothtype) {
		this.boothtype = boothtype;
	}

	public long getPricecategory_id() {
		return pricecategory_id;
	}

	public void setPricecategory_id(long pricecategory_id) {
		this.pricecategory_id = pricecategory_id;
	}

	public long getRegion_id() {
		return region_id;
	}

	public void setRegion_id(long region_id) {
		this.region_id = region_id;
	}

	public long getAddress_id() {
		return address_id;
	}

	public void setAddress_id(long address_id) {
		this.address_id = address_id;
	}

	public Long getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(Long customer_id) {
		this.customer_id = customer_id;
	}

	public Long getSellingruledefault_id() {
		return sellingruledefault_id;
	}

	public void setSellingruledefault_id(Long sellingruledefault_id) {
		this.sellingruledefault_id = sellingruledefault_id;
	}

	public boolean isSellingruleoption() {
		return sellingruleoption;
	}

	public void setSellingruleoption(boolean sellingruleoption) {
		this.sellingruleoption = sellingruleoption;
	}

	public Long getPrincipal_id() {
		return principal_id;
	}

	public void setPrincipal_id(Long principal_id) {
		this.principal_id = principal_id;
	}

	public Long getProductview_id() {
		return productview_id;
	}

	public void setProductview_id(Long productview_id) {
		this.productview_id = productview_id;
	}

	public Long getPreorderproductview_id() {
		return preorderproductview_id;
	}

	public void setPreorderproductview_id(Long preorderproductview_id) {
		this.preorderproductview_id = preorderproductview_id;
	}

	public Long getReceiptlayout_id() {
		return receiptlayout_id;
	}

	public void setReceiptlayout_id(Long receiptlayout_id) {
		this.receiptlayout_id = receiptlayout_id;
	}

	public Long getReceiptconfig_id() {
		return receiptconfig_id;
	}

	public void setReceiptconfig_id(Long receiptconfig_id) {
		this.receiptconfig_id = receiptconfig_id;
	}

    public boolean isStock() {
        return stock;
    }

    public void setStock(boolean stock) {
        this.stock = stock;
    }

	public Long getBoothconfig_id() {
		return boothconfig_id;
	}

	public void setBoothconfig_id(Long boothconfig_id) {
		this.boothconfig_id = boothconfig_id;
	}

	@JsonIgnore
	public boolean isHasOpen() {
		return hasOpen;
	}

	@JsonIgnore
	public void setHasOpen(boolean hasOpen) {
		this.hasOpen = hasOpen;
	}

	@JsonIgnore
	public List<BoothopenMobile> getOpeningTimes() {
		return openingTimes;
	}

	@JsonIgnore
	public void setOpeningTimes(List<BoothopenMobile> openingTimes) {
		this.openingTimes = openingTimes;
	}

	@JsonIgnore
	public Address getAddress() {
		return address;
	}

	@JsonIgnore
	public void setAddress(Address address) {
		this.address = address;
	}

	/**
	 * Returns an empty string for a null or empty list. Otherwise it returns a suffix shaped like
	 * " (08:00 - 12:00 / 14:00 - 18:00)", built from the open entries only.
	 */
	public String getOpeningTimesAsString() {
		StringBuilder sb = new StringBuilder();
		List<BoothopenMobile> boList = getOpeningTimes();
		if(boList != null && !boList.isEmpty()) {
			sb.append(" (");

			boolean first = true;
			// Holds the closing time of the previous open entry, used when the next open entry has
			// no start time.
			Long lastTill = null;
			for(BoothopenMobile bo : boList) {
				if(bo.isIsopen()) {
					if(!first) {
						sb.append(" / ");
					}

					Long from = bo.getOpenfrom();
					Long till = bo.getOpentill();
					if(from != null) {
						sb.append(format(from));
					}
					else if(lastTill != null) {
						sb.append(format(lastTill));
					}
					if(till != null) {
						sb.append(" - ");
						sb.append(format(till));
					}
					// A null till also clears the fallback, so the next open entry without a start
					// gets no borrowed start time.
					lastTill = till;
				}
				// Cleared after every entry, open or closed, so each open entry after the list's
				// first element is preceded by the separator.
				first = false;
			}
			sb.append(")");
		}

		return sb.toString();
	}

	private String format(long timestamp) {
		// The timestamp is first moved into the current year and then shown as 24-hour HH:mm;
		// SimpleDateFormat uses the JVM's default time zone here, not UTC.
		timestamp = DatetimeUtils.rollToCurrentYearUTC(timestamp);
		Date date = new Date(timestamp);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.GERMANY);
		return sdf.format(date);
	}

	public Boothconfig getBoothconfig() {
		return boothconfig;
	}

	public void setBoothconfig(Boothconfig boothconfig) {
		this.boothconfig = boothconfig;
	}

}
