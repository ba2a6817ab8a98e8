/*
 * One entry of a product view group. It carries the product, packing unit, base unit, price,
 * offers, colors, grid row and column, a picture flag and bitmap, and an activity window.
 * getPackingunitName and getUnitprice derive display values. Both prefer the base unit's base
 * packing unit when one is set and fall back to the item's own packing unit or price.
 */
package com.tormetra.base.pojo;

import android.graphics.Bitmap;

import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.pos.calc.PosCalculationException;
import com.tormetra.pos.calc.PosCalculator;

import java.util.List;

public class Productviewgroupitem extends SyncBase {
	
	private long productviewgroup_id;
	private Long product_id;
	private String label;
	private Packingunit packingunit;
	private ProductBaseunit baseunit;
	private List<Offer> offers;
	private long sequence;
	private Long activefrom;
	private Long activetill;
	private Long fruitcolor;
	private Long packingcolor;
	private Long fontcolor;
	private Long packingunit_id;
	private Long settinggroup_id;
	private Long posrow;
	private Long poscolumn;
	private Price price;
	private boolean showpictogram;
	private Bitmap productPicture;


	public long getProductviewgroup_id() {
		return productviewgroup_id;
	}
	public void setProductviewgroup_id(long productviewgroup_id) {
		this.productviewgroup_id = productviewgroup_id;
	}
	/**
	 * Unboxes the Long field, so product_id must be set before this is called.
	 */
	public long getProduct_id() {
		return product_id;
	}
	public void setProduct_id(long product_id) {
		this.product_id = product_id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public Long getActivefrom() {
		return activefrom;
	}

	public void setActivefrom(Long activefrom) {
		this.activefrom = activefrom;
	}

	public Long getActivetill() {
		return activetill;
	}

	public void setActivetill(Long activetill) {
		this.activetill = activetill;
	}

	/**
	 * Same rule as in Productviewgroup: null activefrom means never active, null activetill means
	 * no end, and both bounds are inclusive.
	 */
	public boolean isActive(long date) {
		return activefrom != null && activefrom <= date
				 && (activetill == null || date <= activetill);
	}

	public Long getFruitcolor() {
		return fruitcolor;
	}

	public void setFruitcolor(Long fruitcolor) {
		this.fruitcolor = fruitcolor;
	}

	public Long getPackingcolor() {
		return packingcolor;
	}

	public void setPackingcolor(Long packingcolor) {
		this.packingcolor = packingcolor;
	}

	public Long getFontcolor() {
		return fontcolor;
	}

	public void setFontcolor(Long fontcolor) {
		this.fontcolor = fontcolor;
	}

	public Long getPackingunit_id() {
		return packingunit_id;
	}

	public void setPackingunit_id(Long packingunit_id) {
		this.packingunit_id = packingunit_id;
	}

	public Long getSettinggroup_id() {
		return settinggroup_id;
	}

	public void setSettinggroup_id(Long settinggroup_id) {
		this.settinggroup_id = settinggroup_id;
	}

	public Long getPosrow() {
		return posrow;
	}

	public void setPosrow(Long posrow) {
		this.posrow = posrow;
	}

	public Long getPoscolumn() {
		return poscolumn;
	}

	public void setPoscolumn(Long poscolumn) {
		this.poscolumn = poscolumn;
	}

	public Packingunit getPackingunit() {
		return packingunit;
	}

	public void setPackingunit(Packingunit packingunit) {
		this.packingunit = packingunit;
	}

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	public List<Offer> getOffers() {
		return offers;
	}

	public void setOffers(List<Offer> offers) {
		this.offers = offers;
	}

	public ProductBaseunit getBaseunit() {
		return baseunit;
	}

	public void setBaseunit(ProductBaseunit baseunit) {
		this.baseunit = baseunit;
	}

	public boolean isShowpictogram() {
		return showpictogram;
	}

	public void setShowpictogram(boolean showpictogram) {
		this.showpictogram = showpictogram;
	}

	/**
	 * Starts from the item's packing unit name, or an empty string when there is none. The base
	 * packing unit's name replaces it whenever the base unit and its base packing unit are both
	 * set.
	 */
	public String getPackingunitName() {
		String packingunitname = packingunit == null ? "" : packingunit.getName();
		if(baseunit != null && baseunit.getBasePackingunit() != null){
			packingunitname = baseunit.getBasePackingunit().getName();
		}
		return packingunitname;
	}

	/**
	 * Returns null when no price is set. Otherwise it takes the price's unit price and, if a base
	 * packing unit exists, multiplies it by that unit's count of units through
	 * PosCalculator.multiplyDoubles. Example: 1.5 with a count of 10 gives 15.0.
	 */
	public Double getUnitprice() {

		if(price == null){
			return null;
		} else {
			double unitprice = price.getUnitprice();
			if(baseunit != null && baseunit.getBasePackingunit() != null){
				try {
					unitprice = new PosCalculator().multiplyDoubles(unitprice, baseunit.getBasePackingunit().getCountofunits());
				} catch (PosCalculationException e) {
					e.printStackTrace();
				}
			}
			return unitprice;
		}
	}

	public Bitmap getProductPicture() {
		return productPicture;
	}

	public void setProductPicture(Bitmap productPicture) {
		this.productPicture = productPicture;
	}
}
