/*
 * Part of the SmartRefreshLayout stand-in (com.scwang.smartrefresh.layout), which no package
 * registry here serves: the plain bar that ClassicsHeader and ClassicsFooter are made of.
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A centred row: a small spinner (shown while busy) and a line of text, with an optional second
 * line under the text.
 */
public abstract class StateBar extends LinearLayout {

    /** States that SmartRefreshLayout reports to its header and footer. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_BUSY = 3;
    public static final int STATE_FINISH = 4;

    protected final ProgressBar mProgressView;
    protected final TextView mTitleView;
    protected final TextView mSubtitleView;

    public StateBar(Context context) {
        this(context, null);
    }

    public StateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        setMinimumHeight(dp(60));

        mProgressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressView.setIndeterminate(true);
        mProgressView.setVisibility(View.GONE);
        LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(10);
        addView(mProgressView, progressParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        texts.addView(mTitleView);
        mSubtitleView = new TextView(context);
        mSubtitleView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mSubtitleView.setVisibility(View.GONE);
        texts.addView(mSubtitleView);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the text and spinner of state; finished is the layout's "nothing more to load". */
    public void onStateChanged(int state, boolean finished) {
        mProgressView.setVisibility(state == STATE_BUSY ? View.VISIBLE : View.GONE);
        mTitleView.setText(textFor(state, finished));
    }

    protected abstract String textFor(int state, boolean finished);

    protected int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
