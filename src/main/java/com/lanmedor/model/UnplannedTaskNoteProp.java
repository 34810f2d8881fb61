/*
 * Holds one note row with two Integer ids and two String values; the fields are public, so callers
 * can bypass the getters and setters.
 */
package com.lanmedor.model;

public class UnplannedTaskNoteProp {
    public UnplannedTaskNoteProp() {
    }
    public UnplannedTaskNoteProp(Integer RowId, Integer NId, String TId, String Notes) {
        this.RowId = RowId;
        this.NId = NId;
        this.TId = TId;
        this.Notes = Notes;
    }

    public Integer getRowId() {
        return RowId;
    }

    public void setRowId(Integer RowId) {
        this.RowId = RowId;
    }

    public Integer getNId() {
        return NId;
    }

    public void setNId(Integer NId) {
        this.NId = NId;
    }

    public String getTId() {
        return TId;
    }

    public void setTId(String TId) {
        this.TId = TId;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String Notes) {
        this.Notes = Notes;
    }
    
    /**
     * RowId and NId are boxed Integers and may be null; unboxing a null one to int throws
     * NullPointerException.
     */
    public Integer RowId; 
    public Integer NId;
    public String TId;
    public String Notes;
}
