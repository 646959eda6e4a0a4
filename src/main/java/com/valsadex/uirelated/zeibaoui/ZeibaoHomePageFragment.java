/*
 * Hosts one bottom-tab page: the page index, set before the view is created, decides whether the
 * fragment's base layout is filled with the composite home view, file manager, local view or
 * settings view. The index is saved with the instance state and restored in onCreate, so a
 * recreated fragment builds the same page. The typed getters, the refresh method and the language
 * method all branch on this index.
 */
package com.valsadex.uirelated.zeibaoui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.ComplexSettingView;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.functionview.localmanager.LocalShowView;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * 底部按钮的每个界面
 */
public class ZeibaoHomePageFragment extends Fragment{
    public static final int FIRST_FRAGMENT = 0;
    public static final int SECOND_FRAGMENT = 1;
    public static final int THIRD_FRAGMENT = 2;
    public static final int FOURTH_FRAGMENT = 3;

    /**
     * Defaults to FIRST_FRAGMENT; setmNnumFragment must be called before onViewCreated, because
     * initView reads it there.
     */
    public int mNnumFragment;
    public View mFuncView;

    /**
     * Set from getActivity() in onViewCreated, so it is null until then.
     */
    public Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogWD.writeMsg(this, 8, "onCreateView()");

        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogWD.writeMsg(this, 8, "onViewCreated()");

        mContext = getActivity();

        initView(view);
    }

    /**
     * 根据fragment值设置页面的view
     *
     * @param showContentView
     */
    public void initView(View showContentView) {
        // The chosen view is built against showContentView (ZeibaoComplexMainView adds its layout
        // into that container); an index outside 0 to 3 leaves mFuncView unset.
        if (mNnumFragment == FIRST_FRAGMENT) {
            mFuncView = new ZeibaoComplexMainView(mContext, showContentView);/* 复合首页 */
        } else if (mNnumFragment == SECOND_FRAGMENT) {
            mFuncView = new FileManagerView(mContext, showContentView);/* 文件浏览 */
        } else if (mNnumFragment == THIRD_FRAGMENT) {
            mFuncView = new LocalShowView(mContext, showContentView);/* 本地浏览 */
        } else if (mNnumFragment == FOURTH_FRAGMENT) {
            mFuncView = new ComplexSettingView(mContext, showContentView);/* 设置 */
        }
    }

    public void reflashPage2Do() {
        // Only the home page refreshes; the null check covers calls made before onViewCreated has
        // built the view.
        if (mNnumFragment == FIRST_FRAGMENT) {
            if (mFuncView != null) {
            ((ZeibaoComplexMainView) mFuncView).reflashPage();
            }
        }
    }

    public void changeLanguage() {
        // Casts without a null check, so this expects initView to have built the view for the
        // current index.
        if (mNnumFragment == FIRST_FRAGMENT) {
            ((ZeibaoComplexMainView) mFuncView).changeLanguage();
        } else if (mNnumFragment == SECOND_FRAGMENT) {
            ((FileManagerView) mFuncView).changeLanguage();
        } else if (mNnumFragment == THIRD_FRAGMENT) {
            ((LocalShowView) mFuncView).changeLanguage();
        } else if (mNnumFragment == FOURTH_FRAGMENT) {
            ((ComplexSettingView) mFuncView).changeLanguage();
        }
    }

    public void setmNnumFragment(int mNnumFragment) {
        this.mNnumFragment = mNnumFragment;
    }

    private static final String KEY_NUM_FRAGMENT = "mNnumFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the saved index, falling back to the current value when the key is absent;
            // onCreate runs before onViewCreated, so initView sees the restored page.
            mNnumFragment = savedInstanceState.getInt(KEY_NUM_FRAGMENT, mNnumFragment);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_NUM_FRAGMENT, mNnumFragment);
    }

    public FileManagerView getmFileManagerView() {
        // Each getter returns the view only when this fragment holds that page and otherwise
        // returns null, so callers must check for null.
        if (mNnumFragment == SECOND_FRAGMENT) {
            return (FileManagerView) mFuncView;
        } else {
            return null;
        }
    }

    public ZeibaoComplexMainView getmComplexMainView() {
        if (mNnumFragment == FIRST_FRAGMENT) {
            return (ZeibaoComplexMainView) mFuncView;
        } else {
            return null;
        }
    }

    public LocalShowView getmLocalShowView() {
        if (mNnumFragment == THIRD_FRAGMENT) {
            return (LocalShowView) mFuncView;
        } else {
            return null;
        }
    }

}
