/*
 * Collects a name for a new fingerprint and, once validation accepts it, opens
 * FingerPrintEntryActivity with that name and model 1. initData loads the title, hint and button
 * texts through Strings, and the receiver runs it again on LANGUAGE_CHANGE_NOTIFY so the screen
 * follows a language switch. The same receiver is registered in onCreate and removed in onDestroy.
 * On DEVICE_OFFLINE_NOTIFY it cancels the phone backup accept and closes the screen.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加指纹
 */

public class FingerPrintAddActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mTopBarView;
    private ImageView mBack;
    private TextView mTitleText;
    private EditText mFingerprintAddEdit;
    private TextView mConfirm;
    /**
     * Created in registerBoadcastReceiverHandle; onDestroy unregisters this same instance.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fingerprint_add);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mTopBarView = findViewById(R.id.app_top_bar);
        mBack = mTopBarView.findViewById(R.id.top_bar_left_img);
        mTitleText = mTopBarView.findViewById(R.id.top_bar_title);
        mFingerprintAddEdit = findViewById(R.id.fingerprint_add_edit);
        mConfirm = findViewById(R.id.fingerprint_add_confirm);
        mBack.setImageResource(R.drawable.ic_app_back_white);
    }

    /**
     * Sets only language-dependent texts, so changeLanguage can rerun it without re-binding views
     * or listeners.
     */
    private void initData() {
        mTitleText.setText(Strings.getString(R.string.Fingerprint_Manage_Add, this));
        mFingerprintAddEdit.setHint(Strings.getString(R.string.Fingerprint_Manage_Add_Hint, this));
        mConfirm.setText(Strings.getString(R.string.Fingerprint_Manage_Add_Next, this));
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        Intent intent = new Intent();
        switch (viewId) {
            case R.id.top_bar_left_img:
                finish();
                break;

            case R.id.fingerprint_add_confirm:
                String name = mFingerprintAddEdit.getText().toString();
                // When validation rejects the name, the click ends here and nothing is started.
                if (!validation(name))
                    return;
                intent.setClass(this, FingerPrintEntryActivity.class);
                intent.putExtra("name",name);
                // The name and model 1 travel to FingerPrintEntryActivity; this screen stays on
                // the back stack beneath it.
                intent.putExtra("model",1);
                startActivity(intent);
                break;
        }
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 0x40, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    // The pending backup accept is cancelled even when the activity is already
                    // going away. Only finish is skipped in that case, so it is not called a
                    // second time.
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    if (isDestroyed() || isFinishing())
                        break;
                    finish();
                    break;
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Seven actions are registered, but onReceive acts only on language change and device offline;
     * the others fall to default and do nothing.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("CARD_INSEART_NOTIFY");
        intentFilter.addAction("CARD_PULLOUT_NOTIFY");
        intentFilter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        intentFilter.addAction("ALBUM_REFLASH_NOTIFY");
        intentFilter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private void changeLanguage() {
        initData();
    }

    /**
     * Each pattern is applied with matches, which requires the whole string to fit. The digit
     * pattern [0-9]* also accepts an empty string, so "" and "123" both show the digit toast. The
     * letter and CJK patterns have no quantifier, so they match exactly one character: "a" shows a
     * toast but "ab" shows none.
     */
    public void get(String string){
        Pattern p = Pattern.compile("[0-9]*"); //正则表达式
        Matcher m = p.matcher(string);
        if (m.matches()){
            Toast.makeText(this, "输入的是数字", Toast.LENGTH_SHORT).show();
        }
        Pattern p2 = Pattern.compile("[a-zA-Z]"); //正则表达式
        Matcher m2 = p2.matcher(string);
        if(m2.matches()){
            Toast.makeText(this, "输入的是字母", Toast.LENGTH_SHORT).show();
        }
        // The range U+4E00 to U+9FA5 lies in the CJK Unified Ideographs block; only a single such
        // character on its own triggers this toast.
        Pattern p3 = Pattern.compile("[\u4e00-\u9fa5]"); //正则表达式
        Matcher m3 = p3.matcher(string);
        if(m3.matches()){
            Toast.makeText(this, "输入的是汉字", Toast.LENGTH_SHORT).show();
        }
    }
}
