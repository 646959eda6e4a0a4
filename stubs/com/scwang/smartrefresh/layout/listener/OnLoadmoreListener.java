/*
 * Stand-in for SmartRefreshLayout's OnLoadmoreListener (com.scwang.smartrefresh.layout.listener),
 * which no package registry here serves. Written from the app's calls.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called on the main thread when the user pulls the layout up far enough at the end of its
 * content and lets go. The receiver calls finishLoadmore when the next page is in.
 */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
