package com.valsadex.uirelated.functionview.fingerprintmanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.valsadex.onemodern.R;

/**
 * Waiting dialog for the long disk operations (partition, encrypt, unlock, format): a spinning
 * progress bar above a line of text that the caller sets, also after show().
 */
public class PartitionProgressDialog extends Dialog {

    private TextView mTextView;
    private String mText;

    public PartitionProgressDialog(Context context) {
        super(context, R.style.wdDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_partition_progress);
        mTextView = (TextView) findViewById(R.id.partition_progress_text);
        if (mText != null) {
            mTextView.setText(mText);
        }
    }

    public void setText(String text) {
        mText = text;
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }
}
