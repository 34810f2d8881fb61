/*
 * Holds one task item as eighteen String properties with plain getters and setters that store and
 * return values unchanged. Two constructors fill different subsets: the sixteen-argument one sets
 * everything except SortNo and OffSetValue. The seven-argument one sets only the task and item
 * ids, the name, both job position ids, isChildExist and SortNo, leaving the rest null.
 * OffSetValue can be set only through its setter. Nothing converts or checks the values, so a flag
 * such as isChildExist and a number such as SortNo stay text.
 */
package com.lanmedor.model;

public class ScheduleTaskItems {
    
    public ScheduleTaskItems() {}

    /**
     * Parameters run id, taskItemId, taskId, which is a different order from the seven-argument
     * constructor below; because all are Strings, a mix-up compiles and swaps the two ids
     * silently. unitId and unitcode are stored separately, so nothing keeps them consistent.
     */
    public ScheduleTaskItems(String id,String taskItemId,String taskId,String taskItemNameA,String unitId,String unitcode,String jobPositionId,String typeId,
            String specificJobPositionId,String comments,String reader, String isChildExist,  String UpdatedBy, String StatusId, String filename, String SafetyCriticalEquipment) {
        this.Id = id;
        this.taskItemId = taskItemId;
        this.taskId = taskId;
        this.taskItemNameA = taskItemNameA;
        this.unitId = unitId;
        this.unitcode = unitcode;
        this.jobPositionId = jobPositionId;
        this.typeId = typeId;
        this.specificJobPositionId = specificJobPositionId;
        this.comments = comments;
        this.reader = reader;
        this.isChildExist = isChildExist;
        this.UpdatedBy = UpdatedBy;
        this.StatusId = StatusId;
        this.filename = filename;
        this.SafetyCriticalEquipment=SafetyCriticalEquipment;
    }

    /**
     * Here taskId comes before taskItemId, and taskItemName and specificPosId land in
     * taskItemNameA and specificJobPositionId. Id, unit, type, comments, reader, UpdatedBy,
     * StatusId, filename and SafetyCriticalEquipment remain null, so their getters return null for
     * objects built this way.
     */
    public ScheduleTaskItems(String taskId, String taskItemId, String taskItemName, String jobPositionId, String specificPosId, String isChildExist, String sortNo) {
        this.taskId = taskId;
        this.taskItemId = taskItemId;
        this.taskItemNameA = taskItemName;        
        this.jobPositionId = jobPositionId;
        this.specificJobPositionId = specificPosId;
        this.isChildExist = isChildExist;
        this.SortNo = sortNo;
  
    }
    

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }


    public String getTaskItemId() {
        return taskItemId;
    }

    public void setTaskItemId(String taskItemId) {
        this.taskItemId = taskItemId;
    }


    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskItemNameA() {
        return taskItemNameA;
    }

    public void setTaskItemNameA(String taskItemNameA) {
        this.taskItemNameA = taskItemNameA;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitcode() {
        return unitcode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    
    public String getJobPositionId() {
        return jobPositionId;
    }

    public void setJobPositionId(String jobPositionId) {
        this.jobPositionId = jobPositionId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    
    public String getSpecificJobPositionId() {
        return specificJobPositionId;
    }

    public void setSpecificJobPositionId(String specificJobPositionId) {
        this.specificJobPositionId = specificJobPositionId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getReader() {
        return reader;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

    /**
     * Returns the stored text as is; callers comparing it must match whatever representation was
     * passed in, since no boolean conversion happens.
     */
    public String getIsChildExist() {
        return isChildExist;
    }

    public void setIsChildExist(String isChildExist) {
        this.isChildExist = isChildExist;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String UpdatedBy) {
        this.UpdatedBy = UpdatedBy;
    }
    
    public String getStatusId() {
        return StatusId;
    }

    public void setStatusId(String StatusId) {
        this.StatusId = StatusId;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Only the seven-argument constructor or this setter fills SortNo; objects from the
     * sixteen-argument constructor return null here until it is set.
     */
    public String getSortNo() {
        return SortNo;
    }

    public void setSortNo(String SortNo) {
        this.SortNo = SortNo;
    }

    public String getSafetyCriticalEquipment() {
        return SafetyCriticalEquipment;
    }

    public void setSafetyCriticalEquipment(String SafetyCriticalEquipment) {
        this.SafetyCriticalEquipment = SafetyCriticalEquipment;
    }

    /**
     * OffSetValue is never set by a constructor, so this returns null until setOffSetValue is
     * called.
     */
    public String getOffSetValue() {
        return OffSetValue;
    }

    public void setOffSetValue(String OffSetValue) {
        this.OffSetValue = OffSetValue;
    }

    private String Id;
    private String taskItemId;
    private String taskId;
    private String taskItemNameA;
    private String unitId;
    private String unitcode;
    private String jobPositionId;
    private String typeId;
    private String specificJobPositionId;
    private String comments;
    private String reader;
    private String isChildExist;
    private String UpdatedBy;
    private String StatusId;
    private String filename;
    private String SortNo;
    private String SafetyCriticalEquipment;
    private String OffSetValue;
}
