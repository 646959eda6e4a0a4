/*
 * Lets the user choose a copy destination, phone or device, and reports the choice to the caller's
 * Handler. It reuses the remove_music_group layout and its view ids, replacing the title and
 * option texts with the copy-to strings. Cancel only closes the dialog; OK closes it and sends
 * BUTTON_CLICK_OK with an Integer action code in obj.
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

public class CopyToDialog extends Dialog implements View.OnClickListener{

    /**
     * msg.what of the result; obj is BUTTON_ACTION_DOWNLOAD for the first option (copy to phone)
     * or BUTTON_ACTION_COPY for the second (copy to device).
     */
    public static final int BUTTON_CLICK_OK = 450;
    public static final int BUTTON_ACTION_DOWNLOAD = 1;
    public static final int BUTTON_ACTION_COPY = 2;

    private Context mContext;
    private Handler mHandler;
    private TextView mRemoveTitle;
    private RadioGroup mRadioGroup;
    private BaseButtonDialog mReamoveBtns;
    private List<FileNode> mAllSelectedFileNode;
    private RadioButton mRadioButton1,mRadioButton2;


    public CopyToDialog(Context context) {
        super(context);
    }

    /**
     * mContext and mHandler are set only here; the one-argument constructor leaves them null, and
     * initView and onClick use both.
     */
    public CopyToDialog(Context context, int themeResId, Handler handler) {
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
        // The first radio id, remove_music_not_delete, stands for copy to phone and the second for
        // copy to device, as the texts set below show.
        mRadioButton1 = (RadioButton) findViewById(R.id.remove_music_not_delete);
        mRadioButton2 = (RadioButton) findViewById(R.id.remove_music_delete);
        Drawable d1 = mContext.getResources().getDrawable(R.drawable.radio_buttom_select);
        // 这一步必须要做,否则不会显示.
        d1.setBounds(0, 0, 60, 60);
        mRadioButton1.setCompoundDrawables(d1, null, null, null);
        // Leaves 100 pixels between the 60-pixel icon and the option text.
        mRadioButton1.setCompoundDrawablePadding(100);
        Drawable d2 = mContext.getResources().getDrawable(R.drawable.radio_buttom_select);
        // 这一步必须要做,否则不会显示.
        d2.setBounds(0, 0, 60, 60);
        mRadioButton2.setCompoundDrawables(d2, null, null, null);
        mRadioButton2.setCompoundDrawablePadding(100);
        mRemoveTitle.setText(Strings.getString(R.string.Transfer_Copy_To,mContext));
        mRadioButton1.setText(Strings.getString(R.string.Transfer_Copy_To_Phone,mContext));
        mRadioButton2.setText(Strings.getString(R.string.Transfer_Copy_To_Device,mContext));
    }


    private void initListener() {
        mReamoveBtns.setBtnOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if(view.getId()==mReamoveBtns.getBaseDialogCancelbtn()){
            dismiss();
        }else if(view.getId()==mReamoveBtns.getBaseDialogOKbtn()){
            dismiss();
            // Read after dismiss; the radio group keeps its checked state because the views still
            // exist.
            int checkedRadioButtonID = mRadioGroup.getCheckedRadioButtonId();
            Message message = Message.obtain();
            message.what = BUTTON_CLICK_OK;
            // Any state other than the first option checked, including no selection (-1), maps to
            // BUTTON_ACTION_COPY; the int is autoboxed into obj as an Integer.
            if(checkedRadioButtonID==(R.id.remove_music_not_delete)){
                message.obj = BUTTON_ACTION_DOWNLOAD;
            }else{
                message.obj = BUTTON_ACTION_COPY;
            }
            mHandler.sendMessage(message);
        }
    }
}
