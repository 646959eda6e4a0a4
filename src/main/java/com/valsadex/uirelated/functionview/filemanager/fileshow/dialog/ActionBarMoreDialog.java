/*
 * Shows a full-width menu of file actions anchored to the bottom of the screen, turns each tap
 * into an empty message on the caller's Handler, and then closes itself. The caller builds it with
 * the four-argument constructor, may call setmRenameEnable, and then shows it. onCreate inflates
 * the layout, binds the views, applies the enable and visibility rules, and wires one shared click
 * listener. Rename state and the visibility flags are read only in onCreate, so they must be set
 * before the first show.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

/**
 * ActionBar 右边更多界面
 */
public class ActionBarMoreDialog extends Dialog implements View.OnClickListener {

    /**
     * Message codes sent as msg.what to mHandler; the receiving Handler switches on these values
     * to run the chosen action.
     */
    public static final int ACTION_BAR_MORE_ADD_QUICK_ACCESS = 205;
    public static final int ACTION_BAR_MORE_COPY = 206;
    public static final int ACTION_BAR_MORE_CUT = 207;
    public static final int ACTION_BAR_MORE_RENAME = 208;

    private Context mContext;
    private Handler mHandler;
    private TextView mQuickAccess;
    private View mLine1;
    private TextView mCopy;
    private View mLine2;
    private TextView mCut;
    private View mLine3;
    private TextView mRename;
    private TextView mCancel;
    /**
     * Read only by initData during onCreate; changing it after the dialog has been created does
     * not update the rename row.
     */
    private boolean mRenameEnable = false;
    /**
     * When true, hides quick access, copy, cut and their divider lines whether or not easy mode is
     * on.
     */
    private boolean mIsHide = false;


    public ActionBarMoreDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets mContext and mHandler, which initData and onClick depend on; the
     * one-argument constructor leaves both null.
     */
    public ActionBarMoreDialog(Context context, int themeResId,Handler handler,boolean ishide) {
        super(context, themeResId);
        this.mContext = context;
        mHandler = handler;
        this.mIsHide = ishide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action_bar_more);
        // Gravity BOTTOM with MATCH_PARENT width and WRAP_CONTENT height makes the window a sheet
        // across the bottom edge, as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // initView must run first because initData and initListener use the fields it fills.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mQuickAccess = (TextView)findViewById(R.id.more_action_bar_quick_access);
        mLine1 = findViewById(R.id.more_action_bar_line1);
        mCopy = (TextView)findViewById(R.id.more_action_bar_copy);
        mLine2 = findViewById(R.id.more_action_bar_line2);
        mCut = (TextView)findViewById(R.id.more_action_bar_cut);
        mLine3 = findViewById(R.id.more_action_bar_line3);
        mRename = (TextView)findViewById(R.id.more_action_bar_rename);
        mCancel = (TextView)findViewById(R.id.more_action_bar_cancel);
    }

    private void initData() {
        // A disabled TextView receives no clicks, so ACTION_BAR_MORE_RENAME can only be sent when
        // rename was enabled; the color only shows that state.
        if(mRenameEnable){
            mRename.setEnabled(true);
            mRename.setTextColor(mContext.getResources().getColor(R.color.apptakeaction));
        }else{
            mRename.setEnabled(false);
            mRename.setTextColor(mContext.getResources().getColor(R.color.apptextblack3));
        }
        mQuickAccess.setText(Strings.getString(R.string.File_More_Action_Label_Quick_Access,mContext));
        mCopy.setText(Strings.getString(R.string.File_More_Action_Label_Copy,mContext));
        mCut.setText(Strings.getString(R.string.File_More_Action_Label_Cut,mContext));
        mRename.setText(Strings.getString(R.string.Explorer_Button_File_Operate_Rename,mContext));
        mCancel.setText(Strings.getString(R.string.App_Button_Cancel,mContext));
        // Net result of the rules below: in easy mode or with mIsHide set, only rename and cancel
        // stay visible; otherwise quick access shows as well. Copy and cut end up hidden on every
        // path, and mLine1 keeps its layout default outside easy mode and hide mode.
        if(FunctionSwitch.APP_EASY_MODE){
            mQuickAccess.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
            mCopy.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
            mCut.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
        }else{
            mQuickAccess.setVisibility(View.VISIBLE);
            mCut.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
            mCopy.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
        }
        if(mIsHide){
            mQuickAccess.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
            mCopy.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
            mCut.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
        }
        // Applied after both branches above, so copy is hidden on every path.
        mCopy.setVisibility(View.GONE);
    }

    private void initListener() {
        mQuickAccess.setOnClickListener(this);
        mCopy.setOnClickListener(this);
        mCut.setOnClickListener(this);
        mRename.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Cancel matches but sends nothing; every tap then reaches dismiss, so the dialog closes
        // after any choice.
        switch (v.getId()){
            case R.id.more_action_bar_quick_access:
                mHandler.sendEmptyMessage(ACTION_BAR_MORE_ADD_QUICK_ACCESS);
                break;
            case R.id.more_action_bar_copy:
                mHandler.sendEmptyMessage(ACTION_BAR_MORE_COPY);
                break;
            case R.id.more_action_bar_cut:
                mHandler.sendEmptyMessage(ACTION_BAR_MORE_CUT);
                break;
            case R.id.more_action_bar_rename:
                mHandler.sendEmptyMessage(ACTION_BAR_MORE_RENAME);
                break;
            case R.id.more_action_bar_cancel:
                break;
        }
        dismiss();
    }

    public boolean ismRenameEnable() {
        return mRenameEnable;
    }

    /**
     * Must be called before the dialog is first shown, because initData reads the flag only once.
     */
    public void setmRenameEnable(boolean mRenameEnable) {
        this.mRenameEnable = mRenameEnable;
    }
}
