/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no package registry here
 * serves. A plain pull-to-refresh and pull-to-load-more layout with the members that the app
 * calls, written from those calls.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.StateBar;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds a header (ClassicsHeader), one content view and a footer (ClassicsFooter); missing ones
 * are added. The header sits above the content and the footer below it, out of sight. Pulling
 * down when the content is at its top shows the header; letting go past the header's height
 * starts a refresh (OnRefreshListener) until finishRefresh. Pulling up when the content is at its
 * end does the same with the footer and OnLoadmoreListener until finishLoadmore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;
    private static final int SETTLING = 5;

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;
    private static final int FINISH_SHOW_MS = 300;

    private StateBar mHeader;
    private StateBar mFooter;
    private View mContent;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mLoadmoreFinished = false;

    private int mState = IDLE;
    /** Pull distance: > 0 shows the header, < 0 shows the footer. */
    private int mOffset = 0;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findParts();
    }

    /**
     * Only ClassicsHeader and ClassicsFooter children become the header and footer in this stub,
     * and missing ones are added; the real SmartRefreshLayout accepts any view that implements its
     * RefreshHeader or RefreshFooter interfaces.
     */
    private void findParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) {
                mHeader = (StateBar) child;
            } else if (child instanceof ClassicsFooter) {
                mFooter = (StateBar) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mHeader == null) {
            mHeader = new ClassicsHeader(getContext());
            addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mFooter == null) {
            mFooter = new ClassicsFooter(getContext());
            addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mState == IDLE) {
            mHeader.onStateChanged(StateBar.STATE_IDLE, false);
            mFooter.onStateChanged(StateBar.STATE_IDLE, mLoadmoreFinished);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            int childHeightSpec;
            if (child == mContent) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int h = child.getMeasuredHeight();
            int w = child.getMeasuredWidth();
            if (child == mHeader) {
                child.layout(left, top - h, left + w, top);
            } else if (child == mFooter) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev.getY());
            default:
                mDragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !startDragIfNeeded(ev.getY())) {
                    return true;
                }
                drag(ev.getY() - mDownY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfNeeded(float y) {
        if (mDragging) {
            return true;
        }
        if (mState != IDLE) {
            return false;
        }
        float dy = y - mDownY;
        if (dy > mTouchSlop && mEnableRefresh && !canScroll(mContent, -1)) {
            mState = DRAG_DOWN;
        } else if (dy < -mTouchSlop && mEnableLoadmore && !canScroll(mContent, 1)) {
            mState = DRAG_UP;
        } else {
            return false;
        }
        mDragging = true;
        mDownY = y;
        return true;
    }

    /** Whether view, or one of its shown descendants, can still scroll in direction. */
    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void drag(float dy) {
        int offset = (int) (dy * DRAG_RATE);
        if (mState == DRAG_DOWN) {
            offset = Math.max(0, Math.min(offset, mHeader.getMeasuredHeight() * 3));
            mHeader.onStateChanged(offset >= mHeader.getMeasuredHeight()
                    ? StateBar.STATE_RELEASE : StateBar.STATE_PULLING, false);
        } else if (mState == DRAG_UP) {
            offset = Math.min(0, Math.max(offset, -mFooter.getMeasuredHeight() * 3));
            mFooter.onStateChanged(-offset >= mFooter.getMeasuredHeight()
                    ? StateBar.STATE_RELEASE : StateBar.STATE_PULLING, mLoadmoreFinished);
        }
        setOffset(offset);
    }

    private void release() {
        if (mState == DRAG_DOWN && mOffset >= mHeader.getMeasuredHeight()) {
            startRefresh();
        } else if (mState == DRAG_UP && -mOffset >= mFooter.getMeasuredHeight() && !mLoadmoreFinished) {
            startLoadmore();
        } else {
            settleToIdle();
        }
    }

    private void startRefresh() {
        mState = REFRESHING;
        mLoadmoreFinished = false;
        mHeader.onStateChanged(StateBar.STATE_BUSY, false);
        mFooter.onStateChanged(StateBar.STATE_IDLE, false);
        animateTo(mHeader.getMeasuredHeight(), null);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadmore() {
        mState = LOADING;
        mFooter.onStateChanged(StateBar.STATE_BUSY, false);
        animateTo(-mFooter.getMeasuredHeight(), null);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore();
        }
    }

    private void settleToIdle() {
        mState = SETTLING;
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                mState = IDLE;
                mHeader.onStateChanged(StateBar.STATE_IDLE, false);
                mFooter.onStateChanged(StateBar.STATE_IDLE, mLoadmoreFinished);
            }
        });
    }

    private void animateTo(int target, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mOffset == target) {
            if (end != null) {
                end.run();
            }
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        if (end != null) {
            mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                private boolean mCanceled;

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {
                    mCanceled = true;
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (!mCanceled) {
                        end.run();
                    }
                }
            });
        }
        mAnimator.start();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        scrollTo(0, -offset);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setLoadmoreFinished(final boolean finished) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mLoadmoreFinished = finished;
                if (mFooter != null && mState != LOADING) {
                    mFooter.onStateChanged(StateBar.STATE_IDLE, finished);
                }
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        finish(REFRESHING);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        finish(LOADING);
        return this;
    }

    /** Shows the header's (refreshing) or footer's (loading) finished state, then settles back. */
    private void finish(final int from) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mState != from) {
                    return;
                }
                if (from == REFRESHING) {
                    mHeader.onStateChanged(StateBar.STATE_FINISH, false);
                } else {
                    mFooter.onStateChanged(StateBar.STATE_FINISH, mLoadmoreFinished);
                }
                mState = SETTLING;
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        settleToIdle();
                    }
                }, FINISH_SHOW_MS);
            }
        });
    }

    @Override
    public boolean isRefreshing() {
        return mState == REFRESHING;
    }

    @Override
    public boolean isLoading() {
        return mState == LOADING;
    }
}
