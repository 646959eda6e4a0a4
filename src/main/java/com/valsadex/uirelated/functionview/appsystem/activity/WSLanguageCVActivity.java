/*
 * onCreate wires the top bar and the list, then initData builds one row per choice with two
 * parallel lists: mLanguageBeans for the adapter and mCodes for the stored codes, so a row's
 * position is also its index in mCodes. A tap saves that code, sets LanguageInfo.isAUTO, switches
 * Strings to the chosen or the system language, broadcasts the change and closes the screen. Back
 * only closes it.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSChooseAdapter;
import com.valsadex.uirelated.otherabout.Language.LanguageInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSChooseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Language choice: Auto (follow the system) or one of the app's languages. The choice is kept
 * through LanguageInfo, so the application applies it at every start, and is applied now too:
 * open screens hear LANGUAGE_CHANGE_NOTIFY and reload their texts.
 */
public class WSLanguageCVActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Stored as the saved language when Auto is chosen; an empty saved value is also read as Auto.
     */
    private static final String AUTO = "auto";

    /** Codes of Strings, each shown under its own name. */
    private static final String[] LANGUAGE_CODES = {Strings.SCHINESE, Strings.TCHINESE, Strings.ENGLISH};
    /**
     * Read by the same index as LANGUAGE_CODES in initData, so both arrays must keep the same
     * length and order; a shorter array here throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] LANGUAGE_NAMES = {"简体中文", "繁體中文", "English"};

    private TextView mTitle;
    private ImageView mBack;
    private ListView mListView;
    private List<WSChooseBean> mLanguageBeans = new ArrayList<>();
    /**
     * Kept in step with mLanguageBeans by addBean: Auto at 0, then the three codes at 1 to 3,
     * which is how onItemClick maps a list position back to a code.
     */
    private List<String> mCodes = new ArrayList<>();
    private WSChooseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        SystemUtil.setStatusBarColor(this);

        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mListView = (ListView) findViewById(R.id.lv_language_list);
        mBack.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        initData();
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.Settings_Label_Language, this));
        String saved = LanguageInfo.getInstance().getSetLanguage(this);
        // When the saved value is empty, "auto" or one of LANGUAGE_CODES, exactly one row ends up
        // marked; any other saved value marks none.
        boolean isAuto = saved.equals("") || saved.equals(AUTO);
        mLanguageBeans.clear();
        mCodes.clear();
        addBean(AUTO, Strings.getString(R.string.Settings_Label_Auto, this), isAuto);
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            addBean(LANGUAGE_CODES[i], LANGUAGE_NAMES[i], !isAuto && LANGUAGE_CODES[i].equals(saved));
        }
        mAdapter = new WSChooseAdapter(this, mLanguageBeans, null);
        mListView.setAdapter(mAdapter);
    }

    private void addBean(String code, String title, boolean isSelect) {
        WSChooseBean bean = new WSChooseBean();
        bean.setWSChTitle(title);
        // The value is the row's index, read before the add: 0 for Auto, 1 for the first code.
        bean.setWSChValue(mCodes.size());
        bean.setChSelect(isSelect);
        mLanguageBeans.add(bean);
        mCodes.add(code);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on the rows being in the same order as mCodes, which addBean keeps.
        String code = mCodes.get(position);
        LanguageInfo.getInstance().setSetLanguage(this, code);
        LanguageInfo.isAUTO = AUTO.equals(code);
        if (AUTO.equals(code)) {
            // The system's own language, read from a context on the system configuration.
            Context systemContext = createConfigurationContext(Resources.getSystem().getConfiguration());
            Strings.initLanguage(systemContext);
            // Passes whatever Strings.getLanguage() returns after initLanguage, so the app follows
            // the system language read above.
            Strings.setLanguage(this, Strings.getLanguage());
        } else {
            Strings.setLanguage(this, code);
        }
        Intent intent = new Intent();
        intent.setAction("LANGUAGE_CHANGE_NOTIFY");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
        }
    }
}
