/*
 * Stand-in for SmartRefreshLayout's ClassicsHeader (com.scwang.smartrefresh.layout.header), which
 * no package registry here serves. Written from the app's calls.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.internal.StateBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The pull-down header: a spinner while refreshing and a text for each state. The texts are
 * shared by every header in the app. Under the text it shows the time of the last refresh unless
 * setEnableLastTime(false).
 */
public class ClassicsHeader extends StateBar {

    public static String REFRESH_HEADER_PULLDOWN = "Pull down to refresh";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_FINISH = "Refresh finished";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";

    private boolean mEnableLastTime = true;
    private Date mLastTime;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitleView.setText(REFRESH_HEADER_PULLDOWN);
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        updateLastTime();
        return this;
    }

    @Override
    public void onStateChanged(int state, boolean finished) {
        super.onStateChanged(state, finished);
        if (state == STATE_FINISH) {
            mLastTime = new Date();
        }
        updateLastTime();
    }

    private void updateLastTime() {
        if (mEnableLastTime && mLastTime != null) {
            mSubtitleView.setText(new SimpleDateFormat("M-d HH:mm", Locale.getDefault()).format(mLastTime));
            mSubtitleView.setVisibility(View.VISIBLE);
        } else {
            mSubtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String textFor(int state, boolean finished) {
        switch (state) {
            case STATE_RELEASE:
                return REFRESH_HEADER_RELEASE;
            case STATE_BUSY:
                return REFRESH_HEADER_REFRESHING;
            case STATE_FINISH:
                return REFRESH_HEADER_FINISH;
            default:
                return REFRESH_HEADER_PULLDOWN;
        }
    }
}
