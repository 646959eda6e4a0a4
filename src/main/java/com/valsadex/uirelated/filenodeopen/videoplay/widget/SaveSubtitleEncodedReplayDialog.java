/*
 * Builds its layout in code under the given theme: a message naming the encoding picked, and
 * Cancel and OK buttons. Only OK sends anything, and it puts the index in the message's obj as a
 * boxed Integer, so the receiver reads it with a cast. Either button then closes the dialog.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;

/**
 * Asks whether the chosen subtitle encoding is kept; OK sends message 19 with the encoding's
 * index to the player's handler, which stores it and opens the video again with it.
 */
public class SaveSubtitleEncodedReplayDialog extends Dialog implements View.OnClickListener {

    private Handler mHandler;
    /**
     * Index into Constant.videoPlaySubtitleEncodedsTitle. VlcPlayHandler later uses the same
     * stored index to pick from Constant.videoPlaySubtitleEncodeds, so the name shown here and the
     * option given to the player come from the same position in the two arrays.
     */
    private int mEncodedIndex;
    private TextView mOk;

    public SaveSubtitleEncodedReplayDialog(Context context, int theme, Handler handler, int encodedIndex) {
        super(context, theme);
        this.mHandler = handler;
        this.mEncodedIndex = encodedIndex;
        initView(context);
    }

    private void initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.appwhite);
        root.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(context);
        // An out-of-range index shows an empty name, but OK still sends that index unchanged.
        String name = (mEncodedIndex >= 0 && mEncodedIndex < Constant.videoPlaySubtitleEncodedsTitle.length)
                ? Constant.videoPlaySubtitleEncodedsTitle[mEncodedIndex] : "";
        message.setText(Strings.getString(R.string.VideoPlayer_Subtitleencode_Choose_Text, context) + ": " + name);
        message.setTextColor(context.getResources().getColor(R.color.apptextblack));
        message.setTextSize(15);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, pad, 0, 0);
        TextView cancel = button(context, Strings.getString(R.string.App_Button_Cancel, context));
        mOk = button(context, Strings.getString(R.string.App_Button_OK, context));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        buttons.addView(mOk, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        root.addView(buttons);
        cancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
        // The root is given a fixed 300dp width, with its height following the content.
        setContentView(root, new LinearLayout.LayoutParams((int) (300 * density), LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(context.getResources().getColor(R.color.apptakeaction));
        tv.setTextSize(16);
        return tv;
    }

    @Override
    public void onClick(View v) {
        if (v == mOk) {
            Message msg = Message.obtain();
            msg.what = Constant.SAVE_SUBTITLE_AND_REPLAY;
            // Autoboxed to Integer; arg1 is left at 0.
            msg.obj = mEncodedIndex;
            mHandler.sendMessage(msg);
        }
        // Runs for both buttons, so Cancel just closes the dialog.
        dismiss();
    }
}
