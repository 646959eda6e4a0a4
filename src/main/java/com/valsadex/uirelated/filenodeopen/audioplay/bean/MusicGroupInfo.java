package com.valsadex.uirelated.filenodeopen.audioplay.bean;

/**
 * One song group (play list) of a device: type 0 is all songs, 1 the liked songs, others are the
 * groups that the user made.
 */
public class MusicGroupInfo {

    private int groupId;
    private int groupType;
    private String groupName;
    private String uuid;

    public MusicGroupInfo(int groupId, int groupType, String groupName, String uuid) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.groupName = groupName;
        this.uuid = uuid;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getUuid() {
        return uuid;
    }
}
