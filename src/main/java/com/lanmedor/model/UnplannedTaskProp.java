/*
 * Holds one unplanned task record as thirteen String properties with plain getters and setters.
 * The twelve-argument constructor sets all of them except AssetTypeCategory, which stays null
 * until setAssetTypeCategory is called, and the no-argument constructor leaves every property
 * null. Each property is independent: the type id and type text, the status id and status text,
 * and the file name and path are stored side by side, and nothing keeps them in step.
 */
package com.lanmedor.model;

public class UnplannedTaskProp {

    public UnplannedTaskProp() {
    }
    /**
     * All twelve parameters are Strings in the same order as the field list, so arguments in the
     * wrong order compile and fill the wrong properties.
     */
    public UnplannedTaskProp(String TId, String UPTId, String UnplannedType, String AssetId, String EquipmentId, String AssetType, String Comments, String StatusId, String Status, String Timestamp, String FileName, String FilePath) {
        this.TId = TId;
        this.UPTId = UPTId;
        this.UnplannedType = UnplannedType;
        this.AssetId = AssetId;
        this.EquipmentId = EquipmentId;
        this.AssetType = AssetType;
        this.Comments = Comments;
        this.StatusId = StatusId;
        this.Status = Status;
        this.Timestamp = Timestamp;
        this.FileName = FileName;
        this.FilePath = FilePath;
    }

    public String getTId() {
        return TId;
    }

    public void setTId(String TId) {
        this.TId = TId;
    }

    public String getUPTId() {
        return UPTId;
    }

    public void setUPTId(String UPTId) {
        this.UPTId = UPTId;
    }

    public String getUnplannedType() {
        return UnplannedType;
    }

    public void setUnplannedType(String UnplannedType) {
        this.UnplannedType = UnplannedType;
    }

    public String getAssetId() {
        return AssetId;
    }

    public void setAssetId(String AssetId) {
        this.AssetId = AssetId;
    }

    public String getEquipmentId() {
        return EquipmentId;
    }

    public void setEquipmentId(String EquipmentId) {
        this.EquipmentId = EquipmentId;
    }

    public String getAssetType() {
        return AssetType;
    }

    public void setAssetType(String AssetType) {
        this.AssetType = AssetType;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String Comments) {
        this.Comments = Comments;
    }

    public String getStatusId() {
        return StatusId;
    }

    public void setStatusId(String StatusId) {
        this.StatusId = StatusId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    /**
     * Timestamp is returned as the stored text; no parsing or format check is done.
     */
    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String Timestamp) {
        this.Timestamp = Timestamp;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    /**
     * FilePath is held separately from FileName, so combining them into a full location is left to
     * callers.
     */
    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    /**
     * No constructor sets AssetTypeCategory, so this returns null unless its setter was called.
     */
    public String getAssetTypeCategory() {
        return AssetTypeCategory;
    }

    public void setAssetTypeCategory(String assetTypeCategory) {
        this.AssetTypeCategory = assetTypeCategory;
    }

    private String TId;
    private String UPTId;
    private String UnplannedType;
    private String AssetId;
    private String EquipmentId;
    private String AssetType;
    private String Comments;
    private String StatusId;
    private String Status;
    private String Timestamp;
    private String FileName;
    private String FilePath;
    private String AssetTypeCategory;
    
}
