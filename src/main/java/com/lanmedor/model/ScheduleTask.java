/*
 * Holds one scheduled task row as sixteen String properties, each read and written through its own
 * getter and setter with no validation, conversion or derived values. The thirteen-argument
 * constructor fills every property except Department, DepartmentStatus and AssetTypeCategory,
 * which stay null until their setters are called. The no-argument constructor leaves all sixteen
 * null. Because every property, including CreatedAt and StatusId, is a String, any text is
 * accepted, and instances compare by identity since equals and hashCode are not overridden.
 */
package com.lanmedor.model;

public class ScheduleTask {

    public ScheduleTask() {
    }

    /**
     * All thirteen parameters are Strings, so passing two of them in the wrong order still
     * compiles and silently stores values in the wrong properties. The order runs identifiers
     * first, then the name and types, then statusId before Status, CreatedAt and workOrderNumber,
     * with safetyCriticalEquipment last.
     */
    public ScheduleTask(String id, String SDId, String assetId, String taskId, String equipmentId, String taskName, String assetType, String type,String statusId,String Status,String CreatedAt,String workOrderNumber,String safetyCriticalEquipment) {
        this.Id = id;
        this.SDId = SDId;
        this.AssetId = assetId;
        this.TaskId = taskId;
        this.EquipmentId = equipmentId;
        this.TaskName = taskName;
        this.AssetType = assetType;
        this.Type = type;
        this.StatusId=statusId;
        this.Status=Status;
        this.CreatedAt = CreatedAt;
        this.WorkOrderNumber = workOrderNumber;
        this.SafetyCriticalEquipment=safetyCriticalEquipment;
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

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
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
     * CreatedAt is returned as the exact text stored; no date parsing or format check happens
     * here.
     */
    public String getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.CreatedAt = createdAt;
    }
    
    public String getWorkOrderNumber() {
        return WorkOrderNumber;
    }

    public void setWorkOrderNumber(String workOrderNumber) {
        this.WorkOrderNumber = workOrderNumber;
    }

    /**
     * Department has no constructor parameter, so this returns null unless setDepartment was
     * called after construction.
     */
    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String Department) {
        this.Department = Department;
    }

    public String getDepartmentStatus() {
        return DepartmentStatus;
    }

    public void setDepartmentStatus(String DepartmentStatus) {
        this.DepartmentStatus = DepartmentStatus;
    }

    /**
     * Like Department and DepartmentStatus, AssetTypeCategory is set only through its setter.
     */
    public String getAssetTypeCategory() {
        return AssetTypeCategory;
    }

    public void setAssetTypeCategory(String assetTypeCategory) {
        this.AssetTypeCategory = assetTypeCategory;
    }

    /**
     * SafetyCriticalEquipment is a String, not a boolean, so whatever text the caller stored is
     * returned unchanged.
     */
    public String getSafetyCriticalEquipment() {
        return SafetyCriticalEquipment;
    }

    public void setSafetyCriticalEquipment(String SafetyCriticalEquipment) {
        this.SafetyCriticalEquipment = SafetyCriticalEquipment;
    }

    private String Id;
    private String SDId;
    private String AssetId;
    private String TaskId;
    private String EquipmentId;
    private String TaskName;
    private String AssetType;
    private String Type;
    private String StatusId;
    private String Status;
    private String CreatedAt;
    private String WorkOrderNumber;
    private String Department;
    private String DepartmentStatus;
    private String AssetTypeCategory;
    private String SafetyCriticalEquipment;
}
