/*
 * Mutable record of an upcoming task on an asset: id, asset id, BU_ID, event and due time come
 * from the constructor, while task name, asset type, equipment id, type and category are filled
 * through setters. Every field is a String and no method checks or converts it.
 */
package com.lanmedor.model;

public class AssetUpcomingScheduleTask {
    String Id;
    String AssetId;
    String BU_ID;
    String Event;
    String DueAt;
    String TaskName;
    /**
     * Uses EquipmentId, declared further down; Java lets methods refer to fields declared anywhere
     * in the class.
     */
    public String getEquipmentId() {
        return EquipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        EquipmentId = equipmentId;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }
    String AssetType;

    public String getAssetType() {
        return AssetType;
    }

    public void setAssetType(String assetType) {
        AssetType = assetType;
    }

    String EquipmentId;
    String Type;
    String AssetTypeCategory;

    /**
     * Leaves every field null.
     */
    public AssetUpcomingScheduleTask() {
    }

    public String getId() {
        return Id;
    }

    /**
     * TaskName, AssetType, EquipmentId, Type and AssetTypeCategory are not parameters and stay
     * null here.
     */
    public AssetUpcomingScheduleTask(String id, String assetId, String BU_ID, String event, String dueAt) {
        Id = id;
        AssetId = assetId;
        // The parameter shares the field's exact name, so this. is needed to reach the field.
        this.BU_ID = BU_ID;
        Event = event;
        DueAt = dueAt;
    }

    public String getAssetId() {
        return AssetId;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setAssetId(String assetId) {
        AssetId = assetId;
    }

    public String getBU_ID() {
        return BU_ID;
    }

    public void setBU_ID(String BU_ID) {
        this.BU_ID = BU_ID;
    }

    public String getEvent() {
        return Event;
    }

    public void setEvent(String event) {
        Event = event;
    }

    public String getDueAt() {
        return DueAt;
    }

    public void setDueAt(String dueAt) {
        DueAt = dueAt;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getAssetTypeCategory() {
        return AssetTypeCategory;
    }

    public void setAssetTypeCategory(String assetTypeCategory) {
        AssetTypeCategory = assetTypeCategory;
    }
}
