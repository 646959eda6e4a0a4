/*
 * Shows a countdown prompt that can't be cancelled and that starts an automatic backup unless the
 * user cancels. A Timer ticks once per second on its own thread, lowers mTime and posts
 * UPDATA_TIME to mHandler. That handler refreshes the seconds label and, once the count reaches
 * zero, takes the same path as the start button. That path stops the timer, dismisses the dialog
 * and sends AUTO_BACKUP_BEGIN to the caller's handler. The cancel button only stops the timer and
 * dismisses, so the caller is told nothing.
 */
package com.valsadex.uirelated.functionview.backupandrestore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动备份 弹窗
 */
public class AutoBackupDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    private TextView mShowContent1,mShowContent2,mTimePoint,mAction,mCancel;
    public static final int UPDATA_TIME = 0;
    public static final int AUTO_BACKUP_BEGIN = 200;
    /**
     * Countdown start value. The first tick runs with no delay and decrements before anything is
     * shown, so the label reads 10 s at once and goes 10 → 9 → … → 0 over about ten seconds.
     */
    private int mTime = 11;
    private SpUtils mSpUtils;

    /**
     * Caller's handler. It receives only AUTO_BACKUP_BEGIN, from okClickHandler, and gets no
     * message when the user cancels.
     */
    private Handler mParentHandler;
    private Timer timer;

    public AutoBackupDialog(Context context, Handler parentHandler) {
        super(context, R.style.wdDialog);
        mContext = context;
        mParentHandler = parentHandler;
        mSpUtils = new SpUtils(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_backup);
        // The back key and outside taps can't close the dialog, so it ends only through one of its
        // two buttons or the countdown.
        setCancelable(false);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mShowContent1 = findViewById(R.id.auto_backup_content1);
        mShowContent2 = findViewById(R.id.auto_backup_content2);
        mTimePoint = findViewById(R.id.auto_backup_point_time);
        mAction = findViewById(R.id.auto_backup_ok);
        mCancel = findViewById(R.id.auto_backup_cancel);
    }

    private void initData() {
        mAction.setText(Strings.getString(R.string.MainPage_Backup_Pop_Start_Message,mContext));
        mShowContent1.setText(Strings.getString(R.string.MainPage_Backup_Pop_Tip_Message,mContext));
        mShowContent2.setText(Strings.getString(R.string.MainPage_Backup_Pop_Tip_Message2,mContext));
        mCancel.setText(Strings.getString(R.string.App_Button_Cancel,mContext));

        timer = new Timer();
        // A delay of 0 and a period of 1000 ms start the ticks at once and repeat them every
        // second until timer.cancel() is called.
        timer.schedule(timerTask,0,1000);
    }

    TimerTask  timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so the label update and any dismiss are handed to
            // mHandler instead of being done here.
            mTime = mTime - 1;
            mHandler.sendEmptyMessage(UPDATA_TIME);
        }
    };

    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case UPDATA_TIME:
                    mTimePoint.setText(mTime+" s");
                    // At or below zero the backup starts on its own, by the same okClickHandler
                    // path as a press of the start button.
                    if(mTime <= 0)
                        okClickHandler();
                    break;
            }
        }
    };

    public void cancelTimer(){
        try {
            if(timer != null)
                timer.cancel();
            // Setting the field to null after cancelling makes the null checks in onClick and
            // okClickHandler skip the timer.
            timer = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initListener() {
        mAction.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.auto_backup_cancel:

                try {
                    LogWD.writeMsg(this, 8, "cancel()");
                    if(timer != null)
                        timer.cancel();
                    LogWD.writeMsg(this, 8, "dismiss()");
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogWD.writeMsg(e);
                }
                break;
            case R.id.auto_backup_ok:
                okClickHandler();
                break;
        }
    }

    private void okClickHandler(){
        if(timer != null)
            timer.cancel();
        dismiss();
        // Sent after dismiss, so the caller handles the backup start with this dialog already
        // closed.
        mParentHandler.sendEmptyMessage(AUTO_BACKUP_BEGIN);
    }

}
