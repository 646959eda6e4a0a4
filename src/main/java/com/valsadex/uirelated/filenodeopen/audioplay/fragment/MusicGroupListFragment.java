/*
 * Shows the music library's group page: an "all songs" row and a "liked" row with song counts,
 * plus a list of user-made groups (group type 2) read from the music database. onViewCreated takes
 * the host AudioPlayerActivity's handler, binds the views, loads the data and attaches the
 * listeners. Each time the page becomes visible it sends message 50 to that handler and reloads
 * the data. Tapping a row passes that group's songs to one of the activity's page-switch methods,
 * or shows a toast if the group is empty. The create-group dialog reports back through mHandler.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.OurCreatSongListAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.CreatMusicGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.ArrayList;
import java.util.List;

public class MusicGroupListFragment  extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
    private TextView mTvAllSongs,mTvLoveSongs,mTvCreatGroup,mOurPlayList;
    private ListView mOurGroupList;
    private ImageView mPlayIconAll,mPlayIconLove;
    private List<MusicGroupInfo> mMusicGroupInfoList=new ArrayList<MusicGroupInfo>();
    private OurCreatSongListAdapter mOurCreatSongListAdapter;
    private List<SongsInfo> allSongsList,loveSongsList;
    private CreatMusicGroupDialog creatMusicGroupDialog;
    private android.os.Handler mAudioHandler;
    /**
     * Receives results from CreatMusicGroupDialog, and only what == 0 is acted on: the dialog is
     * closed, every group is re-read, type 2 groups are kept, and the result is pushed into the
     * existing adapter. Because dispatchMessage is overridden, messages arrive here directly and
     * skip the usual callback and handleMessage routing.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            if(msg.what==0){
                // creatMusicGroupDialog is assigned in showCreatDialog, so message 0 is expected
                // only after that dialog has been shown.
                creatMusicGroupDialog.dismiss();
                mMusicGroupInfoList.clear();
                List<MusicGroupInfo> musicGroupInfoList=DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
                for(MusicGroupInfo info:musicGroupInfoList){
                    if(info.getGroupType()==2){
                        mMusicGroupInfoList.add(info);
                    }
                }
                // The adapter was built by initData, so initData must have run first;
                // mMusicGroupInfoList is the same list object the adapter was constructed with.
                mOurCreatSongListAdapter.setmGroupInfos(mMusicGroupInfoList);
                mOurCreatSongListAdapter.notifyDataSetChanged();
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musicgroup_list, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because initData writes text and icons into the views
        // it binds.
        initHandler();
        initView(view);
        initData();
        initListener();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onViewCreated runs initHandler, mAudioHandler is still null and the views are
        // unbound, so the early return keeps initData from touching null views.
        if (isVisibleToUser) {   
            //相当于Fragment的onResume  
            if(mAudioHandler==null){
                return ;
            }
            // Message 50 with obj true goes to the activity's handler, which decides what it
            // means.
            Message msg = Message.obtain();;  
            msg.what = 50;  
            msg.obj = true;  
            mAudioHandler.sendMessage(msg);
            initData();
        } 
    }
    
    private void initHandler(){
        // The cast requires the host activity to be AudioPlayerActivity; any other host throws
        // ClassCastException.
        AudioPlayerActivity activity=(AudioPlayerActivity)getActivity();
        mAudioHandler=activity.getmAudioHandle();
    }


    private void initView(View view){
        mTvAllSongs=(TextView) view.findViewById(R.id.tv_songlist_all);
        mTvLoveSongs=(TextView) view.findViewById(R.id.tv_songlist_love);
        mTvCreatGroup=(TextView) view.findViewById(R.id.tv_songlist_newlist);
        mOurGroupList=(ListView) view.findViewById(R.id.lv_new_songlist);
        mOurPlayList=(TextView) view.findViewById(R.id.our_creat_list);
        mPlayIconAll=(ImageView) view.findViewById(R.id.iv_play_icon_all);
        mPlayIconLove=(ImageView) view.findViewById(R.id.iv_play_icon_love);
        
        String createNewGroup = Strings.getString(R.string.MusicPlay_Create_NewGroup,getActivity());
        mTvCreatGroup.setText(createNewGroup);
        mOurPlayList.setText(Strings.getString(R.string.MusicPlay_CustomGroup_Title,getActivity()));
        
    }

    private void initData(){
        // Groups are looked up by type, localized title and the activity's static device id: type
        // 0 with the "all" title here, and type 1 with the like title below.
        String deviceMac = AudioPlayerActivity.mDeviceSn;
        String allTitle = Strings.getString(R.string.MusicPlay_AllGroup_Title,getActivity());
        int groupID=DataBaseManager.getInstance().getmMusicSQLManager().getGroupId(0, allTitle, deviceMac);
        allSongsList=DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(deviceMac, groupID);
        // The label is the title followed by the count in parentheses, so 12 songs gives the title
        // plus "(12)".
        mTvAllSongs.setText(Strings.getString(R.string.MusicPlay_AllGroup_Title,getActivity())+"("+allSongsList.size()+")");
        
        String collectTitle = Strings.getString(R.string.MusicPlay_EditMenu_Addlike,getActivity());
        groupID=DataBaseManager.getInstance().getmMusicSQLManager().getGroupId(1, collectTitle, deviceMac);
        loveSongsList=DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(deviceMac, groupID);
        mTvLoveSongs.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addlike,getActivity())+"("+loveSongsList.size()+")");
        
        // The current group name is compared with the same localized titles to decide which row
        // shows the playing icon; it must not be null, or equals throws.
        String curPlayGroupName=((AudioPlayerActivity)getActivity()).getCurrPlayMusicGroupName();

        if(curPlayGroupName.equals(Strings.getString(R.string.MusicPlay_AllGroup_Title,getActivity()))){
            mPlayIconAll.setVisibility(View.VISIBLE);
            changePlayIconStatus();
        }else{
            mPlayIconAll.setVisibility(View.GONE);
        }
        if(curPlayGroupName.equals(Strings.getString(R.string.MusicPlay_EditMenu_Addlike,getActivity()))){
            mPlayIconLove.setVisibility(View.VISIBLE);
            changeLoveIconStatus();
        }else{
            mPlayIconLove.setVisibility(View.GONE);
        }
        
        // This uses the same type 2 filter as mHandler, so both paths fill the custom list the
        // same way.
        mMusicGroupInfoList.clear();
        List<MusicGroupInfo> musicGroupInfoList=DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
        for(MusicGroupInfo info:musicGroupInfoList){
            if(info.getGroupType()==2){
                mMusicGroupInfoList.add(info);
            }
        }
        // Each initData call, including every time the page becomes visible, builds a new adapter
        // around the same list, and mHandler then updates whichever adapter is current.
        mOurCreatSongListAdapter=new OurCreatSongListAdapter(getActivity(), mMusicGroupInfoList);
        mOurCreatSongListAdapter.setCurPlayGroup(curPlayGroupName);
        mOurGroupList.setAdapter(mOurCreatSongListAdapter);
        
    }

    /**
     * While playing, the row gets the animated drawable and starts it. The cast needs
     * music_play_animation_cur to be an animation-list drawable. When not playing, a static icon
     * is used and visibility is left as initData set it.
     */
    public void changePlayIconStatus(){
        if(MusicPlayerInstance.getInstance().getMusicStatus()){
            mPlayIconAll.setVisibility(View.VISIBLE);
            mPlayIconAll.setImageResource(R.drawable.music_play_animation_cur);
            AnimationDrawable animationDrawable=(AnimationDrawable) mPlayIconAll.getDrawable();
          //动画开始播放  
              animationDrawable.start();
        }else{
            mPlayIconAll.setImageResource(R.drawable.ic_playing_btn);
        }
    }
    
    /**
     * This is the same switch as changePlayIconStatus, applied to the liked row's icon.
     */
    public void changeLoveIconStatus(){
        if(MusicPlayerInstance.getInstance().getMusicStatus()){
            mPlayIconLove.setVisibility(View.VISIBLE);
            mPlayIconLove.setImageResource(R.drawable.music_play_animation_cur);
            AnimationDrawable animationDrawable=(AnimationDrawable) mPlayIconLove.getDrawable();
          //动画开始播放  
              animationDrawable.start();
        }else{
            mPlayIconLove.setImageResource(R.drawable.ic_playing_btn);
        }
    }

    
    private void initListener(){
        mTvAllSongs.setOnClickListener(this);
        mTvLoveSongs.setOnClickListener(this);
        mTvCreatGroup.setOnClickListener(this);
        mOurGroupList.setOnItemClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_songlist_all:
            // allSongsList holds the songs as of the last initData, not a fresh query.
            if(allSongsList.size()>0){
                ((AudioPlayerActivity)getActivity()).changAllMusicPage(allSongsList);
            }else{
                Toast.makeText(getActivity(),Strings.getString(R.string.MusicPlay_Group_List_Empt,getActivity()), Toast.LENGTH_SHORT).show();
            }
            break;

        case R.id.tv_songlist_love:
            if(loveSongsList.size()>0){
                ((AudioPlayerActivity)getActivity()).changLoveMusicPage(loveSongsList);
            }else{
                Toast.makeText(getActivity(),Strings.getString(R.string.MusicPlay_Group_List_Empt,getActivity()), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.tv_songlist_newlist:
            showCreatDialog();
            break;
        default:
            break;
        }
        
    }
    /**
     * A new dialog is created on every tap and replaces the field, so mHandler always closes the
     * latest one.
     */
    public void showCreatDialog(){
        creatMusicGroupDialog=new CreatMusicGroupDialog(getActivity(),R.style.wdDialog,mHandler);
        creatMusicGroupDialog.show();
        // Touching outside does not close the dialog, so it closes through its own controls or
        // through message 0 in mHandler.
        creatMusicGroupDialog.setCanceledOnTouchOutside(false);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position indexes mMusicGroupInfoList, the list the adapter shows. Songs are queried with
        // the group's own uuid rather than the activity's device id.
        MusicGroupInfo info=mMusicGroupInfoList.get(position);
        List<SongsInfo> groupList=DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(info.getUuid(), info.getGroupId());
        if(groupList.size()>0){
            ((AudioPlayerActivity)getActivity()).changOurMusicPage(groupList,info);
        }else{
            Toast.makeText(getActivity(),Strings.getString(R.string.MusicPlay_Group_List_Empt,getActivity()), Toast.LENGTH_SHORT).show();
        }
        
    }
}
