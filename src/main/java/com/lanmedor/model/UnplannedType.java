/*
 * Pairs a UPTId with its UnplannedType text as two Strings that the setters replace without
 * checks.
 */
package com.lanmedor.model;

public class UnplannedType {

    public UnplannedType() {
    }
    public UnplannedType(String UPTId, String UnplannedType) {
        this.UPTId = UPTId;
        this.UnplannedType = UnplannedType;
    }

    public String getUPTId() {
        return UPTId;
    }

    public void setUPTId(String UPTId) {
        this.UPTId = UPTId;
    }

    /**
     * Inside this class the name UnplannedType in an expression refers to the field, not the
     * class.
     */
    public String getUnplannedType() {
        return UnplannedType;
    }

    public void setUnplannedType(String UnplannedType) {
        this.UnplannedType = UnplannedType;
    }
    private String UPTId;
    private String UnplannedType;
}
