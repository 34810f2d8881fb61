/*
 * Mutable record linking a milestone to an asset, with equipment number, asset type details,
 * creation time, milestone timestamp and status. msid is an int; every other field is a String
 * kept as given.
 */
package com.lanmedor.model;

public class MileStoneProp {

    /**
     * Defaults to 0 when the no-argument constructor is used, until setMsid is called.
     */
    private int msid;
    private String sapequipNo;
    private String assetType;
    /**
     * Not a parameter of the full constructor, so it stays null until its setter runs.
     */
    private String AssetTypeCategory;

    public String getAssetTypeCategory() {
        return AssetTypeCategory;
    }

    public void setAssetTypeCategory(String assetTypeCategory) {
        AssetTypeCategory = assetTypeCategory;
    }

    /**
     * Declared after the first accessors; Java lets methods refer to fields declared anywhere in
     * the class.
     */
    private String createdAt;
    private String AssetTypeId;
    private String AssetId;
    private String MilestoneId;
    private String Milestone;
    private String Timestamp;
    private String Status;

    /**
     * Leaves msid at 0 and all Strings null.
     */
    public MileStoneProp() {
    }

    /**
     * Nine of the ten parameters are Strings in a fixed order, so swapping two still compiles and
     * fills the wrong fields.
     */
    public MileStoneProp(int msid, String sapequipNo, String assetType, String createdAt, String assetTypeId, String assetId, String milestoneId, String milestone, String timestamp, String status) {
        // The lowercase fields need this. because the parameters share their names; the
        // capitalised fields differ in case and assign directly.
        this.msid = msid;
        this.sapequipNo = sapequipNo;
        this.assetType = assetType;
        this.createdAt = createdAt;
        AssetTypeId = assetTypeId;
        AssetId = assetId;
        MilestoneId = milestoneId;
        Milestone = milestone;
        Timestamp = timestamp;
        Status = status;
    }

    public int getMsid() {
        return msid;
    }

    public void setMsid(int msid) {
        this.msid = msid;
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

    public String getMilestoneId() {
        return MilestoneId;
    }

    public void setMilestoneId(String milestoneId) {
        MilestoneId = milestoneId;
    }

    public String getMilestone() {
        return Milestone;
    }

    public void setMilestone(String milestone) {
        Milestone = milestone;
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
}
