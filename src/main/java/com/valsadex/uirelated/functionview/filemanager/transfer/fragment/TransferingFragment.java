/*
 * Lists the copy tasks held by CopyPasteInstance and keeps the list in step with them. Each reload
 * clears mTaskInfoBeen, copies in the elements of getmCopyTasks(), then binds or notifies a
 * TransferingAdapter. Reloads happen in initData, when the page becomes visible, and when mHandler
 * receives what=1. The add/remove and progress callbacks both post what=1, so their updates are
 * applied on the handler's thread.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.filemanager.transfer.adapter.TransferingAdapter;

import java.util.LinkedList;

/**
 * Description:正在传输列表页面
 */
public class TransferingFragment extends TransferBaseFragment implements View.OnClickListener {

    private ListView mTransferingList;

    /**
     * A local snapshot of the shared task list. addAll copies the elements in, so later changes to
     * the shared list show only after the next reload.
     */
    private LinkedList<CopyTaskInfoBean> mTaskInfoBeen = new LinkedList<>();

    private TransferingAdapter mTransferingAdapter;

    /**
     * what=0 only redraws the current rows; what=1 rebuilds the snapshot and redraws. Neither does
     * anything until an adapter exists.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mTransferingAdapter != null) {
                        mTransferingAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    if (mTransferingAdapter != null) {
                        mTaskInfoBeen.clear();
                        LinkedList<CopyTaskInfoBean> copyTaskInfoBeen = CopyPasteInstance.getInstance().getmCopyTasks();
                        // If the shared list is null, the snapshot stays empty and the adapter is
                        // not notified.
                        if (copyTaskInfoBeen != null) {
                            mTaskInfoBeen.addAll(copyTaskInfoBeen);
                            mTransferingAdapter.setmTaskInfoBeen(mTaskInfoBeen);
                            mTransferingAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reflashView();
        }
    }

    private void reflashView() {
        // Skipped until initView has set the list view, so a visibility change before then does
        // nothing.
        if (mTransferingList != null){
            mTaskInfoBeen.clear();
            LinkedList<CopyTaskInfoBean> mCopyTasks = CopyPasteInstance.getInstance().getmCopyTasks();
            if (mCopyTasks != null) {
                mTaskInfoBeen.addAll(mCopyTasks);
                // Creates and binds the adapter only the first time; later calls reuse it.
                if (mTransferingAdapter == null) {
                    mTransferingAdapter = new TransferingAdapter(mContext, mTaskInfoBeen);
                    mTransferingList.setAdapter(mTransferingAdapter);
                } else {
                    mTransferingAdapter.setmTaskInfoBeen(mTaskInfoBeen);
                    mTransferingAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void initView() {
        View view = View.inflate(mContext, R.layout.fragment_transfering, null);
        mParentView.addView(view);
        initChildView(view);
    }

    private void initChildView(View view) {
        mTransferingList = view.findViewById(R.id.transfer_transfering_list);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        mTaskInfoBeen.clear();
        LinkedList<CopyTaskInfoBean> copyTaskInfoBeen = CopyPasteInstance.getInstance().getmCopyTasks();
        if (copyTaskInfoBeen != null) {
            mTaskInfoBeen.addAll(copyTaskInfoBeen);
        }
        // Unlike reflashView, this always builds and binds a new adapter, even when the shared
        // list is null and the snapshot is empty. It needs initView to have run first.
        mTransferingAdapter = new TransferingAdapter(mContext, mTaskInfoBeen);
        mTransferingList.setAdapter(mTransferingAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;

        }
    }

    /**
     * Posts what=1 so the reload runs through mHandler, which skips it while no adapter exists.
     */
    @Override
    public void hasCopyDataAddOrRemove() {
        // Added or removed tasks need a full reload.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Uses the same full reload (what=1) as add/remove, not the redraw-only what=0, so each
     * progress update copies the whole task list again.
     */
    @Override
    public void updataCopyProcess() {
        // Progress reloads too: tasks added since the page's last reload (a new download or
        // upload) have no other event that lists them.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * No action on this page.
     */
    @Override
    public void topButtonClic() {

    }

}
