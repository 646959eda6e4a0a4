/*
 * Shows the current play list for the audio player and handles its edit mode, in which songs can
 * be checked and then added to the liked group, added to a user-created group, removed from the
 * current group, or shared. The fragment must be hosted by AudioPlayerActivity: in onViewCreated
 * it takes that activity's handler for outgoing requests and registers its own mUiHandler, through
 * which the activity and the dialogs send results back by message code. Checked state lives on
 * each SongsInfo; the bottom actions collect checked songs from those flags, while mSelectList is
 * kept in step with them. Database access runs on the calling thread.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.audioplay.MusicEditModelHandle;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.AudioPlayListAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.MusicGroupListAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.CreatMusicGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.RemoveLotMusicFromGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;
import java.util.List;

public class AudioListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener, AudioPlayListAdapter.OnShowItemClickListener, MusicEditModelHandle {
    /**
     * Message codes handled by mUiHandler; JOIN_EDIT_MODEL is also sent to the activity's handler
     * on a long press.
     */
    public static final int JOIN_EDIT_MODEL = 100;
    public static final int SELECT_ALL_MUSIC = 101;
    public static final int CANCEL_EDIT_MODEL = 102;
    public static final int CHANGE_MUSIC_UPDATA_UI = 103;
    public static final int UPDATA_DATA_TO_GROUP = 104;
    public static final int REMOVE_MUSIC_BACK = 105;
    public static final int UPDATA_MUSIC_LIST=106;
    public static final int UPDATA_MUSIC_SELECT=107;
    public static final int SCROLL_TO_LAST=108;

    private ListView mLvCurrentPlayList;
    private RelativeLayout mIvLove, mIvAddTo, mIvRemove, mIvShare;
    private ImageView mIvLoveIV, mIvAddToIV, mIvRemoveIV, mIvShareIV;//列表图片
    private TextView mTvLove, mTvAdd, mTvDelete, mTvShare;//列表文字
    private RelativeLayout bottomView;// 底部删除分享布局
    /**
     * Static, so getIsEdit can report the mode without an instance; the value is shared by every
     * instance of this fragment.
     */
    private static boolean isEdit = false;
    private static ArrayList<Integer> audio_random_list;
    private List<FileNode> data = null;
    private boolean isSameSong = false;
    //添加到。。。dialog
    private TextView mAddTitle, mCancelDialog;
    private ListView mGroupList;
    private TextView mCreatGroup;
    private Dialog dialog;

    private MusicGroupListAdapter mMusicGroupApapter;
    private List<MusicGroupInfo> mMusicGroupInfoList = new ArrayList<>();
    private RemoveLotMusicFromGroupDialog mRemoveMusicFromGroupDialog;
    private CreatMusicGroupDialog creatMusicGroupDialog;
    /**
     * Songs the user has checked; kept in step with the checked flags by onShowItemClick and
     * selectMusicAll, and emptied on every switch into or out of edit mode.
     */
    private ArrayList<SongsInfo> mSelectList = null;
    /**
     * The list shown by the adapter; it may still be null when the view is built and is supplied
     * later through updataSongList or the UPDATA_DATA_TO_GROUP message.
     */
    private List<SongsInfo> mSongsInfoList = null;
    private AudioPlayListAdapter mAudioPlayListAdapter;

    /**
     * Handler owned by AudioPlayerActivity; stays null until initHandler runs in onViewCreated.
     */
    private Handler mAudioHandler;//Activity进行初始化
    private ArrayList<FileNode> musicLists;
    private String defaultGroupName = "全部";
    private String selectText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: the handlers must exist before initData passes them to the adapter, and
        // the views must be found before the adapter is attached to the list view.
        super.onViewCreated(view, savedInstanceState);
        initHandler();
        initViewAndListener(view);
        initData();
        initListener();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Message code 50 with obj false goes to the activity each time the page becomes visible;
        // before onViewCreated the handler is still null, so nothing is sent.
        if (isVisibleToUser) {//可见
            if (mAudioHandler == null) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = 50;
            msg.obj = false;
            mAudioHandler.sendMessage(msg);
        }
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        //将AudioPlayerActivity中初始化的handler拿过来用
        mAudioHandler = ((AudioPlayerActivity) getActivity()).getmAudioHandle();
        ((AudioPlayerActivity) getActivity()).setUiHandler(mUiHandler);
    }

    /**
     * 数据传输通过uiHandler中的msg.what的类型不同来进行回传
     */
    public Handler mUiHandler = new Handler() {
        // Overrides dispatchMessage rather than handleMessage, so every message goes straight into
        // the switch. Created with the default constructor, the handler runs on the thread whose
        // Looper was current when the fragment was constructed.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case JOIN_EDIT_MODEL:
                    multiMusicSelect();
                    break;
                case SELECT_ALL_MUSIC:
                    TextView TextView_Select = (TextView) msg.obj;
                    selectMusicAll(TextView_Select);
                    break;
                case CANCEL_EDIT_MODEL:
                    cancelEditModel();
                    break;

                case CHANGE_MUSIC_UPDATA_UI://高亮显示
                    if (mAudioPlayListAdapter != null) {
                        // obj must be a String; the adapter uses it to highlight the matching row.
                        String name = (String) msg.obj;
                        mAudioPlayListAdapter.setSingerName(name);
                        mAudioPlayListAdapter.notifyDataSetChanged();
                    }
                    break;
                case UPDATA_DATA_TO_GROUP://从music group中提过数据过来更新列表
                    // Replaces the shown list and refreshes it; unlike updataSongList, this case
                    // assumes the adapter already exists.
                    List<SongsInfo> mLists = (List<SongsInfo>) msg.obj;
                    mSongsInfoList = mLists;
                    mAudioPlayListAdapter.setmSongsInfoList(mSongsInfoList);
                    mAudioPlayListAdapter.notifyDataSetChanged();
                    break;
                case REMOVE_MUSIC_BACK:///这地方是从music group中移除歌曲后返回来的
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    UtilTools.showResultToast(getActivity(), true);
                    mRemoveMusicFromGroupDialog.dismiss();
                    MusicGroupInfo musicGroup = (MusicGroupInfo) msg.obj;
                    removeMusicBackUpdata(musicGroup);
                    break;
                case UPDATA_MUSIC_LIST:
                    // Only the field is replaced; the adapter is not told, so the screen changes
                    // only on a later refresh.
                    List<SongsInfo> mLists1 = (List<SongsInfo>) msg.obj;
                    mSongsInfoList = mLists1;
                    break;
                case UPDATA_MUSIC_SELECT:
                    // Scrolls the list so the row at the player's current index is shown.
                    int curIndex1 = MusicPlayerInstance.getInstance().getCurIndex();
                    mLvCurrentPlayList.setSelection(curIndex1);
                    break;
                case SCROLL_TO_LAST:
                    mLvCurrentPlayList.smoothScrollToPosition(mLvCurrentPlayList.getCount()-1);
                    break;
                case 0:////这地方是从add to other group后返回来的
                    // Sent back after a new group is created; it needs both creatMusicGroupDialog
                    // and mMusicGroupApapter to exist, so the add-to-group dialog and its create
                    // dialog must already have been opened. The list is cleared and refilled in
                    // place, so positions used by the dialog's item click still match the adapter.
                    creatMusicGroupDialog.dismiss();
                    mMusicGroupInfoList.clear();
                    List<MusicGroupInfo> allGroupList = DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
                    for (MusicGroupInfo mInfo : allGroupList) {
                        if (mInfo.getGroupType() == 2) {//只显示建立的group，去掉love group
                            mMusicGroupInfoList.add(mInfo);
                        }
                    }
                    mMusicGroupApapter.setmMusicGroupInfoList(mMusicGroupInfoList);
                    mMusicGroupApapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

        }
    };

    /**
     * Each action has a container layout and an icon, and both get this fragment as listener;
     * onClick treats each pair as the same action.
     */
    public void initViewAndListener(View v) {
        mLvCurrentPlayList = (ListView) v.findViewById(R.id.lv_current_play);
        mIvLove = (RelativeLayout) v.findViewById(R.id.bottom_love_rl);
        mIvAddTo = (RelativeLayout) v.findViewById(R.id.bottom_addto_rl);
        mIvRemove = (RelativeLayout) v.findViewById(R.id.bottom_remove_rl);
        mIvShare = (RelativeLayout) v.findViewById(R.id.bottom_share_rl);
        mIvLoveIV = (ImageView) v.findViewById(R.id.iv_current_love_icon);
        mIvAddToIV = (ImageView) v.findViewById(R.id.iv_current_MusicPlay_EditMenu_Addother_icon);
        mIvRemoveIV = (ImageView) v.findViewById(R.id.iv_current_MusicPlay_EditMenu_Remove_icon);
        mIvShareIV = (ImageView) v.findViewById(R.id.iv_current_share_icon);
        //底部文字
        mTvLove = (TextView) v.findViewById(R.id.mainframe_copy);
        mTvAdd = (TextView) v.findViewById(R.id.mainframe_delete);
        mTvDelete = (TextView) v.findViewById(R.id.mainframe_share);
        mTvShare = (TextView) v.findViewById(R.id.mainframe_more);
        mTvLove.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, getActivity()));
        mTvAdd.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addother, getActivity()));
        mTvDelete.setText(Strings.getString(R.string.MusicPlay_EditMenu_Remove, getActivity()));
        mTvShare.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, getActivity()));
        //底部布局
        bottomView = (RelativeLayout) v.findViewById(R.id.handler_music_other_layout);
        mIvLove.setOnClickListener(this);
        mIvAddTo.setOnClickListener(this);
        mIvRemove.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mIvLoveIV.setOnClickListener(this);
        mIvAddToIV.setOnClickListener(this);
        mIvRemoveIV.setOnClickListener(this);
        mIvShareIV.setOnClickListener(this);
    }

    public void initData() {
        mSelectList = new ArrayList<>();
        //初始化播放列表
        mAudioPlayListAdapter = new AudioPlayListAdapter(getActivity(), mSongsInfoList, mAudioHandler, mUiHandler);
        mLvCurrentPlayList.setAdapter(mAudioPlayListAdapter);
        mAudioPlayListAdapter.setOnShowItemClickListener(this);
        int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
        // Scrolls to the row the player is currently on.
        mLvCurrentPlayList.setSelection(curIndex);
        ((AudioPlayerActivity) getActivity()).setCurrentAdapter(mAudioPlayListAdapter);
    }

    public void initListener() {
        mLvCurrentPlayList.setOnItemClickListener(this);
        mLvCurrentPlayList.setOnItemLongClickListener(this);
    }

    /**
     * 取消编辑模式
     */
    private void cancelEditModel() {
        isEdit = false;
        onEditModel(isEdit);
    }

    /**
     * 加入编辑模式
     */
    private void multiMusicSelect() {
        isEdit = true;
        onEditModel(isEdit);
    }

    /**
     * 全选
     *
     * @param TextView_Select
     */
    private void selectMusicAll(TextView TextView_Select) {
        // The action is chosen from the button's current label, so the label doubles as the state.
        // Example: with three songs of which one is checked and the label reading Select All, the
        // two unchecked songs are checked and added to mSelectList, the list refreshes, and the
        // label becomes Unselect All. A label matching neither string does nothing.
        if (Strings.getString(R.string.File_Operate_Select_All, getActivity()).equals(TextView_Select.getText().toString())) {
            for (SongsInfo songsInfo : mSongsInfoList) {
                if (songsInfo.getIsChecked() == false) {
                    songsInfo.setIsChecked(true);
                    //由于ListView会被重用并且不可控，所以这里需要做一个判断，否则在其他模块数据刷新会有BUG
                    if (!mSelectList.contains(songsInfo)) {
                        mSelectList.add(songsInfo);
                    }
                }
            }
            mAudioPlayListAdapter.notifyDataSetChanged();
            TextView_Select.setText(Strings.getString(R.string.File_Operate_Unselect_All, getActivity()));
        } else if (Strings.getString(R.string.File_Operate_Unselect_All, getActivity()).equals(TextView_Select.getText().toString())) {
            // Every song is unchecked and dropped from mSelectList, whatever its state was before.
            for (SongsInfo songsInfo : mSongsInfoList) {
                songsInfo.setIsChecked(false);
                if (mSelectList.contains(songsInfo)) {
                    mSelectList.remove(songsInfo);
                }
            }
            mAudioPlayListAdapter.notifyDataSetChanged();
            TextView_Select.setText(Strings.getString(R.string.File_Operate_Select_All, getActivity()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click on the row that is already playing is ignored. Any other row sends message code
        // 9 to the activity with the row position in arg1.
        int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
        if (curIndex != position) {//为了点击当前正在播放的歌曲列表不响应
            Message msg = new Message();
            msg.what = 9;
            msg.arg1 = position;
            mAudioHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode the long press is not consumed, so it falls through to the normal click
        // handling. Otherwise the request to enter edit mode goes to the activity's handler rather
        // than calling multiMusicSelect directly.
        if (isEdit) {
            return false;
        }
        mAudioHandler.sendEmptyMessage(JOIN_EDIT_MODEL);
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_addto_rl:////add othergroup
            case R.id.iv_current_MusicPlay_EditMenu_Addother_icon:////add othergroup
                add2Group();
                break;
            case R.id.bottom_love_rl:
            case R.id.iv_current_love_icon:
                add2Love();
                break;
            case R.id.bottom_remove_rl://// remove
            case R.id.iv_current_MusicPlay_EditMenu_Remove_icon://// remove
                deleteData();
                break;
            case R.id.bottom_share_rl:///share
            case R.id.iv_current_share_icon:///share
                shareData();
                break;
            // This case and tv_creat_group come from views in the add-to-group dialog, which
            // initDialogViewAndListener also binds to this listener.
            case R.id.tv_add_other_group_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_creat_group:
                // The create dialog gets mUiHandler; message code 0 on that handler dismisses it
                // and reloads the group list.
                creatMusicGroupDialog = new CreatMusicGroupDialog(getActivity(), R.style.wdDialog, mUiHandler);
                creatMusicGroupDialog.show();
                creatMusicGroupDialog.setCanceledOnTouchOutside(false);
                break;
        }
    }

    /**
     * Works from the parameter, not the static field. Does nothing until a song list has been
     * supplied.
     */
    @Override
    public void onEditModel(boolean isEdit) {
        if (mSongsInfoList == null) {
            return;
        }
        if (isEdit) {// 普通状态->编辑状态
            // Entering edit mode clears all checks, closes any opened row menus and shows the
            // check boxes; long press is turned off so it cannot re-enter the mode, and the bottom
            // action bar is shown.
            mSelectList.removeAll(mSelectList);
            for (SongsInfo songsInfo : mSongsInfoList) {
                songsInfo.setIsChecked(false);
                songsInfo.setIsOpenMore(false);
                songsInfo.setShowCb(true);
            }
            mAudioPlayListAdapter.notifyDataSetChanged();
            mLvCurrentPlayList.setLongClickable(false);// 禁止长按
            bottomView.setVisibility(View.VISIBLE);
        } else {// 编辑状态->普通状态
            // Leaving edit mode hides the check boxes and the bottom bar and allows long press
            // again. The checked flags themselves are not reset here; they are cleared on the next
            // entry into edit mode.
            mSelectList.removeAll(mSelectList);
            for (SongsInfo songsInfo : mSongsInfoList) {
                songsInfo.setShowCb(false);
                songsInfo.setIsOpenMore(false);
            }
            mAudioPlayListAdapter.notifyDataSetChanged();
            mLvCurrentPlayList.setLongClickable(true);
            bottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void add2Group() {//加到其他歌单
        // Each bottom action first gathers the checked songs and shows a tip when none are
        // checked.
        List<SongsInfo> selectSongList = getAllSelectSong();
        if (selectSongList.size() == 0) {
            Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_Choose_TipMessage, getActivity()), Toast.LENGTH_SHORT).show();
        } else {
            showGroupListDialog(selectSongList);
        }
    }

    @Override
    public void deleteData() {
        List<SongsInfo> selectSongList = getAllSelectSong();
        if (selectSongList.size() == 0) {
            Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_Choose_TipMessage, getActivity()), Toast.LENGTH_SHORT).show();
        } else {
            int groupType;
            int groupId;
            // The group type is derived from the current group's name compared with the localized
            // titles: the All title gives 0, the liked title gives 1, and any other name gives 2.
            // Example: a current group named Workout yields type 2, and its id is looked up with
            // (2, Workout, device serial).
            String uuid = AudioPlayerActivity.mDeviceSn;
            String groupName = ((AudioPlayerActivity) getActivity()).getCurrPlayMusicGroupName();
            if (groupName.equals(Strings.getString(R.string.MusicPlay_AllGroup_Title, getActivity()))) {//全部
                groupType = 0;
            } else if (groupName.equals(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, getActivity()))) {//我喜欢
                groupType = 1;
            } else {
                groupType = 2;
            }
            groupId = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId(groupType, groupName, uuid);
            MusicGroupInfo musicGroupInfo = new MusicGroupInfo(groupId, groupType, groupName, uuid);
            // The removal dialog gets mUiHandler; the REMOVE_MUSIC_BACK case expects a
            // MusicGroupInfo in obj, dismisses this dialog and reloads the list from the database.
            mRemoveMusicFromGroupDialog = new RemoveLotMusicFromGroupDialog(getActivity(), R.style.wdDialog, selectSongList, musicGroupInfo, mUiHandler);
            mRemoveMusicFromGroupDialog.show();
            mRemoveMusicFromGroupDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void shareData() {
        final List<SongsInfo> mSelectSongList = getAllSelectSong();
        if (mSelectSongList.size() == 0) {
            Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_Choose_TipMessage, getActivity()), Toast.LENGTH_SHORT).show();
            return;
        } else if (mSelectSongList.size() == 1) {

            // Only a single checked song is shared, sent to the activity as message code 51 with
            // its FileNode. With more than one checked song, no message is sent.
            FileNode fileNode = mSelectSongList.get(0).getFileNode();
            Message msg = Message.obtain();
            msg.what=51;
            msg.obj=fileNode;
            mAudioHandler.sendMessage(msg);

        } else {
            mIvShare.setEnabled(true);
        }

    }

    @Override
    public void add2Love() {
        List<SongsInfo> selectSongList = getAllSelectSong();
        if (selectSongList.size() == 0) {
            Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_Choose_TipMessage, getActivity()), Toast.LENGTH_SHORT).show();
        } else {
            // Each checked song is added to group type 1 under the localized liked name. The
            // progress dialog is shown and hidden around a loop that runs on the calling thread.
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            for (SongsInfo mSongsInfo : selectSongList) {
                int songId = mSongsInfo.getSongId();
                String uuid = mSongsInfo.getUuid();
                String groupName = Strings.getString(R.string.MusicPlay_EditMenu_Addlike, getActivity());
                DataBaseManager.getInstance().getmMusicSQLManager().addSong2Group(songId, 1, uuid, groupName);
            }
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
            Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_AddSuccess_TipMessage, getActivity()), Toast.LENGTH_SHORT).show();
        }
    }

    private void showGroupListDialog(final List<SongsInfo> songsInfoList) {
        LinearLayout mDialogView = (LinearLayout) View.inflate(getActivity(), R.layout.add_music_to_othergroup, null);
        dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.wdDialog)).create();
        // The dialog is shown before its content is set, because an AlertDialog's window content
        // is installed once show is called. It is then placed at the bottom at full width with no
        // padding.
        dialog.show();
        dialog.getWindow().setContentView(mDialogView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        // The views are bound before the list data, since initDialogListViewData needs mGroupList;
        // it also creates mMusicGroupApapter, which message code 0 later relies on.
        initDialogViewAndListener(mDialogView, songsInfoList);
        initDialogListViewData();
    }

    private void initDialogListViewData() {
        mMusicGroupInfoList.clear();
        List<MusicGroupInfo> allGroupList = DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
        // Only groups of type 2 (user-created) are listed, so the All and liked groups are not
        // offered as targets.
        for (MusicGroupInfo mInfo : allGroupList) {
            if (mInfo.getGroupType() == 2) {//只显示建立的group，去掉love group
                mMusicGroupInfoList.add(mInfo);
            }
        }
        mMusicGroupApapter = new MusicGroupListAdapter(getActivity(), mMusicGroupInfoList);
        mGroupList.setAdapter(mMusicGroupApapter);
    }

    private void initDialogViewAndListener(LinearLayout mDialogView, final List<SongsInfo> songsInfoList) {
        mAddTitle = (TextView) mDialogView.findViewById(R.id.add_other_group);
        mGroupList = (ListView) mDialogView.findViewById(R.id.tv_add_other_group_list);
        mCreatGroup = (TextView) mDialogView.findViewById(R.id.tv_creat_group);
        TextView tv_add_love_group = (TextView) mDialogView.findViewById(R.id.tv_add_love_group);
        View view_line1 = (View) mDialogView.findViewById(R.id.view_line1);
        mCancelDialog = (TextView) mDialogView.findViewById(R.id.tv_add_other_group_cancel);
        // The liked-group row and its divider are hidden, since liking has its own bottom action.
        tv_add_love_group.setVisibility(View.GONE);
        view_line1.setVisibility(View.GONE);
        mAddTitle.setText(Strings.getString(R.string.MusicPlay_Add_Group_Title, getActivity()));
        mCreatGroup.setText("+" + Strings.getString(R.string.MusicPlay_Create_NewGroup, getActivity()));
        mCancelDialog.setText(Strings.getString(R.string.App_Button_Cancel, getActivity()));
        mAddTitle.setOnClickListener(this);
        mCreatGroup.setOnClickListener(this);
        mCancelDialog.setOnClickListener(this);
        mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                for (SongsInfo mSongsInfo : songsInfoList) {
                    // The position indexes mMusicGroupInfoList, the same list the adapter was
                    // built from, so the chosen row and the group written to match. Every song
                    // passed in when the dialog opened is added to that group, and the dialog
                    // closes afterwards.
                    MusicGroupInfo mMusicGroupInfo = mMusicGroupInfoList.get(position);
                    int songId = mSongsInfo.getSongId();
                    String uuid = mSongsInfo.getUuid();
                    int groupType = mMusicGroupInfo.getGroupType();
                    String groupName = mMusicGroupInfo.getGroupName();
                    DataBaseManager.getInstance().getmMusicSQLManager().addSong2Group(songId, groupType, uuid, groupName);
                }
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_AddSuccess_TipMessage, getActivity()), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }


    /**
     * Built from the checked flags on each song, not from mSelectList; the local list shadows the
     * field. Returns an empty list when nothing is checked; it throws if no song list has been
     * supplied yet.
     */
    private List<SongsInfo> getAllSelectSong() {
        List<SongsInfo> mSelectList = new ArrayList<>();
        for (SongsInfo mSongsInfo : mSongsInfoList) {
            if (mSongsInfo.getIsChecked()) {
                mSelectList.add(mSongsInfo);
            }
        }
        return mSelectList;
    }

    @Override
    public void onShowItemClick(SongsInfo songsInfo) {
        // Keeps mSelectList in step with a check box the adapter changed; the contains checks
        // prevent duplicate entries and removal of songs that are not there.
        if (songsInfo.getIsChecked() && !mSelectList.contains(songsInfo)) {
            mSelectList.add(songsInfo);
        } else if (!songsInfo.getIsChecked() && mSelectList.contains(songsInfo)) {
            mSelectList.remove(songsInfo);
        }
    }

    /**
     * Can be called before the view exists; the list is then only stored and is given to the
     * adapter in initData.
     */
    public void updataSongList(List<SongsInfo> songsInfoList) {
        if (mAudioPlayListAdapter == null) {
            mSongsInfoList = songsInfoList;
        } else {
            mSongsInfoList = songsInfoList;
            mAudioPlayListAdapter.setmSongsInfoList(mSongsInfoList);
            mAudioPlayListAdapter.notifyDataSetChanged();
        }
    }

    private void removeMusicBackUpdata(MusicGroupInfo mInfo) {
        //刷新删除歌曲后的列表
        int groupId = mInfo.getGroupId();
        String uuid = mInfo.getUuid();
        String groupName = mInfo.getGroupName();
        if (groupName.equals(Strings.getString(R.string.MusicPlay_AllGroup_Title, getActivity()))) {
            // The group's songs are reloaded from the database by device serial and group id.
            mSongsInfoList = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(uuid, groupId);
        } else {
            mSongsInfoList = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(uuid, groupId);
        }

        List<FileNode> mLists = new ArrayList<>();
        String curMusicName = MusicPlayerInstance.getInstance().getCurMusicName();
        mAudioPlayListAdapter.setCurPlaySong(curMusicName);
        int index = 0;
        // Every reloaded song keeps its check box shown, so the list stays in edit mode. The
        // player's queue is rebuilt from the songs' FileNodes, and the current index is the row
        // whose name equals the playing song's name; the last match wins, and 0 is used when none
        // matches. Example: rows A, B, C while B is playing give index 1.
        for (int i = 0; i < mSongsInfoList.size(); i++) {
            SongsInfo mSongsInfo = mSongsInfoList.get(i);
            mSongsInfo.setShowCb(true);
            mLists.add(mSongsInfo.getFileNode());
            if (mSongsInfo.getSongName().equals(curMusicName)) {
                index = i;
            }
        }
        //将歌曲添加到用来播放的链表中
        MusicPlayerInstance.getInstance().setData(mLists);
        MusicPlayerInstance.getInstance().setCurIndex(index);
        mAudioPlayListAdapter.setmSongsInfoList(mSongsInfoList);
        mAudioPlayListAdapter.notifyDataSetChanged();
    }

    public static boolean getIsEdit() {
        return isEdit;
    }
}
