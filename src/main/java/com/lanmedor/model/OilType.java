/*
 * Pairs an oil type id with its name; the only constructor requires both, and the field OilType
 * shares the class's name.
 */
package com.lanmedor.model;

public class OilType {

    String OTId;
    String OilType;

    public OilType(String OTId, String oilType) {
        this.OTId = OTId;
        OilType = oilType;
    }

    public String getOTId() {
        return OTId;
    }

    public void setOTId(String OTId) {
        this.OTId = OTId;
    }

    public String getOilType() {
        return OilType;
    }

    public void setOilType(String oilType) {
        OilType = oilType;
    }
}
