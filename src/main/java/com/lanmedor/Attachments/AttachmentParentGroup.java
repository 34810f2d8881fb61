/*
 * Lists the two task groups an attachment can belong to.
 */
package com.lanmedor.Attachments;

public enum AttachmentParentGroup {
    ScheduleTask,
    UnplannedTask
}
