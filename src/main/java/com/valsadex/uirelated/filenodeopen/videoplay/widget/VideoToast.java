package com.valsadex.uirelated.filenodeopen.videoplay.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.valsadex.onemodern.R;

/**
 * The toast of the video player that shows a fast forward or rewind gesture: an icon, the
 * direction and the time reached.
 */
public class VideoToast {

    private Context mContext;
    private View mView;
    private Toast mToast;

    public VideoToast(Context context) {
        this.mContext = context;
        this.mView = View.inflate(context, R.layout.video_toast, null);
    }

    public View getView() {
        return mView;
    }

    public void onShow() {
        if (mToast == null) {
            mToast = new Toast(mContext.getApplicationContext());
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setView(mView);
        }
        mToast.show();
    }

    public void onHide() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
