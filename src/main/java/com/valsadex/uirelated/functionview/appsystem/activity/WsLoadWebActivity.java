/*
 * onCreate reads the page address and the page type from the intent extras, sets the title from
 * the type, blocks navigation from inside the page and loads the address once. Without extras the
 * title is the terms of service and nothing loads. Back closes the screen.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.view.ProgressWebView;

/**
 * Shows one page (Constant.WEB_HTML) in a WebView: the privacy policy when Constant.WEB_TYPE is
 * true, else the terms of service. Links inside the page are not followed.
 */
public class WsLoadWebActivity extends Activity implements View.OnClickListener {

    private TextView titleTV;
    private ImageView backBtn;
    private ProgressWebView contentWV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_web);
        SystemUtil.setStatusBarColor(this);

        titleTV = (TextView) findViewById(R.id.app_topbar_center_text);
        backBtn = (ImageView) findViewById(R.id.app_topbar_left_image);
        contentWV = (ProgressWebView) findViewById(R.id.wv_loadWeb_content);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageResource(R.drawable.ic_app_back);
        backBtn.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        String url = bundle != null ? bundle.getString(Constant.WEB_HTML) : null;
        // getBoolean gives false when the key is absent, which picks the terms-of-service title.
        boolean isFromPrivacy = bundle != null && bundle.getBoolean(Constant.WEB_TYPE);
        titleTV.setText(Strings.getString(isFromPrivacy ? R.string.Settings_Label_A_PrivacyPolicy
                : R.string.App_Terms_Of_Service, this));

        contentWV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true drops each link the page asks to open; the first loadUrl below
                // does not pass through this callback, so the page itself still loads.
                return true;
            }
        });
        // A missing WEB_HTML leaves the WebView empty rather than loading null.
        if (url != null) {
            contentWV.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
        }
    }
}
