/*
 * A HorizontalScrollView side menu. Its one LinearLayout child holds the menu panel and the main
 * content side by side. Scroll x 0 shows the menu, and scrolling by the menu width shows only the
 * content. On first measure, the menu is set to three quarters of the screen width and the content
 * to the full screen width; on layout, the scroll position is set to match isOpen. Lifting the
 * finger opens or closes the menu depending on drag direction. openMenu and closeMenu also show or
 * hide the guide view, the first child of the content group.
 */
package com.valsadex.uirelated.maincontrolpage.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SlidingMenu extends HorizontalScrollView {


    private int mScreenWidth;
    /**
     * Starts as 30 in dp; onMeasure overwrites it with the matching pixel value.
     */
    private int mMenuRightPadding = 30;
    private int mMenuWidth; // 侧拉菜单宽度
    /**
     * Becomes true after the first changed layout. From then on, onMeasure stops resetting the
     * children's widths.
     */
    private boolean once;
    private int mHalfMenuWidth; // 菜单一半的宽度
    private boolean isOpen = false;
    private ViewGroup mMainLl; // 主线性布局
    private Context mContext;
    private ViewGroup mHomepage;
    private ViewGroup mGuideView;
    private float downx, upx; // 手指点下屏幕和离开屏幕时的水平坐标

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Widths are based on the display's full pixel width, not the width of the parent view.
        mScreenWidth = getScreenWidth(context);
        mContext = context;
    }

    public SlidingMenu(Context context) {
        this(context, null);
        mContext = context;
    }

    /*
     * 设置菜单和主界面的宽度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout must nest a LinearLayout as child 0, with the menu group at index 0 and the
        // content group at index 1; otherwise these casts fail.
        if (!once) {
            LinearLayout main = (LinearLayout) getChildAt(0);
            ViewGroup tlayout = (ViewGroup) main.getChildAt(0);
            ViewGroup mContainLl = (ViewGroup) main.getChildAt(1);

            mMenuRightPadding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, mMenuRightPadding,
                    mContainLl.getResources().getDisplayMetrics());// 主界面露在外面的宽度(即将间隔线平分)
            // For example, a 1080 px screen gives a menu of 1080 − 270 = 810 px and a half width
            // of 405.
            mMenuWidth = mScreenWidth  - mScreenWidth / 4 ;// 菜单栏的总宽度
            mHalfMenuWidth = mMenuWidth / 2;

            tlayout.getLayoutParams().width = mMenuWidth;
            mContainLl.getLayoutParams().width = mScreenWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The guide view is the first child of the content group, which is the second child of the
        // main layout.
        mMainLl = (ViewGroup) getChildAt(0);
        mHomepage = (ViewGroup) mMainLl.getChildAt(1);
        mGuideView = (ViewGroup) mHomepage.getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Scrolling by the menu width hides the menu, so the view starts closed. An open menu
            // stays shown at scroll x 0.
            this.scrollTo(isOpen ? 0 : mMenuWidth, 0);// 滑动到指定位置
            // Setting the flag here, after the first layout, keeps the widths set in onMeasure
            // from being changed on later measure passes.
            once = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mGuideView.bringToFront();// 置于顶层
                break;

            case MotionEvent.ACTION_MOVE:
                mGuideView.bringToFront();// 重新置顶
                // The start x is recorded on the first MOVE, not on DOWN, and 0 means "not
                // recorded". A drag that really starts at x 0 is treated the same as no drag.
                if (downx == 0)
                    downx = ev.getX();
                break;

            case MotionEvent.ACTION_UP:
                upx = ev.getX();
                // For example, downx 200 and upx 500 opens the menu, while upx 100 closes it. A
                // tap with no MOVE leaves downx at 0, so the menu closes.
                if (downx == 0 || upx == downx)
                    closeMenu();
                else if (upx > downx)
                    openMenu();
                else if (upx < downx)
                    closeMenu();
                // Resets the start for the next gesture. Returning true skips the scroll view's
                // own release handling, so the open or close scroll set here is the one that runs.
                downx = 0;
                return true;

            case MotionEvent.ACTION_CANCEL:
                downx = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 打开菜单
     */
    public void openMenu() {
        // Scroll x 0 shows the whole menu; the scroll is animated.
        this.smoothScrollTo(0, 0);
        mGuideView.bringToFront();// 置于顶层
        mGuideView.setVisibility(View.VISIBLE);// 设为可见
        isOpen = true;
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        this.smoothScrollTo(mMenuWidth, 0);
        // The guide view is hidden at once, while the scroll back to the menu width is still
        // animating.
        mGuideView.setVisibility(View.GONE);
        isOpen = false;
    }

    /**
     * 切换菜单状态
     */
    public void toggle() {
        if (isOpen)
            closeMenu();
        else
            openMenu();

    }

    /**
     * 获得当前屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public boolean getIsOpen() {
        return isOpen;
    }


}
