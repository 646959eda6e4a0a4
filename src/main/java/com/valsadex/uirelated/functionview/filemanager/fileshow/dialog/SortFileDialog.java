/*
 * Shows a dialog that lets the user pick one of eight file sort modes, each an int code from 201
 * to 208. onCreate inflates the layout, finds the rows, fills their labels, reads the saved mode
 * from SpUtils and highlights the matching row, then attaches click handling. A click maps the row
 * id to its code. If that code differs from the shared static DataContants.CURRENT_SORT_TYPE, the
 * code is written to both the static and the preferences, and CHANEAGE_SORT_MODE is sent to the
 * Handler given at construction. The dialog dismisses itself either way.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * 类描述：排序 Dialog
 */
public class SortFileDialog extends Dialog implements View.OnClickListener {
    /**
     * The message what value posted to mHandler after a new sort mode is stored; FileListSiteView
     * matches its handler case against this constant, so the two must stay equal.
     */
    public static final int CHANEAGE_SORT_MODE = 209;  // 改变排序模式
    private Context mContext;
    private LinearLayout mLayoutTimeUp;  // 向上
    private LinearLayout mLayoutTimeDown;
    private LinearLayout mLayoutNameUp;
    private LinearLayout mLayoutNameDown;
    private LinearLayout mLayoutSizeUp;
    private LinearLayout mLayoutSizeDown;
    private LinearLayout mLayoutTypeUp;
    private LinearLayout mLayoutTypeDown;

    private TextView mTvTimeDown;
    private TextView mTvTimeUp;
    private TextView mTvSizeDown;
    private TextView mTvSizeUp;
    private TextView mTvTypeup;
    private TextView mTvTypeDonw;

    private TextView mTvNameDown;
    private TextView mTvNameUp;

    private Handler mHandler;

    /**
     * This constructor leaves mContext and mHandler null; the three-argument constructor is the
     * one that supplies the Context that initData uses and the Handler that setSortType posts to.
     */
    public SortFileDialog(Context context) {
        super(context);
    }

    public SortFileDialog(Context context, int theme, Handler handler) {
        super(context, theme);
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * Created in initData, so it exists only after onCreate; setSortType uses it to persist the
     * chosen code.
     */
    private SpUtils mSpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches it; initData and
        // initListener then use the views that initView found.
        setContentView(R.layout.dialog_sort_file);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mLayoutTimeUp = (LinearLayout) findViewById(R.id.sort_time_up);
        mLayoutTimeDown = (LinearLayout) findViewById(R.id.sort_time_down);
        mLayoutNameDown = (LinearLayout) findViewById(R.id.sort_name_down);
        mLayoutNameUp = (LinearLayout) findViewById(R.id.sort_name_up);
        mLayoutSizeDown = (LinearLayout) findViewById(R.id.sort_size_down);
        mLayoutSizeUp = (LinearLayout) findViewById(R.id.sort_size_up);
        mLayoutTypeDown = (LinearLayout) findViewById(R.id.sort_type_down);
        mLayoutTypeUp = (LinearLayout) findViewById(R.id.sort_type_up);

        mTvTimeDown = (TextView) findViewById(R.id.sort_time_down_text);
        mTvTimeUp = (TextView) findViewById(R.id.sort_time_up_text);

        mTvNameDown = (TextView) findViewById(R.id.sort_name_down_text);
        mTvNameUp = (TextView) findViewById(R.id.sort_name_up_text);

        mTvSizeDown = (TextView) findViewById(R.id.sort_size_down_text);
        mTvSizeUp = (TextView) findViewById(R.id.sort_size_up_text);

        mTvTypeDonw = (TextView) findViewById(R.id.sort_type_down_text);
        mTvTypeup = (TextView) findViewById(R.id.sort_type_up_text);
    }

