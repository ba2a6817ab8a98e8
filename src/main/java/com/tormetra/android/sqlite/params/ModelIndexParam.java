/*
 * Holds the model class, the field names and the unique flag of a wanted index, with setters for
 * filling it in step by step; it runs no SQL itself.
 */
package com.tormetra.android.sqlite.params;

/**
 * Asks for an index on a model class's table over the given columns (field names), in order.
 */
public class ModelIndexParam {
    private Class<?> modelClass;
    /**
     * The array is kept as passed, so its order is the index's column order.
     */
    private String[] attributes;
    private boolean unique;

    public ModelIndexParam() {
    }

    /**
     * Defaults to a non-unique index by passing false to the three-argument constructor.
     */
    public ModelIndexParam(Class<?> modelClass, String[] attributes) {
        this(modelClass, attributes, false);
    }

    public ModelIndexParam(Class<?> modelClass, String[] attributes, boolean unique) {
        this.modelClass = modelClass;
        this.attributes = attributes;
        this.unique = unique;
    }

    public Class<?> getModelClass() {
        return modelClass;
    }

    public void setModelClass(Class<?> modelClass) {
        this.modelClass = modelClass;
    }

    public String[] getAttributes() {
        return attributes;
    }

    public void setAttributes(String[] attributes) {
        this.attributes = attributes;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }
}
