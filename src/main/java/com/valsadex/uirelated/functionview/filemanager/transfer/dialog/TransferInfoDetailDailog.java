/*
 * Shows one transfer task's name, size, source folder and destination folder, with a restart
 * button that stays visible only for status 4. Everything is filled in once, in onCreate, from the
 * task passed to the three-argument constructor, and clicking the button closes the dialog.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class TransferInfoDetailDailog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private Handler mHandler;

    private CopyTaskInfoBean mCopyTaskInfoBean;


    private TextView mTransferTitle;  //名字
    private TextView mTransferSize;  //文件大小
    private TextView mTransferFrom;
    private TextView mTransferTo;
    private TextView mTransferRestart;  //重启任务按钮

    public TransferInfoDetailDailog(Context context) {
        super(context);
    }

    /**
     * Stores the context and task that initData reads, plus a handler; the single-argument
     * constructor sets none of these.
     */
    public TransferInfoDetailDailog(Context context, Handler handler, CopyTaskInfoBean copyTaskInfoBean) {
        super(context, R.style.wdDialog);
        this.mContext = context;
        this.mHandler = handler;
        this.mCopyTaskInfoBean = copyTaskInfoBean;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, since findViewById looks up the views
        // inside it; initView in turn must run before initData and initListener, which use the
        // fields it fills.
        setContentView(R.layout.dialog_transfer_into_detail);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTransferTitle = findViewById(R.id.transfer_info_title);
        mTransferSize = findViewById(R.id.transfer_info_size);
        mTransferFrom = findViewById(R.id.transfer_info_from);
        mTransferTo = findViewById(R.id.transfer_info_to);
        mTransferRestart = findViewById(R.id.transfer_restart_btn);
    }

    private void initData() {
        FileNode fileNode = mCopyTaskInfoBean.getFileNode();
        String fileName = mCopyTaskInfoBean.getFileName();
        mTransferTitle.setText(fileName);
        // Folders get no size line, so the size view keeps whatever text its layout gives it.
        if (!mCopyTaskInfoBean.isFolder()) {
            String fileSize = fileNode.getmFileSize();
            mTransferSize.setText("文件大小： " + fileSize);
        }
        String fileFolder = mCopyTaskInfoBean.getFileFolder();
        // The from and to lines join a localized label from Strings.getString with the folder path
        // as stored in the task.
        mTransferFrom.setText(Strings.getString(R.string.Transfer_HasAdd_Transfer_From, mContext) + fileFolder);
        String saveFolder = mCopyTaskInfoBean.getSaveFolder();
        mTransferTo.setText(Strings.getString(R.string.Transfer_HasAdd_Transfer_To, mContext) + saveFolder);

        if (mCopyTaskInfoBean.getStatus() != 4) {  //只有失败的可以重启
            mTransferRestart.setVisibility(View.GONE);

        }
    }

    private void initListener() {
        mTransferRestart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The restart button only dismisses the dialog here.
        if (view.getId() == R.id.transfer_restart_btn) {
            dismiss();
        }
    }
}
