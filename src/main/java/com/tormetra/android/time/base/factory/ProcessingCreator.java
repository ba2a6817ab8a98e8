/*
 * Contract for building a Processing from an Android context, the authenticated user and the
 * mobile settings list.
 */
package com.tormetra.android.time.base.factory;

import android.content.Context;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.base.pojo.SettingMobile;

import java.util.List;

public interface ProcessingCreator {
    public Processing create(Context context, SimpleUser authenticatedUser, List<SettingMobile> settings);
}
