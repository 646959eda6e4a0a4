package com.valsadex.uirelated.otherabout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * Asks before the app is left with the back key. Cancel only closes the dialog; OK finishes the
 * activity that shows it and ends the app's process, as the first-run notice does when it is
 * declined.
 */
public class AppExitDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private BaseButtonDialog mBtnOkOrCancel;

    public AppExitDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_universal_layout);
        TextView title = (TextView) findViewById(R.id.dialog_universal_title);
        title.setText(Strings.getString(R.string.app_name, mContext));
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
