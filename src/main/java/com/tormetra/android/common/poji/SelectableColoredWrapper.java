package com.tormetra.android.common.poji;

/**
 * A wrapper that can be selected and colored; both go to the wrapped object when it supports them.
 */
public interface SelectableColoredWrapper extends SelectableWrapper, SelectableColored {
}
