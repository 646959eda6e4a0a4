/*
 * Draws the 27 entries of LETTERS in cells of equal height and maps a touch to a cell by its y.
 * dispatchTouchEvent takes every event, updates mChoose, tells the listener and shows the optional
 * popup text. Lifting or cancelling hides the popup but keeps the mark. setSelectPosition lets the
 * list move the mark without calling the listener back.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside the contact list: A to Z and #, top to bottom. Touching a letter tells
 * the listener and shows that letter in the given TextView (inside its given container) until the
 * finger lifts; setSelectPosition marks the letter of the list's first visible row.
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    private TextView mDialogText;
    private View mDialogContainer;
    /**
     * -1 means no letter is marked; otherwise this is an index into LETTERS.
     */
    private int mChoose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView dialogText, View dialogContainer) {
        mDialogText = dialogText;
        mDialogContainer = dialogContainer;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /**
     * A letter that is not in LETTERS, such as a lower-case one or null, leaves the mark as it is.
     * The view redraws only when the mark moves.
     */
    public void setSelectPosition(String letter) {
        for (int i = 0; i < LETTERS.length; i++) {
            if (LETTERS[i].equals(letter)) {
                if (mChoose != i) {
                    mChoose = i;
                    invalidate();
                }
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal slice of the height: 540px / 27 = 20px per cell.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? 0xFF1E88E5 : 0xFF666666);
            mPaint.setFakeBoldText(i == mChoose);
            // ascent is negative and descent positive, so subtracting their mean centres the
            // glyphs in the cell. With cell 20, ascent -11 and descent 3, letter 0 gets baseline
            // 10 + 4 = 14.
            float y = cell * i + cell / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // y = 250 in a 540px bar gives 250 / 540 * 27 = 12.5, cut to 12, which is "M"; y = 540
        // gives 27 and is dropped by the range check below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showDialog(null);
                break;
            default:
                // a new touch reports its letter even when that letter is already marked
                if (index >= 0 && index < LETTERS.length
                        && (index != mChoose || event.getAction() == MotionEvent.ACTION_DOWN)) {
                    // While the finger moves inside one cell, index equals mChoose and nothing is
                    // reported again.
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    showDialog(LETTERS[index]);
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the whole gesture on this view. Because
        // dispatchTouchEvent is overridden, onTouchEvent and any OnTouchListener are never
        // reached.
        return true;
    }

    /**
     * null hides the text and, if set, its container; the container is touched only when a
     * TextView was also given.
     */
    private void showDialog(String letter) {
        if (mDialogText != null) {
            mDialogText.setText(letter);
            int visibility = letter == null ? View.INVISIBLE : View.VISIBLE;
            mDialogText.setVisibility(visibility);
            if (mDialogContainer != null) {
                mDialogContainer.setVisibility(visibility);
            }
        }
    }

    /**
     * Receives the letter string from LETTERS, such as "A" or "#".
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
