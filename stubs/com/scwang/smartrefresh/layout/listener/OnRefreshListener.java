/*
 * Stand-in for SmartRefreshLayout's OnRefreshListener (com.scwang.smartrefresh.layout.listener),
 * which no package registry here serves. Written from the app's calls.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called on the main thread when the user pulls the layout down far enough and lets go. The
 * receiver calls finishRefresh when its data is reloaded.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
