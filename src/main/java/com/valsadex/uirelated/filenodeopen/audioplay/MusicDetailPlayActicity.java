/*
 * Implements the now-playing screen for one audio track. It shows the track's name, singer, album,
 * elapsed and total time, progress, play mode and a blurred cover background. Display data is read
 * from the MusicDatarTempSave and MusicPlayerInstance singletons. onCreate builds the views, then
 * attaches listeners, then stores mHandler in MusicDatarTempSave and takes the audio command
 * handler from it, then registers the offline receiver. Messages with the UPDATA_* codes that
 * reach mHandler re-read single fields and redraw them. Button presses and pager page changes go
 * out as numeric commands on mAudioHandle, and the choice depends on
 * AudioPlayerActivity.controlplaystatus and on the isManualOpt flag.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.ThumbViewPagerAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.filenodeopen.audioplay.view.MusicVoiceDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.FastBlurUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.themecolor.view.ColorImageView;
import com.valsadex.uirelated.otherabout.view.MarqueeText;

import java.util.List;

/**
 * Acts as its own click, page-change and download-result listener, so one instance owns all of the
 * screen's callbacks.
 */
public class MusicDetailPlayActicity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, DownLoadFileDialog.IDownloadResultDelefate {

    /**
     * Message codes read by mHandler. Each code re-reads its data from MusicDatarTempSave or
     * MusicPlayerInstance instead of taking a payload from the message.
     */
    public static final int UPDATA_SONG_NAME = 0;

    /**
     * Refreshes both the singer text and the album text.
     */
    public static final int UPDATA_SINGER_NAME = 1;

    /**
     * Stores artName but only redraws the top-bar title with the song name.
     */
    public static final int UPDATA_ART_NAME = 2;

    public static final int UPDATA_MUSIC_THUMB = 3;

    /**
     * Redraws the elapsed-time text.
     */
    public static final int UPDATA_MUSIC_USED = 4;

    /**
     * Moves the seek bar to the stored progress, which also runs the seek bar's onProgressChanged.
     */
    public static final int UPDATA_MUSIC_PROCESS = 5;

    /**
     * Redraws the total-time text.
     */
    public static final int UPDATA_MUSIC_ALL = 6;

    /**
     * Redraws the play-mode icon from AudioPlayerActivity.controlplaystatus.
     */
    public static final int UPDATA_CHANGE_MODEL = 7;

    /**
     * Syncs the play/pause icon and the cover animation with the player's status.
     */
    public static final int UPDATA_PLAY_OR_POUSE_BACK = 8;


    private ImageView mBtnBack = null;
    private ImageView mBtnSound = null;
    private MarqueeText mTitleName = null;
    private TextView mMmultiSelect = null;
    private ImageView mThumdImage = null;
    private ViewPager mViewPager = null;
    /**
     * Created only in updataMusicData when a cover bitmap exists. While it is null, the previous
     * and next buttons return without action and no cover animation runs.
     */
    private ThumbViewPagerAdapter thumbViewPagerAdapter;
    private RelativeLayout mBgFastBlur = null;
    private MarqueeText mSongName = null;
    private TextView mSongNameLabelTV = null; // 歌曲的标签
    private TextView mSingerName = null;
    private TextView mSingerNameLabelTV = null; // 歌手的标签
    private TextView mMusicArt = null;
    private SeekBar sekbarTime = null;
    private TextView tvTimeUsed = null;
    private TextView tvTimeAll = null;
    private ColorImageView imgBtnPlayMode = null;
    private ColorImageView imgBtnPlayPre = null;
    private ColorImageView imgBtnPlayOrStop = null;
    private ColorImageView imgBtnPlayNext = null;
    private ColorImageView mShareBtn = null;
    /**
     * Taken from MusicDatarTempSave in initData. It stays null until then, and onPageSelected
     * ignores page changes while it is null.
     */
    private Handler mAudioHandle = null;

