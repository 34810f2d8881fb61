/*
 * Holds an upcoming scheduled task as eight String properties with plain getters and setters. Its
 * constructor takes the same eight values in the same order as the first eight parameters of the
 * ScheduleTask constructor. It has no status, creation time, work order or department properties,
 * and nothing here converts between the two types.
 */
package com.lanmedor.model;

public class UpcomingScheduleTask {

    public UpcomingScheduleTask() {
    }

    /**
     * All eight parameters are Strings, so swapping any two still compiles; the no-argument
     * constructor leaves every property null for later setters.
     */
    public UpcomingScheduleTask(String id, String SDId, String assetId, String taskId, String equipmentId, String taskName, String assetType, String type) {
        this.Id = id;
        this.SDId = SDId;
        this.AssetId = assetId;
        this.TaskId = taskId;
        this.EquipmentId = equipmentId;
        this.TaskName = taskName;
        this.AssetType = assetType;
        this.Type = type;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getSDId() {
        return SDId;
    }

    public void setSDId(String SDId) {
        this.SDId = SDId;
    }

    public String getAssetId() {
        return AssetId;
    }

    public void setAssetId(String assetId) {
        this.AssetId = assetId;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        this.TaskId = taskId;
    }

    public String getEquipmentId() {
        return EquipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.EquipmentId = equipmentId;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        this.TaskName = taskName;
    }

    public String getAssetType() {
        return AssetType;
    }

    public void setAssetType(String assetType) {
        this.AssetType = assetType;
    }

    /**
     * Type is stored and returned as free text, separate from AssetType.
     */
    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    private String Id;
    private String SDId;
    private String AssetId;
    private String TaskId;
    private String EquipmentId;
    private String TaskName;
    private String AssetType;
    private String Type;   
}
