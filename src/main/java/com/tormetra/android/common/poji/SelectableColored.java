package com.tormetra.android.common.poji;

/**
 * A selectable item that carries its own display color.
 */
public interface SelectableColored extends Selectable {

	long getColor();

	void setColor(long color);
}
