/*
 * Puts a horizontal ProgressBar at the top of the WebView as a child view and installs a
 * WebChromeClient that drives it from the page's load progress.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top that shows how far the page has loaded and
 * hides when it is done.
 */
public class ProgressWebView extends WebView {

    private ProgressBar mProgressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // These are the absolute-layout params that WebView inherits (width, height, x, y): full
        // width, 3dp high, pinned at 0,0.
        mProgressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(mProgressBar);
        // This client is the only thing that updates the bar, so a later setWebChromeClient call
        // from outside replaces it and the bar stops moving.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value shows it again, so a new page load brings
                // the bar back.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
