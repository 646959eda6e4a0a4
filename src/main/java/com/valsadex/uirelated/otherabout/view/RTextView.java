/*
 * Gives the TextView a GradientDrawable background with 12dp corners and an outline in the text
 * colour, and pads the text so it clears the outline.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView drawn as a rounded badge: a rounded outline in its text colour around the text.
 */
public class RTextView extends TextView {

    public RTextView(Context context) {
        this(context, null);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        // The stroke width is the density cut down to an int (1px at density 1, 3px at 3). The
        // colour is read once here, so a later setTextColor leaves the outline unchanged.
        background.setStroke((int) density, getCurrentTextColor());
        setBackground(background);
        // 10dp on the sides and 3dp above and below (30 and 9 px at density 3). This replaces any
        // padding set in XML.
        int h = (int) (10 * density);
        int v = (int) (3 * density);
        setPadding(h, v, h, v);
    }
}
