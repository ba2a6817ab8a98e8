package com.tormetra.android.common.poji;

/**
 * An item that can be marked as selected in a list.
 */
public interface Selectable {

	boolean isSelected();

	void setSelected(boolean selected);
}
