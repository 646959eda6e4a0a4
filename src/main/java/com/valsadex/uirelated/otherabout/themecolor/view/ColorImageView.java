package com.valsadex.uirelated.otherabout.themecolor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image buttons of the players and of the download dialog: an ImageView that shows its
 * pressed and disabled states by fading.
 */
public class ColorImageView extends ImageView {

    public ColorImageView(Context context) {
        super(context);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setImageAlpha(!isEnabled() ? 90 : (isPressed() ? 160 : 255));
    }
}
