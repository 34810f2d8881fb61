/*
 * Mutable record of one reading taken for a unit on an asset, carrying the equipment number, asset
 * type details, creation and reading timestamps and two status fields. DRId is an int; every other
 * field is a String stored without parsing or checks.
 */
package com.lanmedor.model;

public class DailyReading {

    /**
     * An int, so an instance from the no-argument constructor reports 0 until setDRId is called.
     */
    private int DRId;
    private String sapequipNo;
    private String assetType;
    /**
     * Not a constructor parameter; it stays null until set.
     */
    private String AssetTypeCategory;

    public String getAssetTypeCategory() {
        return AssetTypeCategory;
    }

    public void setAssetTypeCategory(String assetTypeCategory) {
        AssetTypeCategory = assetTypeCategory;
    }

    /**
     * Declared after the accessors above, which Java allows since methods may use fields declared
     * anywhere.
     */
    private String createdAt;
    private String AssetTypeId;
    private String AssetId;
    private String UnitId;
    /**
     * Held as text, so a numeric value is neither parsed nor range-checked here.
     */
    private String Reading;
    private String Timestamp;
    private String Status;
    private String StatusId;

    /**
     * Leaves DRId at 0 and all Strings null.
     */
    public DailyReading() {
    }

    public int getDRId() {
        return DRId;
    }

    /**
     * Takes eleven values in a fixed order, ten of them Strings, so a swapped pair still compiles;
     * AssetTypeCategory is not among them.
     */
    public DailyReading(int DRId, String sapequipNo, String assetType, String createdAt, String assetTypeId, String assetId, String unitId, String reading, String timestamp, String status, String statusId) {
        this.DRId = DRId;
        this.sapequipNo = sapequipNo;
        this.assetType = assetType;
        this.createdAt = createdAt;
        this.AssetTypeId = assetTypeId;
        this.AssetId = assetId;
        this.UnitId = unitId;
        this.Reading = reading;
        this.Timestamp = timestamp;
        this.Status = status;
        this.StatusId = statusId;
    }

    public void setDRId(int DRId) {
        this.DRId = DRId;
    }

    public String getSapequipNo() {
        return sapequipNo;
    }

    public void setSapequipNo(String sapequipNo) {
        this.sapequipNo = sapequipNo;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getAssetTypeId() {
        return AssetTypeId;
    }

    public void setAssetTypeId(String assetTypeId) {
        AssetTypeId = assetTypeId;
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

    public String getReading() {
        return Reading;
    }

    public void setReading(String reading) {
        Reading = reading;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStatusId() {
        return StatusId;
    }

    public void setStatusId(String statusId) {
        StatusId = statusId;
    }
}
