/*
 * Holds an index as an ordered list of column descriptions plus a unique flag; it only stores
 * values and builds no SQL.
 */
package com.tormetra.android.sqlite.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one index of a table: its columns in order and whether it is unique.
 */
public class ModelIndexDescription {
    /**
     * Starts empty rather than null, so the no-argument constructor gives an index with no
     * columns.
     */
    private List<ModelFieldDescription> attribute = new ArrayList<>();
    private boolean unique;

    public ModelIndexDescription() {
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public ModelIndexDescription(List<ModelFieldDescription> attribute, boolean unique) {
        this.attribute = attribute;
        this.unique = unique;
    }

    public List<ModelFieldDescription> getAttribute() {
        return attribute;
    }

    public void setAttribute(List<ModelFieldDescription> attribute) {
        this.attribute = attribute;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }
}
