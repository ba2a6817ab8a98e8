/*
 * Wraps the object returned by getObject() and exposes it as a Processable. Every getter and
 * setter checks, on each call, whether the wrapped object is itself a Processable. If it is, the
 * call is forwarded to it; otherwise the wrapper's own fields hold the value. Because the check
 * repeats on each call, locally stored values stay hidden while a Processable is wrapped, and they
 * are not copied across when the wrapped object changes.
 */
package com.tormetra.android.processing.pojo;

import android.app.Activity;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.pojo.SelectableWrapperBase;
import com.tormetra.android.processing.poji.Processable;
import com.tormetra.android.processing.poji.ProcessableWrapper;

public class ProcessableWrapperBase extends SelectableWrapperBase implements ProcessableWrapper {

    /**
     * Fallback storage, used only while the wrapped object is not a Processable; these start as
     * null and false.
     */
    private String name;
    private String description;
    private boolean complete;
    private String summary;

    @Override
    public String getName() {
        Identifiable object = getObject();
        if(object instanceof Processable){
            return ((Processable)object).getName();
        }else{
            return name;
        }
    }
    /**
     * Setting a name while a Processable is wrapped changes the wrapped object, not this field, so
     * a later switch to a non-Processable object shows the older local value.
     */
    @Override
    public void setName(String name) {
        Identifiable object = getObject();
        if(object instanceof Processable){
            ((Processable)object).setName(name);
        }else{
            this.name = name;
        }
    }

    @Override
    public String getDescription() {
        Identifiable object = getObject();
        if(object instanceof Processable){
            return ((Processable)object).getDescription();
        }else{
            return description;
        }
    }
    @Override
    public void setDescription(String decription) {
        Identifiable object = getObject();
        if(object instanceof Processable){
            ((Processable)object).setDescription(decription);
        }else{
            this.description = decription;
        }
    }

    @Override
    public boolean isComplete() {
        Identifiable object = getObject();
        if(object instanceof Processable){
            return ((Processable)object).isComplete();
        }else{
            return complete;
        }
    }
    @Override
    public void setComplete(boolean complete) {
        Identifiable object = getObject();
        if(object instanceof Processable){
            ((Processable)object).setComplete(complete);
        }else{
            this.complete = complete;
        }
    }
    @Override
    public String getSummary() {
        Identifiable object = getObject();
        if(object instanceof Processable){
            return ((Processable)object).getSummary();
        }else{
            return summary;
        }
    }
    @Override
    public void setSummary(String summary) {
        Identifiable object = getObject();
        if(object instanceof Processable){
            ((Processable)object).setSummary(summary);
        }else{
            this.summary = summary;
        }
    }

    /**
     * Without a wrapped Processable the wrapper offers no action, so ProcessableAdapter hides the
     * apply button for it.
     */
    @Override
    public boolean isApplyable() {
        Identifiable object = getObject();
        if(object instanceof Processable){
            return ((Processable)object).isApplyable();
        }else{
            return false;
        }
    }

    /**
     * With no wrapped Processable this does nothing, matching isApplyable returning false.
     */
    @Override
    public void apply(Activity context) {
        Identifiable object = getObject();
        if(object instanceof Processable){
            ((Processable)object).apply(context);
        }
    }

}
