package com.valsadex.uirelated.otherabout.view.sector;

import android.content.Context;

/**
 * One button of a SectorMenuButton: its icon, the padding around the icon (dp) and its text.
 * The first button of the list is the menu's own centre button.
 */
public class ButtonData {

    private int iconResId;
    private float iconPaddingDp;
    private String text;

    private ButtonData(int iconResId, float iconPaddingDp) {
        this.iconResId = iconResId;
        this.iconPaddingDp = iconPaddingDp;
    }

    public static ButtonData buildIconButton(Context context, int iconResId, float iconPaddingDp) {
        return new ButtonData(iconResId, iconPaddingDp);
    }

    public int getIconResId() {
        return iconResId;
    }

    public float getIconPaddingDp() {
        return iconPaddingDp;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
