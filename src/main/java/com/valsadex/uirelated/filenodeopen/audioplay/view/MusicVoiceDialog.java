/*
 * Shows a small dialog with a seek bar that sets the music stream volume through AudioManager and
 * closes itself three seconds after the last interaction. The constructor reads the stream's
 * maximum and current volume. onCreate builds the view from those values and starts the close
 * timer. Each later change writes the volume and restarts that timer: dragging the bar, tapping
 * the minus or plus view, or pressing a hardware volume key while the dialog has focus. The bar
 * and the system volume share one scale, so a progress value is a volume step.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.view;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.valsadex.onemodern.R;

import java.util.Timer;
import java.util.TimerTask;

public class MusicVoiceDialog extends Dialog implements SeekBar.OnSeekBarChangeListener,View.OnClickListener {

    private SeekBar mSeekBarVoice;
    private AudioManager mAudioManager;
    private int maxVolume;
    private int currentVolume;
    /**
     * operateVoice raises or lowers the volume only for these two values; any other value still
     * refreshes the bar and restarts the timer.
     */
    private int VOICE_UP = 0;
    private int VOICE_DOWN = 1;
    /**
     * Holds the pending timer that will dismiss the dialog; startTimer replaces it on each call,
     * so only the latest one is kept.
     */
    private Timer mTimer;
    private Context mContext;

    public MusicVoiceDialog(Context context){
        super(context, R.style.wdDialog);
        mContext = context;
        // Volume values are read here, before onCreate, so intChildValue can size and fill the bar
        // as soon as the layout exists.
        initObj();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉dialogTitle
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.musicvoice_dialog);
        intChildValue();
        startTimer();
        setDialogPosition();
    }

    private void setDialogPosition(){
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Moves the window by -100 on the y axis from the place its gravity gives it.
        lp.y = -100;//100 is the y distance you want to set
        window.setAttributes(lp);
    }

    private void initObj(){
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void intChildValue(){
        mSeekBarVoice = (SeekBar) findViewById(R.id.voice_progress);

        // The max is the stream's step count, so a stream with 15 steps gives a bar from 0 to 15
        // and progress maps one-to-one onto volume steps.
        mSeekBarVoice.setMax(maxVolume);
        mSeekBarVoice.setProgress(currentVolume);
        mSeekBarVoice.setOnSeekBarChangeListener(this);

        findViewById(R.id.sub).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are written to the stream; setProgress calls from operateVoice also
        // reach this method with fromUser false, and skipping them avoids writing back a volume
        // that was just read.
        if(fromUser){
            currentVolume = seekBar.getProgress();
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume,0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The timer is restarted both when a drag begins and when it ends, so the three seconds
        // count again from the moment the finger lifts.
        startTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        startTimer();
    }

    private void operateVoice(int type){
        if (type == VOICE_DOWN){
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        } else if (type == VOICE_UP){
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
        }

        // The volume is read back after the adjust rather than computed, because raising at the
        // top or lowering at the bottom leaves it unchanged; the bar then shows the real level,
        // and the check keeps it from being set past its max.
        int voice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (voice <= mSeekBarVoice.getMax()) {
            mSeekBarVoice.setProgress(voice);
        }
        startTimer();
    }

    public void addVoice(){
        operateVoice(VOICE_UP);
    }

    public void subVoice(){
        operateVoice(VOICE_DOWN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sub:
                operateVoice(VOICE_DOWN);
                break;
            case R.id.add:
                operateVoice(VOICE_UP);
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            // Returning true marks the volume keys as handled here, so the dialog's default key
            // handling does not run for them.
            case KeyEvent.KEYCODE_VOLUME_UP:
                operateVoice(VOICE_UP);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                operateVoice(VOICE_DOWN);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Cancelling the old timer first means only the latest call's three-second countdown can
     * dismiss the dialog. The task runs on the timer's own thread and cancels its timer after
     * dismissing, which ends that thread.
     */
    private void startTimer(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        final Timer timer = new Timer();
        mTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismiss();
                timer.cancel();
            }
        },3000);
    }
}
