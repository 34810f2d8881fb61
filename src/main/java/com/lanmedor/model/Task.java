/*
 * Pairs a task id with a task name as two Strings; the no-argument constructor leaves both null,
 * and the setters replace values without any check.
 */
package com.lanmedor.model;

public class Task {
    private String TaskId;
    private String TaskName;
    
    public Task() {
    }
    public Task(String TaskId,String TaskName) {
        this.TaskId = TaskId;
        this.TaskName = TaskName;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String TaskId) {
        this.TaskId = TaskId;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String TaskName) {
        this.TaskName = TaskName;
    }
    
}
