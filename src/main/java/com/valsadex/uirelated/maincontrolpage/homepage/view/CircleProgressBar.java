/*
 * Draws a round progress ring: a gray full-circle track, a colored arc sized by currentProgress
 * out of totalProgress (100), and the percentage text in the middle. The radius, stroke width,
 * ring color and text color come from the CircleProgressbar styleable attributes when the view is
 * constructed, and the paints are built once from them. setProgress stores the value and calls
 * postInvalidate, so it can be called from a non-UI thread.
 */
package com.valsadex.uirelated.maincontrolpage.homepage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valsadex.onemodern.R;

public class CircleProgressBar extends View {

    private Paint ringPaint, ringPaint2, textPaint;
    private float radius, strokeWidth, txtHeight, txtWidth;
    private int ringColor, textColor;
    private int currentProgress;
    private int totalProgress = 100;
    /**
     * This is the ring's base alpha. onDraw adds up to 230 in proportion to progress, so the arc
     * goes from alpha 25 at 0% to 255 at 100%.
     */
    private int alpha = 25;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleProgressbar, 0, 0);
        // Attributes are read by index within the styleable array: 0 is the radius, 1 the ring
        // color, 2 the stroke width and 3 the text color. The second argument to each call is the
        // default used when the attribute is absent.
        radius = typedArray.getDimension(0, 80);
        strokeWidth = typedArray.getDimension(2, 10);
        ringColor = typedArray.getColor(1, 0xFFFF0000);
        textColor = typedArray.getColor(3, 0xFFFFFFFF);
        // Recycle returns the TypedArray to its pool, so it must come after every read.
        typedArray.recycle();
    }

    private void initVariable() {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(strokeWidth);

        ringPaint2 = new Paint();
        ringPaint2.setAntiAlias(true);
        ringPaint2.setDither(true);
        ringPaint2.setColor(getContext().getResources().getColor(R.color.app_ring_gray));
        ringPaint2.setStyle(Paint.Style.STROKE);
        ringPaint2.setStrokeCap(Paint.Cap.ROUND);
        ringPaint2.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(getResources().getDimension(R.dimen.public_tv_size_14));// 设置字体大小
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The text height is the ascent's size plus the descent. onDraw uses it to move the
        // baseline down for rough vertical centering.
        txtHeight = (Math.abs(fm.ascent) + fm.descent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A negative progress draws nothing, not even the gray track.
        if (this.currentProgress >= 0) {
            // For example, progress 50 gives 25 + 0.5 × 230 = 140 alpha.
            ringPaint.setAlpha((int) (alpha + (((float) this.currentProgress / (float) totalProgress) * 230)));

            // The ring's bounding square is 2 × radius wide, centered on the view.
            RectF rectF = new RectF(getWidth() / 2 - radius, getHeight() / 2
                    - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);// 圆环位置及大小(圆心在控件中心)
            canvas.drawArc(rectF, 0, 360, false, ringPaint2);
            // The sweep grows clockwise from the top: progress 50 gives 0.5 × 360 = 180 degrees.
            canvas.drawArc(rectF, -90, ((float) this.currentProgress / (float) totalProgress) * 360, false, ringPaint);// -90,从上方开始
            String strPercent = this.currentProgress + "%";
            txtWidth = textPaint.measureText(strPercent, 0, strPercent.length());
            // Subtracting half the measured width centers the text horizontally. The baseline sits
            // a quarter of the text height below the center.
            canvas.drawText(strPercent, getWidth() / 2 - txtWidth / 2, getHeight() / 2 + txtHeight / 4, textPaint);
        }
    }
    /**
     * No range check is made here, and onDraw uses the value as given.
     */
    public void setProgress(int progress) {
        this.currentProgress = progress;
        postInvalidate();
    }
}
