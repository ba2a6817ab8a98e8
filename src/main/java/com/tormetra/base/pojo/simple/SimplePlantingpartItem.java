package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.poji.Selectable;
import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A row of a planting; the id is the row number. selected marks the rows worked in the simple
 * processing, withmachine whether they were worked with a machine.
 */
public class SimplePlantingpartItem extends IdentityBase implements Selectable {

	private long processing_id;
	private long planting_id;
	private String description;
	private boolean selected;
	private boolean withmachine;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isWithmachine() {
		return withmachine;
	}

	public void setWithmachine(boolean withmachine) {
		this.withmachine = withmachine;
	}

	@Override
	public String toString() {
		return description;
	}
}
