/*
 * Contract for booking one processing record; implementations decide what booking does.
 */
package com.tormetra.android.time.base.service;

import com.tormetra.base.pojo.simple.SimpleProcessing;

public interface Booker {
    void book(SimpleProcessing sp);
}
