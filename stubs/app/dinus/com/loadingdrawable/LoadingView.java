/*
 * Stand-in for the LoadingDrawable library's LoadingView (app.dinus.com.loadingdrawable), which no
 * package registry here serves. A plain spinning indicator with the members that the app calls.
 */
package app.dinus.com.loadingdrawable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * An ImageView whose picture is a three-quarter ring that turns while the view is shown.
 * setColorFilter(int) tints the ring.
 */
public class LoadingView extends ImageView {

    private final RingDrawable mRing = new RingDrawable();
    private ValueAnimator mAnimator;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        // Unlike the library's LoadingView, which chooses its loading renderer from the
        // loading_renderer layout attribute, this stub only hands attrs to ImageView and always
        // shows the same grey turning ring.
        super(context, attrs);
        mRing.mStrokeWidth = 3 * getResources().getDisplayMetrics().density;
        setImageDrawable(mRing);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (isAttachedToWindow() && isShown()) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void startAnimation() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRing.mRotation = (Float) animation.getAnimatedValue();
                mRing.invalidateSelf();
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /** The ring; its colour is grey until a colour filter tints it. */
    private static class RingDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mBounds = new RectF();
        float mRotation;
        float mStrokeWidth = 6;

        RingDrawable() {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setColor(0xFF888888);
        }

        @Override
        public void draw(Canvas canvas) {
            float size = Math.min(getBounds().width(), getBounds().height());
            if (size <= 0) {
                return;
            }
            mPaint.setStrokeWidth(mStrokeWidth);
            float half = size / 2f - mStrokeWidth;
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            mBounds.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawArc(mBounds, mRotation, 270f, false, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return 96;
        }

        @Override
        public int getIntrinsicHeight() {
            return 96;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
