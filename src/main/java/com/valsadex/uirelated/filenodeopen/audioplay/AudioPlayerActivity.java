/*
 * Plays a list of audio files, either local files or songs served over HTTP by a connected storage
 * device, through the shared MusicPlayerInstance player. It shows the time, progress, title,
 * artist and cover, and lets the user change the play mode, step through the list, edit song
 * groups and share songs. onCreate builds the views and reads the file list from
 * FileNodeOpenInstance. It then either restarts the player on that list, saving the songs to the
 * database on a background thread, or reattaches to the song already playing and reads the saved
 * group. Worker threads, the one-second timer and the player callbacks mostly reach the views by
 * posting codes to mAudioHandle, which runs on the main thread and dispatches to the loading,
 * preparing and display steps. Static fields (play mode, shuffled order, cover bitmap, device
 * serial, the UI logic object) outlive a single instance, and MusicDatarTempSave copies the
 * displayed state for the song's own screen, which is then told by numbered messages.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.AudioPlayListAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.PagerFragmentAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.AudioPlayUILogic;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.CurrentPlayMusicInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.RemoveMusicFromGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.fragment.AudioListFragment;
import com.valsadex.uirelated.filenodeopen.audioplay.fragment.MusicGroupListFragment;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.filenodeopen.audioplay.view.MusicVoiceDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.themecolor.view.ColorImageView;
import com.valsadex.uirelated.otherabout.view.CustomViewPager;
import com.valsadex.uirelated.otherabout.view.MarqueeText;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for buffering, preparation, clicks, download results and pager
 * changes, so these callbacks are entry points alongside onCreate and the message handler.
 */
public class AudioPlayerActivity extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener, DownLoadFileDialog.IDownloadResultDelefate, ViewPager.OnPageChangeListener {

    private CustomViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;
    /**
     * First pager tab. Its mUiHandler is the fallback target for every message this activity sends
     * to the song list.
     */
    private AudioListFragment mAudioListFragment;
    private MusicGroupListFragment mMusicGroupListFragment;
    /**
     * Set from outside through setCurrentAdapter and null until then. Several callers skip their
     * adapter updates while it is null.
     */
    private AudioPlayListAdapter mAudioPlayListAdapter;
    private DownLoadFileDialog mDownLoadFileDialog;
    private RemoveMusicFromGroupDialog mRemoveMusicFromGroupDialog;
    /**
     * Taken lazily from mAudioListFragment.mUiHandler the first time a list message is sent,
     * unless setUiHandler supplied it earlier.
     */
    private Handler mUiHandler;

    protected ImageView mBack;
    protected ImageView mMultiSelect;
    protected TextView mSelectAll;
    protected TextView mTitle;
    private ImageView mViewAlbum = null;
    private SeekBar mSekbarTime = null;
    private TextView mTvTimeUsed = null;
    private TextView mTvTimeAll = null;
    private MarqueeText mTvMusicName = null;
    private MarqueeText mTvMusicArt = null;
    private ColorImageView mBtnPlayMode = null;
    private ColorImageView mBtnPlayPre = null;
    private ColorImageView mBtnPlayOrStop = null;
    private ColorImageView mBtnPlayNext = null;
    private RelativeLayout mMusicControl = null;

    /**
     * Files handed over by FileNodeOpenInstance in acceptPlayData. They seed the player when the
     * list is refreshed and are written to the database by initSqlData.
     */
    public List<FileNode> mFileNodes;
    private static int mCurrPlayIndex = 0;
    /**
     * Static, so it keeps the last opened list's kind. true makes the play path a local file path
     * and makes song info load locally. false builds an HTTP URL on the device and downloads the
     * info.
     */
    private static boolean mIsLocal = false;

    /**
     * Created only when still null, so later instances reuse the object built with the handler of
     * the instance that first created it.
     */
    public static AudioPlayUILogic mApuLogic;
    private MusicVoiceDialog mVoiceDialog;

    /**
     * Posted with a List<SongsInfo> read from the database. The handler turns that list into the
     * player's queue.
     */
    public final static int ADD_TO_DATABASE_FINISH = 301;

    /**
     * Codes for mAudioHandle. play() sends 0 to refresh the time display at once, and the
     * completion listener sends 1 to move to the previous or next song.
     */
    public static final int AUDIO_PREPAREINFO = 0x00;
    public static final int AUDIO_OPEROR = 0x01;
    public static final int AUDIO_LOADDATAOPT = 0x03;
    public static final int AUDIO_INITMUSICUI = 0x02;
    public static final int AUDIO_PLAY_LIST = 0x02;
    private boolean mIsLoadFinish = false;
    // 歌曲播放状态使用到的变量
    public static final int AUDIO_LOADING = 0x05;
    public static final int AUDIO_UPDATE_UI = 0x06;
    public static final int AUDIO_UNENABLE = 0x07;
    public static final int AUDIO_CURRENT_PLAY = 0x09;
    public static final int REMOVE_MUSIC = 52;
    public static final int REMOVE_MUSIC_BACK = 53;
    public static final int AUDIO_REMOVE = 0x08;

    public static final int MULTI_TV_IS_HIDE = 50;
    public static final int SHARE_MUSIC = 51;
    public static final int MUSIC_PLAY_MODEL_CHANGE = 55;
    public static final int MUSIC_PLAY_PRE = 56;
    public static final int MUSIC_PLAY_PLAY_OR_POUSE = 57;
    public static final int MUSIC_PLAY_NEXT = 58;
    public static final int MUSIC_PLAY_SHARE = 59;

    public static final int AUDIO_UPDATE_LOCAL_UI = 0x6F;

    /**
     * Play button states, named by icon. setPlayBtnRes and playpause mirror them in
     * pause_button_press as 0 for playing and 1 for paused.
     */
    public static final int BUTTON_PLAY_STATUS_PLAY = 0x0000;
    public static final int BUTTON_PLAY_STATUS_PAUSE = 0x0001;

    /**
     * Play modes held in controlplaystatus. Mode 2, sequential play, has no constant. setplaymodel
     * cycles 1, 2, 3, 4 and back to 1.
     */
    public static final int AUDIO_REPEAT_ONE = 0x01;
    public static final int AUDIO_REPEAT_ALL = 0x03;
    public static final int AUDIO_REPEAT_RANDOM = 0x04;

    /**
     * 1 after the user paused and 0 while playing. onBufferingUpdate resumes playback only while
     * this is 0.
     */
    public static int pause_button_press = 0;
    /**
     * Current play mode, static so it survives reopening the screen. It starts at 3, repeat all.
     */
    public static int controlplaystatus = 3;
    /**
     * Marks a previous or next request made by the user. In repeat-one mode the index changes only
     * when this is true, so an automatic advance replays the same song.
     */
    private boolean mIsManualOpt = false;
    /**
     * Direction used when a song ends. true sends the completion path to auto_previous_play, false
     * to auto_next_play.
     */
    private boolean press_previous = false;
    public static Bitmap mTempAblumit;
    /**
     * When false, handlerForAudioUnable pauses the freshly started song once and sets this back to
     * true.
     */
    private boolean isNeedPlay = true;
    // 随机播放
    private static ArrayList<Integer> audio_random_list = new ArrayList<>();
    private static int total_music_num = 0;
    private int random_table_pos = 0;
    /**
     * Drives SeekTimerTask. It is replaced in initTimeProgressBar and cancelled in onDestroy.
     */
    private Timer mTimer;

    /**
     * Becomes true once ADD_TO_DATABASE_FINISH has been handled. Until then a tap on the album
     * image shows a loading toast instead of opening the detail screen.
     */
    private boolean isLoadFinish = false;
    private boolean isManualOpt = false;


    /**
     * Built with the no-argument Handler constructor while the activity is created on the main
     * thread, so handleMessage runs there. Worker threads and the timer task change views only by
     * posting to it.
     */
    private final Handler mAudioHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // Sent every second by SeekTimerTask while the player is prepared, and once by
                // play().
                case AUDIO_PREPAREINFO:
                    handlerForAudioPrepareInfo();
                    break;

