package com.valsadex.uirelated.functionview.appsystem.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.onemodern.R;

/**
 * A setting page made of a list (setting_listview), a second list that starts hidden
 * (setting_listview2) and a save button that starts hidden (ws_main_okll_okbtn).
 */
public class WsCenterView extends CenterView {

    protected ListView mSettingListview;
    protected ListView mSettingListview2;
    protected TextView mSaveBtn;

    public WsCenterView(Context context) {
        super(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        getInflater().inflate(R.layout.ws_center_view, this);
        mSettingListview = (ListView) findViewById(R.id.setting_listview);
        mSettingListview2 = (ListView) findViewById(R.id.setting_listview2);
        mSaveBtn = (TextView) findViewById(R.id.ws_main_okll_okbtn);
    }
}
