/*
 * Mutable record of one scheduled task on an asset, with its due and created times, status,
 * attached file details, department status, work order number and safety-critical flag, all held
 * as Strings. It is built either empty or through the full constructor, then read and changed
 * through plain getters and setters; no method validates or converts any value.
 */
package com.lanmedor.model;

public class AssetScheduleTask
{
    /**
     * Fields have package access, so code in com.lanmedor.model can read or write them without going
     * through the accessors.
     */
    String Id;
    String SDId;
    String AssetId;
    /**
     * Not a parameter of the full constructor, so it stays null until setAssetTypeCategory is
     * called.
     */
    String AssetTypeCategory;
    String TaskId;
    String TypeId;
    /**
     * Kept as raw text, as is CreatedAt; nothing here parses them as dates.
     */
    String DueAt;
    String CreatedAt;
    String StatusId;
    String FileName;
    String FilePath;
    String FileStatusId;
    String Department;
    String DepartmentStatus;
    String WorkOrderNumber;
    /**
     * A String rather than a boolean, so whatever text the caller stores is kept as is.
     */
    String SafetyCriticalEquipment;

    /**
     * Leaves every field null; callers fill it through the setters or by direct field access from
     * within the package.
     */
    public AssetScheduleTask() {

    }

    /**
     * All fifteen parameters are Strings in a fixed order, so passing two in the wrong place still
     * compiles and silently fills the wrong fields.
     */
    public AssetScheduleTask(String id, String SDId, String assetId, String taskId, String typeId, String dueAt, String createdAt, String statusId, String fileName, String filePath, String fileStatusId, String department, String departmentStatus, String workOrderNumber,String safetyCriticalEquipment) {
        Id = id;
        // The parameter SDId has the same name as the field, so this. is needed; the other
        // parameters differ in case and assign directly.
        this.SDId = SDId;
        AssetId = assetId;
        TaskId = taskId;
        TypeId = typeId;
        DueAt = dueAt;
        CreatedAt = createdAt;
        StatusId = statusId;
        FileName = fileName;
        FilePath = filePath;
        FileStatusId = fileStatusId;
        Department = department;
        DepartmentStatus = departmentStatus;
        WorkOrderNumber = workOrderNumber;
        SafetyCriticalEquipment=safetyCriticalEquipment;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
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
        AssetId = assetId;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String typeId) {
        TypeId = typeId;
    }

    public String getDueAt() {
        return DueAt;
    }

    public void setDueAt(String dueAt) {
        DueAt = dueAt;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        CreatedAt = createdAt;
    }

    public String getStatusId() {
        return StatusId;
    }

    public void setStatusId(String statusId) {
        StatusId = statusId;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getFileStatusId() {
        return FileStatusId;
    }

    public void setFileStatusId(String fileStatusId) {
        FileStatusId = fileStatusId;
    }

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public String getDepartmentStatus() {
        return DepartmentStatus;
    }

    public void setDepartmentStatus(String departmentStatus) {
        DepartmentStatus = departmentStatus;
    }

    public String getWorkOrderNumber() {
        return WorkOrderNumber;
    }

    public void setWorkOrderNumber(String workOrderNumber) {
        WorkOrderNumber = workOrderNumber;
    }

    public String getAssetTypeCategory() {
        return AssetTypeCategory;
    }

    public void setAssetTypeCategory(String assetTypeCategory) {
        AssetTypeCategory = assetTypeCategory;
    }

    public String getSafetyCriticalEquipment() {
        return SafetyCriticalEquipment;
    }

    public void setSafetyCriticalEquipment(String safetyCriticalEquipment) {
        SafetyCriticalEquipment = safetyCriticalEquipment;
    }
}
