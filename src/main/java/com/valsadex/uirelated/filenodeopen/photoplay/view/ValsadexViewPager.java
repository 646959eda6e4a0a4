package com.valsadex.uirelated.filenodeopen.photoplay.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the photo preview. A zoomed picture takes several fingers; the pager's own touch
 * handling can then throw on a pointer index, and such an event is dropped instead.
 */
public class ValsadexViewPager extends ViewPager {

    public ValsadexViewPager(Context context) {
        super(context);
    }

    public ValsadexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
