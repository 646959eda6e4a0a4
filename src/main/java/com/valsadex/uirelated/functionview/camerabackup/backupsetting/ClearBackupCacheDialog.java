/*
 * Bottom-anchored dialog that asks whether to delete the stored backup records for the saved
 * default backup path. onCreate inflates the layout and sizes the window, then finds the views
 * before filling in their localized texts and wiring the two labels to onClick. Tapping the action
 * label deletes the matching records through the backup database manager on the UI thread, shows a
 * success toast, asks the main frame to broadcast an album refresh and closes. The cancel label
 * only closes the dialog.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

public class ClearBackupCacheDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    private TextView mShowContent;

    private TextView mClearAction;

    private TextView mCancel;

    private SpUtils mSpUtils;

    public ClearBackupCacheDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor assigns mContext and mSpUtils, which initData and onClick both read.
     */
    public ClearBackupCacheDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        mSpUtils = new SpUtils(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_backup_cache);
        // Anchors the dialog at the bottom of the screen, stretched to full width, with a height
        // that wraps its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        initData();
        initListener();
    }

    private void initView(){
        mShowContent = findViewById(R.id.clear_backup_cache_content);
        mClearAction = findViewById(R.id.clear_backup_cache_title);
        mCancel = findViewById(R.id.clear_backup_cache_cancel);
    }

    private void initData(){
        mClearAction.setText(
                Strings.getString(R.string.Settings_Label_Backup_Delete_Record, mContext));

        mShowContent.setText(Strings.getString(R.string.Settings_Label_Backup_Delete_Record_Completion, mContext));

        mCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
    }

    private void initListener(){
        mClearAction.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The label with the title id is the confirm control.
            case R.id.clear_backup_cache_title:
                LogWD.writeMsg(this, 512, "清除备份记录：");
                // Reads the saved default backup path; when none was saved, the empty string is
                // passed to the record deletion.
                String backupPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
                DataBaseManager.getInstance().getmBackupDataBaseManager().deletePhoneBackupInfoRecordFromPath(backupPath);
                // Passes true, so the toast always reports success once the deletion call returns.
                UtilTools.showResultToast(mContext, true);
                MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
                dismiss();
                break;
            case R.id.clear_backup_cache_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

}
