/*
 * Shows a confirmation dialog that, on OK, formats each selected storage entry on a background
 * thread and reports progress to the caller's Handler. The four-argument constructor supplies the
 * Handler and the list of integer identifiers, and onCreate inflates the layout and wires the
 * shared button bar to onClick. Cancel dismisses the dialog and posts what 6. OK dismisses it and
 * starts a worker that handles each identifier in list order: it posts what 4 with the identifier,
 * runs the format call, waits one second, then posts what 5 with the result. After the loop the
 * worker posts what 3 once.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.List;

public class FormatUStorageDialog extends Dialog implements View.OnClickListener{
    
    private TextView mTitleTv;
    private TextView mDesTv;
    private BaseButtonDialog mBtns;
    private Context context;
    
    private Handler handler;
    
    /**
     * The worker walks these identifiers in list order; an empty list makes it send only the final
     * what 3 message.
     */
    private List<Integer> mStorageFormatSelect;

    public FormatUStorageDialog(Context context) {
        super(context);
    }
    
    public FormatUStorageDialog(Context context, int theme, Handler handler, 
                                List<Integer> mStorageFormatSelect) {
        super(context, theme);
        this.context = context;
        this.handler = handler;
        this.mStorageFormatSelect = mStorageFormatSelect;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_format_ustorage);
        
        initViiew();
        initClickListener();
    }

    private void initViiew() {
        mTitleTv = findViewById(R.id.formaat_ustorage_title);
        mDesTv = findViewById(R.id.formaat_ustorage_describe);
        mBtns = findViewById(R.id.formaat_ustorage_button);
        mTitleTv.setText(Strings.getString(R.string.Settings_Label_Formatting, context));
        mDesTv.setText(Strings.getString(R.string.Settings_Label_Formatting_Title, context));
    }

    private void initClickListener() {
        mBtns.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        
        // Button ids come from the BaseButtonDialog getters rather than R constants, so matching
        // follows whatever ids that bar reports.
        if(v.getId() == mBtns.getBaseDialogCancelbtn()){
            dismiss();
            handler.sendEmptyMessage(6);
        }else if(v.getId() == mBtns.getBaseDialogOKbtn()){
            btnOkHandler2FormatUStorage();
        }
    }
    
    private void btnOkHandler2FormatUStorage(){
        dismiss();
        // The format calls and the sleeps run off the UI thread, and each sendMessage is delivered
        // on the Handler's own looper, so the receiver can update views.
        new Thread(){
            @Override
            public void run(){
                for(Integer i:mStorageFormatSelect){
                    Message msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = i;
                    handler.sendMessage(msg);
                    
                    // The returned int goes unchanged into msg2.obj, and the identifier goes into
                    // arg1, so the receiver can pair each result with its entry.
                    int reslut = UStorageDeviceCommandAPI.getInstance()
                                        .formDiskInfo(1, 1, "", i);
                    SystemClock.sleep(1000);
                    Message msg2 = Message.obtain();
                    msg2.what = 5;
                    msg2.obj = reslut;
                    msg2.arg1 = i;
                    handler.sendMessage(msg2);
                }
                handler.sendEmptyMessage(3);
            }
        }.start();
    }

}
