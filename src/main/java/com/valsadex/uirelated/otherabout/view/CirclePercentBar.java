/*
 * Draws a gauge from one float, mPercent, which both setters write. mAnimator names the current
 * animation, and any older animation that still fires stops itself. onDraw turns the value into a
 * sweep of 3.6 degrees per percent.
 */
package com.valsadex.uirelated.otherabout.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A round percentage gauge: a grey ring, a blue arc from 12 o'clock for the part done and the
 * percentage in the middle. setProcess shows a value at once; setPercentData moves to it with an
 * animation.
 */
public class CirclePercentBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mPercent;
    private volatile ValueAnimator mAnimator;

    public CirclePercentBar(Context context) {
        this(context, null);
    }

    public CirclePercentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in pixels for this screen; the same width serves the ring and the arc, and it
        // insets the drawing rect.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.LTGRAY);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(0xFF1E88E5);
        mTextPaint.setColor(0xFF333333);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows the given percentage (0 to 100) at once.
     */
    public void setProcess(int process) {
        // With mAnimator cleared, a running animation cancels itself on its next update, so it
        // cannot overwrite the value set here.
        mAnimator = null;
        // Clamped, so 120 shows 100 and -5 shows 0.
        mPercent = Math.max(0, Math.min(100, process));
        postInvalidate();
    }

    /**
     * Moves from the shown percentage to the given one (0 to 100) with the given interpolator.
     */
    public void setPercentData(float percent, TimeInterpolator interpolator) {
        float target = Math.max(0, Math.min(100, percent));
        ValueAnimator previous = mAnimator;
        if (previous != null) {
            previous.cancel();
        }
        // Starts from the value shown now, so an interrupted animation carries on from where it
        // stopped instead of jumping.
        ValueAnimator animator = ValueAnimator.ofFloat(mPercent, target);
        mAnimator = animator;
        animator.setDuration(800);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // An animation replaced by a newer setPercentData or by setProcess cancels itself
                // and leaves mPercent alone.
                if (animation != mAnimator) {
                    animation.cancel();
                    return;
                }
                mPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mRingPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The centred square is inset by one stroke on each side, so the stroke is not cut off.
        // Example: for 200 by 100 px with a 6 px stroke, size is 100 and the rect runs from 56,6
        // to 144,94.
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        mRect.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        canvas.drawArc(mRect, -90, mPercent * 3.6f, false, mArcPaint);
        mTextPaint.setTextSize(size / 4f);
        // The number is truncated, so 99.9 reads "99%".
        String text = (int) mPercent + "%";
        // Moving the baseline by half of ascent plus descent centres the glyphs on the view's
        // middle.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, mTextPaint);
    }
}
