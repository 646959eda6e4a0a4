/*
 * Shows the privacy policy page in a WebView under a top bar with a back button, and closes itself
 * when a device-offline broadcast arrives. onCreate sets up the views and starts loading
 * FunctionSwitch.contentURL, then registers the offline receiver. onDestroy unregisters that
 * receiver, so each instance registers exactly once and releases the same receiver object.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.view.ProgressWebView;

/**
 * 隐私权相关的
 */
public class WsPrivacyActivity extends Activity implements View.OnClickListener {
    private TextView titleTV;
    private ImageView backBtn;
    private ProgressWebView contentWV;
    /**
     * The URL is read once per activity instance, when the field is initialised during
     * construction.
     */
    private final String contentURL= FunctionSwitch.contentURL;
    /**
     * Assigned in registerBoadcastReceiverHandle, which onCreate calls; onDestroy passes this same
     * object to unregisterReceiver.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, otherwise Android throws; here
        // it also comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_privacy);
        SystemUtil.setStatusBarColor(this);
        initView();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView(){
        this.titleTV = (TextView)this.findViewById(R.id.app_topbar_center_text);
        this.backBtn = (ImageView)this.findViewById(R.id.app_topbar_left_image);
        this.contentWV = (ProgressWebView)this.findViewById(R.id.wv_settingView_privacy_content);
        this.backBtn.setVisibility(View.VISIBLE);
        this.backBtn.setImageResource(R.drawable.ic_app_back);
        this.backBtn.setOnClickListener(this);
        // With no unit argument, setTextSize uses scaled pixels (sp).
        this.titleTV.setTextSize(16);
        this.setComponentValue();
    }

    private void setComponentValue(){
        this.titleTV.setText(Strings.getString(R.string.Settings_Label_A_PrivacyPolicy,this));
        // setMixedContentMode exists only from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP subresources, while older versions keep their own default.
        if (Build.VERSION.SDK_INT >= 21) {
            this.contentWV.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        this.contentWV.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the app has handled the navigation, so tapping
                // a link in the policy loads nothing and the first page stays on screen.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() aborts the load when the certificate check fails, so the page stays
                // blank instead of continuing.
                handler.cancel();
            }
        });
        this.contentWV.loadUrl(this.contentURL);
    }

    @Override
    public void onClick(View view) {
        // Only the back image is given this listener in initView; the id check keeps any other
        // view from closing the screen.
        if (view.getId() == R.id.app_topbar_left_image){
            this.finish();
        }
    }

    public void registerBoadcastReceiverHandle(){
        IntentFilter mFilter = new IntentFilter();
        // The same literal is matched in onReceive, so both strings must change together.
        mFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        this.registerReceiver(mRegisterBoadcastReceiver,mFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only DEVICE_OFFLINE_NOTIFY, so through this registration the
            // action is never null and the default branch does not run.
            switch (intent.getAction()){
                case "DEVICE_OFFLINE_NOTIFY":
                    WsPrivacyActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }

}
