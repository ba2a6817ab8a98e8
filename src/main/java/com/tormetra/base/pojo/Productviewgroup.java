/*
 * A synced group inside a product view. It holds a label, a sequence, its items, an activity
 * window, a template object with its own id field, and layout flags for exact positioning and
 * filling empty rows. isActive is the only method with logic.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

import java.util.List;

public class Productviewgroup extends SyncBase{

	private long productgroup_id;
	private long productview_id;
	private String label;
	private long sequence;
	private List<Productviewgroupitem> productviewgroupitemList;
	private Long activefrom;
	private Long activetill;
	private boolean useexactpositioning;
	private Long productviewgrouptemplate_id;
	/**
	 * Set independently of productviewgrouptemplate_id; neither setter updates the other.
	 */
	private Productviewgrouptemplate template;
	private boolean fillemptyrows;


	public long getProductgroup_id() {
		return productgroup_id;
	}
	public void setProductgroup_id(long productgroup_id) {
		this.productgroup_id = productgroup_id;
	}
	public long getProductview_id() {
		return productview_id;
	}
	public void setProductview_id(long productview_id) {
		this.productview_id = productview_id;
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
	public List<Productviewgroupitem> getProductviewgroupitemList() {
		return productviewgroupitemList;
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

	public void setProductviewgroupitemList(List<Productviewgroupitem> productviewgroupitemList) {
		this.productviewgroupitemList = productviewgroupitemList;
	}

	public boolean isUseexactpositioning() {
		return useexactpositioning;
	}

	public void setUseexactpositioning(boolean useexactpositioning) {
		this.useexactpositioning = useexactpositioning;
	}

	public Long getProductviewgrouptemplate_id() {
		return productviewgrouptemplate_id;
	}

	public void setProductviewgrouptemplate_id(Long productviewgrouptemplate_id) {
		this.productviewgrouptemplate_id = productviewgrouptemplate_id;
	}

	public Productviewgrouptemplate getTemplate() {
		return template;
	}

	public void setTemplate(Productviewgrouptemplate template) {
		this.template = template;
	}

	/**
	 * A group with no activefrom is never active. A null activetill leaves the window open-ended,
	 * and both bounds are inclusive. Example: with activefrom 100 and activetill 200, a date of
	 * 200 gives true and 201 gives false.
	 */
	public boolean isActive(long date) {
		return activefrom != null && activefrom <= date
				 && (activetill == null || date <= activetill);
	}

	public boolean isFillemptyrows() {
		return fillemptyrows;
	}

	public void setFillemptyrows(boolean fillemptyrows) {
		this.fillemptyrows = fillemptyrows;
	}
}
