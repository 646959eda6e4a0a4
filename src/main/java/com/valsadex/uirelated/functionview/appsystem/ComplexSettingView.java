/*
 * Builds a simpler settings page: it inflates fragment_complex_setting into the host's
 * app_show_contentview container, sets the top-bar title and places one WsMainCv in the centre
 * area. changeLanguage rebuilds the title and centre panel through initData, and cardStatusChange
 * asks the current panel to refresh its items.
 */
package com.valsadex.uirelated.functionview.appsystem;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.maincv.WsMainCv;
import com.valsadex.uirelated.functionview.appsystem.view.CenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

public class ComplexSettingView extends RelativeLayout {
    private Context mContext;
    protected RelativeLayout mParentview;
    protected TextView mTitle;

    private SpUtils spUtils;
    private WifiDeviceHandle mWifiDeviceHandle;
    private WsMainCv wsMainCv;
    private RelativeLayout mShowContentView;
    private CenterView mShowView = null;

    /**
     * Builds nothing and leaves wsMainCv null, so with this constructor cardStatusChange does
     * nothing.
     */
    public ComplexSettingView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ComplexSettingView(Context context, View parent) {
        super(context);
        this.mContext = context;
        this.mTitle = mTitle;
        initChildView(parent);
        initData();
        initListener();
    }

    private void initChildView(View parent) {
        View view = View.inflate(mContext, R.layout.fragment_complex_setting, null);

        mParentview = parent.findViewById(R.id.app_show_contentview);
        mParentview.addView(view);

        mTitle = parent.findViewById(R.id.app_topbar_center_text);

        // 中间显示布局
        mShowContentView = view.findViewById(R.id.show_content_view);
    }

    /**
     * 初始化展示界面
     */
    private void initData() {
        mTitle.setText(Strings.getString(R.string.Settings_Label, mContext));

        wsMainCv = new WsMainCv(mContext, false);
        wsMainCv.setCvTitle(R.string.Settings_Label);
        // Needed because initData runs again from changeLanguage; without it, each language change
        // would stack another WsMainCv.
        mShowContentView.removeAllViews();
        mShowContentView.addView(wsMainCv);
    }

    public void changeLanguage() {
        initData();
    }

    public void cardStatusChange() {
        // Guards against the single-argument constructor, where no panel is ever created.
        if (wsMainCv != null) {
            wsMainCv.reflsahItem();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int what = msg.what;
        }
    };

    private void initListener() {
    }

}
