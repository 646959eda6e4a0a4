/*
 * Confirmation dialog for deleting a fingerprint. It builds its texts in onCreate and reports only
 * a confirm, as an empty DELETE_SUSS message to the handler it was given; the deletion itself is
 * left to that handler.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintDetailsActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * Asks before a fingerprint is deleted, naming it. Confirm closes the dialog and sends
 * FingerPrintDetailsActivity.DELETE_SUSS to the handler, which deletes the fingerprint; Back only
 * closes it.
 */
public class FingerPrintDeleteDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String mName;
    private Handler mHandler;

    public FingerPrintDeleteDialog(Context context, String name, Handler handler) {
        super(context, R.style.wdDialog);
        mContext = context;
        mName = name;
        mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fingerprint_delete);
        TextView title = (TextView) findViewById(R.id.fingerprint_delete_title);
        TextView confirm = (TextView) findViewById(R.id.fingerprint_delete_confirm);
        TextView cancel = (TextView) findViewById(R.id.fingerprint_delete_cancel);
        // The name follows the delete label after one space, so the name "Thumb" gives the label
        // then " Thumb"; a null name shows the label alone.
        title.setText(Strings.getString(R.string.Fingerprint_Manage_Delete, mContext)
                + (mName == null ? "" : " " + mName));
        confirm.setText(Strings.getString(R.string.Fingerprint_Manage_Delete_Determine, mContext));
        cancel.setText(Strings.getString(R.string.Fingerprint_Manage_Delete_Cancel, mContext));
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so both buttons close the dialog whatever follows.
        dismiss();
        // Only confirm sends the message; with a null handler, confirm acts like Back.
        if (v.getId() == R.id.fingerprint_delete_confirm && mHandler != null) {
            mHandler.sendEmptyMessage(FingerPrintDetailsActivity.DELETE_SUSS);
        }
    }
}
