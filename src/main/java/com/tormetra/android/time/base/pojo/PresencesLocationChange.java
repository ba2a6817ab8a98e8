package com.tormetra.android.time.base.pojo;

import com.tormetra.android.common.pojo.Presence;

import java.util.List;

/**
 * For updating a list of presences to a new location id
 */
public class PresencesLocationChange {

    /**
     * Id of the processing the presences come from; a primitive, so 0 when never set.
     */
    private long source_processing_id;

    // list of Presences to update with the new location
    private List<Presence> presences;

    // time when source processing was created
    private long creationTime;

    public long getSource_processing_id() {
        return source_processing_id;
    }

    public void setSource_processing_id(long source_processing_id) {
        this.source_processing_id = source_processing_id;
    }

    /**
     * Returns the stored list itself, which is null until setPresences is called.
     */
    public List<Presence> getPresences() {
        return presences;
    }

    public void setPresences(List<Presence> presences) {
        this.presences = presences;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }
}
