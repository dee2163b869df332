/*
 * Holds one nullable group id per GROUP_RECORD row; GroupRecordDao creates it with the
 * one-argument constructor and reads or writes groupId.
 */
package com.prinetra.app.library_im.db.entity;

public class GroupRecord {

    private String groupId;

    public GroupRecord(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public GroupRecord() {
    }

}
