package com.valsadex.uirelated.otherabout.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * The Cancel and OK button row of the app's dialogs, placed in a dialog's layout by its full class
 * name. The dialog registers one listener for both buttons and tells them apart by comparing the
 * clicked view's id with getBaseDialogCancelbtn() and getBaseDialogOKbtn().
 */
public class BaseButtonDialog extends LinearLayout {

    private TextView mCancelBtn;
    private TextView mOkBtn;

    public BaseButtonDialog(Context context) {
        this(context, null);
    }

    public BaseButtonDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_base_button, this, true);
        mCancelBtn = (TextView) findViewById(R.id.base_dialog_cancel_btn);
        mOkBtn = (TextView) findViewById(R.id.base_dialog_ok_btn);
        mCancelBtn.setText(Strings.getString(R.string.App_Button_Cancel, context));
        mOkBtn.setText(Strings.getString(R.string.App_Button_OK, context));
    }

    /**
     * Sets the texts of the OK button and of the Cancel button, in that order.
     */
    public void setButtonText(String okText, String cancelText) {
        mOkBtn.setText(okText);
        mCancelBtn.setText(cancelText);
    }

    public void setBtnOnClickListener(View.OnClickListener listener) {
        mCancelBtn.setOnClickListener(listener);
        mOkBtn.setOnClickListener(listener);
    }

    public int getBaseDialogCancelbtn() {
        return R.id.base_dialog_cancel_btn;
    }

    public int getBaseDialogOKbtn() {
        return R.id.base_dialog_ok_btn;
    }
}
