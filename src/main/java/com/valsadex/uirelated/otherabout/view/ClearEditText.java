/*
 * Shows or hides a clear mark in the right compound drawable slot according to the text length,
 * rechecked after every text change. A finger lifted over that slot empties the field, and the
 * other compound drawables are kept.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear mark at its right end while it holds text; tapping the mark empties the
 * field.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setBounds is needed because setCompoundDrawables uses the bounds a drawable already has.
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.5f);
        mClearDrawable.setBounds(0, 0, size, size);
        // Run once here because text set from the layout arrives before the watcher is added.
        updateClearMark();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearMark();
            }
        });
    }

    private void updateClearMark() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = length() > 0 ? mClearDrawable : null;
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area spans from the left edge of the right padding, which includes the mark,
            // to the view's right edge.
            int left = getWidth() - getTotalPaddingRight();
            if (event.getX() >= left && event.getX() <= getWidth()) {
                // This fires afterTextChanged, which hides the mark again.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
