package com.tormetra.android.common.poji;

/**
 * A wrapper that can be selected; selection goes to the wrapped object when it is Selectable.
 */
public interface SelectableWrapper extends IdentifiableWrapper, Selectable {
}
