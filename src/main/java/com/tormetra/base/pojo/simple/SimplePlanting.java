/*
 * Holds the planting chosen in a simple processing with its field, location, crop and variety ids
 * and their descriptions. partitems is set and read only through its setter and getter. The list
 * is held by reference, so a caller that changes it also changes what this bean returns.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

import java.util.List;

/**
 * The planting selected in a simple processing. partitems are the planting rows offered for it;
 * they are kept in their own table and are not a column here.
 */
public class SimplePlanting extends IdentityBase {

	private long processing_id;
	private long planting_id;
	private long field_id;
	private long location_id;
	private long crop_id;
	private String crop_description;
	private long variety_id;
	private String variety_decription;
	private String description;
	/**
	 * A planting-level flag. SimplePlantingpartItem has its own withmachine per row, and nothing
	 * here keeps the two in step.
	 */
	private boolean withmachine;
	/**
	 * transient keeps the list out of Java serialization and out of serializers that honour the
	 * modifier. It starts null, not empty, until setPartitems is called.
	 */
	private transient List<SimplePlantingpartItem> partitems;

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getPlanting_id() {
		return planting_id;
	}

	public void setPlanting_id(long planting_id) {
		this.planting_id = planting_id;
	}

	public long getField_id() {
		return field_id;
	}

	public void setField_id(long field_id) {
		this.field_id = field_id;
	}

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
	}

	public long getCrop_id() {
		return crop_id;
	}

	public void setCrop_id(long crop_id) {
		this.crop_id = crop_id;
	}

	public String getCrop_description() {
		return crop_description;
	}

	public void setCrop_description(String crop_description) {
		this.crop_description = crop_description;
	}

	public long getVariety_id() {
		return variety_id;
	}

	public void setVariety_id(long variety_id) {
		this.variety_id = variety_id;
	}

	public String getVariety_decription() {
		return variety_decription;
	}

	public void setVariety_decription(String variety_decription) {
		this.variety_decription = variety_decription;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isWithmachine() {
		return withmachine;
	}

	public void setWithmachine(boolean withmachine) {
		this.withmachine = withmachine;
	}

	public List<SimplePlantingpartItem> getPartitems() {
		return partitems;
	}

	public void setPartitems(List<SimplePlantingpartItem> partitems) {
		this.partitems = partitems;
	}

	/**
	 * Returns null when no description has been set.
	 */
	@Override
	public String toString() {
		return description;
	}
}
