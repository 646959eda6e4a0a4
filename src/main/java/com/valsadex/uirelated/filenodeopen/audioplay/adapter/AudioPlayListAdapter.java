/*
 * Backs a ListView of the songs in a play list and carries out each row's actions. getView binds
 * each SongsInfo to a recycled row: the name, the edit checkbox, the expandable action bar, and,
 * for the song whose name matches the current song, a thumbnail and singer. Share and remove are
 * posted as messages to mAudioHandler; love and add-to-group write through addSong2Group and
 * report the result in a toast. Add-to-group opens a bottom dialog that lists groups of type 2,
 * and its create entry opens CreatMusicGroupDialog, which reports back through mHandler. Row flags
 * live on the SongsInfo objects rather than on the views, so they survive row recycling.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.audioplay.MusicDatarTempSave;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.CreatMusicGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.fragment.AudioListFragment;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppSrceenInfo;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayListAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context mContext;
    /**
     * Receives share (what 51) and remove (what 52) requests; the handling happens outside this
     * adapter.
     */
    private final Handler mAudioHandler;
    /**
     * Only used to send message 108 when the last row's more button is tapped.
     */
    private final Handler mUiHandler;

    /**
     * Held by reference. setmSongsInfoList swaps it without refreshing, so notifyDataSetChanged
     * must follow.
     */
    private List<SongsInfo> mSongsInfoList;
    /**
     * Reassigned from MusicDatarTempSave in updateItemUI, so the thumbnail actually shown comes
     * from there.
     */
    private Bitmap musicBitmap;
    /**
     * Matched with equals against each song name, so every song with that name is highlighted.
     */
    private String mCurPlarSongName;
    private String singerName;

    private boolean isOpenMore;
    private int saveLastPostion;
    /**
     * The most recent add-to-group dialog; showResult and onClick dismiss it.
     */
    private Dialog dialog;

    private TextView mAddTitle;
    private ListView mGroupList;
    private TextView mLoveGroup;
    private TextView mCreatGroup;
    private TextView mCancelDialog;
    /**
     * The same instance is given to MusicGroupListAdapter, so a clicked position indexes this list
     * directly. It is cleared and refilled rather than replaced.
     */
    private List<MusicGroupInfo> mMusicGroupInfoList = new ArrayList<>();

    private CreatMusicGroupDialog mCreatMusicGroupDialog;

    private MusicGroupListAdapter mMusicGroupApapter;

    private DownLoadFileDialog mDownLoadFileDialog;

    /**
     * The song the add dialog was opened for. It is nulled after every add attempt, so a later tap
     * on the love entry in the same dialog does nothing.
     */
    private SongsInfo addSongInfo;
    /**
     * mHandler reloads the group list only for this what value.
     */
    public static final int CREAT_MUSIC_GROUP_SUCC = 0;

    /**
     * Called after every checkbox toggle without a null check, so it must be set before rows can
     * be tapped.
     */
    private OnShowItemClickListener mOnShowItemClickListener;

    public AudioPlayListAdapter(Context context, List<SongsInfo> songsInfoList, Handler audioHandler, Handler uiHandler) {
        this.mContext = context;
        this.mSongsInfoList = songsInfoList;
        this.mAudioHandler = audioHandler;
        this.mUiHandler = uiHandler;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (mSongsInfoList == null || mSongsInfoList.size() == 0) {
            return 0;
        }
        return mSongsInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return mSongsInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    /**
     * Reuses the holder cached in the row's tag. It then reapplies every piece of per-song state,
     * because a recycled row still shows its previous song.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final SongsInfo songsInfo = mSongsInfoList.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_current_playing, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTvSongname.setText(songsInfo.getSongName());

        // Show the edit CheckBox only when the song is flagged for it.
        updateEditUI(holder, songsInfo);//更新编辑模式CheckBox的显示与否

        cbChanageListener(holder, songsInfo);

        cbOnClickStatusPerfrom(holder, songsInfo);

        updateOpenMoreUI(position, holder, songsInfo);

        updateItemUI(holder, songsInfo, position);
        // A new listener is built on each bind so it captures this row's song and position. The
        // bar containers and their icons lead to the same actions. Add-to and share containers are
        // handled before the switch; the others go through it.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                if (i != R.id.bottom_addto_rl) {
                    if (i != R.id.bottom_share_rl) {
                        switch (i) {
                            case R.id.bottom_love_rl:
                            case R.id.iv_current_love_icon:
                                add2Love(songsInfo);
                                break;
                            case R.id.bottom_remove_rl:
                            case R.id.iv_current_MusicPlay_EditMenu_Remove_icon:
                                removeSong(songsInfo);
                                break;
                            case R.id.iv_currentplay_more:
                                openMoreStatusChanage(songsInfo, position);
                                break;
                            case R.id.iv_current_MusicPlay_EditMenu_Addother_icon:
                                add2Group(songsInfo);
                                break;
                            case R.id.iv_current_share_icon:
                                shareSong(songsInfo);
                                break;
                            default:
                                break;
                        }
                    } else {
                        shareSong(songsInfo);
                    }
                } else {
                    add2Group(songsInfo);
                }
            }
        };

        holder.iv_currentplay_more.setOnClickListener(listener);

        holder.rlLove.setOnClickListener(listener);

        holder.rlAddTo.setOnClickListener(listener);

        holder.rlRemove.setOnClickListener(listener);

        holder.rlShare.setOnClickListener(listener);

        holder.rlLoveIV.setOnClickListener(listener);

        holder.rlAddToIV.setOnClickListener(listener);

        holder.rlRemoveIV.setOnClickListener(listener);

        holder.rlShareIV.setOnClickListener(listener);

        // Selected state stands in for the checkbox's checked state.
        holder.cb_currentplay.setSelected(songsInfo.getIsChecked());

        return convertView;
    }

    private void updateOpenMoreUI(int position, ViewHolder holder, SongsInfo songsInfo) {
        // The action bar is visible only for the song whose isOpenMore flag is set.
        if (songsInfo.isOpenMore()) {
            holder.item_ll_bottom_opt.setVisibility(View.VISIBLE);
        } else {
            holder.item_ll_bottom_opt.setVisibility(View.GONE);
        }
    }

    private void updateEditUI(ViewHolder holder, SongsInfo songsInfo) {
        if (songsInfo.getShowCb()) {
            holder.cb_currentplay.setVisibility(View.VISIBLE);
        } else {
            holder.cb_currentplay.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors isChecked onto the view's selected state.
     */
    private void cbOnClickStatusPerfrom(ViewHolder holder, SongsInfo songsInfo) {
        if (songsInfo.getIsChecked()) {
            holder.cb_currentplay.setSelected(true);
        } else {
            holder.cb_currentplay.setSelected(false);
        }
    }

    private void cbChanageListener(ViewHolder holder, final SongsInfo songsInfo) {
        // Toggles by reading the view's current selected state rather than the model, then writes
        // the new value to both before notifying the listener.
        holder.cb_currentplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    songsInfo.setIsChecked(false);
                    v.setSelected(false);
                } else {
                    songsInfo.setIsChecked(true);
                    v.setSelected(true);
                }
                mOnShowItemClickListener.onShowItemClick(songsInfo);
            }
        });
    }

    private void updateItemUI(ViewHolder holder, SongsInfo songsInfo, int position) {
        // Example: if the current name is "A" and this row is "A", the photo is sized to 45dp
        // square with the stored thumbnail, or the default drawable when none is stored. Any other
        // row has photo and singer hidden.
        if (songsInfo.getSongName().equals(mCurPlarSongName)) {
            holder.mIvSongPhoto.setVisibility(View.VISIBLE);
            holder.mTvSinger.setText(singerName);
            holder.mTvSinger.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppSrceenInfo.getInstance().dip2px(mContext, 45.0F), AppSrceenInfo.getInstance().dip2px(mContext, 45.0F));
            holder.mIvSongPhoto.setLayoutParams(lp);
            musicBitmap = MusicDatarTempSave.getInstance().getmThumb();
            if (musicBitmap != null) {
                holder.mIvSongPhoto.setImageBitmap(musicBitmap);
            } else {
                holder.mIvSongPhoto.setImageResource(R.drawable.ic_musicplay_bg1);
            }
            // The selected background marks the playing row. The else branch must reset it,
            // because rows are recycled.
            holder.bgLayout.setSelected(true);
        } else {
            holder.bgLayout.setSelected(false);
            holder.mIvSongPhoto.setVisibility(View.GONE);
            holder.mTvSinger.setVisibility(View.GONE);
        }
    }

    private void openMoreStatusChanage(SongsInfo songsInfo, int position) {
        // Example: with 10 songs, tapping position 9 sends 108. This happens even in edit mode,
        // since the check comes before the edit test.
        if (position == mSongsInfoList.size() - 1) {
            mUiHandler.sendEmptyMessage(108);
        }
        // In edit mode the tap changes nothing else.
        if (!AudioListFragment.getIsEdit()) {
            if (songsInfo.isOpenMore()) {
                songsInfo.setIsOpenMore(false);
            } else {
                for (SongsInfo songsMoreInfo : mSongsInfoList) {//先将其他的都关闭起来，然后打开选中的
                    songsMoreInfo.setIsOpenMore(false);
                }
                songsInfo.setIsOpenMore(true);//打开选中的
            }
            // Redraws all rows so the previously opened bar collapses.
            notifyDataSetChanged();
        }
    }

    private void shareSong(SongsInfo songsInfo) {
        // Sends the song's FileNode, not the SongsInfo.
        FileNode fileNode = songsInfo.getFileNode();
        Message message = Message.obtain();
        message.what = 51;
        message.obj = fileNode;
        mAudioHandler.sendMessage(message);
    }

    private void removeSong(SongsInfo songsInfo) {
        Message message = Message.obtain();
        message.what = 52;
        // Sends the SongsInfo itself, so the receiver can find it in the list.
        message.obj = songsInfo;
        mAudioHandler.sendMessage(message);
    }

    private void add2Group(SongsInfo songsInfo) {
        addSongInfo = songsInfo;
        LinearLayout add_other_group_ll = (LinearLayout) View.inflate(mContext, R.layout.add_music_to_othergroup, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.wdDialog));
        dialog = builder.create();
        // The content view is set after show(), because AlertDialog builds its own layout when
        // first shown and would otherwise replace this view.
        dialog.show();
        dialog.getWindow().setContentView(add_other_group_ll);
        Window dialogWindow = dialog.getWindow();
        // Pinned to the bottom at full width with no decor padding, so it reads as a bottom sheet.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        // Views must be looked up first, because initDialogListViewData sets the adapter on
        // mGroupList.
        initDialogViewAndListener(add_other_group_ll, songsInfo);
        initDialogListViewData();
    }

    private void initDialogListViewData() {
        // Cleared because the list is reused each time a dialog opens.
        mMusicGroupInfoList.clear();

        List<MusicGroupInfo> allGroupList = DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
        for (MusicGroupInfo musicGroupInfo : allGroupList) {
            // Only groups whose type is 2 are offered; type 1 is reached through the love entry
            // instead.
            if (musicGroupInfo.getGroupType() == 2) {
                mMusicGroupInfoList.add(musicGroupInfo);
            }
        }

        // A fresh group adapter is made for each dialog, but it shares mMusicGroupInfoList.
        mMusicGroupApapter = new MusicGroupListAdapter(mContext, mMusicGroupInfoList);
        mGroupList.setAdapter(mMusicGroupApapter);
    }

    private void initDialogViewAndListener(LinearLayout add_other_group_ll, final SongsInfo songsInfo) {
        mAddTitle = (TextView) add_other_group_ll.findViewById(R.id.add_other_group);
        mGroupList = (ListView) add_other_group_ll.findViewById(R.id.tv_add_other_group_list);

        mLoveGroup = (TextView) add_other_group_ll.findViewById(R.id.tv_add_love_group);
        mCreatGroup = (TextView) add_other_group_ll.findViewById(R.id.tv_creat_group);
        mCancelDialog = (TextView) add_other_group_ll.findViewById(R.id.tv_add_other_group_cancel);

        mAddTitle.setText(Strings.getString(R.string.MusicPlay_Add_Group_Title, mContext));
        mLoveGroup.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, mContext));
        mCreatGroup.setText(Strings.getString(R.string.MusicPlay_Create_NewGroup, mContext));
        mCancelDialog.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
        mAddTitle.setOnClickListener(this);
        mLoveGroup.setOnClickListener(this);
        mCreatGroup.setOnClickListener(this);
        mCancelDialog.setOnClickListener(this);
        mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicGroupInfo musicGroupInfo = mMusicGroupInfoList.get(position);
                int songId = songsInfo.getSongId();
                String songUuid = songsInfo.getUuid();
                int groupType = musicGroupInfo.getGroupType();
                String groupName = musicGroupInfo.getGroupName();
                // Uses the selected group's own type and name. The result code drives the toast in
                // showResult.
                int addResult = DataBaseManager.getInstance().getmMusicSQLManager().addSong2Group(songId, groupType, songUuid, groupName);
                addSongInfo = null;
                showResult(addResult);
            }
        });

    }

    /**
     * Only result 1 closes the dialog. After 0 or 2 it stays open so another group can be picked.
     * Any other value shows nothing.
     */
    private void showResult(int addResult) {
        if (addResult == 0) {//结果返回0已经存在于此歌单
            Toast.makeText(mContext, Strings.getString(R.string.MusicPlay_SongExists_TipMessage, mContext), Toast.LENGTH_SHORT).show();
        } else if (addResult == 1) {//成功
            Toast.makeText(mContext, Strings.getString(R.string.MusicPlay_AddSuccess_TipMessage, mContext), Toast.LENGTH_SHORT).show();
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (addResult == 2) {
            Toast.makeText(mContext, Strings.getString(R.string.MusicPlayView_Msg_GroupAddError, mContext), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles clicks on the dialog's views. The title is registered too but falls to the default
     * branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_add_love_group:
                if (addSongInfo != null) {
                    add2Love(addSongInfo);
                    dialog.dismiss();
                }
                break;
            case R.id.tv_add_other_group_cancel:
                // The dialog field always exists here, since these views only exist inside a shown
                // dialog.
                dialog.dismiss();
                break;
            case R.id.tv_creat_group:
                // mHandler is passed in so that a newly created group can refresh this dialog's
                // list.
                mCreatMusicGroupDialog = new CreatMusicGroupDialog(mContext, R.style.wdDialog, mHandler);
                mCreatMusicGroupDialog.show();
                mCreatMusicGroupDialog.setCanceledOnTouchOutside(false);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the group list with the same type-2 filter as initDialogListViewData. It relies on
     * mMusicGroupApapter having been created by an open add dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == CREAT_MUSIC_GROUP_SUCC) {
                mCreatMusicGroupDialog.dismiss();
                mMusicGroupInfoList.clear();
                List<MusicGroupInfo> allGroupList = DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
                for (MusicGroupInfo musicGroupInfo : allGroupList) {
                    if (musicGroupInfo.getGroupType() == 2) {
                        mMusicGroupInfoList.add(musicGroupInfo);
                    }
                }
                mMusicGroupApapter.setmMusicGroupInfoList(mMusicGroupInfoList);
                mMusicGroupApapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Adds to group type 1, named by the localized like label, so the stored group name depends on
     * the current language.
     */
    private void add2Love(SongsInfo songsInfo) {
        int songId = songsInfo.getSongId();
        String songUuid = songsInfo.getUuid();
        String groupName = Strings.getString(R.string.MusicPlay_EditMenu_Addlike, mContext);
        int addResult = DataBaseManager.getInstance().getmMusicSQLManager().addSong2Group(songId, 1, songUuid, groupName);
        addSongInfo = null;
        showResult(addResult);
    }

    /**
     * Looks up a row's views once per inflation. The bar labels are set here only once, because
     * their text never changes per song.
     */
    class ViewHolder {
        LinearLayout bgLayout;
        ImageView iv_currentplay_more;
        ImageView cb_currentplay;

        RelativeLayout item_ll_bottom_opt;
        LinearLayout itemLayout;
        TextView mTvSongname;
        ImageView mIvSongPhoto;
        TextView mTvSinger;

        RelativeLayout rlLove;
        RelativeLayout rlAddTo;
        RelativeLayout rlRemove;
        RelativeLayout rlShare;

        ImageView rlLoveIV;
        ImageView rlAddToIV;
        ImageView rlRemoveIV;
        ImageView rlShareIV;

        TextView mTvLove;
        TextView mTvAdd;
        TextView mTvDelete;
        TextView mTvShare;

        public ViewHolder(View convertView) {
            bgLayout = convertView.findViewById(R.id.ll_musicPlayView_bg);
            iv_currentplay_more = convertView.findViewById(R.id.iv_currentplay_more);
            cb_currentplay = convertView.findViewById(R.id.cb_currentplay);

            item_ll_bottom_opt = convertView.findViewById(R.id.item_ll_bottom_opt);
            itemLayout = convertView.findViewById(R.id.itemLayout);
            mTvSongname = convertView.findViewById(R.id.tv_currentplay_songname);
            mIvSongPhoto = convertView.findViewById(R.id.iv_currentplay_songphoto);
            mTvSinger = convertView.findViewById(R.id.tv_currentplay_singer);

            rlLove = convertView.findViewById(R.id.bottom_love_rl);
            rlAddTo = convertView.findViewById(R.id.bottom_addto_rl);
            rlRemove = convertView.findViewById(R.id.bottom_remove_rl);
            rlShare = convertView.findViewById(R.id.bottom_share_rl);

            rlLoveIV = convertView.findViewById(R.id.iv_current_love_icon);
            rlAddToIV = convertView.findViewById(R.id.iv_current_MusicPlay_EditMenu_Addother_icon);
            rlRemoveIV = convertView.findViewById(R.id.iv_current_MusicPlay_EditMenu_Remove_icon);
            rlShareIV = convertView.findViewById(R.id.iv_current_share_icon);

            // These label fields are found by mainframe_* ids, and their names do not match those
            // ids.
            mTvLove = convertView.findViewById(R.id.mainframe_copy);
            mTvAdd = convertView.findViewById(R.id.mainframe_delete);
            mTvDelete = convertView.findViewById(R.id.mainframe_share);
            mTvShare = convertView.findViewById(R.id.mainframe_more);

            mTvLove.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, mContext));
            mTvAdd.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addother, mContext));
            mTvDelete.setText(Strings.getString(R.string.MusicPlay_EditMenu_Remove, mContext));
            mTvShare.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
        }
    }

    public interface OnShowItemClickListener {
        void onShowItemClick(SongsInfo songsInfo);
    }

    public void setOnShowItemClickListener(OnShowItemClickListener onShowItemClickListener) {
        this.mOnShowItemClickListener = onShowItemClickListener;
    }

    /**
     * This setter and the ones below take effect only on the next getView, so notifyDataSetChanged
     * is needed for them to show.
     */
    public void setSingerName(String singer) {
        this.singerName = singer;
    }

    public void setMusicBitmap(Bitmap musicBitmap) {
        this.musicBitmap = musicBitmap;
    }

    public void setmSongsInfoList(List<SongsInfo> mSongsInfoList) {
        this.mSongsInfoList = mSongsInfoList;
    }

    public void setCurPlaySong(String curPlaySong) {
        this.mCurPlarSongName = curPlaySong;
    }
}
