/*
 * Base activity that tints the status bar on creation and gives subclasses helpers for password
 * checks through the FingerprintIdentify singleton and for checking fingerprint entry names.
 * validation runs its checks in a fixed order and shows a toast for the first one that fails.
 */
package com.valsadex.uirelated;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.finger.fingerFp;

public class BaseActivity extends AppCompatActivity{




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        SystemUtil.setStatusBarColor(BaseActivity.this,R.color.apptopbgcolor);
    }




    /**
     * The verification code is only logged; callers get nothing back.
     */
    public void unlock(final String pwd) {

        FingerprintIdentify.getInstance();
        int code = FingerprintIdentify.verifyPassword(pwd);

        LogWD.writeMsg(this,8,"验证管理员密码 code: "+code);

    }


    public boolean isLogin()
    {
        FingerprintIdentify.getInstance();
        return FingerprintIdentify.isLogin();

    }

    /**
     * Only a checkHasPd result of 1 counts as having a password; every other code returns false.
     */
    public boolean isHavaPd()
    {
        FingerprintIdentify.getInstance();

        int code = FingerprintIdentify.checkHasPd();

        if (code == 1) {
            return true;
        }

        return false;
    }





    public  boolean validationStr(String str){
        // The pattern allows only ASCII letters, digits and characters from U+4E00 to U+9FA5, with
        // at least one character. "ab12" passes, while "ab_1", "a b" and "" fail, and a null str
        // throws.
        String regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";
        return str.matches(regex);
    }





    /**
     * The checks run in order: null or empty, longer than 8, disallowed characters, then a name
     * already in FunctionSwitch.fList. For example, "abc def" passes the length check at 7
     * characters but fails the character check.
     */
    public boolean validation(String str){

        if ((TextUtils.isEmpty(str))) {
            Toast.makeText(BaseActivity.this, Strings.getString(R.string.Fingerprint_Manage_Add_Hint,
                    BaseActivity.this), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Length counts UTF-16 units, so eight CJK characters are accepted and nine are rejected.
        if (str.length()> 8) {

            Toast.makeText(BaseActivity.this, Strings.getString(R.string.Fingerprint_Manage_Str_Length,
                    BaseActivity.this), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!validationStr(str)) {

            Toast.makeText(BaseActivity.this, Strings.getString(R.string.Fingerprint_Manage_Str,
                    BaseActivity.this), Toast.LENGTH_SHORT).show();

            return false;
        }

        if (FunctionSwitch.fList!=null && FunctionSwitch.fList.size()>0) {
            for (fingerFp fp : FunctionSwitch.fList) {

                // This is an exact, case-sensitive comparison with each stored entry name.
                if (fp.getname().equals(str)) {

                    Toast.makeText(BaseActivity.this, Strings.getString(R.string.Fingerprint_Manage_Str_Repeat,
                            BaseActivity.this), Toast.LENGTH_SHORT).show();

                    return false;
                }

            }
        }

        return true;

    }


}
