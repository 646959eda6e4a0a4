/*
 * Builds a password prompt from the shared universal layout: the edit row is made visible and
 * masked, and the OK button is relabelled Connect. The caller's bean supplies the SSID when the
 * dialog is created. On Connect, the bean is updated with the password and that same instance is
 * handed to the listener. Both buttons dismiss the dialog first.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.SmartWiFiConnectBean;

/**
 * Asks for the password of an encrypted network that the device is to join. Its title is the
 * network's SSID; Connect puts the typed password into the bean and hands the bean to the
 * IConnectClickListener; Cancel only closes the dialog.
 */
public class WifiInputPWDDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private SmartWiFiConnectBean mBean;
    private IConnectClickListener mConnectClickListener;
    private EditText mPasswordEdit;
    private BaseButtonDialog mBtnOkOrCancel;

    public WifiInputPWDDialog(Context context, SmartWiFiConnectBean bean) {
        super(context, R.style.wdDialog);
        mContext = context;
        mBean = bean;
    }

    /**
     * This must be set before the user presses Connect; if it is not, the password is stored in
     * the bean but no one is told.
     */
    public void setConnectClickListener(IConnectClickListener listener) {
        mConnectClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_universal_layout);
        TextView title = (TextView) findViewById(R.id.dialog_universal_title);
        // The bean from the constructor must be non-null, since its SSID is read here.
        title.setText(mBean.getSSID());
        findViewById(R.id.dialog_universal_edit_ll).setVisibility(View.VISIBLE);
        mPasswordEdit = (EditText) findViewById(R.id.dialog_universal_edit);
        mPasswordEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Hint, mContext));
        mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);
        // setButtonText takes the OK text first, so this relabels OK as Connect and keeps Cancel's
        // usual text.
        mBtnOkOrCancel.setButtonText(Strings.getString(R.string.App_Login_Label_Connect, mContext),
                Strings.getString(R.string.App_Button_Cancel, mContext));
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
            // The text is passed on as typed, with no length check, so an empty field gives the
            // listener an empty string.
            mBean.setPassWord(mPasswordEdit.getText().toString());
            if (mConnectClickListener != null) {
                mConnectClickListener.connectCustomWiFi(mBean);
            }
        }
    }
}
