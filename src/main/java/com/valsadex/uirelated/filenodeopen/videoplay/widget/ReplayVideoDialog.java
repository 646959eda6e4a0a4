/*
 * Builds its layout in code: an icon, the question, a countdown number and a Cancel/OK row. It
 * reports the outcome to the given Handler as a what-code. The countdown starts in dialogShow and
 * ticks each second on a Handler bound to the looper of the thread that built the dialog. A click,
 * dialogDismiss and onStop each remove the pending tick, so no late 48 goes out after the dialog
 * is closed.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * Offers to play a video on from where it was left. OK sends 32 to the handler, Cancel 16; with
 * no answer within the countdown (shown above the buttons) the dialog sends 48.
 */
public class ReplayVideoDialog extends Dialog implements View.OnClickListener {

    private static final int CANCEL_REPLAY = 16;
    private static final int CONFIRM_REPLAY = 32;
    private static final int AUTO_REPLAY = 48;
    /**
     * Example with 10: the number reads 10 when shown, 9 after one second, and down to 1 after
     * nine seconds; 48 is sent at ten seconds, and 0 is never shown.
     */
    private static final int COUNTDOWN_SECONDS = 10;

    private Handler mHandler;
    private Context mContext;
    private TextView mOk;
    private TextView mCancel;
    private TextView mCountdown;
    private int mSecondsLeft;
    /**
     * new Handler() binds to the current thread's looper, so the dialog must be built on a thread
     * that has one, such as the main thread.
     */
    private Handler mTimer = new Handler();
    private Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            // At zero the tick neither reschedules nor dismisses; the dialog stays open until the
            // receiver of 48 closes it, for example with dialogDismiss.
            if (mSecondsLeft <= 0) {
                mHandler.sendEmptyMessage(AUTO_REPLAY);
                return;
            }
            showCountdown();
            mTimer.postDelayed(this, 1000);
        }
    };

    public ReplayVideoDialog(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        this.mHandler = handler;
        // Must come before setContentView, which initView calls; a window feature requested after
        // the content is set makes the platform throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context);
    }

    private void initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundResource(R.color.appwhite);
        root.setPadding(pad, pad, pad, pad);

        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_playing_btn);
        root.addView(icon, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        // The button helper is reused for plain text, and the colour is then overridden to black.
        TextView question = button(context, Strings.getString(R.string.VideoPlayer_MSG_Replay, context));
        question.setTextColor(context.getResources().getColor(R.color.apptextblack));
        root.addView(question);
        mCountdown = button(context, "");
        root.addView(mCountdown);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mCancel = button(context, Strings.getString(R.string.App_Button_Cancel, context));
        mOk = button(context, Strings.getString(R.string.App_Button_OK, context));
        // Width 0 with weight 1 on both buttons splits the 260dp row evenly.
        buttons.addView(mCancel, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        buttons.addView(mOk, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        root.addView(buttons, new LinearLayout.LayoutParams((int) (260 * density), LinearLayout.LayoutParams.WRAP_CONTENT));
        mCancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
        setContentView(root);
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(context.getResources().getColor(R.color.apptakeaction));
        tv.setTextSize(16);
        return tv;
    }

    private void showCountdown() {
        mCountdown.setText(String.valueOf(mSecondsLeft));
    }

    /** Shows the dialog and starts its countdown. */
    public void dialogShow() {
        mSecondsLeft = COUNTDOWN_SECONDS;
        showCountdown();
        show();
        // Removing first means that calling dialogShow again while the countdown runs restarts it,
        // instead of running two ticks at once.
        mTimer.removeCallbacks(mTick);
        mTimer.postDelayed(mTick, 1000);
    }

    /** Closes the dialog and stops its countdown. */
    public void dialogDismiss() {
        mTimer.removeCallbacks(mTick);
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mTimer.removeCallbacks(mTick);
    }

    @Override
    public void onClick(View v) {
        mTimer.removeCallbacks(mTick);
        // Any clicked view other than mOk counts as Cancel.
        mHandler.sendEmptyMessage(v == mOk ? CONFIRM_REPLAY : CANCEL_REPLAY);
        dismiss();
    }
}
