/*
 * Holds one task item as twelve String properties, set all together by the twelve-argument
 * constructor or one by one through setters, with getters returning values unchanged. ParentId and
 * LevelId are kept as plain text alongside the item's own ids, and nothing here checks that they
 * refer to anything or agree with each other. Code in the same package can change the fields
 * without going through the setters, and any such change is what the getters then return.
 */
package com.lanmedor.model;

public class TaskItemsAll {

    public TaskItemsAll() {
    }
    /**
     * Argument order is TypeId, UnitId, SpecificJobPositionId, JobPositionId, which differs from
     * the ScheduleTaskItems order of unitId, unitcode, jobPositionId, typeId,
     * specificJobPositionId. Since all are Strings, mixing the two orders compiles and stores
     * values in the wrong properties. The last parameter, fileName, goes into FileName.
     */
    public TaskItemsAll(String TaskItemId,String TaskId,String TaskItemNameA,String TypeId,String UnitId,
            String SpecificJobPositionId,String JobPositionId,String ParentId,String LevelId,String SortNo,String isChildExist,String fileName) {
        this.TaskItemId = TaskItemId;
        this.TaskId = TaskId;
        this.TaskItemNameA = TaskItemNameA;
        this.TypeId = TypeId;
        this.UnitId = UnitId;
        this.SpecificJobPositionId = SpecificJobPositionId;
        this.JobPositionId = JobPositionId;
        this.ParentId = ParentId;
        this.LevelId = LevelId;
        this.SortNo = SortNo;
        this.isChildExist = isChildExist;
        this.FileName=fileName;
    }

    public String getTaskItemId() {
        return TaskItemId;
    }

    public void setTaskItemId(String TaskItemId) {
        this.TaskItemId = TaskItemId;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String TaskId) {
        this.TaskId = TaskId;
    }

    public String getTaskItemNameA() {
        return TaskItemNameA;
    }

    public void setTaskItemNameA(String TaskItemNameA) {
        this.TaskItemNameA = TaskItemNameA;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String TypeId) {
        this.TypeId = TypeId;
    }

    public String getUnitId() {
        return UnitId;
    }

    public void setUnitId(String UnitId) {
        this.UnitId = UnitId;
    }

    public String getSpecificJobPositionId() {
        return SpecificJobPositionId;
    }

    public void setSpecificJobPositionId(String SpecificJobPositionId) {
        this.SpecificJobPositionId = SpecificJobPositionId;
    }

    public String getJobPositionId() {
        return JobPositionId;
    }

    public void setJobPositionId(String JobPositionId) {
        this.JobPositionId = JobPositionId;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String ParentId) {
        this.ParentId = ParentId;
    }

    public String getLevelId() {
        return LevelId;
    }

    public void setLevelId(String LevelId) {
        this.LevelId = LevelId;
    }

    public String getSortNo() {
        return SortNo;
    }

    public void setSortNo(String SortNo) {
        this.SortNo = SortNo;
    }

    /**
     * isChildExist is a String, so its getter returns whatever text was stored with no conversion
     * to a boolean.
     */
    public String getIsChildExist() {
        return isChildExist;
    }

    public void setIsChildExist(String isChildExist) {
        this.isChildExist = isChildExist;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        this.FileName = fileName;
    }

    /**
     * These fields have package access, so any class in com.lanmedor.model can read or write them
     * without the getters and setters.
     */
    String TaskItemId;
    String TaskId;
    String TaskItemNameA;
    String TypeId;
    String UnitId;
    String SpecificJobPositionId;
    String JobPositionId;
    String ParentId;
    String LevelId;
    String SortNo;
    String isChildExist;
    String FileName;
}
