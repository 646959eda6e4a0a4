/*
 * Stand-in for SmartRefreshLayout's ClassicsFooter (com.scwang.smartrefresh.layout.footer), which
 * no package registry here serves. Written from the app's calls.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.internal.StateBar;

/**
 * The pull-up footer: a spinner while loading and a text for each state. The texts are shared by
 * every footer in the app.
 */
public class ClassicsFooter extends StateBar {

    public static String REFRESH_FOOTER_PULLUP = "Pull up to load more";
    public static String REFRESH_FOOTER_RELEASE = "Release to load more";
    public static String REFRESH_FOOTER_LOADING = "Loading...";
    public static String REFRESH_FOOTER_FINISH = "Load finished";
    public static String REFRESH_FOOTER_ALLLOADED = "No more data";

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitleView.setText(REFRESH_FOOTER_PULLUP);
    }

    @Override
    protected String textFor(int state, boolean finished) {
        if (finished && state != STATE_BUSY) {
            return REFRESH_FOOTER_ALLLOADED;
        }
        switch (state) {
            case STATE_RELEASE:
                return REFRESH_FOOTER_RELEASE;
            case STATE_BUSY:
                return REFRESH_FOOTER_LOADING;
            case STATE_FINISH:
                return REFRESH_FOOTER_FINISH;
            default:
                return REFRESH_FOOTER_PULLUP;
        }
    }
}
