/*
 * Bottom panel that lets the user pick an upload source: album, audio, documents and video open a
 * file list through MainFrameHandleInstance with a type code, while the two capture buttons launch
 * the system camera. A capture writes to a timestamped file under the temp transfer download path,
 * whose path is kept in mLastSavePath and survives activity recreation. On a successful capture
 * the file goes to CameraSaveInstance, whose success or error callback posts CAMERA_SAVE_BACK so
 * mHandler hides the progress dialog and shows a result toast. The panel slides in with
 * KickBackAnimator's overshoot curve. A receiver registered in onCreate and removed in onDestroy
 * closes the screen on DEVICE_OFFLINE_NOTIFY.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.function.camera.CameraSaveInstance;
import com.valsadex.logicrelated.function.camera.ICameraSaveDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.io.File;

public class UploadSelectTypeActivity extends AppCompatActivity implements View.OnClickListener, ICameraSaveDelegate {

    /**
     * Photo and video capture share this request code; onActivityResult tells them apart by the
     * saved file's extension.
     */
    private final int CODE_TAKE_PHOTO = 1;
    private LinearLayout mUploadRl;
    private LinearLayout mUploadAlbum;
    private TextView mUploadAlbumText;
    private LinearLayout mUploadTakePhoto;
    private TextView mUploadTakePhotoText;
    private LinearLayout mUploadTakeRecoder;
    private TextView mUploadTakeRecoderText;
    private LinearLayout mUploadAudio;
    private TextView mUploadAudioText;
    private LinearLayout mUploadDoc;
    private TextView mUploadDocText;
    private LinearLayout mUploadVideo;
    private TextView mUploadVideoText;
    private ImageView mUploadCancel;

    /**
     * Set by getMediaFileUri just before the camera starts; it is saved and restored because the
     * activity can be recreated while the camera app is in front.
     */
    private String mLastSavePath;
    private final static int CAMERA_SAVE_BACK = 0;

    /**
     * The camera-save callbacks post here, so the dialog and toast are handled on the thread that
     * created the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                case CAMERA_SAVE_BACK:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // obj is the Boolean autoboxed by cameraSaveSuccessful (true) or
                    // cameraSaveError (false).
                    boolean isSuccessful = (boolean) msg.obj;
                    UtilTools.showResultToast(UploadSelectTypeActivity.this,isSuccessful);
                    break;
            }
        }
    };

    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogWD.writeMsg(this, 8,
                    "HomePageRegisterReceiver onReceive() action = " + action);

            switch (action) {

                // The only action registered in registerBoadcastReceiverHandle; the device going
                // offline closes this screen.
                case "DEVICE_OFFLINE_NOTIFY":
                    finish();
                    break;

            }

        }

    }

    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path before anything else, so a result arriving after recreation
        // still finds its file.
        if (savedInstanceState != null) {
            mLastSavePath = savedInstanceState.getString("LAST_SAVE_PATH");
        }
        setContentView(R.layout.activity_upload_select_type);
        SystemUtil.setStatusBarColor(this);

        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the shared center progress dialog to this activity each time it resumes, since
        // other screens use the same instance.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(UploadSelectTypeActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onCreate through registerBoadcastReceiverHandle.
        this.unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("LAST_SAVE_PATH", mLastSavePath);
    }

    private void initView() {

        mUploadRl = (LinearLayout) findViewById(R.id.upload_icon_rl);
        mUploadAlbum = (LinearLayout) findViewById(R.id.upload_photo);
        mUploadAlbumText = (TextView) findViewById(R.id.upload_photo_text);
        mUploadTakePhoto = (LinearLayout) findViewById(R.id.upload_take_photo);
        mUploadTakePhotoText = (TextView) findViewById(R.id.upload_take_photo_text);
        mUploadTakeRecoder = (LinearLayout) findViewById(R.id.upload_recoder);
        mUploadTakeRecoderText = (TextView) findViewById(R.id.upload_recoder_text);
        mUploadAudio = (LinearLayout) findViewById(R.id.upload_audio);
        mUploadAudioText = (TextView) findViewById(R.id.upload_audio_text);
        mUploadDoc = (LinearLayout) findViewById(R.id.upload_doc);
        mUploadDocText = (TextView) findViewById(R.id.upload_doc_text);
        mUploadVideo = (LinearLayout) findViewById(R.id.upload_video);
        mUploadVideoText = (TextView) findViewById(R.id.upload_video_text);
        mUploadCancel = (ImageView) findViewById(R.id.upload_cancel);
    }

    private void initData() {
        mUploadAlbumText.setText(Strings.getString(R.string.Add_Actionbar_Label_Photo, this));
        mUploadTakePhotoText.setText(Strings.getString(R.string.Add_Actionbar_Label_Camera1, this));
        mUploadTakeRecoderText.setText(Strings.getString(R.string.Add_Actionbar_Label_Camera2, this));
        mUploadAudioText.setText(Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
        mUploadDocText.setText(Strings.getString(R.string.Add_Actionbar_Label_Files, this));
        mUploadVideoText.setText(Strings.getString(R.string.Add_Actionbar_Label_Video, this));

        showAnimation();
    }

    private void showAnimation() {
        // Slides the icon panel from 1000 px below its place up to its layout position over 1000
        // ms.
        ValueAnimator va = ObjectAnimator.ofFloat(mUploadRl, "translationY", 1000f, 0);
        va.setDuration(1000);
        KickBackAnimator mKickBackAnimator = new KickBackAnimator();
        // This is a time scale, not milliseconds: evaluate multiplies the fraction by it and
        // calculate divides by it again, so any non-zero value gives the same curve.
        mKickBackAnimator.setDuration((float) 150.0);
        va.setEvaluator(mKickBackAnimator);

        va.start();
    }

    private void initListener() {
        mUploadCancel.setOnClickListener(this);
        mUploadAlbum.setOnClickListener(this);
        mUploadTakePhoto.setOnClickListener(this);
        mUploadTakeRecoder.setOnClickListener(this);
        mUploadAudio.setOnClickListener(this);
        mUploadDoc.setOnClickListener(this);
        mUploadVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_cancel:

                finish();
                break;
            case R.id.upload_photo:
                // Each source opens the file list with its own type code: 3 album, 1 audio, 5
                // documents, 2 video.
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(UploadSelectTypeActivity.this, 3);
                break;
            case R.id.upload_take_photo:

                takePhoto();
                break;
            case R.id.upload_recoder:
                takeRecoder();
                break;
            case R.id.upload_audio:
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(UploadSelectTypeActivity.this, 1);
                break;
            case R.id.upload_doc:
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(UploadSelectTypeActivity.this, 5);
                break;
            case R.id.upload_video:
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(UploadSelectTypeActivity.this, 2);
                break;
        }
    }

    private void takePhoto() {
        try {
            // Music playback is stopped before handing control to the camera app.
            MusicPlayerInstance.getInstance().stopMusic();
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes straight to this file; building the Uri also records the path in
            // mLastSavePath for onActivityResult.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getMediaFileUri(0));
            startActivityForResult(captureIntent, CODE_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void takeRecoder() {
        try {
            MusicPlayerInstance.getInstance().stopMusic();
            Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getMediaFileUri(1));
            // A quality value of 1 asks the camera for high-quality video.
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(captureIntent, CODE_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建拍照Intent 传递的Uri为 (type == 0)照片存放路径 (type == 1)视频存放路径
     **/
    public Uri getMediaFileUri(int type) {
        // 获取系统时间
        String time = UtilTools.getMsecTimeFromLong(System.currentTimeMillis());
        // Prefixes are IMG_ for type 0 and VIDEO_ for any other type, with .JPG or .MP4
        // extensions.
        String fileName = "";
        if (type == 0) {
            // All '-' and ':' characters are removed from the time string; the third replace then
            // finds no colon left and changes nothing.
            fileName = "/IMG_" + time.replace("-", "").replace(":", "").replace(":", " ") + ".JPG";
        } else {
            fileName = "/VIDEO_" + time.replace("-", "").replace(":", "").replace(":", " ") + ".MP4";
        }

        mLastSavePath = AppPathInfo.getTempTransferDownloadPath() + fileName;

        return Uri.fromFile(new File(mLastSavePath));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture skips the save, leaving the screen as it was.
        if (resultCode == RESULT_OK) {
            // 成功
            LogWD.writeMsg(this, 8, "拍照或录制成功返回 " + mLastSavePath);
            // Maps back to getMediaFileUri's types: a .JPG path is a photo (0), anything else a
            // video (1).
            int fileType = mLastSavePath.endsWith(".JPG") ? 0 : 1;
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            CameraSaveInstance.getInstance().checkCameraSaveEnvironment(UploadSelectTypeActivity.this, mLastSavePath, fileType, UploadSelectTypeActivity.this);

        } else if (resultCode == 10) {
            Bundle bundle = data.getExtras();
            String selectPath = bundle.getString("SELECT_PATH");
        }
    }

    @Override
    public void cameraSaveSuccessful() {
        // Message.obtain reuses a pooled message instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = CAMERA_SAVE_BACK;
        msg.obj = true;
        mHandler.sendMessage(msg);
    }

    @Override
    public void cameraSaveError(int errorType) {
        Message msg = Message.obtain();
        msg.what = CAMERA_SAVE_BACK;
        msg.obj = false;
        mHandler.sendMessage(msg);
    }

    /**
     * 注册广播
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");

        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();

        // Registered once from onCreate; onDestroy unregisters this same instance.
        this.registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }


    /**
     * Easing for the slide-in: the value passes beyond the end and then settles on it.
     */
    public class KickBackAnimator implements TypeEvaluator<Float> {
        private final float overshoot;
        float mDuration;

        public KickBackAnimator() {

            this.overshoot = 1.70158f;
            // setDuration must be called before evaluating, since a zero mDuration makes t / d a
            // 0/0 division.
            this.mDuration = 0;
        }

        public void setDuration(float dur) {

            this.mDuration = dur;
        }

        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {

            float result = 0;

            result = calculate(fraction * this.mDuration, startValue,
                    endValue - startValue, mDuration);

            return result;
        }

        public Float calculate(float t, float b, float c, float d) {

            // With u = fraction − 1, the result is c·(u²·((s+1)·u + s) + 1) + b; u is assigned
            // first in Java's left-to-right order, so later t's use it. At fraction 0, u = −1
            // gives b; at fraction 1, it gives b + c. At 0.5, the bracket is 1.0877, so for start
            // 1000 and end 0 the panel sits about 88 px above its rest position.
            return c * ((t = t / d - 1) * t * ((overshoot + 1) * t + overshoot) + 1)
                    + b;
        }
    }
}
