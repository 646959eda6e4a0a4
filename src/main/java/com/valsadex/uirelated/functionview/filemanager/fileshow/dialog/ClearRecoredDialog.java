/*
 * Asks whether clearing records should also delete the files, offers two radio options, and
 * reports the answer to the caller's Handler. onCreate binds the views from a shared layout, sets
 * the localized texts and radio icons, and routes both buttons of the BaseButtonDialog to onClick.
 * Cancel only closes the dialog; OK closes it and sends BUTTON_CLICK_OK with a Boolean in obj.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;

import java.util.List;

public class ClearRecoredDialog extends Dialog implements View.OnClickListener{

    /**
     * msg.what of the result message; obj carries true to delete the files as well, or false to
     * remove only the records.
     */
    public static final int BUTTON_CLICK_OK = 400;

    private Context mContext;
    private Handler mHandler;
    private TextView mRemoveTitle;
    private RadioGroup mRadioGroup;
    private BaseButtonDialog mReamoveBtns;
    private List<FileNode> mAllSelectedFileNode;
    private RadioButton mRadioButton1,mRadioButton2;


    public ClearRecoredDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets mContext and mHandler; initView and onClick need both.
     */
    public ClearRecoredDialog(Context context, int themeResId,Handler handler) {
        super(context, themeResId);
        this.mContext = context;
        mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_music_group);
        initView();
        initListener();

    }

    private void initView() {
        mRemoveTitle = (TextView) findViewById(R.id.remove_music_delete_title);
        mRadioGroup = (RadioGroup) findViewById(R.id.remove_music_rg);
        mReamoveBtns = (BaseButtonDialog) findViewById(R.id.remove_music_button);
        mRadioButton1 = (RadioButton) findViewById(R.id.remove_music_not_delete);
        mRadioButton2 = (RadioButton) findViewById(R.id.remove_music_delete);
        // Each radio button gets its own drawable instance from the same resource, sized 60 by 60
        // pixels before it is attached.
        Drawable d1 = mContext.getResources().getDrawable(R.drawable.radio_buttom_select);
        // 这一步必须要做,否则不会显示.
        d1.setBounds(0, 0, 60, 60);
        mRadioButton1.setCompoundDrawables(d1, null, null, null);
        Drawable d2 = mContext.getResources().getDrawable(R.drawable.radio_buttom_select);
        // 这一步必须要做,否则不会显示.
        d2.setBounds(0, 0, 60, 60);
        mRadioButton2.setCompoundDrawables(d2, null, null, null);
        mRemoveTitle.setText(Strings.getString(R.string.File_Operate_Delete_Recored,mContext));
        mRadioButton1.setText(Strings.getString(R.string.File_Operate_Delete_Recored_And_NotDeleteFile,mContext));
        mRadioButton2.setText(Strings.getString(R.string.File_Operate_Delete_Recored_And_DeleteFile,mContext));
    }


    private void initListener() {
        mReamoveBtns.setBtnOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Button ids are compared with the ids that BaseButtonDialog reports, not with R.id
        // constants.
        if(view.getId()==mReamoveBtns.getBaseDialogCancelbtn()){
            dismiss();
        }else if(view.getId()==mReamoveBtns.getBaseDialogOKbtn()){
            // The dialog closes first, and the result is then queued to mHandler, so the caller
            // handles it with the dialog already gone.
            dismiss();
            int checkedRadioButtonID = mRadioGroup.getCheckedRadioButtonId();
            Message message = Message.obtain();
            message.what = BUTTON_CLICK_OK;
            // Only the not-delete option yields false; the delete option and a group with nothing
            // checked (id -1) both yield true, so deleting the files is what an empty selection
            // sends.
            if(checkedRadioButtonID==(R.id.remove_music_not_delete)){
                message.obj = false;
            }else{
                message.obj = true;
            }
            mHandler.sendMessage(message);
        }
    }
}
