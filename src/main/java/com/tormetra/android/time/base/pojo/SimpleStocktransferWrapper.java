/*
 * Presents a wrapped stock transfer as text in the form amount, " x ", stock type description, for
 * example "3 x Pallet".
 */
package com.tormetra.android.time.base.pojo;

import com.tormetra.android.common.pojo.SelectableWrapperBase;
import com.tormetra.base.pojo.simple.SimpleStocktransfer;

public class SimpleStocktransferWrapper extends SelectableWrapperBase {

    @Override
    public String toString() {
        // The cast throws ClassCastException if the wrapped object is not a SimpleStocktransfer.
        SimpleStocktransfer sstf = (SimpleStocktransfer) getObject();
        // The long cast drops any fractional part, so an amount of 2.5 would print as 2.
        return new StringBuffer()
                .append((long) sstf.getAmount())
                .append(" x ")
                .append(sstf.getStocktype_description())
                .toString();
    }

}
