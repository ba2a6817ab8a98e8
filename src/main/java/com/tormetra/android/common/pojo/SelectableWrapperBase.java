/*
 * Wraps an Identifiable to give it a selected flag: isSelected and setSelected delegate to the
 * wrapped object when it implements Selectable, and otherwise use this wrapper's own field. getId,
 * setId and toString always delegate, so they need setObject to have been called first; the
 * context is only held for callers.
 */
package com.tormetra.android.common.pojo;

import android.content.Context;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.poji.Selectable;
import com.tormetra.android.common.poji.SelectableWrapper;

public class SelectableWrapperBase implements SelectableWrapper {

    private Identifiable object;
    /**
     * Starts false and is ignored while the wrapped object is Selectable.
     */
    private boolean selected;
    private Context context;

    public Identifiable getObject() {
        return object;
    }
    public void setObject(Identifiable o) {
        object = o;
    }

    public long getId() {
        return object.getId();
    }
    @Override
    public void setId(long id) {
        object.setId(id);
    }

    public boolean isSelected() {
        if (object instanceof Selectable) {
            return ((Selectable) object).isSelected();
        } else {
            return selected;
        }
    }
    public void setSelected(boolean selected) {
        if (object instanceof Selectable) {
            ((Selectable) object).setSelected(selected);
        } else {
            this.selected = selected;
        }
    }

    @Override
    public String toString() {
        return object.toString();
    }

    public Context getContext() {
        return context;
    }
    public void setContext(Context c) {
        context = c;
    }

}
