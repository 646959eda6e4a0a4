/*
 * Plays a list of video files inside one activity, either from local storage or streamed over HTTP
 * from the registered device. Playback goes through a VlcPlayHandler, which posts events back to
 * VideoPlayerHandler on the main thread. Those events drive the seek bar, the loading overlay,
 * track switching and moving to the next file when one ends. Touch gestures change volume (right
 * side), brightness (left side) or position (horizontal drag). A Timer slides the toolbars out
 * after inactivity. On remote playback, subtitle files in the video's folder are found by a WebDAV
 * child-list request, and phone calls, screen-off and device-offline broadcasts pause playback or
 * close the screen.
 */
package com.valsadex.uirelated.filenodeopen.videoplay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.filemanagersdk.utils.Constants;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;
import com.valsadex.uirelated.filenodeopen.videoplay.handler.VideoHandler;
import com.valsadex.uirelated.filenodeopen.videoplay.handler.VlcPlayHandler;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.ReplayVideoDialog;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.SaveSubtitleEncodedReplayDialog;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.ScreenListener;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.SubtitleOrAudioListDialog;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.VideoToast;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.valsadexUtil.VideoUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.themecolor.view.ColorImageView;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频文件节点打开
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener,
        ScreenListener.ScreenStateListener, IRecallHandle, DownLoadFileDialog.IDownloadResultDelefate {

    private ScreenListener mScreenListener;
    private DownLoadFileDialog mDownLoadFileDialog;

    /**
     * 当前正常播放可能切换视频的记录
     */
    private enum IsVideoPlayComplete {
        /**
         * ButtonComplete marks a switch started by the previous/next buttons, and start of
         * playback resets it to NormalComplete; only NormalComplete lets an end-of-playback event
         * advance to the next file.
         */
        ButtonComplete,
        NormalComplete;
    }

    /**
     * Set to ButtonComplete in onClick for previous/next and back to NormalComplete by message 0,
     * so an end event that arrives between pressing next and the new file starting does not
     * advance the index a second time.
     */
    private IsVideoPlayComplete iVideoPlayComplete = IsVideoPlayComplete.NormalComplete;

    /**
     * Last seek bar position in milliseconds chosen by dragging; onStopTrackingTouch seeks to it,
     * and onProgressChanged compares against it to decide forward or rewind.
     */
    protected int videoProgress = 0;

    /**
     * Suffix that recallHandleSuccess matches when picking subtitle files out of a remote
     * directory listing.
     */
    protected final String SRT = ".srt";

    protected final String ASS = ".ass";


    /**
     * Created once in initVideoHandler and reused for every file; clearProperMemory destroys it
     * and sets it to null, after which the null checks below skip it.
     */
    private VideoHandler videoHandler = null;

    /**
     * URL or local path of the file now playing, rebuilt by getPlayUrl on every switch; the remote
     * subtitle lookup and the encoding reload both read it.
     */
    private String playurl = "";

    /**
     * Static, so every instance shares it; onCreate overwrites it from FileNodeOpenInstance, and
     * it decides between an HTTP URL and a local path.
     */
    private static boolean isLocal = true;

    /**
     * Static index into fileNodes for the file now playing; playNextVideo wraps it around the list
     * ends.
     */
    private static int mCurrPlayIndex = 0;

    /**
     * Playlist taken from FileNodeOpenInstance; onDestroy clears it and sets it to null, and
     * playNextVideo returns early once it is null.
     */
    public List<FileNode> fileNodes = null;

    /**
     * 视频与字幕显示
     */
    private SurfaceView mSurface;
    /**
     * Second surface that VlcPlayHandler draws subtitles onto, layered over the video surface.
     */
    private SurfaceView mSubtitlesSurface;
    private FrameLayout mVideoSurfaceFrame = null;

    private AudioManager mAudioManager = null;

    private View mPlayControlContainer;

    /**
     * set operation
     */
    private ColorImageView mPlayPause;
    private ColorImageView mPrevious;
    private View mNext;
    private ColorImageView mCenterPlayeBtn;
    private ColorImageView mPlayerSizeBtn;
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl;
    /**
     * 进度显示
     */
    private SeekBar mSeekbar;
    private TextView mTime;
    private TextView mLength;
    private TextView mTimesTheSpeedTv;
    private ColorImageView mTopToolBarBack;
    private TextView mTopToolBarVideoName;
    private TextView mCenterSubtitleSelectedBtn;
    private TextView mCenterAudioSelectedBtn;
    private TextView mCenterSubtitleEncodeSelectedBtn;
    private RelativeLayout player_loading_overall;
    private TextView player_loading_tv;
    private View mPlayerCenterSAToolbar;
    private View mPlayerOverlayToptoolbar;
    // 字幕dialog
    private SubtitleOrAudioListDialog subtitleListDialog;
    // 音频dialog
    private SubtitleOrAudioListDialog AudioListDialog;
    // 字幕编码切换dialog
    private SubtitleOrAudioListDialog subtitleEncodedListDialog;
    //续播提示Dialog
    private ReplayVideoDialog mReplayDialog;
    //倍数速度popwindow
    private PopupWindow mPopupWindow;
    /**
     * 20 * 1024 * 1024 = 20971520 bytes; showDownloadFileDialog does nothing for files whose
     * recorded size is larger.
     */
    public static final long MAX_SHARE_SIZE = 20 * 1024 * 1024;

    private ColorImageView mPlayShare;

    private ColorImageView dlnaPushBtnIV;  //推送
    private ColorImageView chromeCastPushBtnIV;

    /**
     * 选择的字幕编码索引
     */
    private SpUtils spUtils;

    /**
     * 视频宽高
     */
    private int mVideoHeight;
    private int mVideoWidth;
    private int mVideoVisibleHeight;
    private int mVideoVisibleWidth;
    private int mSarNum;
    private int mSarDen;
    /**
     * 控制条显示时间
     */
    private Timer mTimer;

    /**
     * Start offset in milliseconds; message 0 seeks to it once playback begins and then resets it
     * to 0, so a value of 0 means no seek.
     */
    private long currentPlayeTime = 0l;

    /**
     * 音量
     */
    private int mMaxVolume;
    /**
     * -1 means no volume gesture is in progress; onVolumeSlide stores the stream volume here on
     * the first event and endGesture resets it, so each drag is measured from where it started.
     */
    private int mVolume = -1;
    /**
     * Same sentinel scheme as mVolume, for window brightness in the 0..1 range.
     */
    private float mBrightness = -1f;

    /**
     * 快进快退toast
     */
    private VideoToast mSizeToast;
    private TextView forwordTv = null;
    private ImageView forwordIconIV = null;
    private TextView forward_gestrue = null;

    /**
     * 用于触摸显示与隐藏overlay
     */
    private GestureDetector mGestureDetector;


    private View mVolumeBrightnessLayout;
    private ImageView mOperationBg;
    private TextView mOperationTitle;
    private ProgressBar mOperationPB;

    /**
     * 报错时，显示错误toast
     */
    private Toast mErrToast;

    /**
     * 是否可播放下一个
     */
    private boolean isCanNext = true;


    /**
     * Milliseconds before the toolbars slide away, used both by startTimer and by the delayed hide
     * posted when playback starts.
     */
    public static final int VIDEO_CONTROLBAR_HIDE_TIME = 4000;

    public static final int FADEOUT_FADEIN_TIME = 200;

    /**
     * Milliseconds added to or taken from the seek target per unit of mSlideSpeed during a
     * horizontal drag.
     */
    public static final int FORWARD_BACKWARD_TIME = 500;

    public static final int BRIGHTNESS_VOLUME_OVERLAY_HIDE_TIME = 1000;

    /**
     * 记录本次手势的滑动次数
     */
    int mSlideNumber = 0;

    /**
     * 记录滑动类型 1:音量 2:亮度 3:快进快退
     */
    int mSlideFlag = 0;

    /**
     * 记录滑动快进快退速度
     */
    long mSlideSpeed = 0l;

    /**
     * 记录快进快退的目标位置
     */
    long mVideo_start_length = 0l;

    /**
     * Current playback rate shown in the speed popup; the popup highlights the entry equal to it.
     */
    private float currentSacle = 1.0f;

    /**
     * Remote .srt paths found next to the current video; null means no lookup has finished for
     * this file, and playNextVideo resets it to null so the next file is looked up again.
     */
    private SparseArray<String> subtitlePaths = null;

    /**
     * Copies the open request from the FileNodeOpenInstance singleton, so it has to run before
     * initVideoHandler, which builds the URL from mCurrPlayIndex and fileNodes.
     */
    private void receiverIntentDate() {
        LogWD.writeMsg(this, 4, "receiverIntentDate()");
        isLocal = FileNodeOpenInstance.getInstance().ismIslocal();
        mCurrPlayIndex = FileNodeOpenInstance.getInstance().getmOpenIndex();
        LogWD.writeMsg(this, 4, "receiverIntentDate() 接收Intent的数据 isLocal = " + isLocal + " mCurrPlayIndex = " + mCurrPlayIndex);
        fileNodes = FileNodeOpenInstance.getInstance().getmVideoFileList();
    }

    /**
     * Sets the keep-screen-on flag before super.onCreate, then builds the UI and creates the
     * player. initControlUI creates the surfaces and mVideoPlayerHandler that the VlcPlayHandler
     * constructor needs, so it must come before initVideoHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogWD.writeMsg(this, 4, "onCreate()");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        spUtils = new SpUtils(this);
        // Starts in portrait; the size button in onClick flips between portrait and landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MusicPlayerInstance.getInstance().stopMusic();
        MainFrameHandleInstance.getInstance().vsCloseSearch();
        // The screen listener calls onScreenOff, which pauses playback; onDestroy unregisters it.
        mScreenListener = new ScreenListener(this);
        mScreenListener.begin(this);
        receiverIntentDate();

        setContentView(R.layout.videoplay_goodplayer_main_new);


        initControlUI();
        initVolume();

        wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        initVideoHandler();

        // Registered last so broadcasts cannot reach the receiver before videoHandler and the
        // views exist.
        registReceiver();
    }


    /**
     * 设置窗口亮度
     */
    private void setScreenBrightness() {
        LogWD.writeMsg(this, 4, "setScreenBrightness()");
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 0.8f;
        getWindow().setAttributes(lp);
    }

    /**
     * Saves a playback record for resume and blocks the automatic advance in message 4 while the
     * activity is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogWD.writeMsg(this, 4, "onPause()");
        videoHandler.saveRecording();  //播放记录保存
        isCanNext = false;
    }

    /**
     * Re-allows the automatic advance to the next file that onPause blocked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isCanNext = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogWD.writeMsg(this, 4, "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Pauses only when canPause reports that playback is running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (videoHandler != null && videoHandler.canPause()) {
            videoHandler.pause();
        }
    }

    /**
     * Releases listeners, the playlist, the player and dialogs. clearProperMemory destroys
     * videoHandler and sets it to null, so the later videoHandler check in this method finds null
     * and does not destroy it a second time.
     */
    @Override
    protected void onDestroy() {
        LogWD.writeMsg(this, 4, "onDestroy()");
        mScreenListener.unregisterListener();

        MainFrameHandleInstance.getInstance().vsOpenSearch();

        if (fileNodes != null) {
            this.fileNodes.clear();
            this.fileNodes = null;
        }

        if (mSizeToast != null)
            mSizeToast.onHide();

        clearProperMemory();

        // Paired with registReceiver in onCreate; the phone listener that the receiver may have
        // added is removed right after by registering it again with LISTEN_NONE.
        unregisterReceiver(deviceStatusReceiver);
        if (mPhoneCallStateListener != null) {
            TelephonyManager tmgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tmgr.listen(mPhoneCallStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneCallStateListener = null;
        }

        if (videoHandler != null) {
            videoHandler.destory();
        }

        if (mReplayDialog != null) {
            if (mReplayDialog.isShowing())
                mReplayDialog.dismiss();
            mReplayDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Looks up and wires every control and points all buttons at onClick. It also creates
     * mVideoPlayerHandler, which later code posts player events and dialog results to.
     */
    private void initControlUI() {
        LogWD.writeMsg(this, 4, "initControlUI()");
        mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
        mOperationTitle = (TextView) findViewById(R.id.tv_opt_type_title);
        mOperationBg = (ImageView) findViewById(R.id.operation_bg);
        mOperationPB = (ProgressBar) findViewById(R.id.pb_brigOrVolume_percent);

        mOperationTitle.setText(Strings.getString(R.string.VideoView_Label_Volume, this));

        mPlayControlContainer = findViewById(R.id.play_control_container);

        mPlayerOverlayToptoolbar = findViewById(R.id.player_overlay_toptoolbar);
        mPlayerCenterSAToolbar = findViewById(R.id.subtitle_audio_center_control_ll);

        mTopToolBarBack = (ColorImageView) findViewById(R.id.player_overlay_back);
        mTopToolBarBack.setOnClickListener(this);
        mTopToolBarVideoName = (TextView) findViewById(R.id.player_overlay_videoname);
        mTopToolBarVideoName.setSelected(true);

        // 中央遮罩层
        mCenterSubtitleSelectedBtn = (TextView) findViewById(R.id.tv_videoview_changesubtitle_btn);
        mCenterSubtitleSelectedBtn.setOnClickListener(this);
        mCenterSubtitleSelectedBtn.setText(Strings.getString(R.string.VideoView_Label_Subtitle, this));
        mCenterAudioSelectedBtn = (TextView) findViewById(R.id.tv_videoview_changeaudio_btn);
        mCenterAudioSelectedBtn.setOnClickListener(this);
        mCenterAudioSelectedBtn.setText(Strings.getString(R.string.VideoView_Label_Audio, this));

        mCenterSubtitleEncodeSelectedBtn = (TextView) findViewById(R.id.tv_videoview_changesubtitle_encoded_btn);
        mCenterSubtitleEncodeSelectedBtn.setOnClickListener(this);
        mCenterSubtitleEncodeSelectedBtn.setText(Strings.getString(R.string.VideoPlayer_Subtitleencode_Choose_Text, this));

        player_loading_overall = (RelativeLayout) findViewById(R.id.player_loading_overall);
        player_loading_tv = (TextView) findViewById(R.id.player_loading_tv);
        player_loading_tv.setText(Strings.getString(R.string.App_CenterProgress_Loading, this));

        mCenterPlayeBtn = (ColorImageView) findViewById(R.id.video_center_player_btn);
        mCenterPlayeBtn.setOnClickListener(this);

        mPrevious = (ColorImageView) findViewById(R.id.player_overlay_previous);//上一首
        mPrevious.setOnClickListener(this);
        mPlayPause = (ColorImageView) findViewById(R.id.player_overlay_play);//播放,暂停
        mPlayPause.setOnClickListener(this);

        dlnaPushBtnIV = (ColorImageView) findViewById(R.id.iv_videoPlay_dlna_push_btn);
        chromeCastPushBtnIV = (ColorImageView) findViewById(R.id.iv_videoPlay_chromeCast_push_btn);
        dlnaPushBtnIV.setOnClickListener(this);
        chromeCastPushBtnIV.setOnClickListener(this);

        mNext = findViewById(R.id.player_overlay_next);//下一首
        mNext.setOnClickListener(this);
        mSeekbar = (SeekBar) findViewById(R.id.player_overlay_seekbar);//进度条
        mSeekbar.setOnSeekBarChangeListener(mSeekListener);
        mTime = (TextView) findViewById(R.id.player_overlay_time);
        mLength = (TextView) findViewById(R.id.player_overlay_length);
        mPlayerSizeBtn = (ColorImageView) findViewById(R.id.player_overlay_size);//全屏，半屏(横竖屏切换)
        mPlayerSizeBtn.setOnClickListener(this);

        mVideoSurfaceFrame = (FrameLayout) findViewById(R.id.video_surface_frame);
        mSurface = (SurfaceView) findViewById(R.id.video_player_surfaceView);
        SurfaceHolder surfaceHolder = mSurface.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);

        mSurface.setVisibility(View.VISIBLE);

        // subtitles srt/ssa/ass view
        mSubtitlesSurface = (SurfaceView) ((ViewStub) findViewById(R.id.subtitles_stub)).inflate();
        // Media-overlay Z order with a translucent format lets subtitles show on top of the video
        // surface while the video remains visible.
        mSubtitlesSurface.setZOrderMediaOverlay(true);
        mSubtitlesSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mTimesTheSpeedTv = (TextView) findViewById(R.id.video_player_times_the_speed);
        mTimesTheSpeedTv.setOnClickListener(this);
        mTimesTheSpeedTv.setText("1X");

        // Created on the main thread here, so every message it receives, including download
        // results, is handled on the main looper.
        mVideoPlayerHandler = new VideoPlayerHandler(this);

        // 滑动快进快退toast
        mSizeToast = new VideoToast(this);
        forwordTv = (TextView) mSizeToast.getView().findViewById(R.id.message_time);
        forwordIconIV = (ImageView) mSizeToast.getView().findViewById(R.id.iv_gesture_orientation_icon);
        forward_gestrue = (TextView) mSizeToast.getView().findViewById(R.id.forward_gestrue);

        //判断推送按钮的显示
        adjustDlnaPushShowView();

        mCenterSubtitleSelectedBtn.setVisibility(View.VISIBLE);
        mCenterSubtitleEncodeSelectedBtn.setVisibility(View.VISIBLE);
        mPlayerSizeBtn.setVisibility(View.VISIBLE);    //全屏，半屏(横竖屏切换)

        // 分享
        mPlayShare = (ColorImageView) findViewById(R.id.player_overlay_share);
        mPlayShare.setOnClickListener(this);

    }

    /**
     * 根据功能开关设置推送按钮的显示
     */
    private void judgePushBtnShow() {
        // DLNA and Chromecast buttons follow the global FunctionSwitch flags;
        // adjustDlnaPushShowView calls this only for remote files.
        LogWD.writeMsg(this, 4, "judgePushBtnShow()");
        boolean currentNewBtn = FunctionSwitch.dlna_push_function_switch;
        boolean chromecast_function_switch = FunctionSwitch.chromecast_function_switch;

        if (currentNewBtn == false) {
            dlnaPushBtnIV.setVisibility(View.GONE);
        } else {
            dlnaPushBtnIV.setVisibility(View.VISIBLE);
        }

        if (chromecast_function_switch == false) {
            chromeCastPushBtnIV.setVisibility(View.GONE);
        } else {
            chromeCastPushBtnIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the URL of the first file, shows its name and creates the VLC-backed handler once;
     * later switches reuse the handler through openVideo.
     */
    private void initVideoHandler() {
        LogWD.writeMsg(this, 4, "initVideoHandler()");
        playurl = getPlayUrl(mCurrPlayIndex, isLocal);
        String videoName = VideoUtils.getVideoNameFromUrl(playurl);
        mTopToolBarVideoName.setText(videoName);

        if (videoHandler == null) {
            videoHandler = new VlcPlayHandler(
                    mSubtitlesSurface, mVideoSurfaceFrame, mSurface,
                    mVideoPlayerHandler, playurl, this, spUtils);
        }
    }

    /**
     * Remote files become an HTTP URL on the registered device from its IP, port and the
     * URL-encoded device path; local files use the path decoded from UTF-8. A null device path
     * yields an empty string. The index must be inside fileNodes.
     */
    private String getPlayUrl(int index, boolean isLocal) {
        LogWD.writeMsg(this, 4, "getPlayUrl() index = " + index + " isLocal = " + isLocal);
        String url = "";
        String devPath = this.fileNodes.get(index).getmFileDevPath();
        LogWD.writeMsg(this, 4, "getPlayUrl() devPath = " + devPath);
        if (devPath != null) {
            if (!isLocal) {  //初始化的时候有区分是否是本地的
                String devIp = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
                int devPort = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
                LogWD.writeMsg(this, 4, "getPlayUrl() devIp = " + devIp + " devPort = " + devPort);
                url = "http://" + devIp + ":" + devPort + UtilTools.getURLCodeInfoFromUTF8(devPath);
            } else {
                url = UtilTools.getInfoUTF8toStr(fileNodes.get(index).getmFileDevPath());
            }
        }
        LogWD.writeMsg(this, 4, "getPlayUrl() url = " + url);
        return url;
    }

    /**
     * Turned off when a previous/next switch starts and back on by message 0, so a second switch
     * cannot start before the first file begins playing.
     */
    private void setOperateBtnEnable(boolean isEnabled) {
        LogWD.writeMsg(this, 4, "setOperateBtnEnable() enable = " + isEnabled);
        mNext.setEnabled(isEnabled);
        mPrevious.setEnabled(isEnabled);
        mPlayPause.setEnabled(isEnabled);
        mPlayerSizeBtn.setEnabled(isEnabled);
    }

    /**
     * 初始化音量
     */
    private void initVolume() {
        LogWD.writeMsg(this, 4, "initVolume()");
        // The maximum music-stream volume is the scale onVolumeSlide maps drag distance onto.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }


    // seekbar
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // The real seek happens only when the finger lifts, using the last position kept by
        // onProgressChanged.
        public void onStopTrackingTouch(SeekBar seekBar) {
            videoHandler.seekTo(videoProgress);
            setOverlayProgress(videoProgress);
            hideSlideGestureView();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Only user drags update the preview; progress set by setOverlayProgress arrives with
        // fromUser false and is ignored. The local String videoProgress hides the int field, so
        // the field is reached through VideoPlayerActivity.this.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {

                long seekBarMax = seekBar.getMax();
                String videoAllLength = length2time(seekBarMax);
                long videoCurrentLength = progress;
                String videoProgress = length2time(videoCurrentLength);

                String gestureStr = "";
                int slidFlag = -1;

                // Dragging past the last stored position shows fast-forward (flag 1), otherwise
                // rewind (flag 2), which picks the icon in showSlideGestureView.
                if (VideoPlayerActivity.this.videoProgress < progress) {
                    gestureStr = Strings.getString(R.string.VideoPlayer_MSG_Fast_Forward, VideoPlayerActivity.this);
                    slidFlag = 1;
                } else {
                    gestureStr = Strings.getString(R.string.VideoPlayer_MSG_Fast_Rewind, VideoPlayerActivity.this);
                    slidFlag = 2;
                }

                showSlideGestureView(videoProgress + " / " + videoAllLength, gestureStr, slidFlag);
                VideoPlayerActivity.this.videoProgress = progress;

                mTime.setText(VideoUtils.timeToStr(videoCurrentLength));
                // Restarting the hide timer keeps the controls on screen while the user drags.
                startTimer();
            }
        }
    };

    /**
     * 更新进度条
     *
     * @return 当前播放进度条
     */
    private int setOverlayProgress() {
        // Pulls position and duration in milliseconds from the player and sets them as the seek
        // bar progress and maximum, so seek bar units are milliseconds; with no player it returns
        // 0 and changes nothing.
        if (videoHandler == null) {
            return 0;
        }
        int time = (int) videoHandler.getCurrentPosition();
        int length = (int) videoHandler.getDuration();

        // Update all view elements
        mSeekbar.setMax(length);
        mSeekbar.setProgress(time);

        if (time >= 0)
            mTime.setText(VideoUtils.timeToStr(time));
        if (length >= 0)
            mLength.setText(VideoUtils.timeToStr(length));
        return time;
    }

    /**
     * Player设置进度，最大值，时间
     *
     * @param pos 当前进度
     * @return 响应进度条
     */
    private int setOverlayProgress(int pos) {
        // Like the version without a position, but shows the given position instead of asking the
        // player, so the bar does not jump back before the seek completes.
        if (videoHandler == null) {
            return 0;
        }

        int length = (int) videoHandler.getDuration();

        // Update all view elements
        mSeekbar.setMax(length);
        mSeekbar.setProgress(pos);
        if (pos >= 0)
            mTime.setText(VideoUtils.timeToStr(pos));
        if (length >= 0)
            mLength.setText(VideoUtils.timeToStr(length));
        return pos;
    }

    /**
     * Clears the time labels and bar before a new file loads, and slides the toolbars back in if
     * they were hidden so the controls are visible during the switch.
     */
    private void completebeforeInitTime() {
        LogWD.writeMsg(this, 4, "completebeforeInitTime()");
        mTime.setText("00:00:00");
        mLength.setText("00:00:00");
        mSeekbar.setProgress(0);
        if (mPlayerOverlayToptoolbar == null)
            return;

        if (mPlayerOverlayToptoolbar.getVisibility() == View.INVISIBLE)
            enterInOverlay();
    }


    /**
     * set video surface size
     *
     * @param width  The video width
     * @param height The video height
     */
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        LogWD.writeMsg(this, 4, "setSurfaceSize()");
        // A zero width or height makes the product 0 and the update is skipped, keeping the
        // previous size values.
        if (width * height == 0)
            return;

        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visible_height;
        mVideoVisibleWidth = visible_width;
        mSarNum = sar_num;
        mSarDen = sar_den;
    }

    /**
     * Routes every button, including the speed entries of the popup, which also use this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_overlay_size:
                //切换横竖屏
                int rotation = getResources().getConfiguration().orientation;
                // Switches orientation based on the current one and swaps the icon to match.
                if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mPlayerSizeBtn.setImageResource(R.drawable.ic_bg_videoview_shrink);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mPlayerSizeBtn.setImageResource(R.drawable.bg_videoview_fullscreen);
                }
                break;
            case R.id.video_center_player_btn:
                // The center button only starts playback; canPause returning false is taken as not
                // currently playing.
                if (!videoHandler.canPause()) {
                    videoHandler.play();
                    mCenterPlayeBtn.setVisibility(View.GONE);
                }
                break;
            case R.id.player_overlay_play:
                // Toggles play and pause, shows the center button while paused and restarts the
                // hide timer.
                if (videoHandler.canPause()) {
                    videoHandler.pause();
                    mCenterPlayeBtn.setVisibility(View.VISIBLE);
                    startTimer();
                } else {
                    videoHandler.play();
                    mCenterPlayeBtn.setVisibility(View.GONE);
                    startTimer();
                }
                break;
            case R.id.player_overlay_previous:
                if (videoHandler != null) {
                    // The handler does the switch and later posts message 7 or 6 or a start event;
                    // buttons stay disabled until message 0 turns them back on.
                    videoHandler.previous();
                    setOperateBtnEnable(false);
                    mCenterPlayeBtn.setVisibility(View.GONE);
                    iVideoPlayComplete = IsVideoPlayComplete.ButtonComplete;
                    startTimer();
                }
                break;
            case R.id.player_overlay_next:
                if (videoHandler != null) {
                    videoHandler.next();
                    setOperateBtnEnable(false);
                    mCenterPlayeBtn.setVisibility(View.GONE);
                    iVideoPlayComplete = IsVideoPlayComplete.ButtonComplete;
                    startTimer();
                }
                break;
            case R.id.tv_videoview_changesubtitle_btn:  //选择字幕
                // Local files list the tracks the player already knows. Remote files use player
                // tracks if there are any, otherwise the cached .srt paths, otherwise a WebDAV
                // listing of the video's folder, whose answer arrives in recallHandleSuccess.
                if (isLocal == true) {
                    SparseArray<SubtitleOrAudioBean> allsubtitleInfo = getSubtitleData();
                    subtitleListDialog = new SubtitleOrAudioListDialog(VideoPlayerActivity.this,
                            mVideoPlayerHandler, 1, allsubtitleInfo);
                    subtitleListDialog.show();
                } else {
                    int count = videoHandler.getSubtitleCount();
                    int id = videoHandler.getCurSubtitleIndex();
                    if (count > 0) {
                        getSubtitle2Video(count, id);
                    } else {
                        if (subtitlePaths != null) {
                            getDeviceSubtitleData(true);
                        } else if (!isLocal) {
                            getSubtitleFile();  //获取字幕
                        }
                    }
                }
                break;
            case R.id.tv_videoview_changeaudio_btn:     //选择音轨
                // Dialog type 2 makes SUBTITLECHANGEINFO switch the audio track; type 1 is
                // subtitles and type 3 is encoding.
                SparseArray<SubtitleOrAudioBean> allAudioInfo = getAudioData();
                AudioListDialog = new SubtitleOrAudioListDialog(VideoPlayerActivity.this,
                        mVideoPlayerHandler, 2, allAudioInfo);
                AudioListDialog.show();
                break;
            case R.id.tv_videoview_changesubtitle_encoded_btn:
                // Type 3 returns here as SUBTITLECHANGEINFO with a type other than 1 or 2, which
                // opens the save-encoding dialog.
                SparseArray<SubtitleOrAudioBean> subtitleEncodedData = getSubtitleEncodedData();
                subtitleEncodedListDialog = new SubtitleOrAudioListDialog(VideoPlayerActivity.this,
                        mVideoPlayerHandler, 3, subtitleEncodedData);
                subtitleEncodedListDialog.show();

                break;
            case R.id.player_overlay_back:
                // Blocks automatic advance so an end event arriving while finishing does not start
                // another file.
                isCanNext = false;
                finish();
                break;
            case R.id.video_player_times_the_speed:
                // The center track toolbar is hidden while the speed popup is open and shown again
                // by the popup's dismiss listener.
                showScalePop();

                mPlayerCenterSAToolbar.setVisibility(View.INVISIBLE);
                break;
            case R.id.pop_sacle2:
                // Entries of the speed popup, each setting a fixed rate and closing the popup.
                setPlayerRatio(2.0f);
                break;
            case R.id.pop_sacle1_5:
                setPlayerRatio(1.5f);
                break;
            case R.id.pop_sacle1_25:
                setPlayerRatio(1.25f);
                break;
            case R.id.pop_sacle1:
                setPlayerRatio(1.0f);
                break;
            case R.id.pop_sacle0_5:
                setPlayerRatio(0.5f);
                break;
            case R.id.player_overlay_share:
                showDownloadFileDialog();
                break;

            case R.id.iv_videoPlay_dlna_push_btn:  //点击
                openDlnaPushActivity();
                break;

            case R.id.iv_videoPlay_chromeCast_push_btn:  //投屏按钮
                openChromeCastActivity();
                break;
        }
    }

    // 显示下载和分享对话框 (MAX_SHARE_SIZE 大小限制的设置)
    private void showDownloadFileDialog() {
        // Files whose size string parses to more than 20971520 bytes are only logged. Local files
        // are shared directly; remote ones first go through DownLoadFileDialog, whose result comes
        // back through downloadFinish.
        FileNode fileNode = fileNodes.get(mCurrPlayIndex);
        if (!TextUtils.isEmpty(fileNode.getmFileSizeLong()) && Long.parseLong(fileNode.getmFileSizeLong()) > MAX_SHARE_SIZE) {
            //fileSize > Max_share_size
            LogWD.writeMsg(this, 4, "mFileSizeLong: " + Long.parseLong(fileNode.getmFileSizeLong()));
            return;
        }

        if (isLocal) {
            FileUtil.shareFile2LocalPath(fileNode.getmFileDevPath(), this);
        } else {
            mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog, fileNode,
                    this);
            mDownLoadFileDialog.setCanceledOnTouchOutside(false);
            mDownLoadFileDialog.show();
        }
    }


    /**
     * 设置播放倍速
     */
    private void setPlayerRatio(float playerRatio) {
        // Passes the rate to the handler's setRotationDegree, closes the popup and shows the rate;
        // 1.25f shows "1.25X" and 1.0f shows "1.0X", while the initial label is "1X".
        currentSacle = playerRatio;
        videoHandler.setRotationDegree(playerRatio);
        mPopupWindow.dismiss();
        mTimesTheSpeedTv.setText(currentSacle + "X");
    }

    /**
     * 播放倍数POP
     */
    private void showScalePop() {
        // A second tap on the speed label while the popup is open only closes it.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        View view = View.inflate(this, R.layout.popupwindow_scale, null);

        TextView pop_sacle2 = (TextView) view.findViewById(R.id.pop_sacle2);
        TextView pop_sacle1_5 = (TextView) view.findViewById(R.id.pop_sacle1_5);
        TextView pop_sacle1_25 = (TextView) view.findViewById(R.id.pop_sacle1_25);
        TextView pop_sacle1 = (TextView) view.findViewById(R.id.pop_sacle1);
        TextView pop_sacle0_5 = (TextView) view.findViewById(R.id.pop_sacle0_5);

        pop_sacle2.setOnClickListener(this);
        pop_sacle1_5.setOnClickListener(this);
        pop_sacle1_25.setOnClickListener(this);
        pop_sacle1.setOnClickListener(this);
        pop_sacle0_5.setOnClickListener(this);

        // Exact float comparison works because currentSacle is only ever set from these same
        // literals; any other value highlights the 1x entry.
        if (currentSacle == 2.0f) {
            pop_sacle2.setTextColor(getResources().getColor(R.color.apptopbgcolor));
        } else if (currentSacle == 1.5f) {
            pop_sacle1_5.setTextColor(getResources().getColor(R.color.apptopbgcolor));
        } else if (currentSacle == 1.25f) {
            pop_sacle1_25.setTextColor(getResources().getColor(R.color.apptopbgcolor));
        } else if (currentSacle == 0.5f) {
            pop_sacle0_5.setTextColor(getResources().getColor(R.color.apptopbgcolor));
        } else {
            pop_sacle1.setTextColor(getResources().getColor(R.color.apptopbgcolor));
        }

        // Popup is 100 x 200 dp; focusable and outside-touchable, so a tap outside closes it and
        // runs the dismiss listener.
        mPopupWindow = new PopupWindow(view, AppSrceenInfo.getInstance().dip2px(this, 100), AppSrceenInfo.getInstance().dip2px(this, 200));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPlayerCenterSAToolbar.setVisibility(View.VISIBLE);
            }
        });
        mPopupWindow.setFocusable(true);

        int[] location = new int[2];
        mTimesTheSpeedTv.getLocationOnScreen(location);
        // Placed 180 px left of the speed label and above it by the popup height plus 20 px.
        mPopupWindow.showAtLocation(mTimesTheSpeedTv, Gravity.NO_GRAVITY,
                location[0] - 180, location[1] - mPopupWindow.getHeight() - 20);
    }

    /**
     * 获取字幕编码
     */

    private SparseArray<SubtitleOrAudioBean> getSubtitleEncodedData() {
        // One entry per encoding title in Constant, with index and id both equal to the position;
        // the saved index defaults to -1, in which case no entry is marked selected.
        int index = spUtils.getInt(Constant.SUBTITLE_ENCOEDED_KEY, -1);
        SparseArray<SubtitleOrAudioBean> list = new SparseArray<SubtitleOrAudioBean>();
        for (int i = 0; i < Constant.videoPlaySubtitleEncodedsTitle.length; i++) {
            SubtitleOrAudioBean subtitleOrAudioBean = new SubtitleOrAudioBean();
            subtitleOrAudioBean.setShowContent(Constant.videoPlaySubtitleEncodedsTitle[i]);
            subtitleOrAudioBean.setIndex(i);
            if (index == i) {
                subtitleOrAudioBean.setSelected(true);
            } else {
                subtitleOrAudioBean.setSelected(false);
            }
            subtitleOrAudioBean.setId(i);
            list.append(i, subtitleOrAudioBean);
        }
        return list;
    }


    /**
     * 获取远程设备字幕
     */
    private void getSubtitleFile() {
        // Cuts the file name off playurl to get its folder, strips the URL prefix and asks the
        // device for that folder's children; recallHandleSuccess handles the answer.
        int index = playurl.lastIndexOf("/");
        String videoPath = playurl.substring(0, index);
        videoPath = subStringHttp(videoPath);
        wifiDJniDaoImpl.sendGetChildFileList(videoPath, this);
    }


    /**
     * Builds the dialog list from the player's subtitle tracks, keyed 0..count-1. With no tracks
     * it holds a single selected "No More Subtitle" entry.
     */
    private SparseArray<SubtitleOrAudioBean> getSubtitleData() {
        LogWD.writeMsg(this, 4, "getSubtitleData()");
        SparseArray<SubtitleOrAudioBean> list = new SparseArray<SubtitleOrAudioBean>();
        int count = videoHandler.getSubtitleCount();
        int id = videoHandler.getCurSubtitleIndex();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                SubtitleOrAudioBean subtitleInfo = videoHandler.getSubtitleInfo(i);
                subtitleInfo.setIndex(i);
                // Selection compares the bean's id with what getCurSubtitleIndex returns, not the
                // list position.
                if (id == subtitleInfo.getId()) {
                    subtitleInfo.setSelected(true);
                } else {
                    subtitleInfo.setSelected(false);
                }
                list.append(i, subtitleInfo);
            }
        } else {
            SubtitleOrAudioBean subtitleInfo = new SubtitleOrAudioBean();
            subtitleInfo.setShowContent("No More Subtitle");
            subtitleInfo.setIndex(0);
            subtitleInfo.setSelected(true);
            list.append(0, subtitleInfo);
        }

        return list;
    }

    /**
     * 获取音轨数据列表
     */
    private SparseArray<SubtitleOrAudioBean> getAudioData() {
        // Same construction as getSubtitleData but over audio tracks, with a single "No More
        // Audio" entry when there are none.
        LogWD.writeMsg(this, 4, "getAudioData()");
        SparseArray<SubtitleOrAudioBean> allAudioInfo = new SparseArray<SubtitleOrAudioBean>();
        int count = videoHandler.getAudioCount();
        int id = videoHandler.getCurAudioIndex();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                SubtitleOrAudioBean audioinfo = videoHandler.getAudioInfo(i);
                audioinfo.setIndex(i);
                if (id == audioinfo.getId()) {
                    audioinfo.setSelected(true);
                } else {
                    audioinfo.setSelected(false);
                }
                allAudioInfo.append(i, audioinfo);
            }
        } else {
            SubtitleOrAudioBean audioinfo = new SubtitleOrAudioBean();
            audioinfo.setShowContent("No More Audio");
            audioinfo.setIndex(0);
            audioinfo.setSelected(true);
            allAudioInfo.append(0, audioinfo);
        }

        return allAudioInfo;
    }

    /**
     * Receives the replay dialog's choices. These codes share numbers with VideoPlayerHandler
     * codes (16 is also SUBTITLECHANGEINFO) without clashing, because they go to this separate
     * handler.
     */
    Handler mReplayDialogHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            LogWD.writeMsg(this, 4, "mReplayDialogHandler handleMessage() msgWhat = " + msg.what);
            // Declining drops the saved position and leaves playback paused.
            if (msg.what == CANCELREPLAYMESSAGE) {
                LogWD.writeMsg(this, 4, "取消续播放");
                videoHandler.deletePlayRecording();
                videoHandler.pause();
            } else if (msg.what == CONFIRMREPLAYMESSAGE) {
                // Resumes from the saved position through breakpointPlay, then drops the record so
                // it is not offered again.
                LogWD.writeMsg(this, 4, "确认续播");
                if(videoHandler!=null){
                    videoHandler.breakpointPlay(true);
                    videoHandler.deletePlayRecording();
                }
            } else if (msg.what == AUTOREPLAYMESSAGE) {
                // If the dialog is still open when the automatic message arrives it is closed, the
                // record dropped and playback paused; if it is already closed, playback simply
                // continues.
                if (mReplayDialog != null && mReplayDialog.isShowing()) {
                    LogWD.writeMsg(this, 4, "自动续播");
                    mReplayDialog.dialogDismiss();
                    videoHandler.deletePlayRecording();
                    videoHandler.pause();
                } else if (videoHandler != null) {
                    videoHandler.play();
                }
            }
        }
    };

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onScreenOff() {
        LogWD.writeMsg(this, 4, "onScreenOff()");
        // Pauses only running playback, and shows the center button so the user can restart it.
        if (videoHandler != null && videoHandler.canPause()) {
            videoHandler.pause();
            mCenterPlayeBtn.setVisibility(View.VISIBLE);
            startTimer();
        }
    }

    @Override
    public void onUserPresent() {
    }

    /**
     * @param taskSend    主动发送到底层协议对象
     * @param taskReceive 从底层获取到的反馈协议对象
     */
    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {

        // Only type 2101, the child file list requested by getSubtitleFile, is handled; other
        // success types are only logged.
        int successTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 4, "recallHandleSuccess() successTypeID = " + successTypeID);
        // 获取子文件列表的结果
        if (successTypeID == 2101) {
            ReceiveWebdavProfindFileList webdavFindFileList = (ReceiveWebdavProfindFileList) taskReceive.getReceiveData();
            List<ReceiveWebdavProfindFileInfo> fileList = webdavFindFileList.getListAppInfo();
            // The video's base name comes from playurl: ".../movies/film.mp4" gives "film" after
            // cutting at the last "/" and the last ".".
            int index = playurl.lastIndexOf("/");
            String videoFileName = playurl.substring(index + 1, playurl.length());
            videoFileName = videoFileName.substring(0, videoFileName.lastIndexOf("."));

            //new subtitlePaths
            subtitlePaths = new SparseArray<String>();
            int paths = 0;
            for (int i = 0; i < fileList.size(); i++) {
                String fileName = fileList.get(i).getFileName();
                // Keeps files ending in .srt whose name contains the base name, so "film.en.srt"
                // matches but "film.ass" and "other.srt" do not.
                if (fileName.endsWith(SRT) && fileName.contains(videoFileName)) {

                    String subPath = fileList.get(i).getFilePath();
                    subtitlePaths.append(paths, subPath);
                    paths++;
                }
            }

            // Found paths are loaded into the player at once without a dialog; the next subtitle
            // tap finds them through player tracks or subtitlePaths.
            if (subtitlePaths.size() > 0) {
                getDeviceSubtitleData(false);
            }
        }
    }

    /**
     * get subtitle data from device.
     */
    private void getDeviceSubtitleData(boolean showDialog) {
        // Adds every cached path to the player. When showDialog is true it then shows the player's
        // tracks, or a "No More Subtitle" placeholder if there are still none, through
        // CURRENTSUBTITLEINFO.
        LogWD.writeMsg(this, 4, "getDeviceSubtitleData()");
        SparseArray<SubtitleOrAudioBean> list = new SparseArray<SubtitleOrAudioBean>();
        //new from subPath to subtitle
        if (subtitlePaths != null && subtitlePaths.size() > 0) {
            for (int i = 0; i < subtitlePaths.size(); i++) {
                String subPath = subtitlePaths.get(i);
                // The loop reads keys 0..size-1, which matches how recallHandleSuccess appends
                // paths with consecutive keys.
                videoHandler.addSubtitle(subPath);
            }
        } else {
            SubtitleOrAudioBean subtitleInfo = new SubtitleOrAudioBean();
            subtitleInfo.setShowContent("No More Subtitle");
            subtitleInfo.setIndex(0);
            subtitleInfo.setSelected(true);
            list.append(0, subtitleInfo);
        }

        // The silent load from recallHandleSuccess stops here.
        if (!showDialog) {
            return;
        }

        int count = videoHandler.getSubtitleCount();
        int id = videoHandler.getCurSubtitleIndex();
        if (count > 0) {
            getSubtitle2Video(count, id);
        } else {
            Message message = new Message();
            message.obj = list;
            message.what = CURRENTSUBTITLEINFO;
            mVideoPlayerHandler.sendMessage(message);
        }
    }

    /**
     * Get current subtitle info
     */
    private void getSubtitle2Video(int count, int id) {
        // Builds the same selection list as getSubtitleData but posts it as CURRENTSUBTITLEINFO,
        // so the dialog is opened by VideoPlayerHandler rather than here.
        SparseArray<SubtitleOrAudioBean> list = new SparseArray<SubtitleOrAudioBean>();
        for (int i = 0; i < count; i++) {
            SubtitleOrAudioBean subtitleInfo = videoHandler.getSubtitleInfo(i);
            subtitleInfo.setIndex(i);
            if (id == subtitleInfo.getId()) {
                subtitleInfo.setSelected(true);
            } else {
                subtitleInfo.setSelected(false);
            }
            list.append(i, subtitleInfo);
        }
        Message message = new Message();
        message.obj = list;
        message.what = CURRENTSUBTITLEINFO;
        mVideoPlayerHandler.sendMessage(message);
    }

    /**
     * 请求有响应，但是错误
     */
    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        // Failed WebDAV requests are only logged; a failed listing leaves subtitlePaths unchanged.
        LogWD.writeMsg(this, 4, "recallHandleError() errorTypeID = " +
                taskSend.getTaskSendInfo().getTaskTypeID() + " errorCode = " + taskReceive.getErrorinfo().getErrCode());
    }

    /**
     * @param taskSend    主动发送到底层协议对象
     * @param taskReceive 从底层获取到的反馈协议对象
     */
    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {

    }

    /**
     * @param taskSend    主动发送到底层协议对象
     * @param taskReceive 从底层获取到的反馈协议对象
     */
    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {

    }

    /**
     * Pauses on ringing or off-hook and resumes on idle; isPausedByCall keeps a call from resuming
     * a video the user had already paused.
     */
    private class PhoneCallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // When the call ends, playback resumes only if the call paused it and it is
                    // not already running. Ringing and off-hook pause it.
                    if (isPausedByCall && videoHandler != null && !videoHandler.canPause()) {
                        videoHandler.play();
                        mCenterPlayeBtn.setVisibility(View.GONE);
                        startTimer();
                    }
                    isPausedByCall = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Only running playback is paused and flagged, so the idle state later
                    // restarts only what the call stopped.
                    if (videoHandler != null && videoHandler.canPause()) {
                        videoHandler.pause();
                        isPausedByCall = true;
                        mCenterPlayeBtn.setVisibility(View.VISIBLE);
                        startTimer();
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    // 异常toast显示
    private void errToastShow() {
        LogWD.writeMsg(this, 4, "errToastShow()");
        // Reuses one Toast so repeated errors replace its text instead of stacking, then shows the
        // play icon and the controls.
        if (mErrToast == null) {//视频播放异常
            mErrToast = Toast.makeText(getApplicationContext(),
                    Strings.getString(R.string.VideoPlayer_MSG_Play_Err, this), Toast.LENGTH_SHORT);
        } else {
            mErrToast.setText(Strings.getString(R.string.VideoPlayer_MSG_Play_Err, this));
        }
        mErrToast.show();

        mPlayPause.setImageResource(R.drawable.bg_musicplay_view_playorpausebtn_selector);
        enterInOverlay();

    }

    /**
     * 弹出续播对话框
     */
    private void replayVideoDialog() {
        // The dialog is built once with mReplayDialogHandler as its target and cannot be
        // cancelled; it is shown only while the activity is not finishing and not already showing.
        LogWD.writeMsg(this, 4, "replayVideoDialog()");
        if (mReplayDialog == null) {
            mReplayDialog = new ReplayVideoDialog(this, mReplayDialogHandler);
            mReplayDialog.setCancelable(false);
            if (!VideoPlayerActivity.this.isFinishing()) {
                mReplayDialog.dialogShow();
            }
        } else if (!VideoPlayerActivity.this.isFinishing()) {
            if (!mReplayDialog.isShowing()) {
                mReplayDialog.dialogShow();
            }
        }
    }

    private enum PlayOrder {
        /**
         * NextVideo and PreVideo wrap around the list; RandomVideo uses the index given by the
         * caller.
         */
        NextVideo, PreVideo, RandomVideo;
    }

    /**
     * 下一个上一个视频
     *
     * @param orderType 0:下一个视频 1: 上一个视频 2：随机视频
     * @param index     指定播放视频索引
     */
    private void playNextVideo(PlayOrder orderType, int index) {
        // Shows the loading overlay, resets the time display and clears cached subtitle paths
        // before moving the index, then opens and plays the new URL on the same handler.
        LogWD.writeMsg(this, 4, "playNextVideo()");
        if (fileNodes == null)
            return;

        player_loading_overall.setVisibility(View.VISIBLE);
        completebeforeInitTime();
        subtitlePaths = null;
        if (orderType == PlayOrder.NextVideo) {
            // With 5 files, next from index 4 goes to 0 and previous from index 0 goes to 4.
            mCurrPlayIndex++;
            if (mCurrPlayIndex > (fileNodes.size() - 1)) {
                mCurrPlayIndex = 0;
            }
        } else if (orderType == PlayOrder.PreVideo) {
            mCurrPlayIndex--;
            if (mCurrPlayIndex < 0) {
                mCurrPlayIndex = fileNodes.size() - 1;
            }
        } else if (orderType == PlayOrder.RandomVideo) {
            // The given index is used as is, so it must be inside fileNodes.
            mCurrPlayIndex = index;
        }

        playurl = getPlayUrl(mCurrPlayIndex, isLocal);
        String videoName = VideoUtils.getVideoNameFromUrl(playurl);
        mTopToolBarVideoName.setText(videoName);
        // Skips opening when the activity is finishing, so a late event does not start a player
        // being torn down.
        if (!isFinishing()) {
            videoHandler.openVideo(playurl);
            videoHandler.play();
            LogWD.writeMsg(this, 8, "toAct-----------------视频播放--" + UtilTools.getUTF8CodeInfoFromURL( fileNodes.get(mCurrPlayIndex).getmFileName() ));
        }

    }


    private void adjustDlnaPushShowView() {
        LogWD.writeMsg(this, 4, "adjustDlnaPushShowView()");
        // Push buttons are hidden for local files; remote files follow the function switches.
        if (isLocal) {
            dlnaPushBtnIV.setVisibility(View.GONE);
            chromeCastPushBtnIV.setVisibility(View.GONE);
        } else {
            judgePushBtnShow();
        }
    }

    protected void openChromeCastActivity() {
    }



    /**
     * 打开Dlna设置页面
     */
    private void openDlnaPushActivity() {
        LogWD.writeMsg(this, 4, "openDlnaPushActivity()");
    }

    // 得到需要推送的文件地址
    public String getFileDevPushPath() {
        LogWD.writeMsg(this, 4, "getFileDevPushPath()");
        // Returns mFilePath of the current node, not the device path that getPlayUrl uses.
        FileNode fileNode = fileNodes.get(mCurrPlayIndex);
        String filePath = fileNode.getmFilePath();
        return filePath;
    }


    // 隐藏Overly
    Handler hideOverlayHandler = new Handler() {
        // Message 0 here means hide the toolbars; it is posted from the Timer thread and from
        // message 0 of VideoPlayerHandler, so the animation always runs on the main thread.
        public void handleMessage(Message msg) {
            fadeOutOverlay();
        }
    };

    // fadeoutOverlay
    private void fadeOutOverlay() {
        // Does nothing once clearProperMemory has nulled the toolbar or when the top toolbar is
        // already hidden; the top toolbar's visibility stands for all three bars.
        LogWD.writeMsg(this, 4, "fadeOutOverlay()");
        if (mPlayerOverlayToptoolbar == null)
            return;
        //overlaytoptoolbar 是否已经隐藏
        if (mPlayerOverlayToptoolbar.getVisibility() == View.INVISIBLE)
            return;

        // Top bar slides up by its height, control bar down by its height and the center track bar
        // sideways by its width.
        fadeOutAnimation(mPlayerOverlayToptoolbar, -mPlayerOverlayToptoolbar.getMeasuredHeight(), 1);
        fadeOutAnimation(mPlayControlContainer, mPlayControlContainer.getMeasuredHeight(), 0);
        SAfadeOutAnimation(mPlayerCenterSAToolbar, mPlayerCenterSAToolbar.getMeasuredWidth());
    }

    private void enterInOverlay() {
        // Mirror of fadeOutOverlay: each bar slides back from where it was hidden, and nothing
        // happens if the top toolbar is already visible.
        LogWD.writeMsg(this, 4, "enterInOverlay()");
        if (mPlayerOverlayToptoolbar == null)
            return;
        //overlaytoptoolbar 已经显示
        if (mPlayerOverlayToptoolbar.getVisibility() == View.VISIBLE)
            return;
        fadeInAnimation(mPlayerOverlayToptoolbar, -mPlayerOverlayToptoolbar.getMeasuredHeight(), 1);
        fadeInAnimation(mPlayControlContainer, mPlayControlContainer.getMeasuredHeight(), 0);
        SAfadeInAnimation(mPlayerCenterSAToolbar, mPlayerCenterSAToolbar.getMeasuredWidth());
    }

    private final Animation.AnimationListener mTopToolBarAnimationListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Flips visibility when the slide ends, so the same listener serves both directions;
            // it relies on the slide being started only from the opposite state, which the checks
            // in enterInOverlay and fadeOutOverlay ensure.
            if (mPlayerOverlayToptoolbar.getVisibility() == View.INVISIBLE)
                mPlayerOverlayToptoolbar.setVisibility(View.VISIBLE);
            else
                mPlayerOverlayToptoolbar.setVisibility(View.INVISIBLE);
        }
    };
    private final Animation.AnimationListener mControlAnimationListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            if (mPlayControlContainer.getVisibility() == View.INVISIBLE)
                mPlayControlContainer.setVisibility(View.VISIBLE);
            else
                mPlayControlContainer.setVisibility(View.INVISIBLE);
        }
    };

    private void fadeOutAnimation(View v, float h, int which) {
        LogWD.writeMsg(this, 4, "fadeOutAnimation()");
        // Slides v from its place by h; which chooses the listener that flips visibility
        // afterwards, 0 for the control bar and 1 for the top toolbar, and any other value adds no
        // listener.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Animation ratio = new TranslateAnimation(0, 0, 0, h);
        ratio.setDuration(FADEOUT_FADEIN_TIME);
        if (which == 0)
            ratio.setAnimationListener(mControlAnimationListener);
        else if (which == 1)
            ratio.setAnimationListener(mTopToolBarAnimationListener);
        v.startAnimation(ratio);
    }

    private void fadeInAnimation(View v, float h, int which) {
        LogWD.writeMsg(this, 4, "fadeInAnimation()");
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Animation ratio = new TranslateAnimation(0, 0, h, 0);
        ratio.setDuration(FADEOUT_FADEIN_TIME);
        if (which == 0)
            ratio.setAnimationListener(mControlAnimationListener);
        else if (which == 1)
            ratio.setAnimationListener(mTopToolBarAnimationListener);
        v.startAnimation(ratio);
    }

    private final Animation.AnimationListener selectedAnimationListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            if (mPlayerCenterSAToolbar.getVisibility() == View.INVISIBLE)
                mPlayerCenterSAToolbar.setVisibility(View.VISIBLE);
            else
                mPlayerCenterSAToolbar.setVisibility(View.INVISIBLE);
        }
    };

    private void SAfadeInAnimation(View v, float h) {
        LogWD.writeMsg(this, 4, "SAfadeInAnimation()");
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Horizontal counterpart for the center track toolbar; the slide starts h to the side and
        // ends in place.
        Animation ratio = new TranslateAnimation(h, 0, 0, 0);
        ratio.setDuration(FADEOUT_FADEIN_TIME);

        ratio.setAnimationListener(selectedAnimationListener);
        v.startAnimation(ratio);
    }

    private void SAfadeOutAnimation(View v, float w) {
        LogWD.writeMsg(this, 4, "SAfadeOutAnimation()");
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Animation ratio = new TranslateAnimation(0, w, 0, 0);
        ratio.setDuration(FADEOUT_FADEIN_TIME);
        ratio.setAnimationListener(selectedAnimationListener);
        v.startAnimation(ratio);
    }

    /**
     * 显示滑动快进快退toast
     *
     * @param info 进度条显示
     */
    private void showSlideGestureView(String info, String gestrueStr, int slideFlag) {
        // Fills the seek toast with the position text and label; flag 1 shows the forward icon, 2
        // the rewind icon and -1 leaves the icon as it was.
        LogWD.writeMsg(this, 4, "showSlideGestureView()");
        if (mSizeToast != null) {
            forward_gestrue.setText(gestrueStr);
            forwordTv.setText(info);

            switch (slideFlag) {
                case -1://暂不需要处理

                    break;
                case 1:
                    forwordIconIV.setImageResource(R.drawable.ic_videoview_forword);
                    break;
                case 2:
                    forwordIconIV.setImageResource(R.drawable.ic_videoview_revind);
                    break;
            }
            mSizeToast.onShow();
        }
    }

    private void hideSlideGestureView() {
        LogWD.writeMsg(this, 4, "hideSlideGestureView()");
        if (mSizeToast != null) {
            mSizeToast.onHide();
        }
    }

    /**
     * 重置控制条消失计时
     */
    private void startTimer() {
        // Cancels any pending hide and schedules a new one, so each call restarts the 4000 ms
        // countdown.
        LogWD.writeMsg(this, 4, "startTimer()");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        final Timer timer = new Timer();
        mTimer = timer;
        timer.schedule(new TimerTask() {
            public void run() {
                // The task runs on the Timer's own thread, so it only posts to hideOverlayHandler
                // and then stops the Timer.
                hideOverlayHandler.sendEmptyMessage(0);
                timer.cancel();
            }
        }, VIDEO_CONTROLBAR_HIDE_TIME);
    }

    private void showControlView() {
        // Toggles the toolbars based on the top toolbar's visibility.
        LogWD.writeMsg(this, 4, "showControlView()");
        if (mPlayerOverlayToptoolbar == null)
            return;
        if (mPlayerOverlayToptoolbar.getVisibility() == View.INVISIBLE) {
            enterInOverlay();
        } else {
            fadeOutOverlay();
        }
    }

    /**
     * 主线程Handler处理，用于处理底层视频播放回调信息和视频进度的更新
     */
    private Handler mVideoPlayerHandler = null;

    private class VideoPlayerHandler extends Handler {

        private WeakReference<VideoPlayerActivity> mOwner;

        public VideoPlayerHandler(VideoPlayerActivity owner) {
            mOwner = new WeakReference<VideoPlayerActivity>(owner);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // The handler holds the activity through a WeakReference and drops messages once it
            // has been collected.
            final VideoPlayerActivity activity = mOwner.get();
            if (activity == null)
                return;
            switch (msg.what) {
                // Start of playback: hides loading, applies any pending start offset, re-enables
                // the buttons, schedules the toolbars to hide and clears the button-switch mark.
                case 0://开始播放
                    activity.mPlayPause.setImageResource(R.drawable.draw_music_player_pause_bt);
                    player_loading_overall.setVisibility(View.GONE);
                    if (currentPlayeTime != 0l) {
                        videoHandler.seekTo((int) currentPlayeTime);
                        currentPlayeTime = 0l;
                    }

                    setOperateBtnEnable(true);

                    if (mCenterPlayeBtn.getVisibility() == View.VISIBLE) {
                        mCenterPlayeBtn.setVisibility(View.GONE);
                    }

                    hideOverlayHandler.removeMessages(0);
                    hideOverlayHandler.sendEmptyMessageDelayed(0, VIDEO_CONTROLBAR_HIDE_TIME);

                    iVideoPlayComplete = IsVideoPlayComplete.NormalComplete;

                    break;
                case 1://暂停
                    activity.mPlayPause.setImageResource(R.drawable.bg_musicplay_view_playorpausebtn_selector);
                    break;
                case 2:
                    activity.setOverlayProgress();
                    break;
                case 4://播放结束
                    // Advances only when the activity is active and the end was not caused by a
                    // previous/next press still loading.
                    if (isCanNext && iVideoPlayComplete == IsVideoPlayComplete.NormalComplete)
                        activity.playNextVideo(PlayOrder.NextVideo, 0);
                    break;
                case 3:
                    activity.setOverlayProgress();
                    break;
                case PLAY_ERROR:
                    activity.errToastShow();
                    break;
                case 6://下一个视频
                    activity.playNextVideo(PlayOrder.NextVideo, 0);
                    break;
                case 7://上一个视频
                    activity.playNextVideo(PlayOrder.PreVideo, 0);
                    break;
                case RECORDPLAYMESSAGE:
                    activity.replayVideoDialog();
                    break;
                case VIDEOPLAYERPROGRESS:
                    activity.setOverlayProgress();
                    break;
                case SUBTITLECHANGEINFO:

                    // arg1 is the dialog type and arg2 the chosen id: 1 sets the subtitle, 2 the
                    // audio track, and any other value asks whether to apply the chosen encoding.
                    final int type = msg.arg1;
                    final int id = msg.arg2;
                    if (type == 1) {
                        activity.videoHandler.setSubtitleIndex(id);
                    } else if (type == 2) {
                        activity.videoHandler.setAudioIndex(id);
                    } else {

                        //show save or load
                        SaveSubtitleEncodedReplayDialog subtitleEncodedReplayDialog = new SaveSubtitleEncodedReplayDialog(activity, R.style.wdDialog, activity.mVideoPlayerHandler, id);
                        subtitleEncodedReplayDialog.show();
                    }
                    break;
                case SUBTITLEENCODECHANGEINFO:

                    // The new encoding index is saved, then the same URL is reopened and sought
                    // back to where it was, so the new encoding applies without losing the place.
                    int encodeSetting = (int) msg.obj;
                    activity.spUtils.putInt(Constant.SUBTITLE_ENCOEDED_KEY, encodeSetting);
                    long currentp = activity.videoHandler.getCurrentPosition();
                    activity.videoHandler.openVideo(playurl);
                    activity.videoHandler.seekTo(currentp);
                    break;
                case CURRENTSUBTITLEINFO:

                    // Opens the subtitle dialog from a list built by getSubtitle2Video or
                    // getDeviceSubtitleData.
                    SparseArray<SubtitleOrAudioBean> list = (SparseArray<SubtitleOrAudioBean>) msg.obj;
                    activity.subtitleListDialog = new SubtitleOrAudioListDialog(activity,
                            activity.mVideoPlayerHandler, 1, list);
                    activity.subtitleListDialog.show();
                    break;
                case GETSUBTITLEFILEINFO:
                    if (!isLocal) {
                        getSubtitleFile();
                    }
                    break;

                case 8://正在加载
                    // arg1 is a buffering percentage; 0 and 100 hide the overlay and values in
                    // between show it, for example "45%".
                    int dispersion = msg.arg1;
                    if (dispersion == 0) {
                        activity.player_loading_overall.setVisibility(View.GONE);
                    } else if (dispersion == 100) {
                        activity.player_loading_overall.setVisibility(View.GONE);
                    } else {
                        activity.player_loading_tv.setText(dispersion + "%");
                        activity.player_loading_overall.setVisibility(View.VISIBLE);
                    }
                    break;

                case 9://加载完毕
                    activity.player_loading_overall.setVisibility(View.GONE);
                    break;
                // Results of the remote download started for sharing; success shares the local
                // file at msg.obj, failure shows a failure toast, and both close the dialog.
                case LOAD_SUCCCED:
                    if (mDownLoadFileDialog != null)
                        mDownLoadFileDialog.dismiss();
                    FileUtil.shareFile2LocalPath((String) msg.obj, VideoPlayerActivity.this);
                    break;
                case LOAD_FAILED:
                    if (mDownLoadFileDialog != null)
                        mDownLoadFileDialog.dismiss();
                    UtilTools.showResultToast(VideoPlayerActivity.this, false);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * What values of VideoPlayerHandler messages; codes 0–4 and 6–9 are used as literals in the
     * switch.
     */
    private static final int PLAY_ERROR = 5;
    private static final int RECORDPLAYMESSAGE = 100;
    private static final int VIDEOPLAYERPROGRESS = 11;
    private static final int LOAD_SUCCCED = 70;
    private static final int LOAD_FAILED = 71;

    private static final int SUBTITLECHANGEINFO = 16;
    private static final int SUBTITLEENCODECHANGEINFO = 19;
    private static final int CURRENTSUBTITLEINFO = 17;
    private static final int GETSUBTITLEFILEINFO = 18;


    /**
     * What values for mReplayDialogHandler only.
     */
    private static final int CANCELREPLAYMESSAGE = 16;
    private static final int CONFIRMREPLAYMESSAGE = 32;
    private static final int AUTOREPLAYMESSAGE = 48;

    /**
     * 手势滑动监听器
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * The first scroll event of a drag only chooses the gesture type from where it started and
         * which axis moved more; later events apply it. Vertical movement is measured from the
         * drag start as a fraction of screen height.
         */
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            LogWD.writeMsg(this, 4, "onScroll()");
            if (e1 == null || e2 == null)
                return super.onScroll(e1, e2, distanceX, distanceY);

            float mOldX = e1.getX(), mOldY = e1.getY();
            int y = (int) e2.getY();

            Display disp = getWindowManager().getDefaultDisplay();
            int windowWidth = disp.getWidth();
            int windowHeight = disp.getHeight();

            // Example: screen height 2000 px, start at y=1500, finger now at y=1000 gives
            // (1500-1000)/2000 = 0.25 of the range.
            if (mSlideNumber != 0) {
                if (mSlideFlag == 1) {
                    onVolumeSlide((mOldY - y) / windowHeight);
                } else if (mSlideFlag == 2) {
                    onBrightnessSlide((mOldY - y) / windowHeight);
                } else if (mSlideFlag == 3) {
                    onVideoSpeed(distanceX);
                }
            } else {
                // Example width 1080: vertical drags starting right of 648 px change volume, left
                // of 432 px change brightness. Horizontal drags anywhere seek, and vertical drags
                // in the middle band set no type.
                if (mOldX > windowWidth * 3.0 / 5 && Math.abs(distanceY) > Math.abs(distanceX)) {// 右边上下滑动
                    hideSlideGestureView();
                    mSlideFlag = 1;
                } else if (mOldX < windowWidth * 2.0 / 5 && Math.abs(distanceY) > Math.abs(distanceX)) {// 左边上下滑动
                    hideSlideGestureView();
                    mSlideFlag = 2;
                } else {// 左右滑动
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {
                            mSlideFlag = 3;
                        }
                    }
                }
            }
            // Counts events so only the first of a drag goes into the choice branch; endGesture
            // resets the count.
            mSlideNumber++;

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Consuming double taps keeps them from reaching onSingleTapUp handling twice.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogWD.writeMsg(this, 4, "onSingleTapUp()");
            // A tap cancels any pending hide, toggles the toolbars and restarts the countdown.
            if (hideOverlayHandler != null) {
                hideOverlayHandler.removeMessages(0);
                showControlView();
                startTimer();
            }
            return super.onSingleTapUp(e);
        }

    }

    /**
     * onVideoSpeed
     */
    private void onVideoSpeed(float distanceX) {
        LogWD.writeMsg(this, 4, "onVideoSpeed() distanceX = " + distanceX);
        // The target is rebuilt from the current position on every event, and only mSlideSpeed
        // carries over, so speed grows with each event in the same direction. Example: three
        // leftward events give speed -3 and a target 1500 ms before the current position.
        long video_alllength = videoHandler.getDuration();
        String allLength = length2time(video_alllength);
        mVideo_start_length = videoHandler.getCurrentPosition();
        String str = "";
        int slideFlag = -1;
        // A positive distanceX (finger moving left) rewinds and a negative one fast-forwards; zero
        // leaves speed unchanged and shows no label.
        if (distanceX > 0) {
            mSlideSpeed--;
            mVideo_start_length += mSlideSpeed * FORWARD_BACKWARD_TIME;
            str = Strings.getString(R.string.VideoPlayer_MSG_Fast_Rewind, this);
            slideFlag = 2;
        } else if (distanceX < 0) {
            mSlideSpeed++;
            mVideo_start_length += mSlideSpeed * FORWARD_BACKWARD_TIME;
            str = Strings.getString(R.string.VideoPlayer_MSG_Fast_Forward, this);
            slideFlag = 1;
        }
        // Keeps the target between 0 and the duration; endGesture seeks to it when the finger
        // lifts.
        if (mVideo_start_length >= video_alllength) {
            mVideo_start_length = video_alllength;
        } else if (mVideo_start_length <= 0) {
            mVideo_start_length = 0;
        }
        showSlideGestureView(length2time(mVideo_start_length) + " / " + allLength, str, slideFlag);
    }

    /**
     * 音量滑动
     */
    private void onVolumeSlide(float percent) {
        LogWD.writeMsg(this, 4, "onVolumeSlide() percent = " + percent);
        // The starting volume is read once per drag and the panel set to volume mode; every later
        // event is relative to that start.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;

            mOperationBg.setImageResource(R.drawable.ic_bg_videoview_volumnbtn);
            mOperationTitle.setText(Strings.getString(R.string.VideoView_Label_Volume, this));
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }

        // Example: max 15, start 5, drag up a quarter screen: (int)(0.25*15)=3, giving 8; results
        // are clamped to 0..max.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        mOperationPB.setMax(mMaxVolume);
        mOperationPB.setProgress(index);

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    /**
     * 亮度滑动
     */
    private void onBrightnessSlide(float percent) {
        LogWD.writeMsg(this, 4, "onBrightnessSlide() percent = " + percent);
        // A brightness at or below 0 (the window's default) starts the drag from 0.5.
        if (mBrightness < 0) {
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;

            mOperationBg.setImageResource(R.drawable.ic_bg_videoview_brightness);
            mOperationTitle.setText(Strings.getString(R.string.VideoView_Label_Brightness, this));
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // New brightness is start plus drag fraction, clamped to 0.01..1.0, so the screen never
        // goes fully dark.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        View viewById = findViewById(R.id.pb_brigOrVolume_percent);
        int m = viewById.getLayoutParams().width;
        // Progress is the bar's layout width times the brightness, against a fixed maximum of 225;
        // a width of 200 and brightness 0.6 give 120.
        int p = (int) (m * lpa.screenBrightness);
        mOperationPB.setMax(225);
        mOperationPB.setProgress(p);

        getWindow().setAttributes(lpa);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every touch first; ACTION_UP ends the gesture only when the
        // detector did not report the event as handled.
        if (mGestureDetector.onTouchEvent(event))
            return true;

        // 处理手势结束
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                endGesture();
                break;
        }
        return super.onTouchEvent(event);
    }

    // 手势结束
    private void endGesture() {
        LogWD.writeMsg(this, 4, "endGesture()");
        // Resets the drag state so the next drag starts fresh from current volume, brightness and
        // position.
        mVolume = -1;
        mBrightness = -1f;

        // 复位快进快退速度
        mSlideNumber = 0;
        mSlideFlag = 0;
        mSlideSpeed = 0l;

        // The volume/brightness panel stays for 1000 ms after lifting, and a new gesture end
        // restarts that delay.
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, BRIGHTNESS_VOLUME_OVERLAY_HIDE_TIME);
        // A pending horizontal-drag target is applied here once and cleared.
        if (mVideo_start_length != 0) {
            videoHandler.seekTo((int) mVideo_start_length);
            mVideo_start_length = 0;
        }
    }

    private Handler mDismissHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Hides the volume/brightness panel after the delay posted by endGesture.
            mVolumeBrightnessLayout.setVisibility(View.GONE);
        }
    };


    private String length2time(long length) {
        LogWD.writeMsg(this, 4, "length2time() length = " + length);
        // Milliseconds to HH:MM:SS: 3725000 ms is 3725 s, 62 min, 1 h, giving "01:02:05".
        long seconds = length / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        seconds = seconds % 60;
        minutes = minutes % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * 截取设备上的文件路径（去掉http前缀部分）
     */
    private String subStringHttp(String videoPath) {
        int position = -1;
        // Turns the folder URL into a device path by cutting from "/card0/" or "/card1/" for the
        // listed login device types, or from "/data/" otherwise; ".../data/movies" becomes
        // "/data/movies". With no match the input is returned unchanged.
        if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE
                || Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_OTGDEVICE
                || Constants.loginDeviceType == Constants.LoginDdevice.DEFAULTDEVICE) {
            position = videoPath.indexOf("/card0/");
            if (position < 0) {
                position = videoPath.indexOf("/card1/");
            }
        } else {
            position = videoPath.indexOf("/data/");
        }
        if (position > -1) {
            return videoPath.substring(position);
        } else {
            return videoPath;
        }
    }


    private void registReceiver() {
        // Listens for the device-offline broadcast, outgoing calls and phone state changes;
        // onDestroy unregisters it.
        LogWD.writeMsg(this, 4, "registReceiver()");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(deviceStatusReceiver, intentFilter);
    }

    private PhoneCallStateListener mPhoneCallStateListener = null;

    /**
     * Set when a call paused playback, cleared when the call goes idle.
     */
    private boolean isPausedByCall = false;

    private BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Offline closes the player, an outgoing call pauses running playback, and the first
            // phone-state broadcast installs the call-state listener.
            String action = intent.getAction();
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    // The player cannot continue once the device is gone, so the screen closes.
                    finish();
                    break;
                case Intent.ACTION_NEW_OUTGOING_CALL:
                    if (videoHandler != null && videoHandler.canPause()) {
                        videoHandler.pause();
                        isPausedByCall = true;
                        mCenterPlayeBtn.setVisibility(View.VISIBLE);
                        startTimer();
                    }
                    break;
                case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                    TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The first phone-state broadcast registers one PhoneCallStateListener with
                    // the telephony service.
                    if (mPhoneCallStateListener == null) {
                        mPhoneCallStateListener = new PhoneCallStateListener();
                        tmgr.listen(mPhoneCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    }
                    break;
            }
        }
    };

    private void clearProperMemory() {
        LogWD.writeMsg(this, 4, "clearProperMemory()");
        // Drops toolbar backgrounds and references, destroys the player and clears the playlist.
        // Once the toolbar fields are null, the overlay methods return early, so late timer or
        // handler messages do nothing.
        if (mPlayerOverlayToptoolbar != null) {
            mPlayerOverlayToptoolbar.setBackgroundDrawable(null);
            mPlayerOverlayToptoolbar = null;
        }

        if (mPlayControlContainer != null) {
            mPlayControlContainer.setBackgroundDrawable(null);
            mPlayControlContainer = null;
        }

        if (mPlayerCenterSAToolbar != null) {
            mPlayerCenterSAToolbar.setBackgroundDrawable(null);
            mPlayerCenterSAToolbar = null;
        }

        // videoHandler becomes null here, which the null checks in onStop, onDestroy and the call
        // handlers rely on.
        if (videoHandler != null) {
            videoHandler.destory();
            videoHandler = null;
        }
        if (fileNodes != null) {
            this.fileNodes.clear();
            this.fileNodes = null;
        }
        currentPlayeTime = 0l;
    }

    @Override
    public void downloadFinish(boolean isSucceed, String localPath, int clickIndex) {
        // Passes the download result to mVideoPlayerHandler, so closing the dialog and sharing run
        // on the main looper whichever thread calls this.
        Message msg = Message.obtain();
        msg.what = isSucceed ? LOAD_SUCCCED : LOAD_FAILED;
        msg.obj = localPath;
        mVideoPlayerHandler.sendMessage(msg);
    }

    @Override
    public void downloadMultiFinish(boolean isSucceed, List<String> localPaths, int clickIndex) {
    }
}
