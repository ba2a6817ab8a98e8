package com.tormetra.android.common.poji;

import android.content.Context;

/**
 * Wraps an Identifiable for display or processing; the id is the one of the wrapped object.
 */
public interface IdentifiableWrapper extends Identifiable {

	Identifiable getObject();

	void setObject(Identifiable o);

	Context getContext();

	void setContext(Context c);
}
