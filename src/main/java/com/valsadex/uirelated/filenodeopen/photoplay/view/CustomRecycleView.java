package com.valsadex.uirelated.filenodeopen.photoplay.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The thumbnail strip of the photo preview, which scrolls a chosen thumbnail to its middle.
 */
public class CustomRecycleView extends RecyclerView {

    public CustomRecycleView(Context context) {
        super(context);
    }

    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scrolls so that the item at position stands in the middle of the strip. */
    public void smoothToCenter(int position) {
        LayoutManager manager = getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            smoothScrollToPosition(position);
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        View child = layoutManager.findViewByPosition(position);
        if (child == null || first < 0) {
            smoothScrollToPosition(position);
            return;
        }
        int childCenter = (child.getLeft() + child.getRight()) / 2;
        int center = getWidth() / 2;
        smoothScrollBy(childCenter - center, 0);
    }
}
