/*
 * Shows a dialog with a three-column grid of album FileNodes and lets the user toggle each node's
 * selected flag in place. The list passed to the constructor is kept by reference, not copied, so
 * the toggles change the same FileNode objects the caller holds. The confirm button posts message
 * 4 to the caller's handler and then closes the dialog, and the caller reads the chosen albums
 * from its own list.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter.ChooseCameraGridAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.LinkedList;

/**
 * 备份相册选择弹窗
 */
public class CameraBackupChooseDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RecyclerView mGridRecyclerView;
    private TextView mInstructionsTextView,
            mConfirm;
    private Handler parentHandler;
    private LinkedList<FileNode> allPhotoAlbum;
    private ChooseCameraGridAdapter cameraGridAdapter;

    /**
     * files must be non-null, because its size is logged right away.
     */
    public CameraBackupChooseDialog(Context context, LinkedList<FileNode> files, Handler handler) {
        super(context, R.style.wdDialog);
        mContext  = context;
        allPhotoAlbum = files;
        parentHandler  = handler;
        LogWD.writeMsg(this,8 , "allPhotoAlbum.size:  " + files.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData uses the views that initView looks up, and initListener needs
        // the adapter that initData creates.
        setContentView(R.layout.dialog_backup_camera_choose);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinds every grid cell from the current selection flags each time the dialog is shown,
        // so the cells always match the flags in the list.
        cameraGridAdapter.notifyDataSetChanged();
    }

    private void initView(){
        mGridRecyclerView = findViewById(R.id.choose_camera_recyclerView);
        mConfirm = findViewById(R.id.choose_camera_confirm);
        mInstructionsTextView = findViewById(R.id.choose_camera_instructions_tv);
    }

    private void initData(){
        mConfirm.setText(Strings.getString(R.string.App_Button_OK, mContext));
        mInstructionsTextView.setText(Strings.getString(R.string.Backup_Setting_Lable_Select_BackupCamera, mContext));
        // Three cells per row, so for example seven albums take three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mGridRecyclerView.setLayoutManager(layoutManager);
        cameraGridAdapter = new ChooseCameraGridAdapter(mContext, allPhotoAlbum);
        mGridRecyclerView.setAdapter(cameraGridAdapter);

    }

    private void initListener(){
        mConfirm.setOnClickListener(this);
        cameraGridAdapter.setOnItemClickListener(itemClickListener);
    }



    /**
     * position indexes allPhotoAlbum, the same list the adapter was built from, so grid positions
     * and list entries line up; only the tapped cell is redrawn.
     */
    ChooseCameraGridAdapter.ItemClickListener itemClickListener = new ChooseCameraGridAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            FileNode fileNode = allPhotoAlbum.get(position);
            if(fileNode.ismFileIsSelected()){
                fileNode.setmFileIsSelected(false);
            }else{
                fileNode.setmFileIsSelected(true);
            }
            cameraGridAdapter.notifyItemChanged(position);
        }
    };

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.choose_camera_confirm:
                // Only the what code is sent and no selection data is attached, so the receiver
                // has to read the flags from the list it passed in.
                parentHandler.sendEmptyMessage(4);
                dismiss();
                break;
        }
    }
}
