/*
 * Shows a bottom-anchored dialog listing past transfer history paths. Tapping a row stores that
 * row's path in the CopyPasteInstance singleton as the temporary upload path, posts
 * SELECT_HISTORY_PATH_BACK to the caller's Handler and closes the dialog. Tapping the delete icon
 * opens a GeneralDialog that uses the same Handler and the delete-history string, then closes this
 * dialog. onCreate wires the views in a fixed order: lookups, then data binding, then listeners.
 * The later two steps use fields that initView sets.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.TransferHistoryPathAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;

import java.util.List;

public class ShowUploadHitoryPathDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Message code sent to the supplied Handler after a path is picked. The message carries no
     * payload, so the receiver must read the path from CopyPasteInstance.
     */
    public static final int SELECT_HISTORY_PATH_BACK = 0xa0;

    private ListView mHistoryListView;
    private TextView mHistoryTitle;
    private ImageView mHistoryDelete;

    private Handler mHandler;
    private Context mContext;

    /**
     * Backs both the adapter and onItemClick, so list positions must match the adapter rows one to
     * one.
     */
    private List<TransferHistoryInfoBean> mTransferHistoryList;

    public ShowUploadHitoryPathDialog(Context context, int themeResId, Handler handler, List<TransferHistoryInfoBean> list) {
        super(context, themeResId);
        this.mContext = context;
        this.mHandler = handler;
        this.mTransferHistoryList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_transfer_history_path);

        getWindow().setGravity(Gravity.BOTTOM);   //设置弹窗位于屏幕底部
        // Full width with wrapped height, so the dialog spans the screen width and sits on the
        // bottom edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        initView();
        initData();
        initListener();
    }
    private void initView() {
        mHistoryTitle = (TextView) findViewById(R.id.transfer_history_path_title);
        mHistoryDelete = (ImageView) findViewById(R.id.transfer_history_path_delete);
        mHistoryListView = (ListView) findViewById(R.id.transfer_history_path_list);

        // The shared layout has a popupwindow_view part that this dialog hides.
        findViewById(R.id.popupwindow_view).setVisibility(View.GONE);
    }
    private void initData() {
        mHistoryTitle.setText(Strings.getString(R.string.Add_Transfer_History_Title,mContext));
        TransferHistoryPathAdapter historyS = new TransferHistoryPathAdapter(mContext, mTransferHistoryList);
        mHistoryListView.setAdapter(historyS);
    }
    private void initListener() {
        mHistoryDelete.setOnClickListener(this);
        mHistoryListView.setOnItemClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.transfer_history_path_delete) {
            // The confirmation gets the same Handler, so its outcome reaches the same receiver as
            // a path selection. This dialog is dismissed right after showing it, so only the
            // confirmation stays on screen.
            GeneralDialog generalDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler,R.string.Add_Transfer_History_Delete);
            generalDialog.setCanceledOnTouchOutside(false);
            generalDialog.show();
            dismiss();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        TransferHistoryInfoBean bean = mTransferHistoryList.get(position);
        // The path must be stored before the message is sent, because the Handler reads it back
        // from the singleton.
        CopyPasteInstance.getInstance().setmTempUploadPath(bean.getHistoryPath());

        mHandler.sendEmptyMessage(SELECT_HISTORY_PATH_BACK);
        dismiss();
    }
}
