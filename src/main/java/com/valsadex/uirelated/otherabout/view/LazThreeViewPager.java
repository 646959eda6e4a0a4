package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the transfer page's three lists (running, uploaded, downloaded). Its page
 * listener type is its own OnPageChangeListener, which has the ViewPager listener's three methods.
 * All three pages stay built, since the transfer page refreshes each of them when a task ends.
 */
public class LazThreeViewPager extends ViewPager {

    public LazThreeViewPager(Context context) {
        super(context);
        setOffscreenPageLimit(2);
    }

    public LazThreeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(2);
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
