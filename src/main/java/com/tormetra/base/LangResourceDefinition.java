package com.tormetra.base;

/**
 * Describes a translatable attribute: the ResourceLangitem attribute id, the field holding the id
 * of the object to translate and the field that receives the translated label.
 */
public class LangResourceDefinition {

    private final long id;
    private final String objectIdFieldname;
    private final String objectLabelFieldname;

    /**
     * For objects whose own id is the translated item ("id").
     */
    public LangResourceDefinition(long id, String objectLabelFieldname) {
        this(id, "id", objectLabelFieldname);
    }

    public LangResourceDefinition(long id, String objectIdFieldname, String objectLabelFieldname) {
        this.id = id;
        this.objectIdFieldname = objectIdFieldname;
        this.objectLabelFieldname = objectLabelFieldname;
    }

    public long getId() {
        return id;
    }

    public String getObjectIdFieldname() {
        return objectIdFieldname;
    }

    public String getObjectLabelFieldname() {
        return objectLabelFieldname;
    }
}
