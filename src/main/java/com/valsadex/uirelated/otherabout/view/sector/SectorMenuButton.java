/*
 * Shows the icon and padding of the first ButtonData in its list. Each tap toggles a PopupWindow
 * that expand builds anew from the remaining entries, as text rows with their icons on the left.
 * The menu is measured before it is shown so it can be centred above the button. A row tap closes
 * the menu and reports the row's list index; any dismissal reports onCollapse, and expand reports
 * onExpand after showing.
 */
package com.valsadex.uirelated.otherabout.view.sector;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "add" button in the middle of the homepage's bottom bar. It shows the icon of the first
 * button of its list; a tap opens a menu above it with the other buttons (icon and text), and a
 * tap on one of those closes the menu and tells the listener that button's index.
 */
public class SectorMenuButton extends ImageView implements View.OnClickListener {

    /**
     * Holds the caller's list itself, so changes the caller makes to it appear the next time the
     * menu opens.
     */
    private List<ButtonData> mButtonDatas = new ArrayList<>();
    private ButtonEventListener mListener;
    private PopupWindow mMenu;

    public SectorMenuButton(Context context) {
        this(context, null);
    }

    public SectorMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
        setOnClickListener(this);
    }

    /**
     * An empty list leaves the current icon and padding as they are; only entry 0 is read here.
     */
    public void setButtonDatas(List<ButtonData> buttonDatas) {
        mButtonDatas = buttonDatas;
        if (buttonDatas.size() > 0) {
            ButtonData centre = buttonDatas.get(0);
            int padding = dp(centre.getIconPaddingDp());
            setPadding(padding, padding, padding, padding);
            setImageResource(centre.getIconResId());
        }
    }

    public void setButtonEventListener(ButtonEventListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mMenu != null && mMenu.isShowing()) {
            mMenu.dismiss();
        } else {
            expand();
        }
    }

    private void expand() {
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.VERTICAL);
        menuView.setBackgroundColor(0xFFFFFFFF);
        // Starts at 1 because entry 0 is this button itself. The reported index is the list
        // position, so the first row reports 1, and a list of fewer than two entries opens an
        // empty menu.
        for (int i = 1; i < mButtonDatas.size(); i++) {
            final int index = i;
            ButtonData data = mButtonDatas.get(i);
            TextView item = new TextView(getContext());
            item.setText(data.getText());
            item.setTextColor(0xFF333333);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setCompoundDrawablesWithIntrinsicBounds(data.getIconResId(), 0, 0, 0);
            item.setCompoundDrawablePadding(dp(10));
            item.setPadding(dp(16), dp(10), dp(24), dp(10));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mMenu is the popup this row belongs to, since expand replaces it each time
                    // before showing a new one.
                    mMenu.dismiss();
                    if (mListener != null) {
                        mListener.onButtonClicked(index);
                    }
                }
            });
            menuView.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // MeasureSpec.UNSPECIFIED used as a whole spec means size 0 with no limit, which gives the
        // menu's natural size; the offsets below need it before the popup is shown.
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The popup is focusable, so it receives the back key and touches that fall outside it.
        mMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background drawable is what lets outside touches and back close the popup on
        // older Android versions.
        mMenu.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        mMenu.setOutsideTouchable(true);
        mMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.onCollapse();
                }
            }
        });
        // showAsDropDown puts the menu's top-left at the anchor's bottom-left plus the offsets. A
        // 56px button with a 200x300 menu gives xOff -72 and yOff -356, so the menu's bottom meets
        // the button's top and it is centred across it.
        int xOff = (getWidth() - menuView.getMeasuredWidth()) / 2;
        mMenu.showAsDropDown(this, xOff, -(getHeight() + menuView.getMeasuredHeight()));
        if (mListener != null) {
            mListener.onExpand();
        }
    }

    /**
     * Truncates: 10dp at density 2.625 is 26.25, which becomes 26px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
