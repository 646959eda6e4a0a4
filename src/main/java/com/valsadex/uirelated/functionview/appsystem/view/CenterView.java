package com.valsadex.uirelated.functionview.appsystem.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;

/**
 * Base of the setting pages (CV) that a settings screen shows one at a time. A page keeps the
 * string id of its title; subclasses inflate their own content into it and refresh it in
 * refreshChildValue when it becomes the top page again.
 */
public class CenterView extends LinearLayout {

    private int mTitleId;

    public CenterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(getContext());
    }

    public void setCvTitle(int titleId) {
        mTitleId = titleId;
    }

    public int getTitleId() {
        return mTitleId;
    }

    /**
     * Called when this page is shown again; subclasses reload what they show.
     */
    public void refreshChildValue() {
    }

    /**
     * Called when the page is dropped; subclasses let go of what they hold.
     */
    public void deleteObject() {
    }

    /**
     * Pushes a new page onto the WiFi settings screen, which shows it with its title.
     */
    public void sendAddNewView(CenterView view) {
        Message msg = Message.obtain();
        msg.what = WsWifiSettingCVActivity.HANDLER_MESSAGE_NAVBAR_PUSH_NEWVIEW;
        msg.obj = view;
        WsWifiSettingCVActivity.sendMessage(msg);
    }

    /**
     * Sends a message (e.g. 26 wait, 27 wait done, 24 back and refresh) to the WiFi settings screen.
     */
    public void sendHandleMsg(int what) {
        WsWifiSettingCVActivity.sendEmptyMessage(what);
    }
}
