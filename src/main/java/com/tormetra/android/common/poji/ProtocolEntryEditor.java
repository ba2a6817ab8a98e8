package com.tormetra.android.common.poji;

import com.tormetra.android.common.pojo.ProtocolEntry;

/**
 * Implemented by screens that can edit a protocol entry picked from a statistic list.
 */
public interface ProtocolEntryEditor {

	void edit(ProtocolEntry protocolEntry);
}
