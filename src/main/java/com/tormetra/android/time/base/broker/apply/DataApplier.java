/*
 * Contract for a keyed writer: apply stores data for processing pid and reports whether it
 * succeeded.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

public interface DataApplier {

    public String getKey();

    public boolean apply(Context context, long pid, Object data);
}