    private void initData() {
        mTvTimeDown.setText(Strings.getString(R.string.File_Operate_Label_Sort_Time, mContext));
        mTvTimeUp.setText(Strings.getString(R.string.File_Operate_Label_Sort_Time, mContext));

        mTvNameDown.setText(Strings.getString(R.string.File_Operate_Label_Sort_Name, mContext));
        mTvNameUp.setText(Strings.getString(R.string.File_Operate_Label_Sort_Name, mContext));

        mTvSizeDown.setText(Strings.getString(R.string.File_Operate_Label_Sort_Size, mContext));
        mTvSizeUp.setText(Strings.getString(R.string.File_Operate_Label_Sort_Size, mContext));

        mTvTypeDonw.setText(Strings.getString(R.string.File_Operate_Label_Sort_Type, mContext));
        mTvTypeup.setText(Strings.getString(R.string.File_Operate_Label_Sort_Type, mContext));

        // The SpUtils instance must exist before setCurrentSortModeSelect reads the stored mode on
        // the next line.
        mSpUtils = new SpUtils(mContext);
        setCurrentSortModeSelect();
    }

    /**
     * Highlights the row for the stored code. Time and name map odd codes to their down rows (201
     * time down, 203 name down), while type and size map odd codes to their up rows (205 type up,
     * 207 size up). For example, a stored 206 selects mLayoutTypeDown, and a code outside 201 to
     * 208 selects no row.
     */
    private void setCurrentSortModeSelect() {
        // When nothing has been saved yet, 201 is used, so the first opening highlights the
        // time-down row.
        int currentSortMode = mSpUtils.getInt(Constant.SAVW_SORT_MODE, 201);
        if (currentSortMode == 201) {
            mLayoutTimeDown.setSelected(true);

        } else if (currentSortMode == 202) {
            mLayoutTimeUp.setSelected(true);

        } else if (currentSortMode == 203) {
            mLayoutNameDown.setSelected(true);

        } else if (currentSortMode == 204) {
            mLayoutNameUp.setSelected(true);

        } else if (currentSortMode == 205) {
            mLayoutTypeUp.setSelected(true);

        } else if (currentSortMode == 206) {
            mLayoutTypeDown.setSelected(true);

        } else if (currentSortMode == 207) {
            mLayoutSizeUp.setSelected(true);

        } else if (currentSortMode == 208) {
            mLayoutSizeDown.setSelected(true);
        }
    }

    private void initListener() {
        mLayoutTimeUp.setOnClickListener(this);
        mLayoutTimeDown.setOnClickListener(this);
        mLayoutNameDown.setOnClickListener(this);
        mLayoutNameUp.setOnClickListener(this);
        mLayoutSizeDown.setOnClickListener(this);
        mLayoutSizeUp.setOnClickListener(this);
        mLayoutTypeDown.setOnClickListener(this);
        mLayoutTypeUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The id-to-code mapping must match the table in setCurrentSortModeSelect, or the row
        // highlighted on the next opening would not be the one that was tapped.
        switch (view.getId()) {
            case R.id.sort_size_up:
                setSortType(207);
                break;

            case R.id.sort_size_down:
                setSortType(208);
                break;

            case R.id.sort_name_up:
                setSortType(204);
                break;

            case R.id.sort_name_down:
                setSortType(203);
                break;

            case R.id.sort_time_up:
                setSortType(202);
                break;

            case R.id.sort_time_down:
                setSortType(201);
                break;

            case R.id.sort_type_up:
                setSortType(205);
                break;

            case R.id.sort_type_down:
                setSortType(206);
                break;

            default:
                break;
        }
    }

    /**
     * The comparison is against the in-memory static, not the stored preference. Example: with 201
     * current, tapping sort_name_up passes 204, which differs, so 204 is stored, message 209 is
     * posted and the dialog closes. Tapping sort_time_down passes 201, which only closes the
     * dialog.
     */
    private void setSortType(int sortType) {
        if (DataContants.CURRENT_SORT_TYPE != sortType) {
            DataContants.CURRENT_SORT_TYPE = sortType;
            LogWD.writeMsg(this, 2, "SAVW_SORT_MODE： " + DataContants.CURRENT_SORT_TYPE);

            // Persisting the code is what lets setCurrentSortModeSelect highlight this row the
            // next time the dialog opens.
            mSpUtils.putInt(Constant.SAVW_SORT_MODE, DataContants.CURRENT_SORT_TYPE);
            LogWD.writeMsg(this, 2, "返回上层重新获取数据");
            // The listener reloads its list when it receives this message, so it is posted only
            // when the mode has actually changed.
            mHandler.sendEmptyMessage(CHANEAGE_SORT_MODE);
            dismiss();
        } else {
            LogWD.writeMsg(this, 2, "是这个排序方式 无需处理");
            dismiss();
        }

    }
}
