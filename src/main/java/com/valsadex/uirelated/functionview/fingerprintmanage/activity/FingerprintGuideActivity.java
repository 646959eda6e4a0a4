/*
 * Shows the fingerprint guide: a localized title, prompt and OK button, with no back arrow and the
 * back key swallowed, so OK is the only way on. OK opens the admin password setup through
 * MainFrameHandleInstance, passing the isFirst flag taken from the launching intent together with
 * true.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

public class FingerprintGuideActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mBack;
    private TextView mTitle;

    private TextView title;
    private TextView prompt;
    private TextView confirm;
    private RelativeLayout topBarView;
    /**
     * Taken from the "isFirst" extra, false when absent, and passed unchanged to
     * showSettingAdminPwActivity.
     */
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_guide);

        isFirst = getIntent().getBooleanExtra("isFirst",false);

        initView();
        initData();
        initListener();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        topBarView = findViewById(R.id.app_top_bar);
        mBack = topBarView.findViewById(R.id.top_bar_left_img);
        mTitle = topBarView.findViewById(R.id.top_bar_title);

        title = findViewById(R.id.fingerprint_guide_title1);
        prompt = findViewById(R.id.fingerprint_guide_title2);
        confirm = findViewById(R.id.fingerprint_guide_confirm);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // Hidden because no listener is set on it and the back key is blocked as well.
        mBack.setVisibility(View.GONE);

        mTitle.setText(Strings.getString(R.string.Fingerprint_Manage_Fingerprint_Guide_Topbar_Title,this));
        title.setText(Strings.getString(R.string.Fingerprint_Manage_Fingerprint_Guide_Title,this));
        prompt.setText(Strings.getString(R.string.Fingerprint_Manage_Fingerprint_Guide_Prompt,this));
        confirm.setText(Strings.getString(R.string.App_Button_OK,this));

    }

    /**
     * 设置监听器
     */
    private void initListener() {
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fingerprint_guide_confirm) {//确定
            // This guide is not finished, so it stays beneath the password screen.
            MainFrameHandleInstance.getInstance().showSettingAdminPwActivity(this, isFirst, true);
        }

    }

    /**
     * Every back press is consumed, whatever the intent extras.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //禁用物理返回键
        if(keyCode == KeyEvent.KEYCODE_BACK) return true;

        return super.onKeyDown(keyCode, event);
    }

}