                // Follows every song change: the button icon is synced to the player, then a
                // worker thread fetches the new song's info.
                case AUDIO_LOADDATAOPT:
                    setPlayBtnRes();
                    loadDataOperation();
                    break;

                // Posted by getAudioInfo from its worker thread, so building the play path and
                // starting preparation happen on the main thread.
                case AUDIO_LOADING:
                    handlerForAudioLoading();
                    break;

                // Posted by onPrepared. It enables the buttons and marks the player prepared.
                case AUDIO_UNENABLE:
                    handlerForAudioUnable();
                    break;

                case AUDIO_OPEROR: // 播放上一首或下一首
                    handlerForAudioProOrNext();
                    break;

                case AUDIO_INITMUSICUI:
                    setPlayBtnRes();
                    initMusicInfoShow();
                    break;
                // The same edit-mode switch as the top-bar button, under a code without a named
                // constant.
                case 100:
                    multiMusicSelect();
                    break;
                case MUSIC_PLAY_MODEL_CHANGE:
                    setplaymodel();
                    break;
                // An empty queue ends here, so the index is never moved over no data. An optional
                // Boolean in obj marks the request as manual.
                case MUSIC_PLAY_PRE:
                    if (MusicPlayerInstance.getInstance().getData().size() == 0) {
                        return;
                    }
                    press_previous = true;
                    if (msg.obj != null) {
                        mIsManualOpt = (boolean) msg.obj;
                    }
                    auto_previous_play();
                    break;
                case MUSIC_PLAY_PLAY_OR_POUSE:
                    playpause();
                    break;
                case MUSIC_PLAY_NEXT:
                    // An optional Boolean in obj marks the request as manual. playNext does its
                    // own empty and end-of-list checks.
                    if (msg.obj != null) {
                        mIsManualOpt = (boolean) msg.obj;
                    }
                    playNext();
                    break;
                case SHARE_MUSIC:
                    FileNode fileNode = (FileNode) msg.obj;
                    share(fileNode);
                    break;
                case REMOVE_MUSIC:
                    SongsInfo songsInfo = (SongsInfo) msg.obj;
                    removeMusicFromGroup(songsInfo);
                    break;
                // Posted by the remove dialog with the affected group after the song was removed
                // from the database.
                case REMOVE_MUSIC_BACK:
                    UtilTools.showResultToast(AudioPlayerActivity.this, true);
                    mRemoveMusicFromGroupDialog.dismiss();
                    MusicGroupInfo groupInfo = (MusicGroupInfo) msg.obj;
                    removeMusicBackUpdata(groupInfo);
                    break;
                // arg1 is the queue index to play. auto_current_play(false) keeps that index
                // instead of choosing one by play mode.
                case AUDIO_CURRENT_PLAY:
                    MusicPlayerInstance.getInstance().setCurIndex(msg.arg1);
                    auto_current_play(false);
                    break;
                case MULTI_TV_IS_HIDE:
                    // Only true resets the icon to the enter-edit image. false leaves it as it is.
                    boolean flag = (boolean) msg.obj;
                    if (flag) {
                        mMultiSelect.setImageResource(R.drawable.ic_join_edit_mode);
                    }
                    break;
                case AUDIO_UPDATE_LOCAL_UI:
                    // The path arrives in the message Bundle filled by loadLocalInfo.
                    String playPath = msg.getData().getString("playPath");

