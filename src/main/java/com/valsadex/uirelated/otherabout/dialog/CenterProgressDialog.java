package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * The waiting dialog in the middle of the screen: a spinning progress bar above a message. With
 * no message (or an empty one) it says "loading".
 */
public class CenterProgressDialog extends Dialog {

    private Context mContext;
    private String mTitleMsg;

    public CenterProgressDialog(Context context) {
        this(context, null);
    }

    public CenterProgressDialog(Context context, String title_msg) {
        super(context, R.style.wdDialog);
        mContext = context;
        mTitleMsg = title_msg;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_center_progress);
        TextView message = (TextView) findViewById(R.id.center_progress_text);
        if (TextUtils.isEmpty(mTitleMsg)) {
            message.setText(Strings.getString(R.string.App_CenterProgress_Loading, mContext));
        } else {
            message.setText(mTitleMsg);
        }
    }
}
