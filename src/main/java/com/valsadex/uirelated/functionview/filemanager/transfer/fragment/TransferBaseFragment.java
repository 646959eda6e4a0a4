/*
 * Base page for the transfer screens: it inflates a shared container layout, then, once the view
 * exists, stores the hosting activity as mContext and the container as mParentView and calls
 * initView, initData and initListener in that order. Subclasses add their own content into
 * mParentView in initView and post handler messages using the codes declared here.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public abstract class TransferBaseFragment extends Fragment {

    public Context mContext;
    protected static final int REFLASH_ADAPTER = 0;   //刷新界面数据
    protected static final int REFLASH_ADAPTER_TO_TASKLIST = 1;   //重新获取任务列表
    protected static final int ACCEPT_DATABASE_FINISH = 2;//从数据库获取到数据了
    protected static final int FILE_NOT_EXIST = 3;   //文件不存在


    //父布局
    protected RelativeLayout mParentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogWD.writeMsg(this, 8, "onCreateView()");
        View parent = inflater.inflate(R.layout.fragment_album, container, false);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogWD.writeMsg(this, 8, "onViewCreated()");

        // mContext and mParentView are set before the hooks run, because subclasses use both in
        // initView.
        mContext = getActivity();
        mParentView = view.findViewById(R.id.camera_banckup_container);
        initView();
        initData();
        initListener();
    }

    public abstract void topButtonClic();

    public abstract void updataCopyProcess();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public abstract void hasCopyDataAddOrRemove();
}