                    handlerForAudioUpdataLocalUI(playPath);
                    break;
                // Rebuilds the queue from the group read from the database. It adds each song's
                // FileNode in order, takes as current index the last song whose name equals the
                // player's current name (0 when none does), and makes a fresh shuffled index
                // table. Example: four songs with the current one third gives curIndex 2 and a
                // shuffle of [0,1,2,3] with total_music_num 4.
                case ADD_TO_DATABASE_FINISH:
                    isLoadFinish = true;
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // Both senders, initData and initSqlData, put a List<SongsInfo> in obj.
                    List<SongsInfo> songsInfos = (List<SongsInfo>) msg.obj;
                    List<FileNode> fileNodes = new ArrayList<>();
                    String filePath = MusicPlayerInstance.getInstance().getCurMusicName();
                    if (mAudioPlayListAdapter != null) {
                        mAudioPlayListAdapter.setCurPlaySong(filePath);
                    }
                    audio_random_list.clear();
                    total_music_num = songsInfos.size();
                    int index = 0;
                    for (int i = 0; i < songsInfos.size(); i++) {
                        SongsInfo songsInfo1 = songsInfos.get(i);
                        audio_random_list.add(i);
                        fileNodes.add(songsInfo1.getFileNode());
                        if (songsInfo1.getSongName().equals(filePath)) {
                            index = i;
                        }
                    }
                    Collections.shuffle(audio_random_list);
                    MusicPlayerInstance.getInstance().setData(fileNodes);
                    MusicPlayerInstance.getInstance().setCurIndex(index);
                    mAudioListFragment.updataSongList(songsInfos);
                    break;
                default:
                    break;
            }

        }

        ;
    };

    /**
     * 播放完成事件
     */
    MediaPlayer.OnCompletionListener comnpletaction = new MediaPlayer.OnCompletionListener() {
        // Marks the player prepared again so playpause keeps working between songs.
        public void onCompletion(MediaPlayer arg0) {
            LogWD.writeMsg(this, 4, "comnpletaction onCompletion()");
            try {
                MusicPlayerInstance.getInstance().setPrepared(true);
                // In mode 2, sequential play, the screen closes when the player reports the end of
                // the list. Every other case stops and posts code 1, which goes on in the last
                // direction stored in press_previous.
                if (controlplaystatus == 2) {
                    if (MusicPlayerInstance.getInstance().isEnd()) {
                        stop();
                        finish();
                    } else {
                        stop();
                        mAudioHandle.sendEmptyMessage(1);
                    }
                } else {
                    stop();
                    mAudioHandle.sendEmptyMessage(1);
                }
            } catch (Exception ex) {
                LogWD.writeMsg(ex);
            }
        }
    };

    /**
     * 播放发生错误事件
     */
    MediaPlayer.OnErrorListener erroraction = new MediaPlayer.OnErrorListener() {

        // Returning false tells MediaPlayer the error was not handled, and MediaPlayer then calls
        // the completion listener, so an error moves on to the next song the same way a finished
        // song does.
        public boolean onError(MediaPlayer mp, int arg1, int arg2) {
            LogWD.writeMsg(this, 4, "erroraction onError() arg1 = " + arg1
                    + " arg2 = " + arg2);
            MusicPlayerInstance.getInstance().setPrepared(false);
            return false;
        }
    };


    /**
     * Activity onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        //更改statusbar颜色
        SystemUtil.setStatusBarColor(this);
        //注册中心progressDialog
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(AudioPlayerActivity.this);
        //初始化View
        initView();
        //初始化UI
        initMusicInfoShow();
        //初始化数据
        initData();
        //设置监听器
        initListener();
        // Paired with unregisterReceiver in onDestroy.
        registReceiver();
    }

    /**
     * Listens for the app's own "DEVICE_OFFLINE_NOTIFY" broadcast. The shared player is stopped
     * before the screen closes, so no stream keeps playing from a device that is gone.
     */
    private BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("DEVICE_OFFLINE_NOTIFY")) {
                //断开连接停止音乐播放并关闭播放界面
                MusicPlayerInstance.getInstance().stopMusic();
                AudioPlayerActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        unregisterReceiver(deviceStatusReceiver);
    }

    /**
     * 对系统按键重写
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                showVoice();
                if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
                    mVoiceDialog.addVoice();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                showVoice();
                if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
                    mVoiceDialog.subVoice();
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (AudioListFragment.getIsEdit()) {
                    cancelEditModel();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The dialog is created once and reused. show() is skipped when it is already visible, so
     * holding a key only changes the level.
     */
    private void showVoice() {
        LogWD.writeMsg(AudioPlayerActivity.this, 4, "showVoice()");
        if (mVoiceDialog == null) {
            mVoiceDialog = new MusicVoiceDialog(AudioPlayerActivity.this);
        }
        if (!mVoiceDialog.isShowing()) {
            mVoiceDialog.show();
        }
    }

    /**
     * The top bar uses shared layout ids. Its left text serves as the select-all label and its
     * right image as the edit-mode toggle.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mSelectAll = (TextView) findViewById(R.id.app_topbar_left_text);
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, AudioPlayerActivity.this));
        mMultiSelect = (ImageView) findViewById(R.id.app_topbar_right_image);
        mMultiSelect.setVisibility(View.VISIBLE);
        mMultiSelect.setImageResource(R.drawable.ic_join_edit_mode);

        mViewPager = (CustomViewPager) findViewById(R.id.vp_musicplayer);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);


        mViewAlbum = (ImageView) findViewById(R.id.playing_music_photo);
        mSekbarTime = (SeekBar) findViewById(R.id.musicplayer_seekbar);
        mTvTimeUsed = (TextView) findViewById(R.id.time_used_tx);
        mTvTimeAll = (TextView) findViewById(R.id.all_time_tx);
        mTvMusicName = (MarqueeText) findViewById(R.id.tv_controlbar_songname);
        mTvMusicArt = (MarqueeText) findViewById(R.id.tv_controlbar_singer);

        mBtnPlayMode = (ColorImageView) findViewById(R.id.musicplayer_loop_bt);
        mBtnPlayPre = (ColorImageView) findViewById(R.id.musicplayer_pre_bt);
        mBtnPlayOrStop = (ColorImageView) findViewById(R.id.musicplayer_stop_or_start_bt);
        mBtnPlayNext = (ColorImageView) findViewById(R.id.musicplayer_next_bt);
        mMusicControl = (RelativeLayout) findViewById(R.id.handler_music_layout);
        initViewPager();
    }

    /**
     * Tabs are added list first, then groups, and setCurrentItem(0/1) and onPageSelected rely on
     * that order.
     */
    private void initViewPager() {
        LogWD.writeMsg(AudioPlayerActivity.this, 4, "initViewPager()");
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mCirclePageIndicator.setViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(this);
        mAudioListFragment = new AudioListFragment();
        mMusicGroupListFragment = new MusicGroupListFragment();
        adapter.addTab(mAudioListFragment);
        adapter.addTab(mMusicGroupListFragment);
    }

    /**
     * 将UI恢复到初始化状态
     */
    private void initMusicInfoShow() {
        LogWD.writeMsg(AudioPlayerActivity.this, 4, "initMusicInfoShow()");
        // false shows the seek bar and hides the album image while a song loads.
        imageProBarShow(false);

        mTvTimeAll.setText("00:00");
        mTvTimeAll.setTextColor(Color.BLACK);
        mTvTimeUsed.setText("00:00");
        mTvTimeUsed.setTextColor(Color.BLACK);
        mTvMusicName.setText("");
        mTvMusicName.setTextColor(Color.BLACK);
        mTvMusicArt.setText("");
        mTvMusicArt.setTextColor(Color.BLACK);

        mSekbarTime.setProgress(0);
        mSekbarTime.setEnabled(false);

        // nextInt(5) picks one of the first five background images, index 0 to 4, as a placeholder
        // cover.
        Random random = new Random();
        int index_bg = random.nextInt(5);
        InputStream bgStream = getResources().openRawResource(Constant.MUSIC_PLAY_BG[index_bg]);
        // The stream is closed in finally even if decoding throws, and a close failure is only
        // logged.
        try {
            mAblumbit = BitmapFactory.decodeStream(bgStream);
        } finally {
            try {
                bgStream.close();
            } catch (IOException e) {
                LogWD.writeMsg(e);
            }
        }
        mViewAlbum.setImageBitmap(mAblumbit);

        // mTempAblumit is what loadShowInfo later gives to the list adapter as the current cover.
        mTempAblumit = mAblumbit;

        // For device songs the placeholder also goes to MusicDatarTempSave at once. Local songs
        // get theirs later in getBitmap.
        if (!mIsLocal) {
            MusicDatarTempSave.getInstance().setmThumb(mAblumbit);
        }
        AudioPlayUILogic.isContinueDown = false;
        // The three transport buttons stay disabled until onPrepared or the local info step
        // enables them. The mode button is never disabled.
        btnEnable(false); //禁用三个按钮
    }

    /**
     * flag为true显示专辑图片，false隐藏专辑图片并显示进度条
     */
    private void imageProBarShow(boolean flag) {
        LogWD.writeMsg(AudioPlayerActivity.this, 4, "imageProBarShow() flag = " + flag);
        if (flag) {
            mViewAlbum.setVisibility(View.VISIBLE);
        } else {
            mSekbarTime.setVisibility(View.VISIBLE);
            mViewAlbum.setVisibility(View.GONE);
        }
    }

    /**
     * true是启用，false是禁用
     */
    private void btnEnable(boolean flag) {
        LogWD.writeMsg(AudioPlayerActivity.this, 4, "btnEnable() flag = " + flag);
        mBtnPlayNext.setEnabled(flag);
        mBtnPlayPre.setEnabled(flag);
        mBtnPlayOrStop.setEnabled(flag);
    }

    /**
     * Device serial used as the key for every music database query. Static, so other classes can
     * read it.
     */
    public static String mDeviceSn = "";

    /**
     * 收到Intent数据，初始化播放列表并开始
     */
    private void initData() {

        // Type 1 takes the serial from FunctionSwitch. Any other type asks the storage SDK.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {
            mDeviceSn = FunctionSwitch.CURRENT_DEVICE_SN;
        } else {
            mDeviceSn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        }
        boolean isReflash = getIntent().getExtras().getBoolean("MUSIC_PLAY_REFLASH");
        acceptPlayData();

        if (mApuLogic == null) {
            mApuLogic = new AudioPlayUILogic(mAudioHandle);
        }
        String mTitleStr = Strings.getString(R.string.MusicPlay_AllGroup_Title, this);
        // The title has the form "Current (group)". getCurrPlayMusicGroupName reads the group back
        // from between the parentheses, so this format must be kept.
        mTitle.setText(Strings.getString(R.string.MusicPlay_CurrentPlay_Title, this) + "(" + mTitleStr + ")");
        if (isReflash) {
            // 更改播放列表，重新播放，这里有可能是两个不同的列表
            MusicPlayerInstance.getInstance().initMusicPlayer(
                    133, mFileNodes, mCurrPlayIndex);
            // 加载音乐数据用于UI显示与下载
            loadDataOperation();
            // Starts ticking only if initMusicPlayer left the player initialized.
            initTimeProgressBar();
            // true makes the worker post ADD_TO_DATABASE_FINISH and shows the progress dialog,
            // which the handler hides.
            initSqlData(true);
        } else {
            initTimeProgressBar();
            initMusicInfoShow();
            // The album image is shown at once, since nothing is loading in this branch.
            imageProBarShow(true);
            // Enables the buttons right away, since the song is already prepared.
            handlerForAudioUnable();
            loadShowInfo();
            handlerForAudioPrepareInfo();
            int id = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId(0, mTitleStr, mDeviceSn);
            List<SongsInfo> songsInfos = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(mDeviceSn, id);
            Message message = Message.obtain();
            message.what = ADD_TO_DATABASE_FINISH;
            message.obj = songsInfos;
            // Sending rather than calling delays the queue rebuild until onCreate has returned,
            // after the listeners and receiver are set.
            mAudioHandle.sendMessage(message);
        }
    }

    /**
     * 初始化SQLite数据库
     *
     * @param isUpdata
     */
    private void initSqlData(final boolean isUpdata) {
        LogWD.writeMsg(this, 4, "initSqlData() isUpdata = " + isUpdata);
        if(isUpdata) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        }
        new Thread() {
            @Override
            public void run() {
                // 将当前播放界面的所有音乐都存到数据库之中
                String groupName = Strings.getString(R.string.MusicPlay_AllGroup_Title, AudioPlayerActivity.this);
                DataBaseManager.getInstance().getmMusicSQLManager().addGroupList(0, groupName, mDeviceSn);
                if (mFileNodes != null && mFileNodes.size() != 0) {
                    for (int i = 0; i < mFileNodes.size(); i++) {
                        FileNode fileNode = mFileNodes.get(i);
                        if (fileNode.getmFileTypeMarked() == 3) { // 添加数据到歌曲列表
                            String fileName = fileNode.getmFileName();
                            String devPath = UtilTools.getUTF8CodeInfoFromURL(fileNode.getmFilePath());
                            DataBaseManager.getInstance().getmMusicSQLManager().add2SongList(fileName, devPath, mDeviceSn, fileNode);
                            // The song row is looked up again by file name to get the id it was
                            // stored under. A null result skips linking it to the group.
                            SongsInfo songsInfo = DataBaseManager.getInstance().getmMusicSQLManager().getSongInfo(fileName);
                            if (songsInfo != null) {
                                DataBaseManager.getInstance().getmMusicSQLManager().addSong2Group(songsInfo.getSongId(), 0, mDeviceSn, groupName);
                            }
                        }
                    }
                }

                int id = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId(0, groupName, mDeviceSn);
                List<SongsInfo> songsInfos = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(mDeviceSn, id);
                // 创建OurLike group
                String mOurLikeStr = Strings.getString(R.string.MusicPlay_EditMenu_Addlike, AudioPlayerActivity.this);
                DataBaseManager.getInstance().getmMusicSQLManager().addGroupList(1, mOurLikeStr, mDeviceSn);

                // Group 1 is created even when nothing is posted, so the like group always exists
                // after this thread runs.
                if (isUpdata) {
                    Message message = Message.obtain();
                    message.what = ADD_TO_DATABASE_FINISH;
                    message.obj = songsInfos;
                    mAudioHandle.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * 获取要播放的数据
     */
    private void acceptPlayData() {
        LogWD.writeMsg(AudioPlayerActivity.this, 4, "acceptPlayData()");
        mIsLocal = FileNodeOpenInstance.getInstance().ismIslocal();
        mCurrPlayIndex = FileNodeOpenInstance.getInstance().getmOpenIndex();
        LogWD.writeMsg(AudioPlayerActivity.this, 4, "acceptPlayData() isLocal = " + mIsLocal + " mCurrPlayIndex = " + mCurrPlayIndex);
        mFileNodes = FileNodeOpenInstance.getInstance().getmAudioFileList();
    }

    /**
     * 初始化各个控件的监听器
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mBtnPlayMode.setOnClickListener(this);
        mBtnPlayPre.setOnClickListener(this);
        mBtnPlayOrStop.setOnClickListener(this);
        mBtnPlayNext.setOnClickListener(this);
        mViewAlbum.setOnClickListener(this);
        mMultiSelect.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_topbar_left_image:
                if (AudioListFragment.getIsEdit()) {
                    cancelEditModel();
                } else {
                    finish();
                }
                break;
            case R.id.app_topbar_right_image:
                if (AudioListFragment.getIsEdit()) {
                    cancelEditModel();
                } else {
                    multiMusicSelect();
                }
                break;
            case R.id.app_topbar_left_text:
                selectMusicAll();
                break;
            case R.id.musicplayer_loop_bt:
                setplaymodel();
                break;
            case R.id.musicplayer_pre_bt:
                // press_previous true makes a later completion keep going backwards.
                if (MusicPlayerInstance.getInstance().getData().size() == 0) {
                    return;
                }
                press_previous = true;
                mIsManualOpt = true;
                auto_previous_play();
                break;
            case R.id.musicplayer_stop_or_start_bt:
                playpause();
                break;
            case R.id.musicplayer_next_bt:
                mIsManualOpt = true;
                playNext();
                break;
            // Opens the detail screen only once the queue exists and the current song has a name.
            // mAudioHandle is stored in MusicDatarTempSave before the screen starts.
            case R.id.playing_music_photo:
                if (!isLoadFinish) {
                    UtilTools.showToast(this, Strings.getString(R.string.App_CenterProgress_Loading, this));
                    return;
                }
                FileNode fileNode = MusicPlayerInstance.getInstance().getCurFileNode();
                List<FileNode> lists = MusicPlayerInstance.getInstance().getData();
                if (lists == null || lists.size() < 1 || fileNode == null || TextUtils.isEmpty(fileNode.getmFileName())) {
                    return;
                }
                Intent intent = new Intent(AudioPlayerActivity.this, MusicDetailPlayActicity.class);
                MusicDatarTempSave.getInstance().setmAudioHandle(mAudioHandle);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.silde_bottom_out);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化进度条
     */
    public void initTimeProgressBar() {
        LogWD.writeMsg(this, 4, "initTimeProgressBar()");
        if (MusicPlayerInstance.getInstance().isInitPlayer()) {
            // Each call that passes the check replaces the Timer, and every onPrepared calls this
            // method.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            if (audio_random_list == null) {
                mTimer.schedule(new SeekTimerTask(), 0, 1000);
                total_music_num = 0;
                audio_random_list = new ArrayList<>();
                for (int i = 0; i < MusicPlayerInstance.getInstance().getDataSize(); i++) {
                    audio_random_list.add(i);
                    total_music_num++;
                }
                Collections.shuffle(audio_random_list);
            } else {
                mBtnPlayOrStop.setImageResource(R.drawable.draw_player_pause_bt_new);
                mTimer.schedule(new SeekTimerTask(), 0, 1000);
            }
        }
    }

    /**
     * Runs on the Timer's own thread. It only reads the seek bar's shown and pressed state and
     * posts AUDIO_PREPAREINFO, so progress is drawn on the main thread. Skipping while the bar is
     * pressed keeps the thumb from jumping under the user's finger.
     */
    class SeekTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!MusicPlayerInstance.getInstance().isInitPlayer()) {
                return;
            }
            try {
                if (mSekbarTime.isShown() && !mSekbarTime.isPressed()) {
                    if (MusicPlayerInstance.getInstance().isPrepared()) {
                        Message msg = mAudioHandle.obtainMessage();
                        msg.what = AUDIO_PREPAREINFO;
                        msg.sendToTarget();
                    }
                }
            } catch (Exception ex) {
                LogWD.writeMsg(ex);
            }
        }
    }

    /**
     * 下载歌曲音频信息
     */
    protected void loadDataOperation() {
        LogWD.writeMsg(this, 4, "loadDataOperation()");
        new Thread() {

            public void run() {
                getAudioInfo(MusicPlayerInstance.getInstance().getCurIndex());

            }
        }.start();

    }

    /**
     * 
     * 歌曲音频信息获取操作过程
     */
    private void getAudioInfo(int index) {
        LogWD.writeMsg(this, 4, "getAudioInfo() index = " + index);
        if (MusicPlayerInstance.getInstance().isNotData()) {
            return;
        }

        if (index > MusicPlayerInstance.getInstance().getDataSize()) {
            return;
        }

        // The main thread builds the play path and calls prepareMusic in response.
        mAudioHandle.sendEmptyMessage(AUDIO_LOADING);

        String mPlayPath = MusicPlayerInstance.getInstance().getCurPath();
        LogWD.writeMsg(this, 4, "getAudioInfo() mPlayPath = " + mPlayPath);
        if (!mIsLocal) {
            mApuLogic.setPlayingMuiscPath(UtilTools.strSpaceConversionTo20(mPlayPath));
            mApuLogic.downloadMuiscInfo(UtilTools.strSpaceConversionTo20(mPlayPath), false);

        } else {
            loadLocalInfo(mPlayPath);
        }

    }

    /**
     * 加载本地音频文件的歌曲信息，仅仅加载文件信息到AlbumInfo
     * 
     * @param path
     */
    private void loadLocalInfo(String path) {
        LogWD.writeMsg(this, 4, "loadLocalInfo() path = " + path);
        mApuLogic.setPlayingMuiscPath(path);
        mApuLogic.loadLocalMusicInfo(path);

        Message msg = mAudioHandle.obtainMessage();
        msg.what = AUDIO_UPDATE_LOCAL_UI;
        // getData() creates the message Bundle if it has none, so the path can be put there
        // directly.
        msg.getData().putString("playPath", path);
        msg.sendToTarget();
    }

    /**
     * 
     * 获取播放路径
     */
    private void getPlayPath() {
        LogWD.writeMsg(this, 4, "getPlayPath()");
        if (MusicPlayerInstance.getInstance().isNotData()) {
            return;
        }
        String mAudioPath = "";
        if (mIsLocal) {
            mAudioPath = UtilTools
                    .getInfoUTF8toStr(MusicPlayerInstance.getInstance().getCurPath());
        } else {
            mAudioPath = "http://"
                    + SearchAndRegistHandlerInstance.getInstance()
                            .getmRegistUserDeviceInfo().getDeviceInfoBean()
                            .getmDeviceIP()
                    + ":"
                    + SearchAndRegistHandlerInstance.getInstance()
                            .getmRegistUserDeviceInfo().getDeviceInfoBean()
                            .getmDevicePort()
                    + UtilTools.getInfoUTF8toStr(MusicPlayerInstance
                            .getInstance().getCurDevPath());
        }
        LogWD.writeMsg(this, 4, "getPlayPath() audioPath = " + mAudioPath);
        mApuLogic.initAib();
        mApuLogic.getAib().setmFilePath(mAudioPath);
    }

    /**
     * 更新界面信息显示，这里就视频音频都可以使用,界面与属性一一对应
     */
    private void updateUI() {
        LogWD.writeMsg(this, 4, "updateUI()");
        if (mApuLogic.getAib() == null) {
            return;
        }
        loadShowInfo();
        String playUrl = null;

        if (!mIsLocal) {
            LogWD.writeMsg(this, 4, "updateUI() 设备播放处理");
            playUrl = mApuLogic.getAib().getmFilePath();
            playUrl = UtilTools.strSpaceConversionTo20(playUrl);
            LogWD.writeMsg(this, 4, "updateUI() playUrl = " + playUrl);
        } else {
            LogWD.writeMsg(this, 4, "updateUI() 本地播放处理");
            playUrl = mApuLogic.getAib().getmFilePath();
        }

        LogWD.writeMsg(this, 4, "updateUI() playUrl = " + playUrl);
        playUrl(playUrl);

    }

    /**
     * 
     * 播放
     */
    private void playUrl(String videoUrl) {
        LogWD.writeMsg(this, 4, "playUrl() videoUrl = " + videoUrl);
        try {
            if (MusicPlayerInstance.getInstance().getMusicStatus()) {
                MusicPlayerInstance.getInstance().setPrepared(true);
            } else {
                MusicPlayerInstance.getInstance().setPrepared(false);
            }
            MusicPlayerInstance.getInstance().setCurBufferingUpdateListener(this);
            MusicPlayerInstance.getInstance().setCurPreparedListener(this);
            MusicPlayerInstance.getInstance().setCurCompletionListener(comnpletaction);
            MusicPlayerInstance.getInstance().setCurErrorListener(erroraction);

            MusicPlayerInstance.getInstance().prepareMusic(videoUrl);
        } catch (Exception ex) {
            LogWD.writeMsg(ex);
        }
    }

    /**
     * Current cover, static and shared. initBitmap does not touch it. It only recycles
     * AudioPlayUILogic.mAlbumsPic.
     */
    public static Bitmap mAblumbit;

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
        LogWD.writeMsg(this, 4, "onBufferingUpdate()");
        mSekbarTime.setSecondaryProgress(bufferingProgress
                * mSekbarTime.getMax() / 100);
        if (pause_button_press == 0 && need_resume_play == 1) {
            int currentProgress = mSekbarTime.getSecondaryProgress();
            if (mSekbarTime.getProgress() <= currentProgress) {
                need_resume_play = 0;
                play();
            }
        }
    }

    /**
     * Read and cleared only by onBufferingUpdate. The cleared value stops repeated play() calls.
     */
    public static int need_resume_play = 0;

    /**
     * Starts the song as soon as it is prepared and restarts the progress timer for it.
     */
    public void onPrepared(MediaPlayer arg0) {
        LogWD.writeMsg(this, 4, "onPrepared()");
        mAudioHandle.sendEmptyMessage(AUDIO_UNENABLE);
        arg0.start();
        initTimeProgressBar();
    }

    /**
     * 
     * 启用按钮并标记为已准备
     */
    private void handlerForAudioUnable() {
        LogWD.writeMsg(this, 4, "handlerForAudioUnable()");
        btnEnable(true);
        if (!isNeedPlay) {
            isNeedPlay = true;
            MusicPlayerInstance.getInstance().pauseMusic();
        } else {

            mBtnPlayOrStop.setImageResource(R.drawable.draw_player_pause_bt_new);
        }
        MusicPlayerInstance.getInstance().setPrepared(true);
    }

    /**
     * 
     * 控制程序进度
     */
    private void handlerForAudioLoading() {
        LogWD.writeMsg(this, 4, "handlerForAudioLoading()");
        imageProBarShow(true);

        getPlayPath();//获取播放地址
        updateUI(); //更新界面信息
    }

    /**
     * 停止播放
     */
    private void stop() {
        LogWD.writeMsg(this, 4, "stop()");
        mBtnPlayOrStop.setImageResource(R.drawable.draw_player_pause_bt_new);
        MusicPlayerInstance.getInstance().stopMusic();
    }

    private void pause() {
        LogWD.writeMsg(this, 4, "pause()");
        MusicPlayerInstance.getInstance().pauseMusic();
    }

    /**
     * Posting code 0 refreshes the time and progress at once instead of waiting for the next timer
     * tick.
     */
    private void play() {
        LogWD.writeMsg(this, 4, "play()");
        try {
            MusicPlayerInstance.getInstance().playMusic();
            mAudioHandle.sendEmptyMessage(0);
        } catch (Exception ex) {
            LogWD.writeMsg(ex);
        }
    }

    /**
     * 更新显示时间
     */
    private void handlerForAudioPrepareInfo() {
        LogWD.writeMsg(this, 4, "handlerForAudioPrepareInfo()");
        if (!MusicPlayerInstance.getInstance().isInitPlayer()) {
            return;
        }
        int position = MusicPlayerInstance.getInstance().getCurPosition();
        int duration = MusicPlayerInstance.getInstance().getDuration();
        if (duration > 0) {
            long pos = mSekbarTime.getMax() * position / duration;
            mSekbarTime.setProgress((int) pos);
            MusicDatarTempSave.getInstance().setProcess((int) pos);
            String used_time = get_time_str(position);
            mTvTimeUsed.setText(used_time);
            MusicDatarTempSave.getInstance().setmUsed(used_time);
            btnEnable(true);
        }
        String all_time = get_time_str(MusicPlayerInstance.getInstance().getDuration());
        mTvTimeAll.setText(all_time);
        MusicDatarTempSave.getInstance().setmAllTime(all_time);
        // The song's own screen shows the time, progress and length (messages 4, 5 and 6).
        tellSongScreen(4, 6);
    }

    /** Sends messages first to last to the song's own screen, when it is open. */
    private void tellSongScreen(int first, int last) {
        Handler handler = MusicDatarTempSave.getInstance().getmHandler();
        for (int what = first; handler != null && what <= last; what++) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Truncates to whole seconds and pads minutes and seconds to two digits. Example: 125000 ms
     * gives second 125, minute 2 and left_second 5, so "02:05". Minutes from 100 up print three
     * digits, as "100:00".
     */
    private String get_time_str(int milsecond) {
        LogWD.writeMsg(this, 4, "get_time_str() milsecond = " + milsecond);
        StringBuilder str = new StringBuilder();
        int second = milsecond / 1000;
        int minute = second / 60;
        int left_second = second % 60;
        if (minute < 10) {
            str.append("0");
        }
        str.append(minute);
        str.append(":");
        if (left_second < 10) {
            str.append("0");
        }
        str.append(left_second);
        return str.toString();
    }

    /**
     * 加载显示信息
     */
    private void loadShowInfo() {
        LogWD.writeMsg(this, 4, "loadShowInfo()");
        // 更新UI就可以了，有的为空，有的有值
        String title = MusicPlayerInstance.getInstance().getCurMusicName();
        mTvMusicName.setText(title);
        MusicDatarTempSave.getInstance().setmSongName(title);

        String album = mApuLogic.getAib().getmAlbum();
        String artist = mApuLogic.getAib().getmSinger();

        if (album.trim().equals("")) {
            album = Strings.getString(R.string.MusicPlayer_Label_Unknown_Album_Name, AudioPlayerActivity.this);
        }
        if (artist.trim().equals("")) {
            artist = Strings.getString(R.string.MusicPlayer_Label_Unknown_Artist_Name, AudioPlayerActivity.this);
        }
        mTvMusicArt.setText(artist);
        MusicDatarTempSave.getInstance().setmSingerName(artist, album);
        MusicDatarTempSave.getInstance().setmArtName(album + " - " + artist);
        // The song's own screen shows the new name, artist, album and cover (messages 0 to 3).
        tellSongScreen(0, 3);
        // pic
        if (mAudioPlayListAdapter != null) {
            mAudioPlayListAdapter.setMusicBitmap(mTempAblumit);
            mAudioPlayListAdapter.setCurPlaySong(title); //设置单前歌曲
        }
        // Code 103 passes the artist text to the list fragment.
        Message msg = Message.obtain();
        msg.what = 103;
        msg.obj = artist;
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendMessage(msg);

        // Records the current song and its group in the database when a song row with this title
        // exists. The result is only logged.
        SongsInfo songsInfo = DataBaseManager.getInstance().getmMusicSQLManager().getSongInfo(title);

        if (songsInfo != null) {
            int groupId = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId2SongId(songsInfo);
            boolean isSuccessful = DataBaseManager.getInstance().getmMusicSQLManager().addCurrentPlaySong(songsInfo.getUuid(), songsInfo.getSongId(), groupId);
            LogWD.writeMsg(this, 4, "loadShowInfo() 添加歌曲到数据库结果: " + isSuccessful);
        }
    }

    /**
     * An empty queue does nothing. In mode 2, sequential, the last song has no next and the call
     * returns with no change. Otherwise the direction is set to forward for later completions.
     */
    private void playNext() {
        LogWD.writeMsg(this, 4, "playNext()");
        //两种情况判断是否能播放下一曲
        if (MusicPlayerInstance.getInstance().getData().size() == 0) {
            return;
        }
        if (controlplaystatus == 2) {
            if (MusicPlayerInstance.getInstance().getCurIndex() == MusicPlayerInstance.getInstance().getData().size() - 1) {
                return;
            }
        }
        press_previous = false;
        auto_next_play();
    }

    /**
     * 上一首播放
     */
    private void auto_previous_play() {
        LogWD.writeMsg(this, 4, "auto_previous_play()");
        btnEnable(false); //切换到上一个就禁用三个按钮和进度条
        stop();
        initBitmap();
        if (controlplaystatus == 1) {
            if (mIsManualOpt) {
                mIsManualOpt = false;
                MusicPlayerInstance.getInstance().changeCurIndex(false);
            }
            initMusicInfoShow();
            mAudioHandle.sendEmptyMessage(AUDIO_LOADDATAOPT);
            return;
        }
        // Random mode takes the next table entry, wrapping to 0 after the last. Example: a table
        // of 4 at position 3 goes to position 0. changeCurIndex(false) is then applied to that
        // index, as in the other modes.
        if (controlplaystatus == 4) {
            if (random_table_pos >= audio_random_list.size() - 1) {
                random_table_pos = 0;
            } else {
                random_table_pos++;
            }
            MusicPlayerInstance.getInstance().setCurIndex(audio_random_list.get(random_table_pos));
        }
        mIsManualOpt = false;
        MusicPlayerInstance.getInstance().changeCurIndex(false);
        initMusicInfoShow(); //将UI恢复到初始状态
        // The new song loads through the handler, which also syncs the button icon.
        mAudioHandle.sendEmptyMessage(AUDIO_LOADDATAOPT);
    }

    /**
     * Mirrors auto_previous_play with changeCurIndex(true). Any exception is logged, and the song
     * stays stopped with its buttons disabled.
     */
    private void auto_next_play() {
        try {
            LogWD.writeMsg(this, 4, "auto_next_play()");
            btnEnable(false); //切换到下一个就禁用三个按钮和进度条
            stop();
            initBitmap();
            if (controlplaystatus == 1) {
                if (mIsManualOpt) {
                    mIsManualOpt = false;
                    MusicPlayerInstance.getInstance().changeCurIndex(true);
                }
                initMusicInfoShow();
                mAudioHandle.sendEmptyMessage(AUDIO_LOADDATAOPT);
                return;
            }
            if (controlplaystatus == 4) {
                if (random_table_pos >= audio_random_list.size() - 1) {
                    random_table_pos = 0;
                } else {
                    random_table_pos++;
                }
                MusicPlayerInstance.getInstance().setCurIndex(audio_random_list.get(random_table_pos));
            }
            mIsManualOpt = false;
            MusicPlayerInstance.getInstance().changeCurIndex(true);
            initMusicInfoShow(); //将UI恢复到初始状态
            mAudioHandle.sendEmptyMessage(AUDIO_LOADDATAOPT);
        } catch (Exception ex) {
            LogWD.writeMsg(ex);
        }
    }

    /**
     * Recycles the shared album picture and clears the field so nothing draws a recycled bitmap.
     * It runs before every song change.
     */
    private void initBitmap() {
        LogWD.writeMsg(this, 4, "initBitmap()");
        if (AudioPlayUILogic.mAlbumsPic != null) {
            AudioPlayUILogic.mAlbumsPic.recycle();
            AudioPlayUILogic.mAlbumsPic = null;
        }
    }

    /**
     * Brings pause_button_press and the icon in line with the player, so onBufferingUpdate and
     * playpause see the real state.
     */
    private void setPlayBtnRes() {
        LogWD.writeMsg(this, 4, "setPlayBtnRes()");
        if (MusicPlayerInstance.getInstance().isInitPlayer()) {
            if (!MusicPlayerInstance.getInstance().getMusicStatus()) {
                pause_button_press = 1;
                mBtnPlayOrStop.setImageResource(R.drawable.music_player_pause_btn);
            } else {
                pause_button_press = 0;
                mBtnPlayOrStop.setImageResource(R.drawable.draw_player_pause_bt_new);
            }
        }
    }

    /**
     * 
     * 后台播放
     */
    private void handlerForAudioProOrNext() {
        LogWD.writeMsg(this, 4, "handlerForAudioProOrNext()");
        if (press_previous) {
            auto_previous_play();
        } else {
            auto_next_play();
        }
    }

    /**
     * 
     * 通常用于播放暂停切换的逻辑操作
     */
    private void playpause() {
        LogWD.writeMsg(this, 4, "playpause()");
        if (MusicPlayerInstance.getInstance().isPrepared() == false) {
            return;
        }
        if (!MusicPlayerInstance.getInstance().getMusicStatus()) {
            pause_button_press = 0;
            mBtnPlayOrStop.setImageResource(R.drawable.draw_player_pause_bt_new);
            play();
        } else {
            pause_button_press = 1;
            mBtnPlayOrStop.setImageResource(R.drawable.music_player_pause_btn);
            pause();
        }
        Handler handler = MusicDatarTempSave.getInstance().getmHandler();

        if (handler != null) {
            handler.sendEmptyMessage(8);
        }
    }

    /**
     * 
     * 播放当前索引的歌曲，参数为true时按播放模式重新选择索引
     */
    private void auto_current_play(boolean flag) {
        LogWD.writeMsg(this, 4, "auto_current_play() isDelete = " + flag);
        btnEnable(false); //禁用三个按钮
        stop();
        initBitmap();
        if (flag) {
            if (controlplaystatus == 2 || controlplaystatus == 3) {
                MusicPlayerInstance.getInstance().setCurIndexToBegin();
            } else if (controlplaystatus == 4) {
                MusicPlayerInstance.getInstance().setCurIndex(audio_random_list.get(random_table_pos));
                random_table_pos++;
                if (random_table_pos >= total_music_num) {
                    random_table_pos = 0;
                }
            } else {
                MusicPlayerInstance.getInstance().setCurIndexToEnd();
            }
        }
        initMusicInfoShow();
        mAudioHandle.sendEmptyMessage(AUDIO_LOADDATAOPT);
    }

    /**
     * 
     * 本地音频更新操作实现方法
     * 
     */
    private void handlerForAudioUpdataLocalUI(String playPath) {
        LogWD.writeMsg(this, 4, "handlerForAudioUpdataLocalUI() path = " + playPath);
        try {
            getBitmap(playPath);
            loadShowInfo();
            mSekbarTime.setEnabled(true);
            btnEnable(true);
        } catch (Exception ex) {
            LogWD.writeMsg(ex);
        }
    }

    /**
     * get bitmap
     */
    private void getBitmap(String path) {
        LogWD.writeMsg(this, 4, "getBitmap() path = " + path);
        mAblumbit = UtilTools.getLocalMusicBitmap(path);
        if (mAblumbit == null) {
            Random random = new Random();
            int index_bg = random.nextInt(Constant.MUSIC_PLAY_BG.length);
            mAblumbit = BitmapFactory.decodeStream(getResources().openRawResource(Constant.MUSIC_PLAY_BG[index_bg]));
        }
        mTempAblumit = mAblumbit;
        mViewAlbum.setImageBitmap(mAblumbit);
        MusicDatarTempSave.getInstance().setmThumb(mAblumbit);
        mAudioPlayListAdapter.setMusicBitmap(mAblumbit);
    }

    /**
     * Reverses multiMusicSelect: the top bar, transport controls and paging come back, and code
     * 102 goes to the list.
     */
    private void cancelEditModel() {
        LogWD.writeMsg(this, 4, "cancelEditModel()");
        mBack.setVisibility(View.VISIBLE);
        mSelectAll.setVisibility(View.INVISIBLE);
        mMultiSelect.setImageResource(R.drawable.ic_join_edit_mode);

        mMusicControl.setVisibility(View.VISIBLE);
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, AudioPlayerActivity.this));
        mViewPager.setPagingEnabled(true);
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendEmptyMessage(102);
    }

    /**
     * Swipes are blocked so the user stays on the list page while editing. The transport controls
     * are hidden and code 100 goes to the list.
     */
    private void multiMusicSelect() {
        LogWD.writeMsg(this, 4, "multiMusicSelect()");
        mBack.setVisibility(View.GONE);
        mSelectAll.setVisibility(View.VISIBLE);
        mMultiSelect.setImageResource(R.drawable.ic_exit_edit_mode);

        mMusicControl.setVisibility(View.GONE);
        mViewPager.setPagingEnabled(false);
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendEmptyMessage(100);
    }

    // 全选
    private void selectMusicAll() {
        LogWD.writeMsg(this, 4, "selectMusicAll()");
        Message msg = Message.obtain();
        msg.what = 101;
        msg.obj = mSelectAll;
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendMessage(msg);
    }

    /**
     * 分享
     * 
     * @param fileNode
     */
    private void share(FileNode fileNode) {
        LogWD.writeMsg(this, 4, "share()");
        //分享  这里要将设备Path传过去
        if (fileNode.isLocal()) {
            FileUtil.shareFile2LocalPath(fileNode.getmFileDevPath(), this);
        } else {
            //如果不在本地先下载在分享
            mDownLoadFileDialog = new DownLoadFileDialog(AudioPlayerActivity.this, R.style.wdDialog, fileNode, this);
            mDownLoadFileDialog.setCanceledOnTouchOutside(false);
            mDownLoadFileDialog.show();
        }
    }

    @Override
    public void downloadFinish(final boolean isSuccessful, final String downloadPath, int index) {
        if (mDownLoadFileDialog != null) {
            mDownLoadFileDialog.dismiss();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccessful) {
                    FileUtil.shareFile2LocalPath(downloadPath, AudioPlayerActivity.this);
                } else {
                    UtilTools.showResultToast(AudioPlayerActivity.this, false);
                }
            }
        });

    }

    @Override
    public void downloadMultiFinish(boolean isSuccessful, List<String> downloadPaths, int index) {

    }

    /**
     * The group type follows the name in the title: the "all" name gives 0, the "like" name gives
     * 1, and any other name gives 2. The dialog gets mAudioHandle and posts REMOVE_MUSIC_BACK when
     * it is done.
     */
    private void removeMusicFromGroup(SongsInfo songsInfo) {
        LogWD.writeMsg(this, 4, "removeMusicFromGroup()");
        String groupName = getCurrPlayMusicGroupName();
        int groupType = 0;
        String allString = Strings.getString(R.string.MusicPlay_AllGroup_Title, AudioPlayerActivity.this);
        String likeString = Strings.getString(R.string.MusicPlay_EditMenu_Addlike, AudioPlayerActivity.this);
        if (groupName.equals(allString)) {
            groupType = 0;
        } else if (groupName.equals(likeString)) {
            groupType = 1;
        } else {
            groupType = 2;
        }
        int id = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId(groupType, groupName, mDeviceSn);
        MusicGroupInfo musicGroupInfo = new MusicGroupInfo(id, groupType, groupName, mDeviceSn);
        mRemoveMusicFromGroupDialog = new RemoveMusicFromGroupDialog(AudioPlayerActivity.this, R.style.wdDialog, songsInfo, musicGroupInfo, mAudioHandle);
        mRemoveMusicFromGroupDialog.show();
        mRemoveMusicFromGroupDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 从分组删除音乐后，更新数据  删除流程  先删除在显示界面
     */
    private void removeMusicBackUpdata(MusicGroupInfo musicGroupInfo) {
        LogWD.writeMsg(this, 4, "removeMusicBackUpdata()");
        int groupId = musicGroupInfo.getGroupId();
        String devSN = musicGroupInfo.getUuid();
        List<SongsInfo> songsInfos = new ArrayList<>();
        if (musicGroupInfo.getGroupName().equals(Strings.getString(R.string.MusicPlay_AllGroup_Title, AudioPlayerActivity.this))) {
            songsInfos = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(devSN, groupId);
        } else {
            songsInfos = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(devSN, groupId);
        }
        List<FileNode> lists = new ArrayList<>();
        String fileNode = MusicPlayerInstance.getInstance().getCurMusicName();
        mAudioPlayListAdapter.setCurPlaySong(fileNode);
        int index = 0;
        for (int i = 0; i < songsInfos.size(); i++) {
            SongsInfo songsInfo1 = songsInfos.get(i);
            lists.add(songsInfo1.getFileNode());
            if (songsInfo1.getSongName().equals(fileNode)) {
                index = i;
            }
        }
        MusicPlayerInstance.getInstance().setData(lists);
        MusicPlayerInstance.getInstance().setCurIndex(index);
        mAudioPlayListAdapter.setmSongsInfoList(songsInfos);
        mAudioPlayListAdapter.notifyDataSetChanged();
        //更新分组界面list内容
        Message msg = Message.obtain();
        msg.obj = songsInfos;
        msg.what = 106;
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendMessage(msg);
        //如果分组内的歌曲删除完后，将默认播放列表的换成全部播放的列表
        if (songsInfos.size() == 0) {
            mViewPager.setCurrentItem(1);
            List<SongsInfo> allSongsInfos = DataBaseManager.getInstance().getmMusicSQLManager().getAllSongsList();
            CurrentPlayMusicInfo currentPlayMusicInfo = DataBaseManager.getInstance().getmMusicSQLManager().getCurSong();
            if (currentPlayMusicInfo == null) {
                return;
            }
            int currSongId = currentPlayMusicInfo.getSongId();
            int index2 = 0;
            for (int i = 0; i < allSongsInfos.size(); i++) {
                SongsInfo songsInfo1 = allSongsInfos.get(i);
                lists.add(songsInfo1.getFileNode());
                if (currSongId == songsInfo1.getSongId()) {
                    index2 = i;
                }
            }

            MusicPlayerInstance.getInstance().setData(lists);
            MusicPlayerInstance.getInstance().setCurIndex(index2);

        }
    }

    /**
     * Entering random mode restarts the walk at the table's first entry.
     */
    private void setplaymodel() {
        LogWD.writeMsg(this, 4, "setplaymodel()");
        // 2为顺序播放
        if (controlplaystatus == AUDIO_REPEAT_ONE) {
            controlplaystatus = 2;
        } else if (controlplaystatus == 2) {
            controlplaystatus = AUDIO_REPEAT_ALL;
        } else if (controlplaystatus == AUDIO_REPEAT_ALL) {
            controlplaystatus = AUDIO_REPEAT_RANDOM;

            random_table_pos = 0;
        } else if (controlplaystatus == AUDIO_REPEAT_RANDOM) {
            controlplaystatus = AUDIO_REPEAT_ONE;
        }

        draw_control_status();
    }

    /**
     * Random mode also reshuffles the table. Code 7 tells the song's own screen to redraw its mode
     * button.
     */
    private void draw_control_status() {
        LogWD.writeMsg(this, 4, "draw_control_status()");
        switch (controlplaystatus) {
            case AUDIO_REPEAT_ONE:
                mBtnPlayMode.setImageResource(R.drawable.draw_player_repeat_one_bt);
                break;
            case 2:
                mBtnPlayMode.setImageResource(R.drawable.draw_player_order_bt);
                break;
            case AUDIO_REPEAT_ALL:
                mBtnPlayMode.setImageResource(R.drawable.draw_player_repeat_all_bt);
                break;
            case AUDIO_REPEAT_RANDOM:
                mBtnPlayMode.setImageResource(R.drawable.draw_player_random_bt);
                get_random();
                break;
            default:
                mBtnPlayMode.setImageResource(R.drawable.draw_player_order_bt);
                break;
        }

        Handler handler = MusicDatarTempSave.getInstance().getmHandler();

        if (handler != null) {
            handler.sendEmptyMessage(7);

        }
    }

    /**
     * Makes the "all" group the queue, keeping the current song's position by name, sets the title
     * to that group, sends code 104 to the list and shows the list page.
     */
    public void changAllMusicPage(List<SongsInfo> songsInfos) {
        LogWD.writeMsg(this, 4, "changAllMusicPage()");
        List<FileNode> lists = new ArrayList<>();
        String fileNode = MusicPlayerInstance.getInstance().getCurMusicName();
        mAudioPlayListAdapter.setCurPlaySong(fileNode);
        int index = 0;
        for (int i = 0; i < songsInfos.size(); i++) {
            SongsInfo songsInfo1 = songsInfos.get(i);
            lists.add(songsInfo1.getFileNode());
            if (songsInfo1.getSongName().equals(fileNode)) {
                index = i;
            }
        }
        MusicPlayerInstance.getInstance().setData(lists);
        MusicPlayerInstance.getInstance().setCurIndex(index);
        String groupAllTitle = Strings.getString(R.string.MusicPlay_AllGroup_Title, AudioPlayerActivity.this);
        String titleStr = Strings.getString(R.string.MusicPlay_CurrentPlay_Title, AudioPlayerActivity.this) + "(" + groupAllTitle + ")";
        mTitle.setText(titleStr);
        //更新分组界面list内容
        Message msg = Message.obtain();
        msg.what = 104;
        msg.obj = songsInfos;
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendMessage(msg);
        mViewPager.setCurrentItem(0);

    }

    /**
     * Builds the queue from the like group. The title changes only when the current song is in the
     * group, so it keeps naming the group the playing song came from.
     */
    public void changLoveMusicPage(List<SongsInfo> songsInfos) {
        LogWD.writeMsg(this, 4, "changLoveMusicPage()");
        List<FileNode> lists = new ArrayList<>();
        String fileNode = MusicPlayerInstance.getInstance().getCurMusicName();
        mAudioPlayListAdapter.setCurPlaySong(fileNode);
        int index = 0;
        boolean isLove = false;
        for (int i = 0; i < songsInfos.size(); i++) {
            SongsInfo songsInfo1 = songsInfos.get(i);
            lists.add(songsInfo1.getFileNode());
            if (songsInfo1.getSongName().equals(fileNode)) {
                isLove = true;
                index = i;
            }
        }
        MusicPlayerInstance.getInstance().setData(lists);
        MusicPlayerInstance.getInstance().setCurIndex(index);
        String groupAllTitle = Strings.getString(R.string.MusicPlay_EditMenu_Addlike, AudioPlayerActivity.this);

        if (isLove) {
            String titleStr = Strings.getString(R.string.MusicPlay_CurrentPlay_Title, AudioPlayerActivity.this) + "(" + groupAllTitle + ")";
            mTitle.setText(titleStr);
        }
        //更新分组界面list内容
        Message msg = Message.obtain();
        msg.what = 104;
        msg.obj = songsInfos;
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendMessage(msg);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Builds the queue from a user group. The title changes when the current song is in it or when
     * the title still shows the "all" group.
     */
    public void changOurMusicPage(List<SongsInfo> songsInfos, MusicGroupInfo musicGroupInfo) {
        LogWD.writeMsg(this, 4, "changOurMusicPage()");
        List<FileNode> lists = new ArrayList<>();
        String fileNode = MusicPlayerInstance.getInstance().getCurMusicName();
        mAudioPlayListAdapter.setCurPlaySong(fileNode);
        int index = 0;
        boolean isLove = false;
        for (int i = 0; i < songsInfos.size(); i++) {
            SongsInfo songsInfo1 = songsInfos.get(i);
            lists.add(songsInfo1.getFileNode());
            if (songsInfo1.getSongName().equals(fileNode)) {
                isLove = true;
                index = i;
            }
        }
        MusicPlayerInstance.getInstance().setData(lists);
        MusicPlayerInstance.getInstance().setCurIndex(index);
        String currPlayMusicGroupName = getCurrPlayMusicGroupName();
        if (isLove || currPlayMusicGroupName.equals(Strings.getString(R.string.MusicPlay_AllGroup_Title, AudioPlayerActivity.this))) {
            String groupStr = musicGroupInfo.getGroupName();
            String titleStr = Strings.getString(R.string.MusicPlay_CurrentPlay_Title, AudioPlayerActivity.this) + "(" + groupStr + ")";
            mTitle.setText(titleStr);
        }
        //更新分组界面list内容
        Message msg = Message.obtain();
        msg.what = 104;
        msg.obj = songsInfos;
        if (mUiHandler == null) {
            mUiHandler = mAudioListFragment.mUiHandler;
        }
        mUiHandler.sendMessage(msg);
        mViewPager.setCurrentItem(0);
        // total_music_num follows the new group size, and audio_random_list is rebuilt to match.
        total_music_num = songsInfos.size();
        audio_random_list.clear();
        for (int i = 0; i < total_music_num; i++) {
            audio_random_list.add(i);
        }
        get_random();
    }

    /**
     * Shuffles the table in place. Only when it holds more than total_music_num entries does it
     * then search the first total_music_num for the current index and store that position in
     * random_table_pos.
     */
    private void get_random() {
        LogWD.writeMsg(this, 4, "get_random()");
        Collections.shuffle(audio_random_list);
        if (audio_random_list != null && audio_random_list.size() > total_music_num) {
            for (int i = 0; i < total_music_num; i++) {
                if (audio_random_list.get(i) == MusicPlayerInstance.getInstance().getCurIndex()) {
                    random_table_pos = i;
                    MusicPlayerInstance.getInstance().setCurIndex(i);
                    return;
                }
            }
        }

    }

    /**
     * Lets other classes post the codes handled above.
     */
    public Handler getmAudioHandle() {
        return mAudioHandle;
    }

    public void setUiHandler(Handler mUiHandler) {
        this.mUiHandler = mUiHandler;
    }

    public void setCurrentAdapter(AudioPlayListAdapter audioPlayListAdapter) {
        this.mAudioPlayListAdapter = audioPlayListAdapter;
    }

    /**
     * 获取当前播放分组名字
     */
    public String getCurrPlayMusicGroupName() {
        LogWD.writeMsg(this, 4, "getCurrPlayMusicGroupName()");
        String strTitle = mTitle.getText().toString();
        String s = "";
        if (!strTitle.isEmpty()) {
            int startIndex = strTitle.indexOf("(");
            int endIndex = strTitle.indexOf(")");
            s = strTitle.substring(startIndex + 1, endIndex);
        }
        return s;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            mMultiSelect.setVisibility(View.VISIBLE);
        } else {
            mMultiSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Matches only the offline action that deviceStatusReceiver checks.
     */
    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_OFFLINE_NOTIFY");

        registerReceiver(deviceStatusReceiver, filter);
    }
}
