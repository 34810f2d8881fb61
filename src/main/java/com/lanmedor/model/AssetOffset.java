/*
 * Mutable holder linking an asset and a unit to an offset value; the constructor needs all three,
 * and each setter replaces one without any check.
 */
package com.lanmedor.model;

public class AssetOffset {
    private String AssetId;
    private String UnitId;
    /**
     * Held as text; nothing here parses it as a number.
     */
    private String OffsetValue;

    public AssetOffset(String assetId, String unitId, String offsetValue) {
        AssetId = assetId;
        UnitId = unitId;
        OffsetValue = offsetValue;
    }

    public String getAssetId() {
        return AssetId;
    }

    public void setAssetId(String assetId) {
        AssetId = assetId;
    }

    public String getUnitId() {
        return UnitId;
    }

    public void setUnitId(String unitId) {
        UnitId = unitId;
    }

    public String getOffsetValue() {
        return OffsetValue;
    }

    public void setOffsetValue(String offsetValue) {
        OffsetValue = offsetValue;
    }
}
