/*
 * Lazily created process-wide singleton that wraps a BasePlayer, holds the current playlist of
 * FileNode with a cursor, and caches MediaPlayer listeners. initMusicPlayer stores the flag, list
 * and index; a DefaultMusicPlayer is built only when the flag equals DEFAULT_PLAY_FALG, and most
 * playback calls re-check this first. prepareMusic and playMusic broadcast status 1 through
 * MainFrameHandleInstance, while pauseMusic and stopMusic broadcast 0. stopMusic drops the player,
 * so the next call builds a new one.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.handler;

import android.media.MediaPlayer;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MusicPlayerInstance {
    public static final int DEFAULT_PLAY_FALG=133;

    /**
     * volatile together with reentantLock gives double-checked creation, so threads that skip the
     * lock still see a fully built instance.
     */
    private static volatile MusicPlayerInstance instance;      
    private static Lock reentantLock=new ReentrantLock();
    private List<FileNode> fileNodes;
    private int curIndex;
    private int flag=0;
    private BasePlayer musicPlayer=null;
    
    private MediaPlayer.OnPreparedListener preparedListener;    //用来做listener的缓存
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private boolean isInit=false;
    private boolean isPrepared=false;            //判断是否准备好了音乐资源
    private String mFileName="";

    public static MusicPlayerInstance getInstance(){
        if(instance==null){
            try{
                reentantLock.lock();
                if(instance==null){
                    instance=new MusicPlayerInstance();
                }   
            }finally{  
                reentantLock.unlock();  
            }    
        }
        return instance;
    }  
    
    /**
     * A player is created only if none exists and the flag matches. With any other flag,
     * musicPlayer stays as it is, so methods that call it directly need either that flag or an
     * existing player.
     */
    private void initDefaultPlayer(int flag){
        if(musicPlayer==null&&flag==DEFAULT_PLAY_FALG){
            musicPlayer=new DefaultMusicPlayer();
            isInit=true;
        }
    }
    
    /**
     * The list is stored by reference, and an existing player is kept rather than replaced;
     * isPrepared is reset for the new selection.
     */
    public void initMusicPlayer(int flag, List<FileNode> nodes, int index){
        this.flag=flag;
        this.fileNodes=nodes;
        this.curIndex=index;
        initDefaultPlayer(this.flag);
        isPrepared=false;

    }
    
    public void prepareMusic(String path){
        LogWD.writeMsg(this,4, "prepareMusic() path = "+path);
        initDefaultPlayer(this.flag);
        // The cached listeners are attached before prepare, so they are in place when preparation
        // starts; this is the only path that reapplies them to a newly built player.
        setMediaListener();
        musicPlayer.prepare(path);
        MainFrameHandleInstance.getInstance().sendMusticStatusBoradcastNotify(1);
    }
    
    public void playMusic(){
        initDefaultPlayer(this.flag);
        musicPlayer.play();
        MainFrameHandleInstance.getInstance().sendMusticStatusBoradcastNotify(1);
    }
    
    public void pauseMusic(){
        initDefaultPlayer(this.flag);
        // pause is called only while playing, but status 0 is broadcast either way.
        if(musicPlayer.getMusicStatus()){
            musicPlayer.pause();
        }
        MainFrameHandleInstance.getInstance().sendMusticStatusBoradcastNotify(0);
    }
    
    public void stopMusic(){
        if(musicPlayer!=null){
            musicPlayer.stop();
            // Nulling the player and clearing isInit let the next call through initDefaultPlayer
            // build a fresh DefaultMusicPlayer.
            musicPlayer=null;
            isInit=false;
        }
        MainFrameHandleInstance.getInstance().sendMusticStatusBoradcastNotify(0);
    }
    
    public void setVolume(int percent){
        initDefaultPlayer(this.flag);
        musicPlayer.setVolume(percent);
    }
    
    public void seekTo(int mesc){
        initDefaultPlayer(this.flag);
        musicPlayer.seekTo(mesc);
    }
    
    /**
     * The listener setters only cache the value; it reaches the player on the next
     * setMediaListener call.
     */
    public void setCurPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }
    
    public void setCurCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }
    
    public void setCurErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setCurBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
        this.bufferingUpdateListener = bufferingUpdateListener;
    }
    
    public void setMediaListener(){
        // Only a DefaultMusicPlayer receives listeners, and null ones are skipped, so whatever
        // listener the player already has stays in that slot.
        if(musicPlayer instanceof DefaultMusicPlayer){
            if(preparedListener!=null){
                ((DefaultMusicPlayer)musicPlayer).setPreparedListener(preparedListener);
            }
            if(completionListener!=null){
                ((DefaultMusicPlayer)musicPlayer).setCompletionListener(completionListener);
            }
            if(bufferingUpdateListener!=null){
                ((DefaultMusicPlayer)musicPlayer).setBufferingUpdateListener(bufferingUpdateListener);
            }
            if(errorListener!=null){
                ((DefaultMusicPlayer)musicPlayer).setErrorListener(errorListener);
            }
        }
    }
    
    /**
     * Without a player this returns false, getDuration returns 0 and getCurPosition returns -1, so
     * callers can tell "no player" apart from position 0.
     */
    public boolean getMusicStatus(){
        boolean ret=false;
        if(musicPlayer!=null){
            ret=musicPlayer.getMusicStatus();
        }
        return ret;
    }
    
    public int getDuration(){
        int ret=0;
        if(musicPlayer!=null){
            ret=musicPlayer.getDuration();
        }
        return ret;
    }
    
    public int getCurPosition(){
        int ret=-1;
        if(musicPlayer!=null){
            ret=musicPlayer.getCurrentPosition();
        }
        return ret;
    }
    
    /**
     * 判断是否是最后一首歌
     */
    public boolean isEnd(){
        // This is true when the cursor is at the last index; with 3 nodes that is index 2.
        // fileNodes must be non-null.
        return (curIndex==fileNodes.size()-1) ? true:false;
    }
    
    /**
     * 判断是否有啊数据
     */
    public boolean isNotData(){
        return (fileNodes==null || fileNodes.size()==0) ? true:false;
    }
    public boolean isInitPlayer(){
        return isInit;
    }
    
    public boolean isPrepared() {
        return isPrepared;
    }

    public void setPrepared(boolean isPrepared) {
        this.isPrepared = isPrepared;
    }

    public int getCurIndex() {
        return curIndex;
    }
    
    public void setCurIndex(int index){
        // An index past the end resets to 0: with size 3, index 5 becomes 0. A negative index is
        // stored unchanged.
        if(index>fileNodes.size()-1){
            curIndex=0;
        }else{
            curIndex=index;
        }
    }

    public void setCurIndexToEnd(){
        if(!isNotData()){
            curIndex=fileNodes.size()-1;
        }
    }
    
    public void setCurIndexToBegin(){
        // The cursor is reset to 0 only when it points beyond the list, for example after the list
        // shrank; otherwise it is left alone.
        if(curIndex>fileNodes.size()-1){
            curIndex=0;
        }
    }
    
    public List<FileNode> getData() {
        return fileNodes;
    }

    public void setData(List<FileNode> data) {
        // A null list is ignored and the previous one kept; curIndex is not adjusted to the new
        // size.
        if(data!=null){
            this.fileNodes = data;
        }
    }
    public FileNode getCurFileNode(){
        if(fileNodes!=null&&fileNodes.size()>0){
            // curIndex must lie within the list here, or get throws.
            return fileNodes.get(curIndex);
        }
        return null;
    }
    public void changeCurIndex(boolean isNext){
        if(isNext){
            // Both directions wrap around: with size 3, next from 2 goes to 0 and previous from 0
            // goes to 2.
            if(curIndex==fileNodes.size()-1){
                curIndex=0;
            }else{
                curIndex=curIndex+1;
            }
        }else{
            if(curIndex==0){
                curIndex=fileNodes.size()-1;
            }else{
                curIndex=curIndex-1;
            }
        }
    }
    
    public int getDataSize(){
        return fileNodes.size();
    }
    
    public String getCurPath(){
        LogWD.writeMsg(this,4, "getCurPath()");
        String ret="";
        try {
            FileNode node=fileNodes.get(curIndex);
            // Local nodes use the device path and others use the file path. Any failure, such as
            // an out-of-range index, is logged and "" is returned.
            if(node.isLocal()){
                ret=node.getmFileDevPath();
            }else{
                ret=node.getmFilePath();
            }
        } catch (Exception e) {
            LogWD.writeMsg(e);
        }
        LogWD.writeMsg(this,4, "getCurPath() path = "+ret);
        return ret;
    }
    
    public String getCurDevPath(){
        LogWD.writeMsg(this,4, "getCurDevPath()");
        String ret="";
        try {
            FileNode node=fileNodes.get(curIndex);
            ret=node.getmFileDevPath();
        } catch (Exception e) {
            LogWD.writeMsg(e);
        }   
        LogWD.writeMsg(this,4, "getCurDevPath() path = "+ret);
        return ret;
    }
    
    public String getCurMusicName(){
        // The name is the file-name part of getCurPath passed through
        // UtilTools.getUTF8CodeInfoFromURL.
        return UtilTools.getUTF8CodeInfoFromURL(UtilTools.getFileName(getCurPath()));
    }
    
    
}
