/*
 * Public-field record of one attachment's ids, name, path, data type, parent ids and size in
 * kilobytes.
 */
package com.lanmedor.model;

public class AttachmentProp {

    public int ID;
    public int Mode;
    public String Name;
    public long FileSizeInKb;
    public String Path;
    public String DataType;
    public int ParentCode;
    public int ParentID;
    public int SlNo;
}
