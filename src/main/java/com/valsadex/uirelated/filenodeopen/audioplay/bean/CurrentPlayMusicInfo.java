package com.valsadex.uirelated.filenodeopen.audioplay.bean;

/**
 * The song that plays now on a device, with the group it plays from.
 */
public class CurrentPlayMusicInfo {

    private int songId;
    private int groupId;
    private String uuid;

    public CurrentPlayMusicInfo(int songId, int groupId, String uuid) {
        this.songId = songId;
        this.groupId = groupId;
        this.uuid = uuid;
    }

    public int getSongId() {
        return songId;
    }
}
