package com.tormetra.android.processing.pojo;

import android.app.Activity;

import com.tormetra.android.common.pojo.IdentityBase;
import com.tormetra.android.processing.poji.Processable;

/**
 * Common state of processings and their steps: id, texts, completion and selection. It is not
 * applyable unless a subclass says so.
 */
public abstract class ProcessableBase extends IdentityBase implements Processable {

	private String name;
	private String description;
	private boolean complete;
	private String summary;
	private boolean selected;

	public ProcessableBase() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean isApplyable() {
		return false;
	}

	/**
	 * Does nothing here, matching isApplyable returning false.
	 */
	@Override
	public void apply(Activity context) {

	}
}