    private View parentView;
    private RelativeLayout topBgLayout;
    private String songName;
    private String singerName;
    private String artName;
    private String albumName;
    private Bitmap bitmap;
    /**
     * Blurred copy of the cover with radius 5, used as the page background drawable.
     */
    private Bitmap blurBitmap;
    private String mAllTime;
    private String mUsed;
    /**
     * Last progress value read for UPDATA_MUSIC_PROCESS and passed straight to
     * SeekBar.setProgress.
     */
    private int process;

    private MusicVoiceDialog mVoiceDialog;
    /**
     * Set only in shareMusic for non-local files and dismissed in downloadFinish.
     */
    DownLoadFileDialog mDownLoadFileDialog;
    /**
     * Re-read from MusicPlayerInstance on every song-name refresh. Its file name, not songName,
     * fills the song text view.
     */
    private FileNode curFileNode;

    /**
     * 跳转是否是手动的
     */
    private boolean isManualOpt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window feature requests after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SystemUtil.setStatusBarColor(this);
        parentView = View.inflate(this, R.layout.acticty_music_detail_play_new, null);
        setContentView(parentView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // iniView already fills the views from the singletons and dereferences the player's
        // current FileNode, so a current file must exist before this activity starts.
        iniView();


        // Listeners are attached only after iniView, so iniView's initial setCurrentItem fires no
        // page-change callback and sends no command.
        initListener();
        // initData runs last, which connects mHandler to the shared store only after every view it
        // touches exists.
        initData();
        // Paired with unregisterReceiver in onDestroy. Removing either call breaks the pairing.
        registReceiver();
    }
    @Override
    public void finish() {
        super.finish();
        // Runs on every finish path, including the back button and the offline broadcast, so the
        // page always leaves with the slide-down animation.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.silde_bottom_out);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(deviceStatusReceiver);
        // A detail page opened again before this one is destroyed keeps its own handler.
        if (MusicDatarTempSave.getInstance().getmHandler() == mHandler) {
            MusicDatarTempSave.getInstance().setmHandler(null);
        }
        // Drops UPDATA messages still queued for this handler so none redraw views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys return true, which consumes them so the activity's default key handling
        // does not run. Changes go through MusicVoiceDialog instead.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                showVoice();
                // showVoice creates and shows the dialog first, so the isShowing check normally
                // passes and the same key press also changes the volume.
                if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
                    mVoiceDialog.subVoice();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                showVoice();
                if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
                    mVoiceDialog.addVoice();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 初始化界面控件
     */
    private void iniView() {
        // The top-bar controls are looked up inside the title layout because they share ids with
        // the shared top-bar layout.
        topBgLayout = (RelativeLayout) findViewById(R.id.music_list_title);
        mBtnBack = (ImageView) topBgLayout.findViewById(R.id.iv_topBar_backbtn);
        mBtnSound = (ImageView) topBgLayout.findViewById(R.id.tv_topBar_image);
        mTitleName = (MarqueeText) topBgLayout.findViewById(R.id.tv_topBar_showTitle);
        mMmultiSelect = (TextView) topBgLayout.findViewById(R.id.tv_topBar_multi_select);
        mBtnBack.setImageResource(R.drawable.ic_app_back);
        mTitleName.setTextColor(getResources().getColor(R.color.appwhite));
        mBtnSound.setVisibility(View.VISIBLE);
        mMmultiSelect.setVisibility(View.GONE);

        mBgFastBlur = (RelativeLayout) findViewById(R.id.detail_music_bg);
        mSongName = (MarqueeText) findViewById(R.id.music_name_tx);
        mSongNameLabelTV = (TextView) findViewById(R.id.tv_music_name_label);
        mSingerName = (TextView) findViewById(R.id.artist_name_tx);
        mSingerNameLabelTV = (TextView) findViewById(R.id.tv_artist_name_label);
        mMusicArt = (TextView) findViewById(R.id.album_name_tx);
        mViewPager = (ViewPager) findViewById(R.id.playing_music_photo_viewpage);
        sekbarTime = (SeekBar) findViewById(R.id.seekbar);
        tvTimeUsed = (TextView) findViewById(R.id.time_used_tx);
        tvTimeAll = (TextView) findViewById(R.id.all_time_tx);
        imgBtnPlayMode = (ColorImageView) findViewById(R.id.loop_bt);
        imgBtnPlayPre = (ColorImageView) findViewById(R.id.pre_bt);
        imgBtnPlayOrStop = (ColorImageView) findViewById(R.id.stop_or_start_bt);
        imgBtnPlayNext = (ColorImageView) findViewById(R.id.next_bt);
        mShareBtn = (ColorImageView) findViewById(R.id.share_bt);

        // The text views hold the labels, while the values go into the neighbouring text views.
        mSongNameLabelTV.setText(Strings.getString(R.string.MusicPlayer_Label_Singer, this));
        mSingerNameLabelTV.setText(Strings.getString(R.string.MusicPlayer_Label_Special, this));
        // Fills the data before draw_control_status so the screen opens fully drawn without
        // waiting for handler messages.
        updataMusicData();
        draw_control_status();

    }

    /**
     * Pulls every current value from the two singletons at once. It covers the same ground as the
     * UPDATA_SONG_NAME through UPDATA_MUSIC_THUMB cases plus the play-state case, for first
     * display.
     */
    private void updataMusicData() {
        songName = MusicDatarTempSave.getInstance().getmSongName();
        albumName = MusicDatarTempSave.getInstance().getmAlbumName();
        mMusicArt.setText(albumName);
        curFileNode = MusicPlayerInstance.getInstance().getCurFileNode();
        String fileName = curFileNode.getmFileName();
        // File names can arrive URL-encoded, so they are decoded before display.
        fileName = UtilTools.getUTF8CodeInfoFromURL(fileName);
        mSongName.setText(fileName);
        singerName = MusicDatarTempSave.getInstance().getmSingerName();
        mSingerName.setText(singerName);
        artName = MusicDatarTempSave.getInstance().getmArtName();
        mTitleName.setText(songName);
        bitmap = MusicDatarTempSave.getInstance().getmThumb();

        // Without a cover bitmap there is no blurred background, no pager adapter and no cover
        // pages, and later thumb updates also skip the adapter.
        if (bitmap != null) {
            blurBitmap = FastBlurUtil.toBlur(bitmap, 5);
            BitmapDrawable drawable = new BitmapDrawable(blurBitmap);
            mBgFastBlur.setBackgroundDrawable(drawable);
            thumbViewPagerAdapter = new ThumbViewPagerAdapter(this, mThumdImage);
            mViewPager.setAdapter(thumbViewPagerAdapter);
            int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
            // Puts the pager on the playing track, for example page 2 when the third track is
            // playing.
            mViewPager.setCurrentItem(curIndex);

        }
        // true means playing: the pause icon is shown and the cover animation runs.
        if (MusicPlayerInstance.getInstance().getMusicStatus()) {
            imgBtnPlayOrStop.setImageResource(R.drawable.ic_musicview_pausebtn_pressed);
            if (thumbViewPagerAdapter != null) {
                thumbViewPagerAdapter.startAnimation();
            }
        } else {
            imgBtnPlayOrStop.setImageResource(R.drawable.ic_new_music_pouse);
            if (thumbViewPagerAdapter != null) {
                thumbViewPagerAdapter.clearAnimation();
            }
        }
    }

    /**
     * 初始化播放模式按钮
     */
    private void draw_control_status() {
        // Mapping of the shared mode value: 1 single loop, 2 in order, 3 list loop, 4 random. Any
        // other value gets the in-order icon.
        switch (AudioPlayerActivity.controlplaystatus) {
            case 1:// 单曲循环
                imgBtnPlayMode.setImageResource(R.drawable.ic_musicview_singleloopbtn_normal_new);
                break;
            case 2:// 顺序播放
                imgBtnPlayMode.setImageResource(R.drawable.ic_musicview_orderbtn_normal_new);

                break;
            case 3:// 列表循环
                imgBtnPlayMode.setImageResource(R.drawable.ic_new_music_loop);
                break;
            case 4:// 随机播放
                imgBtnPlayMode.setImageResource(R.drawable.ic_musicview_randombtn_normal_new);
                break;
            default:
                imgBtnPlayMode.setImageResource(R.drawable.ic_musicview_orderbtn_normal_new);
                break;
        }

    }

    private void initListener() {
        mBtnBack.setOnClickListener(this);
        mBtnSound.setOnClickListener(this);
        imgBtnPlayMode.setOnClickListener(this);
        imgBtnPlayPre.setOnClickListener(this);
        imgBtnPlayOrStop.setOnClickListener(this);
        imgBtnPlayNext.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        // The seek bar uses its own listener object rather than the activity.
        sekbarTime.setOnSeekBarChangeListener(audioplay_skbListen);

    }

    private void initData() {

        // Publishes this page's handler so status updates reach it. onDestroy clears it only if it
        // is still this handler.
        MusicDatarTempSave.getInstance().setmHandler(mHandler);
        mAudioHandle = MusicDatarTempSave.getInstance().getmAudioHandle();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case UPDATA_SONG_NAME:
                    songName = MusicDatarTempSave.getInstance().getmSongName();
                    // The current node is re-read here because the playing file can change between
                    // messages.
                    curFileNode = MusicPlayerInstance.getInstance().getCurFileNode();
                    String fileName = curFileNode.getmFileName();
                    fileName = UtilTools.getUTF8CodeInfoFromURL(fileName);
                    mSongName.setText(fileName);
                    break;
                case UPDATA_SINGER_NAME:
                    singerName = MusicDatarTempSave.getInstance().getmSingerName();
                    mSingerName.setText(singerName);
                    albumName = MusicDatarTempSave.getInstance().getmAlbumName();
                    mMusicArt.setText(albumName);
                    break;
                case UPDATA_ART_NAME:
                    artName = MusicDatarTempSave.getInstance().getmArtName();
                    songName = MusicDatarTempSave.getInstance().getmSongName();
                    mTitleName.setText(songName);
                    break;
                // Only a non-null thumb triggers work. The pager is refreshed and moved to the
                // playing index before the background is re-blurred.
                case UPDATA_MUSIC_THUMB:
                    bitmap = MusicDatarTempSave.getInstance().getmThumb();
                    if (bitmap != null) {

                        if (thumbViewPagerAdapter != null) {
                            thumbViewPagerAdapter.notifyDataSetChanged();
                            int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
                            // Changing the item here can call onPageSelected, but it targets the
                            // current index, so the position-equals-index checks there send
                            // nothing.
                            mViewPager.setCurrentItem(curIndex);
                            thumbViewPagerAdapter.startAnimation();
                        }
                        blurBitmap = FastBlurUtil.toBlur(bitmap, 5);
                        BitmapDrawable drawable = new BitmapDrawable(blurBitmap);
                        mBgFastBlur.setBackgroundDrawable(drawable);
                    }
                    break;
                case UPDATA_MUSIC_USED:
                    LogWD.writeMsg(this,4, "更新播放时间");
                    mUsed = MusicDatarTempSave.getInstance().getmUsed();
                    tvTimeUsed.setText(mUsed);
                    break;
                case UPDATA_MUSIC_PROCESS:
                    LogWD.writeMsg(this,4, "更新进度");
                    process = MusicDatarTempSave.getInstance().getProcess();
                    sekbarTime.setProgress(process);
                    break;
                case UPDATA_MUSIC_ALL:
                    mAllTime = MusicDatarTempSave.getInstance().getmAllTime();
                    tvTimeAll.setText(mAllTime);
                    break;
                //切换播放模式
                case UPDATA_CHANGE_MODEL:
                    draw_control_status();
                    break;
                // Handles the same play state as the end of updataMusicData, but later, when
                // playback toggles.
                case UPDATA_PLAY_OR_POUSE_BACK:
                    if (MusicPlayerInstance.getInstance().getMusicStatus()) {
                        imgBtnPlayOrStop.setImageResource(R.drawable.ic_musicview_pausebtn_pressed);
                        if (thumbViewPagerAdapter != null) {
                            thumbViewPagerAdapter.startAnimation();
                        }
                    } else {
                        imgBtnPlayOrStop.setImageResource(R.drawable.ic_new_music_pouse);
                        if (thumbViewPagerAdapter != null) {
                            thumbViewPagerAdapter.clearAnimation();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Debounce state for the previous and next buttons, both in milliseconds.
     */
    private long lastClickTime = 0L;
    private long clickIntervalTime = 400L;

    /**
     * Accepts a click only if at least 400 ms have passed since the last accepted one, and records
     * the time only on acceptance. For example, clicks at 1000, 1300 and 1450 are accepted,
     * rejected and accepted, because the rejected 1300 does not reset the clock.
     */
    private boolean isClickTime(){
        long time = System.currentTimeMillis();
        if((time - lastClickTime) < clickIntervalTime){
            return false;
        } else {
            lastClickTime = time;
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBar_backbtn:
                finish();
                break;
            case R.id.loop_bt:
                // 切换播放模式
                mAudioHandle.sendEmptyMessage(55);
                break;
            case R.id.pre_bt:
                // The previous button only moves the pager. The actual track command is sent from
                // onPageSelected when the page changes.
                if(thumbViewPagerAdapter != null && isClickTime()){
                    int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
                    int musicCount = thumbViewPagerAdapter.getCount();
                    switch (AudioPlayerActivity.controlplaystatus){
                        default:// 顺序播放及其他模式
                            // Clamped at the first page: index 3 gives 2, and index 0 gives 0, so
                            // no page change and no command.
                            int index = curIndex - 1 > 0 ? curIndex -1 : 0;
                            isManualOpt = true;
                            mViewPager.setCurrentItem(index);
                            break;
                        case 3:// 列表循环
                            // Wraps to the last page: with 5 tracks, index 0 gives 4. isManualOpt
                            // is not needed because the list-loop branch of onPageSelected ignores
                            // it.
                            index = curIndex-1 < 0? musicCount-1 : curIndex-1;
                            mViewPager.setCurrentItem(index);
                            break;
                        case 1:// 单曲循环
                            // Same wrap as the list loop: index 0 of 5 gives 4. It also flags the
                            // move as manual so singleSwitchHandler lets it through instead of
                            // snapping back.
                            index = curIndex - 1 >= 0 ? curIndex - 1 : musicCount - 1;
                            isManualOpt = true;
                            mViewPager.setCurrentItem(index);
                            break;
                    }

                } else {
                    // Ignored when there are no cover pages or the click falls inside the 400 ms
                    // debounce window.
                    return;
                }
                break;
            case R.id.stop_or_start_bt:
                // 播放/暂停
                mAudioHandle.sendEmptyMessage(57);
                break;
            case R.id.next_bt:
                // Mirrors the previous button. Only the pager moves here, and onPageSelected sends
                // the track command.
                if(thumbViewPagerAdapter != null && isClickTime()){
                    int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
                    int musicCount = thumbViewPagerAdapter.getCount();
                    switch (AudioPlayerActivity.controlplaystatus){
                        default:// 顺序播放及其他模式
                            // Steps forward without wrapping: index 2 of 5 gives 3.
                            int index = (curIndex + 1) < musicCount? curIndex + 1 : musicCount;
                            isManualOpt = true;
                            mViewPager.setCurrentItem(index);
                            break;
                        case 3:// 列表循环
                            // Wraps to the first page: index 4 of 5 gives 0.
                            index = (curIndex + 1) !=  musicCount? curIndex +1 : 0;
                            mViewPager.setCurrentItem(index);
                            break;
                        case 1:// 单曲循环
                            // Wraps like the list loop and marks the move as manual for
                            // singleSwitchHandler.
                            index = (curIndex + 1) <  musicCount? curIndex +1 : 0;
                            isManualOpt = true;
                            mViewPager.setCurrentItem(index);
                            break;
                    }
                } else {
                    return;
                }
                break;
            case R.id.tv_topBar_image:
                // The top-bar image button shares the playing file and does nothing when no
                // current file is set.
                FileNode curFile = MusicPlayerInstance.getInstance().getCurFileNode();
                if (curFile != null) {
                    shareMusic(curFile);
                }
                break;
                case R.id.share_bt:
                    // The share_bt button opens the volume dialog.
                    showVoice();
                break;
        }
    }

    /**
     * 显示音量的控制框
     */
    private void showVoice() {
        // The dialog is built once and pinned to the top centre of the screen, then reused on
        // later volume presses.
        if(mVoiceDialog == null){
            mVoiceDialog = new MusicVoiceDialog(this);
            Window dialogWindow = mVoiceDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            dialogWindow.setAttributes(lp);
        }
        // show is skipped while the dialog is already visible, so repeated key presses only change
        // the volume.
        if(!mVoiceDialog.isShowing()) {
            mVoiceDialog.show();
        }
    }

    /**
     * 分享音乐
     */
    private void shareMusic(FileNode fileNode) {
        LogWD.writeMsg(this, 4, "share()");
        // Local files are shared by path. Remote files are downloaded first through
        // DownLoadFileDialog, and the result comes back in downloadFinish.
        if (fileNode.isLocal()) {
            FileUtil.shareFile2LocalPath(fileNode.getmFileDevPath(), this);
        } else {
            mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog, fileNode, this);
            mDownLoadFileDialog.setCanceledOnTouchOutside(false);
            mDownLoadFileDialog.show();
        }

    }
    private SeekBar.OnSeekBarChangeListener audioplay_skbListen = new SeekBar.OnSeekBarChangeListener() {

        // 当进度点滑动完毕后调用
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Converts bar position to a time: progress 50 of max 100 on a 240000 duration gives
            // 120000, which is passed to seekTo.
            long seekToTime = (sekbarTime.getProgress() * MusicPlayerInstance.getInstance().getDuration()) / sekbarTime.getMax();

            MusicPlayerInstance.getInstance().seekTo((int) seekToTime);
        }

        // 当进度点一开始滑动时调用
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // 当进度点滑动的过程中调用，当点两下的时候，也会调用，所以要处理第一次的时候
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // fromUser is not checked, so progress set by UPDATA_MUSIC_PROCESS also reaches this
            // point. Passing the secondary progress sets the shared need_resume_play flag to 1.
            if (seekBar.getId() == R.id.seekbar) {
                int secondaryProgress = sekbarTime.getSecondaryProgress();
                int currentProgress = sekbarTime.getProgress();
                if (currentProgress > secondaryProgress)
                    AudioPlayerActivity.need_resume_play = 1;

            }
        }
    };

    // 处理广播接收事件
    private BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the offline action is registered, so any delivered intent carries that action.
            // It stops playback before closing the page.
            if (intent.getAction().equals("DEVICE_OFFLINE_NOTIFY")) {
                MusicPlayerInstance.getInstance().stopMusic();
                MusicDetailPlayActicity.this.finish();
            }
        }
    };

    /**
     * 注册各种广播接收器
     */
    private void registReceiver() {
        // Registered in onCreate against this activity's context and unregistered in onDestroy,
        // which limits delivery to the page's lifetime.
        IntentFilter deviceStatusFilter = new IntentFilter();
        deviceStatusFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        this.registerReceiver(deviceStatusReceiver, deviceStatusFilter);
    }


    //下载文件的结果回调
    @Override
    public void downloadFinish(final boolean isSuccessful, final String downloadPath, int status) {
        // The dialog is dismissed before the UI work is queued. Sharing and the failure toast run
        // through runOnUiThread, so this callback may arrive on any thread.
        if (mDownLoadFileDialog != null) {
            mDownLoadFileDialog.dismiss();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isSuccessful){
                    FileUtil.shareFile2LocalPath(downloadPath, MusicDetailPlayActicity.this);
                } else {
                    UtilTools.showResultToast(MusicDetailPlayActicity.this, false);
                }
            }
        });
    }

    /**
     * 下载多个文件的回调
     * @param isSuccessful
     * @param downloadPaths
     * @param stauts
     */
    @Override
    public void downloadMultiFinish(boolean isSuccessful, List<String> downloadPaths, int stauts){

    }

    /**
     * 页面滑动时回调
     * @param position
     * @param v
     * @param i1
     */
    @Override
    public void onPageScrolled(int position, float v, int i1) {
        // Logs only, with no effect on playback.
        LogWD.writeMsg(this, 1024, "onPageScrolled() position " + position);
    }


    /**
     * 当前显示的图片
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        LogWD.writeMsg(this, 1024, "onPageSelected() position " + position);
        // Page changes before initData are ignored because no command can be sent yet.
        if (mAudioHandle == null) {
            return;
        }
        // Compares the new page with the index of the track still playing, to pick the direction
        // of the command to send.
        int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
        switch (AudioPlayerActivity.controlplaystatus) {
            case 1:// 单曲循环
                // Single-loop moves are marked manual before the check, so singleSwitchHandler
                // sends a command for any real page change.
                isManualOpt =true;
                singleSwitchHandler(position, curIndex);
                break;
            case 3:// 列表循环
                // Adjacency decides direction so a wrap reads correctly. With 5 tracks and index
                // 0, page 4 sends 56, the backward command. With index 4, page 0 sends 58, the
                // forward command.
                if (position > curIndex) {
                    if (curIndex + 1 == position) {
                        mAudioHandle.sendEmptyMessage(58);
                    }else{
                        mAudioHandle.sendEmptyMessage(56);
                    }
                } else if (position < curIndex) {
                    if (curIndex - 1 == position) {
                        mAudioHandle.sendEmptyMessage(56);
                    }else{
                        mAudioHandle.sendEmptyMessage(58);
                    }
                }
                break;
            default:// 顺序播放及其他模式
                // The pause icon is shown right away, before the player confirms, because a track
                // change starts playback.
                imgBtnPlayOrStop.setImageResource(R.drawable.ic_musicview_pausebtn_pressed);
                // Equal positions send nothing, which covers re-selecting the playing page after a
                // thumb refresh.
                if (position > curIndex) {
                    mAudioHandle.sendEmptyMessage(58);
                } else if (position < curIndex) {
                    mAudioHandle.sendEmptyMessage(56);
                }
                break;
        }
    }

    /**
     * 单曲循环的切换处理
     * @param position
     * @param curIndex
     */
    private void singleSwitchHandler(int position, int curIndex){
        // Lets only manual moves change the track. Any other page change is undone.
        LogWD.writeMsg(this, 1024, "singleSwitchHandler() position " + position +"; curIndex = "+ curIndex);
        if(position != curIndex ){
            if(isManualOpt){
                imgBtnPlayOrStop.setImageResource(R.drawable.ic_musicview_pausebtn_pressed);
                Message msg = new Message();
                // The manual flag travels to the audio handler as a boxed Boolean in obj.
                msg.obj = isManualOpt;
                // 58 goes forward and 56 goes back, the same codes onPageSelected uses for the
                // other modes.
                if (position > curIndex) {
                    msg.what = 58;

                } else if (position < curIndex) {
                    msg.what = 56;
                }
                mAudioHandle.sendMessage(msg);
            } else {
                // Moving back to the playing index undoes a page change that was not made by the
                // user.
                mViewPager.setCurrentItem(curIndex);
            }
        }
        // Cleared after each call so a later programmatic page change is not taken as a user
        // action.
        isManualOpt = false;
    }



    /**
     * 当页面状态变化的时候回调
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        LogWD.writeMsg(this, 1024, "onPageScrollStateChanged() state " + state);
        // State 1 is ViewPager's dragging state, so a finger drag marks the next page change as
        // manual.
        if(state == 1){
            isManualOpt = true;
        }
    }
}
