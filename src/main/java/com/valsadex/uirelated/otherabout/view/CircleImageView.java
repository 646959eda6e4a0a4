/*
 * Clips the drawing to a circle centred in the view, with half the shorter side as its radius, and
 * lets ImageView draw inside that clip.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cut to the largest circle that fits in the view.
 */
public class CircleImageView extends ImageView {

    /**
     * Reused on each draw so onDraw allocates nothing; it is reset first because the view's size
     * can change between draws.
     */
    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore keep the clip to the image's own drawing, so the canvas has its earlier
        // clip again afterwards.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
