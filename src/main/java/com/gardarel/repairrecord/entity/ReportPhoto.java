/*
 * Serializable pair of a photo file name and numeric ID, read and written through plain accessors.
 */
package com.gardarel.repairrecord.entity;

import java.io.Serializable;

public class ReportPhoto implements Serializable {
    private static final long serialVersionUID = -7736485525241555611L;
    private String FileName;
    private long ID;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public long getID() {
        return ID;
    }

    /**
     * this.ID is required because the parameter shares the field's name.
     */
    public void setID(long ID) {
        this.ID = ID;
    }
}
