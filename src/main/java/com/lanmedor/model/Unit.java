/*
 * Holds a unit's id, name and code as Strings, and its toString returns only the name, so anything
 * that displays a Unit through toString shows UnitName.
 */
package com.lanmedor.model;

public class Unit {

    public Unit() {
    }
    public Unit(String UnitId,String UnitName,String Code) {
        this.UnitId = UnitId;
        this.UnitName = UnitName;
        this.Code = Code;
    }

    String UnitId;
    String UnitName;
    String Code;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getUnitId() {
        return UnitId;
    }

    public void setUnitId(String UnitId) {
        this.UnitId = UnitId;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }

    /**
     * Returns null when UnitName was never set.
     */
    @Override
    public String toString() {
        return UnitName;     
    }
  
  
}
