/*
 * Reuses the universal layout with its content line shown as a tappable link, and routes all three
 * clicks through one onClick that compares view ids. Because the dialog cannot be cancelled, only
 * OK or Cancel can close it, and each posts its code to the handler with NOTICE_TYPE in arg1.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * The notice shown on the first launch: the terms of service, with the privacy policy one tap
 * away. Agreeing sends GeneralDialog.BUTTON_CLICK_OK (2200) and declining sends
 * GeneralDialog.BUTTON_CLICK_CANCEL (2201), both with arg1 NOTICE_TYPE (2), which InitFrameActivity
 * reads as "go on with the permission check" and "end the app".
 */
public class UserNoticeDialog extends Dialog implements View.OnClickListener {

    public static final int NOTICE_TYPE = 2;

    private Context mContext;
    private Handler mHandler;
    private BaseButtonDialog mBtnOkOrCancel;

    public UserNoticeDialog(Context context, Handler handler) {
        super(context, R.style.wdDialog);
        mContext = context;
        mHandler = handler;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_universal_layout);
        TextView title = (TextView) findViewById(R.id.dialog_universal_title);
        title.setText(Strings.getString(R.string.App_Terms_Of_Service, mContext));
        TextView content = (TextView) findViewById(R.id.dialog_universal_content);
        content.setVisibility(View.VISIBLE);
        content.setText(Strings.getString(R.string.Settings_Label_A_PrivacyPolicy, mContext));
        // Tapping the link opens the privacy page without dismissing the notice, so the user comes
        // back to the same choice.
        content.setOnClickListener(this);
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The view ids are compared in turn. Any other id, if one were ever wired to this
        // listener, is ignored and leaves the dialog open.
        if (id == R.id.dialog_universal_content) {
            MainFrameHandleInstance.getInstance().showWsPrivacyActivity(mContext);
        } else if (id == mBtnOkOrCancel.getBaseDialogOKbtn()) {
            dismiss();
            sendButton(GeneralDialog.BUTTON_CLICK_OK);
        } else if (id == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
            dismiss();
            sendButton(GeneralDialog.BUTTON_CLICK_CANCEL);
        }
    }

    /**
     * arg1 lets the receiver tell this notice apart from other dialogs that post the same what
     * codes. With a null handler the dialog still closes, but nothing is sent.
     */
    private void sendButton(int what) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = NOTICE_TYPE;
            mHandler.sendMessage(msg);
        }
    }
}
