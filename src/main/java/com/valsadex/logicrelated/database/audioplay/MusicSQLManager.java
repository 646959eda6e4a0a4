/*
 * Keeps the audio player's music library in the database: songs, named groups, song-to-group links
 * and the current-play record. It delegates each of these to one of four helper objects held in
 * fields and logs every result through LogWD. Write methods report either a boolean or one of the
 * codes EXIST, SUCC and ERR. Group methods look up a group id from its type, uuid and name, and
 * treat -1 as "no such group" before they add, rename or link. Read methods chain lookups, for
 * example turning a group's song ids into full song records.
 */
package com.valsadex.logicrelated.database.audioplay;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.CurrentPlayMusicInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class MusicSQLManager {

    /**
     * Result codes returned by addGroupList, updataGroupList and addSong2Group; EXIST means the
     * row being created was already there, so nothing was written.
     */
    public static final int EXIST = 0; // 已经存在
    public static final int SUCC = 1; // 成功
    public static final int ERR = 2; // 失败

    /**
     * The helpers that every method below delegates to; they are built with the manager and are
     * its only state.
     */
    private CurrentPlayMusicOpt mCurrentPlayMusicOpt = new CurrentPlayMusicOpt();
    private MusicGroupWithSongsOpt mMusicGroupWithSongsOpt = new MusicGroupWithSongsOpt();
    private MusicGroupOpt mMusicGroupOpt = new MusicGroupOpt();
    private SongsListOpt mSongsListOpt = new SongsListOpt();

    /* ***************************************** 移除音乐 ******************************************/
    /**
     * 从所有歌曲中移除 相关音乐信息也将从播放列表移除
     *
     * @param songId 歌曲id
     * @param uuid   uuid
     * @return 操作是否成功
     */
    public boolean removeMusic2All(int songId, String uuid) {
        // Passes both id and uuid to the helper, which deletes only rows that match on both.
        boolean isSucc = mSongsListOpt.deleteSong(songId, uuid);
        LogWD.writeMsg(this, 32, "removeMusic2All() isSucc: " + isSucc);
        return isSucc;
    }

    /**
     * @param groupId 组id
     * @param songId 歌曲id
     * @param uuid   uuid
     * @return 操作是否成功
     */
    public boolean removeSongFromGroup(int groupId, int songId, String uuid) {
        boolean isSucc = mMusicGroupWithSongsOpt.deleteSongWithMusicGroup(groupId, songId, uuid);
        LogWD.writeMsg(this, 32, "removeSongFromGroup() isSucc: " + isSucc);
        return isSucc;
    }

    /* ******************************************创建列表 ******************************************/

    /**
     * 删除无曲目的音乐列表
     *
     * @param uuid       uuid
     * @param groupType  歌曲类别
     * @return 操作是否成功
     */
    public boolean deleteGroupWithoutSongs(String uuid, int groupType) {

        // Clears the group's song links first and then the group row itself; the returned flag
        // reflects only the second step, so the outcome of the first is only logged.
        boolean isSucc = mMusicGroupWithSongsOpt.deleteMusicGroupWithSongs(uuid, groupType);
        LogWD.writeMsg(this, 32, "deleteMusicGroupWithSongs() isSucc: " + isSucc);

        isSucc = mMusicGroupOpt.deleteMusicGroup(uuid, groupType);
        LogWD.writeMsg(this, 32, "deleteMusicGroup() isSucc: " + isSucc);

        return isSucc;
    }

    public void add2SongList(String songName, String path, String uuid, FileNode node) {
        // Songs are keyed by name here: an existing name is updated in place and a new name is
        // inserted. The outcome is logged, not returned.
        SongsInfo songsInfo = mSongsListOpt.getSongInfo(songName);
        if (songsInfo == null) {
            boolean isSucc = mSongsListOpt.addSong(songName, path, uuid, node);
            LogWD.writeMsg(this, 32, "addSong() isSucc: " + isSucc);
        } else {
            boolean isSucc = mSongsListOpt.updataSong(songName, path, uuid, node);
            LogWD.writeMsg(this, 32, "updataSong() isSucc: " + isSucc);
        }
    }

    /**
     * 创建非 播放列表
     *
     * @param groupType 歌曲类别
     * @param groupName 组名
     * @param uuid      uuid
     * @return EXIST 已存在, SUCC 成功, ERR 失败
     */
    public int addGroupList(int groupType, String groupName, String uuid) {
        int result;
        // A lookup result of -1 means no group of this type, uuid and name exists yet, so a new
        // one may be created.
        if (mMusicGroupOpt.getGroupId(groupType, uuid, groupName) == -1) {// 不存在
            if (mMusicGroupOpt.addMusicGroup(groupType, groupName, uuid)) {
                result = SUCC;
            } else {
                result = ERR;
            }
        } else {
            result = EXIST;
        }
        LogWD.writeMsg(this, 32, "addGroupList() result: " + result);
        return result;
    }

    /**
     * 更新指定groudName的分组名字
     *
     * @param groupName 分组名字
     * @param info      分组信息
     * @return 是否成功
     */
    public int updataGroupList(String groupName, MusicGroupInfo info) {
        int result;
        // Type and uuid come from the existing group, and the new name is checked against them, so
        // a rename to a name already used in that scope returns EXIST without writing.
        int groupType = info.getGroupType();
        String uuid = info.getUuid();
        if (mMusicGroupOpt.getGroupId(groupType, uuid, groupName) == -1) {// 不存在
            // The group row is chosen by its id, passed as text.
            if (mMusicGroupOpt.updateMusicGroup(groupName, info.getGroupId() + "")) {
                result = SUCC;
            } else {
                result = ERR;
            }
        } else {
            result = EXIST;
        }
        LogWD.writeMsg(this, 32, "updataGroupList() result: " + result);
        return result;
    }

    /**
     * 获取指定groudName的分组 对应的id
     *
     * @param groupName 组名
     * @return 组id
     */
    public int getGroupId(int groupType, String groupName, String uuid) {
        // Stays 0 when the helper is null; otherwise it is the helper's result, where -1 means not
        // found.
        int groupId = 0;
        if (mMusicGroupOpt != null) {
            groupId = mMusicGroupOpt.getGroupId(groupType, uuid, groupName);
            LogWD.writeMsg(this, 32, "getGroupId() groupId: " + groupId);
        }
        return groupId;
    }

    public String getGroupName(String uuid, int groupId) {
        String groupName = mMusicGroupOpt.getGroupName(uuid, groupId);
        LogWD.writeMsg(this, 32, "getGroupName() groupName: " + groupName);
        return groupName;
    }

    public int addSong2Group(int songId, int groupType, String uuid, String groupName) {
        int result;
        // 判断是否已经有 则更新数据
        boolean isExist = false;// 是否存在
        // The group must already exist; without it there is no id to link the song to, so the
        // method returns ERR at once.
        int groupId = mMusicGroupOpt.getGroupId(groupType, uuid, groupName);
        if (groupId == -1) {// 分组不存在
            LogWD.writeMsg(this, 32, "addSong2Group() result: " + ERR);
            return ERR;
        }
        List<Integer> groupMusicIds = getGroupMusicIds(uuid, groupId);

        result = ERR; // 默认失败
        // Linear scan of the group's song ids to avoid a duplicate link. Example: the group holds
        // [3, 7]; songId 7 gives EXIST, while songId 5 falls through and is inserted.
        for (int musicId : groupMusicIds) {
            if (musicId == songId) {
                isExist = true;
                result = EXIST;
                break;
            }
        }

        if (!isExist) {
            // Only reached when the song is not yet linked; the result becomes SUCC or ERR
            // depending on whether the link row is written.
            if (!mMusicGroupWithSongsOpt.addMusicGroup(songId, groupId, uuid)) {
                // 增加 创建分组 与 音乐id的映射 失败 直接反馈失败
                result = ERR;
            } else {
                result = SUCC;
            }
        }

        LogWD.writeMsg(this, 32, "addSong2Group() result: " + result);
        return result;
    }

    /**
     * 将歌曲  添加到群组
     *
     * @param songNameList 歌曲名单
     * @param groupType    歌曲类别
     * @param groupName    组名
     */
    public void addSongList2Group(List<SongsInfo> songNameList, int groupType, String groupName) {
        LogWD.writeMsg(this, 32, "addSongList2Group()");
        if (songNameList == null || songNameList.size() == 0) return;
        // Each song supplies its own uuid, so the group is looked up per song; the per-song
        // results are not collected, and a null or empty list does nothing.
        for (SongsInfo songsInfo : songNameList) {
            String uuid = songsInfo.getUuid();
            addSong2Group(songsInfo.getSongId(), groupType, uuid, groupName);
        }
    }

    public List<MusicGroupInfo> getAllGroupList() {
        List<MusicGroupInfo> allMusicGroup = mMusicGroupOpt.getAllMusicGroup();
        LogWD.writeMsg(this, 32, "getAllGroupList() allMusicGroup.size(): " + allMusicGroup.size());
        return allMusicGroup;
    }

    public List<SongsInfo> getAllSongsList() {
        List<SongsInfo> allSongsList = mSongsListOpt.getAllSongsList();
        LogWD.writeMsg(this, 32, "getAllSongsList() allSongsList.size(): " + allSongsList.size());
        return allSongsList;
    }

    public SongsInfo getSongInfo(String songName) {
        LogWD.writeMsg(this, 32, "getSongInfo()");
        return mSongsListOpt.getSongInfo(songName);
    }

    public int getGroupId2SongId(SongsInfo songsInfo) {
        int songId = songsInfo.getSongId();
        String uuid = songsInfo.getUuid();
        // Returns whatever group id the link helper finds for this song id and uuid.
        int groupId2Songid = mMusicGroupWithSongsOpt.getGroupId2Songid(uuid, songId);
        LogWD.writeMsg(this, 32, "getGroupId2SongId() groupId2Songid: " + groupId2Songid);
        return groupId2Songid;
    }

    /**
     * 获取 该列表对应的 歌曲Ids
     *
     * @param uuid      uuid
     * @param groupId   组名 对应的 groupId
     * @return 该列表对应的 歌曲Ids
     */
    public List<Integer> getGroupMusicIds(String uuid, int groupId) {
        List<Integer> songsIdList = mMusicGroupWithSongsOpt.getSongsIdList(uuid, groupId);
        LogWD.writeMsg(this, 32, "getGroupMusicIds() songsIdList: " + songsIdList.size());
        return songsIdList;
    }

    public SongsInfo getSongInfo(int songId) {
        LogWD.writeMsg(this, 32, "getSongInfo() ");
        return mSongsListOpt.getSongInfo(songId);
    }

    /**
     * 获取 对应的 歌曲列表
     *
     * @param uuid      uuid
     * @param groupId   组名 对应的 groupId
     * @return 该列表对应的 歌曲列表
     */
    public List<SongsInfo> getGrooupMusics(String uuid, int groupId) {
        SongsInfo songInfo;
        List<Integer> groupMusicIds = getGroupMusicIds(uuid, groupId);
        List<SongsInfo> songsInfoList = new ArrayList<>();
        // Ids whose song row can no longer be found give null and are skipped, so the result can
        // be shorter than the id list but keeps its order.
        for (int musicId : groupMusicIds) {
            songInfo = mSongsListOpt.getSongInfo(musicId);
            if (songInfo != null) {
                songsInfoList.add(songInfo);
            }
        }
        LogWD.writeMsg(this, 32, "getGrooupMusics() songsInfoList: " + songsInfoList.size());
        return songsInfoList;
    }

    /* ************************** 当前播放列表 **************************/

    /**
     * 增加当前播放歌曲
     *
     * @param uuid     uuid
     * @param songId   歌曲id
     * @param groupId  组id
     * @return 操作是否成功
     */
    public boolean addCurrentPlaySong(String uuid, int songId, int groupId) {
        // Replaces any existing current-play row for this uuid and song id with a fresh one
        // carrying the new groupId, so only one row exists per song. The delete's own result is
        // not checked before the insert.
        CurrentPlayMusicInfo bean = mCurrentPlayMusicOpt.getSongInfo(uuid, songId);

        // 有更新 无新增
        if (bean != null) {
            mCurrentPlayMusicOpt.deleteCurSong(uuid, songId);
        }
        boolean isSucc = mCurrentPlayMusicOpt.addCurrentPlaySong(uuid, songId, groupId);
        LogWD.writeMsg(this, 32, "addCurrentPlaySong() isSucc: " + isSucc);
        return isSucc;
    }

    /**
     * 获取当前播放歌曲
     *
     * @return 当前播放歌曲
     */
    public CurrentPlayMusicInfo getCurSong() {
        LogWD.writeMsg(this, 32, "getCurSong()");
        CurrentPlayMusicInfo curSong = null;
        // Returns null when there is no helper or the helper finds no current song.
        if (mCurrentPlayMusicOpt != null) {
            curSong = mCurrentPlayMusicOpt.getCurSong();
        }

        LogWD.writeMsg(this, 32, "getCurSong() curSong = " + curSong);
        return curSong;
    }

    /**
     * 删除当前播放歌曲
     *
     * @param uuid   uuid
     * @param songId 歌曲id
     * @return 操作是否成功
     */
    public boolean deleteCurSong(String uuid, int songId) {
        boolean isSucc = mCurrentPlayMusicOpt.deleteCurSong(uuid, songId);
        LogWD.writeMsg(this, 32, "deleteCurSong() isSucc = " + isSucc);
        return isSucc;
    }

}
