/*
 * Combines the selectable wrapper contract with Processable, so wrappers expose processable
 * fields.
 */
package com.tormetra.android.processing.poji;

import com.tormetra.android.common.poji.SelectableWrapper;

public interface ProcessableWrapper extends SelectableWrapper, Processable{
}
