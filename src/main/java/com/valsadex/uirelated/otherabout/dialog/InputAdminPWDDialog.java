/*
 * Shows a login dialog where the user picks the admin or guest role, enters a password, chooses
 * whether to remember it and connects. It builds its whole view in the constructor, not in
 * onCreate: initView inflates and binds the widgets, setComponentValue fills the localized text
 * and decides whether the error line shows, and initListener attaches the radio and connect
 * handlers. Switching role updates selectUseName and adjusts the password and remember controls.
 * Connect passes the role, the typed text and the checkbox state to the search-and-register
 * singleton, then dismisses.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class InputAdminPWDDialog extends Dialog implements  RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private Context mContext;

    private TextView titleTV;

    // 选择用户名-RadioGroup组件
    private RadioGroup useSelectRG;

    // 选择管理员-Radio1
    private RadioButton adminRB;

    // 选择访客-Radio2
    private RadioButton guestRB;

    // 输入密码-EditText
    private EditText inputPWDET;

    // 记住密码-CheckBox
    private CheckBox isRememberPWDCB;

    // 提交按钮
    private TextView connectBtnTV;

    private TextView errorTipContentTV;

    // 默认选择admin
    private String selectUseName = "admin";

    private boolean isRememberPwd = false;

    /**
     * Set from the constructor's isFirst; true hides the error line in setComponentValue.
     */
    private boolean mShowInputPwdIsFirst;

    private int curErrorCode = -1;

    /**
     * 构造方法
     *
     * @param context
     *            上下文
     * @param isFirst
     *            是否首次显示（首次不显示错误提示）
     */
    public InputAdminPWDDialog(Context context, boolean isFirst) {
        super(context, R.style.wdDialog);
        mContext = context;
        mShowInputPwdIsFirst = isFirst;

        // 初始化视图
        initView();

        // Must follow initView, because it writes to every widget that initView binds.
        setComponentValue();

        // 初始化监听器、事件处理器
        initListener();
    }

    /**
     * 初始化视图
     *
     */
    private void initView() {
        LogWD.writeMsg(this, 64, "initView()");
        View view;

        view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_login_input_pwd,
                (ViewGroup) findViewById(R.id.ll_loginView_rootView));

        // 设置自定义的布局文件
        setContentView(view);

        // 初始化组件
        titleTV = (TextView) view.findViewById(R.id.tv_loginView_title);
        useSelectRG = (RadioGroup) view.findViewById(R.id.rg_loginView_useSelect);
        adminRB = (RadioButton) view.findViewById(R.id.rb_loginView_admin);
        guestRB = (RadioButton) view.findViewById(R.id.rb_loginView_guest);
        inputPWDET = (EditText) view.findViewById(R.id.et_loginView_inputPwdComponent);
        isRememberPWDCB = (CheckBox) view.findViewById(R.id.cb_loginView_autoLogin);
        connectBtnTV = (TextView) view.findViewById(R.id.tv_loginView_connectBtn);
        errorTipContentTV = (TextView) view.findViewById(R.id.tv_loginView_errorTipContent);

    }

    /**
     * Public and safe to call again: it resets every label and reapplies the error visibility. It
     * always sets the admin hint, so calling it while guest is selected puts the admin hint back
     * on the cleared field.
     */
    public void setComponentValue() {
        LogWD.writeMsg(this, 64, "setComponentValue()");
        inputPWDET.setHint(Strings.getString(R.string.App_Login_Msg_InputAdminPWDTip, mContext));

        connectBtnTV.setText(Strings.getString(R.string.App_Login_Label_Connect, mContext));
        adminRB.setText(Strings.getString(R.string.Login_MSG_User_name, mContext));
        guestRB.setText(Strings.getString(R.string.Login_MSG_User_name_Guest, mContext));
        isRememberPWDCB.setText(Strings.getString(R.string.App_Login_Label_AutoLogin, mContext));
        errorTipContentTV.setText(Strings.getString(R.string.App_Login_Msg_ErrorTipContent, mContext));

        // The error text is always set; only its visibility depends on the flag.
        if (mShowInputPwdIsFirst) {
            errorTipContentTV.setVisibility(View.GONE);
        } else {
            errorTipContentTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化监听器，事件处理器
     */
    private void initListener() {
        // RadioGroup组件（RadioButton）的单击监听
        useSelectRG.setOnCheckedChangeListener(this);

        connectBtnTV.setOnClickListener(this);
    }

    /**
     * RadioButton组件的选中切换监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_loginView_admin:
                LogWD.writeMsg(this, 64, "onCheckedChanged() admin");
                selectUseName = "admin";
                // 启用密码编辑框
                inputPWDET.setEnabled(true);
                inputPWDET.setHint(Strings.getString(R.string.App_Login_Msg_InputAdminPWDTip, mContext));
                // 启用记住密码选项
                isRememberPWDCB.setEnabled(true);

                // 重置错误提示框
                if (errorTipContentTV.getText().toString().equals(Strings.getString(R.string.Login_MSG_Guest_Close, mContext))) {
                    errorTipContentTV.setVisibility(View.GONE);
                }

                break;
            case R.id.rb_loginView_guest:
                LogWD.writeMsg(this, 64, "onCheckedChanged() guest");
                selectUseName = "guest";
                // 初始化密码为空
                inputPWDET.setText("");
                inputPWDET.setHint("");
                // 禁用记住密码选项
                isRememberPWDCB.setChecked(false);
                isRememberPWDCB.setEnabled(false);

                // 重置错误提示框
                if (errorTipContentTV.getText().toString().equals(Strings.getString(R.string.App_Login_Msg_ErrorTipContent, mContext))) {
                    errorTipContentTV.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_loginView_connectBtn) {
            // 输入的密码
            String curInputPwd = inputPWDET.getText().toString();
            // Reads the state at click time: the role from selectUseName, the raw text from the
            // field and the checkbox's current value. The dialog closes right after the hand-off,
            // whatever that call returns.
            SearchAndRegistHandlerInstance.getInstance().startRgistLogin(selectUseName, curInputPwd, isRememberPWDCB.isChecked());
            dismiss();
        }
    }
}
