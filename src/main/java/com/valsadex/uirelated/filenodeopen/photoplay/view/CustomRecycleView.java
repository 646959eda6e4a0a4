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

    /**
     * Scrolls so that the item at position stands in the middle of the strip. The strip moves at
     * once (scrollBy), with no change of scroll state: the screen takes a scroll state change of
     * the strip as the user choosing the picture in its middle.
     */
    public void smoothToCenter(int position) {
        LayoutManager manager = getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            scrollToPosition(position);
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
        int first = layoutManager.findFirstVisibleItemPosition();
        View child = layoutManager.findViewByPosition(position);
        if (child == null || first < 0) {
            scrollToPosition(position);
            return;
        }
        int childCenter = (child.getLeft() + child.getRight()) / 2;
        int center = getWidth() / 2;
        scrollBy(childCenter - center, 0);
    }
}
