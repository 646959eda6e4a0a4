package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * Shown once the device's list of wireless networks has arrived: tells the user to pick the
 * network for the device to join. Its one button closes it.
 */
public class ConnectWiFiTipDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private BaseButtonDialog mBtnOk;

    public ConnectWiFiTipDialog(Context context) {
        super(context, R.style.wdDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_universal_layout);
        TextView title = (TextView) findViewById(R.id.dialog_universal_title);
        title.setText(Strings.getString(R.string.WiFiConfigView_Msg_WirelessSelectTip, mContext));
        mBtnOk = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);
        findViewById(mBtnOk.getBaseDialogCancelbtn()).setVisibility(View.GONE);
        mBtnOk.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
