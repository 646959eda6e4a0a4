/*
 * Answers whether the phone runs Android 5 or later, and colours the status bar. Every colouring
 * method ends in one private method that does nothing below Android 5, where
 * Window.setStatusBarColor does not exist.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.valsadex.onemodern.R;

/**
 * 系统版本及状态栏
 */
public class SystemUtil {

    public static boolean isAndroid5() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The status bar in the colour of the app's top bar.
     */
    public static void setStatusBarColor(Activity activity) {
        setStatusBarColor(activity, R.color.apptopbgcolor);
    }

    public static void setStatusBarColor(Activity activity, int colorId) {
        // colorId is a colour resource id; it is resolved to an ARGB value here.
        setStatusBarColorValue(activity, ContextCompat.getColor(activity, colorId));
    }

    /**
     * A black status bar, for full screen photo viewing.
     */
    public static void setStatusBarColor3(Activity activity) {
        setStatusBarColorValue(activity, Color.BLACK);
    }

    /**
     * The window must be flagged to draw system bar backgrounds, or the colour set on the next
     * line is not drawn.
     */
    private static void setStatusBarColorValue(Activity activity, int color) {
        if (isAndroid5()) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
