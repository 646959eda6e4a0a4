/*
 * Shows one confirmation on the shared universal layout with the Cancel button hidden, so OK is
 * the only control. Because the dialog cannot be cancelled, pressing OK is the only way to close
 * it, and that guarantees the handler receives CLOSE_PAGE.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * Tells that the disk has been encrypted. Its one button closes it and sends CLOSE_PAGE (33) to
 * the handler, which EncryptionPdMange answers by closing its page.
 */
public class AddLockSussDialog extends Dialog implements View.OnClickListener {

    public static final int CLOSE_PAGE = 33;

    private Context mContext;
    private Handler mHandler;
    private BaseButtonDialog mBtnOk;

    public AddLockSussDialog(Context context, Handler handler) {
        super(context, R.style.wdDialog);
        mContext = context;
        mHandler = handler;
        // Back key and outside taps are disabled; without this the dialog could close without ever
        // sending CLOSE_PAGE.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_universal_layout);
        TextView title = (TextView) findViewById(R.id.dialog_universal_title);
        title.setText(Strings.getString(R.string.App_Add_Lock_Suss, mContext));
        mBtnOk = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);
        // Cancel is hidden by looking up its id inside the inflated button row.
        findViewById(mBtnOk.getBaseDialogCancelbtn()).setVisibility(View.GONE);
        mBtnOk.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnOk.getBaseDialogOKbtn()) {
            // The dialog is dismissed before the message is posted, so it is already gone when the
            // receiver closes its page.
            dismiss();
            if (mHandler != null) {
                mHandler.sendEmptyMessage(CLOSE_PAGE);
            }
        }
    }
}
