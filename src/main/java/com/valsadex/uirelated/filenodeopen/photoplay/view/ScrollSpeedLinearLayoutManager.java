/*
 * Swaps the default smooth scroller for a LinearSmoothScroller whose time per pixel comes from
 * mMillisPerInch. Calling setSpeedSlow before a smooth scroll starts makes that scroll four times
 * slower.
 */
package com.valsadex.uirelated.filenodeopen.photoplay.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A LinearLayoutManager whose smooth scrolling can be slowed down.
 */
public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {

    /** Milliseconds per inch of smooth scrolling; the platform default is 25. */
    private float mMillisPerInch = 25f;

    public ScrollSpeedLinearLayoutManager(Context context) {
        super(context);
    }

    public void setSpeedSlow() {
        // Slowing is one-way: nothing here sets the speed back to 25.
        mMillisPerInch = 100f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Uses LinearLayoutManager's own direction computation, so the scroller knows
                // which way to move toward a position that is not yet laid out.
                return ScrollSpeedLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Example at 480 dpi: 25 / 480 ≈ 0.052 ms per pixel by default, and 100 / 480 ≈
                // 0.21 after setSpeedSlow.
                return mMillisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
