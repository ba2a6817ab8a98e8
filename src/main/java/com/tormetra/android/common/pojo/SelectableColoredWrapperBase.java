/*
 * Wraps an Identifiable so it can be selected and colored even when the object itself cannot.
 * Selection and color are read from and written to the wrapped object when it implements
 * Selectable or SelectableColored, and are kept in this wrapper's own fields otherwise. Id and
 * toString always go to the wrapped object, so setObject must be called before them. The context
 * is only stored and returned.
 */
package com.tormetra.android.common.pojo;

import android.content.Context;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.poji.Selectable;
import com.tormetra.android.common.poji.SelectableColored;
import com.tormetra.android.common.poji.SelectableColoredWrapper;

public class SelectableColoredWrapperBase implements SelectableColoredWrapper {

    private Identifiable object;
    /**
     * Fallback state, used only while the wrapped object is not Selectable; wrapping a Selectable
     * object later hides any value stored here.
     */
    private boolean selected;
    private Context context;
    /**
     * Fallback color for objects that are not SelectableColored; it stays 0 until setColor is
     * called.
     */
    private long color;

    public Identifiable getObject() {
        return object;
    }
    public void setObject(Identifiable o) {
        object = o;
    }

    public long getId() {
        return object.getId();
    }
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

    public long getColor() {
        if (object instanceof SelectableColored) {
            return ((SelectableColored)object).getColor();
        } else {
            return color;
        }
    }
    public void setColor(long color) {
        if (object instanceof SelectableColored) {
            ((SelectableColored)object).setColor(color);
        } else {
            this.color = color;
        }
    }
}
