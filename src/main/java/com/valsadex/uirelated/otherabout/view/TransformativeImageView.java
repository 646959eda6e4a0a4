/*
 * Keeps its own Matrix and a zoom value relative to the fitted size, and shows the image through
 * setImageMatrix in MATRIX scale type. fitImage resets both whenever the size or the drawable
 * changes. The scale detector multiplies the matrix around the fingers' focus point, clamped
 * between 1x and 4x. The gesture detector pans while zoomed, fits again on a double tap and turns
 * a confirmed single tap into performClick. onTouchEvent passes every event to both detectors.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The photo of the preview page: fitted into the view, zoomed with two fingers (1x to 4x), moved
 * with one finger while zoomed, and fitted again by a double tap. A single tap is a click, so
 * setOnClickListener works as on any view.
 */
public class TransformativeImageView extends ImageView {

    /**
     * The largest zoom, measured against the fitted size rather than the bitmap's own pixels.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * The zoom relative to the fitted image, not the matrix's absolute scale; 1 means fitted.
     */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TransformativeImageView(Context context) {
        this(context, null);
    }

    public TransformativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The target zoom is clamped first, and the step is then worked out from it. At
                // mScale 3.5 with factor 1.3, 4.55 is clamped to 4 and the step becomes 4 / 3.5 ≈
                // 1.143, so the matrix ends at exactly 4x. At 1x a pinch of 0.8 gives a step of 1,
                // so the image never shrinks below the fit.
                float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
                factor = target / mScale;
                mScale = target;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap waits out the double-tap timeout, so the click arrives a
                // little after the finger lifts.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fitImage();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    // Scroll distances are the previous position minus the current one, so they
                    // are negated to move the image with the finger. At 1x nothing moves.
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits the image again for the new size. Before layout the width is 0 and fitImage returns
        // at its guard.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The ImageView constructor can call this for an XML src before this class's fields are
        // set; fitImage's zero-size guard returns before mMatrix is used.
        super.setImageDrawable(drawable);
        fitImage();
    }

    /**
     * Shows the whole image centred in the view, at zoom 1.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Nothing is changed when there is nothing to fit: no drawable, no size yet, or a drawable
        // without an intrinsic size (a ColorDrawable reports -1).
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        setScaleType(ScaleType.MATRIX);
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER scales both axes by the same factor so the whole image fits, then centres it. A
        // 2000x1000 image in a 1000x1000 view is scaled by 0.5 to 1000x500 and moved down 250.
        mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        mScale = 1f;
        setImageMatrix(mMatrix);
    }

    private void applyMatrix() {
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed, the parent (for example a pager) is stopped from taking the gesture, so a
        // one-finger drag pans the image instead of turning the page. At 1x the parent can still
        // intercept.
        if (mScale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
