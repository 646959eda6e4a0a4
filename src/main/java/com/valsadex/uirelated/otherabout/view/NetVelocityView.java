/*
 * Draws a download-speed gauge: a grey half ring, a blue arc laid over it whose sweep is the
 * speed's share of 10240 KB/s, and the speed as text. setSpeed clamps the value at zero and
 * requests a redraw with postInvalidate, which Android allows from any thread. onDraw works out
 * the whole geometry again from the current size on each draw, so the only state kept between
 * draws is mSpeed.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Speed gauge of the device speed test: a half ring whose coloured part grows with the speed (full
 * at MAX_SPEED_KB) and the speed as text below its middle. setSpeed takes KB/s.
 */
public class NetVelocityView extends View {

    /**
     * The speed that fills the whole arc: 10 * 1024 = 10240 KB/s, so 10 MB/s or more draws a full
     * half ring.
     */
    private static final int MAX_SPEED_KB = 10 * 1024;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mSpeed;

    public NetVelocityView(Context context) {
        this(context, null);
    }

    public NetVelocityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.LTGRAY);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(0xFF1E88E5);
        mTextPaint.setColor(0xFF333333);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
    }

    public void setSpeed(int speedKB) {
        mSpeed = Math.max(0, speedKB);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mRingPaint.getStrokeWidth();
        // The radius fits both half the width and the centre line at 80% of the height, minus one
        // stroke so the thick line stays inside the view; a 400x300 view gives min(200, 240) -
        // stroke.
        float radius = Math.min(getWidth() / 2f, getHeight() * 0.8f) - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() * 0.8f;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The start angle 180 is the left side, and a 180-degree sweep runs clockwise over the top
        // to the right side.
        canvas.drawArc(mRect, 180, 180, false, mRingPaint);
        // Capped at 1 so faster speeds do not sweep past the half ring; 5120 KB/s gives 0.5, a
        // 90-degree arc, and 20000 KB/s gives 1.
        float fraction = Math.min(1f, mSpeed / (float) MAX_SPEED_KB);
        canvas.drawArc(mRect, 180, 180 * fraction, false, mArcPaint);
        // 1536 shows as "1.5 MB/s" and 1023 as "1023 KB/s"; String.format uses the default locale,
        // so the decimal mark can be a comma.
        String text = mSpeed >= 1024
                ? String.format("%.1f MB/s", mSpeed / 1024f)
                : mSpeed + " KB/s";
        // drawText takes y as the baseline, so the text sits on the ring's centre line, between
        // the arc's two ends.
        canvas.drawText(text, cx, cy, mTextPaint);
    }
}
