/*
 * Contract for a selectable item with a name, description, completion flag and summary, plus an
 * apply action that ProcessableAdapter offers only when isApplyable returns true.
 */
package com.tormetra.android.processing.poji;

import android.app.Activity;

import com.tormetra.android.common.poji.Selectable;

public interface Processable extends Selectable{
    String getName();
    void setName(String name);
    String getDescription();
    void setDescription(String decription);
    boolean isComplete();
    void setComplete(boolean complete);
    String getSummary();
    void setSummary(String summary);

    boolean isApplyable();
    void apply(Activity context);
}
