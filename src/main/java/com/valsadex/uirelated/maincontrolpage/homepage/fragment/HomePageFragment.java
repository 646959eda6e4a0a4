/*
 * Hosts one of several function views inside fragment_base, picked by the index mNnumFragment,
 * which setmNnumFragment sets before the view is created. onViewCreated builds that view through
 * initView. Later calls from the activity (refresh, language change, card status and the getters)
 * branch on the same index and cast mFuncView to the type built for it. The index is written to
 * the instance-state bundle and read back in onCreate, and setRetainInstance keeps the fragment
 * object across configuration changes.
 */
package com.valsadex.uirelated.maincontrolpage.homepage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.ComplexSettingView;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.CameraBackupView;
import com.valsadex.uirelated.functionview.filemanager.complexmainpage.ComplexMainView;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.functionview.filemanager.transfer.TransferView;
import com.valsadex.uirelated.functionview.localmanager.LocalShowView;
import com.valsadex.uirelated.maincontrolpage.homepage.HomepageActivity;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class HomePageFragment extends Fragment {

    /**
     * These four indexes are the values of mNnumFragment that initView recognises, one per tab.
     */
    public static final int FIRST_FRAGMENT = 0;
    public static final int SECOND_FRAGMENT = 1;
    public static final int THIRD_FRAGMENT = 2;
    public static final int FOURTH_FRAGMENT = 3;

    public Context mContext;
    /**
     * Stays 0, FIRST_FRAGMENT, unless setmNnumFragment or a restored bundle changes it.
     */
    public int mNnumFragment;
    /**
     * Holds the view built by initView. It is null before onViewCreated, or if the index matches
     * none of the four constants.
     */
    public View mFuncView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //当发生Activity生命周期改变时，其中的Fragment随之发生的改变，但是不会重新创建
        setRetainInstance(true);
        if (savedInstanceState != null) {
            // If the key is missing, the current field value is used as the default, so a value
            // set earlier through the setter is kept.
            mNnumFragment = savedInstanceState.getInt("mNnumFragment", mNnumFragment);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key has to match the one read in onCreate, or the index is lost when the fragment is
        // recreated.
        outState.putInt("mNnumFragment", mNnumFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogWD.writeMsg(this, 8, "onCreateView()");
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogWD.writeMsg(this, 8, "onViewCreated()");
        // The host activity serves as the context, and initView checks its type to choose the
        // third tab's view.
        mContext = getActivity();
        initView(view);
    }

    /**
     * 初始化view
     */
    public void initView(View fragView) {
        // An index outside 0 to 3 leaves mFuncView unchanged, so on first creation it stays null.
        if (mNnumFragment == FIRST_FRAGMENT) {
            mFuncView = new ComplexMainView(mContext,fragView);
        }else if(mNnumFragment == SECOND_FRAGMENT){
            mFuncView = new FileManagerView(mContext,fragView);

        }else if(mNnumFragment == THIRD_FRAGMENT){
            // HomepageActivity's third tab is the transfer list; the complex homepage's is the phone's files.
            mFuncView = mContext instanceof HomepageActivity ? new TransferView(mContext,fragView) : new LocalShowView(mContext,fragView);

        }else if(mNnumFragment == FOURTH_FRAGMENT){
            mFuncView = new ComplexSettingView(mContext,fragView);
        }
    }

    /**
     * 刷新一下显示特定的场景
     */
    public void reflashPage2Do(){
        // Only the first index has a refresh action; for any other index the call does nothing.
        if (mNnumFragment == FIRST_FRAGMENT) {
            if(mFuncView != null)
                ((ComplexMainView)mFuncView).reflashPage();
        }
    }

    /**
     * 修改显示语言
     */
    public void changeLanguage(){
        // Each branch casts to the view type that initView built for the same index; the third
        // index may hold a TransferView instead of a LocalShowView.
        if (mNnumFragment == FIRST_FRAGMENT) {
            ((ComplexMainView)mFuncView).changeLanguage();
        }else if(mNnumFragment == SECOND_FRAGMENT){
            ((FileManagerView)mFuncView).changeLanguage();
        }else if(mNnumFragment == THIRD_FRAGMENT){
            if (mFuncView instanceof LocalShowView)
                ((LocalShowView)mFuncView).changeLanguage();
        }else if(mNnumFragment == FOURTH_FRAGMENT){
            ((ComplexSettingView)mFuncView).changeLanguage();
        }
    }

    public void cardStatusChange(){
        if(mNnumFragment == FOURTH_FRAGMENT){
            // Acts only on the fourth index and only after the settings view has been built;
            // otherwise nothing happens.
            if(mFuncView != null && mFuncView instanceof ComplexSettingView)
                ((ComplexSettingView)mFuncView).cardStatusChange();
        }
    }

    /**
     * Call this before the view is created, because initView reads the index only once. Changing
     * it later doesn't rebuild mFuncView.
     */
    public void setmNnumFragment(int mNnumFragment) {
        this.mNnumFragment = mNnumFragment;
    }

    /**
     * These getters return null when the index names a different tab, so callers have to check the
     * result.
     */
    public FileManagerView getmFileManagerView() {
        if(mNnumFragment == SECOND_FRAGMENT)
            return (FileManagerView)mFuncView;
        return null;
    }

    public ComplexMainView getmComplexMainView() {
        if(mNnumFragment == FIRST_FRAGMENT)
            return (ComplexMainView) mFuncView;
        return null;
    }

    public CameraBackupView getmCameraBackupView() {
        // The extra type check means the third index returns a CameraBackupView only when
        // mFuncView really is one.
        if(mNnumFragment == THIRD_FRAGMENT && mFuncView instanceof CameraBackupView)
            return (CameraBackupView) mFuncView;
        return null;
    }

    public LocalShowView getmLocalShowView() {
        if(mNnumFragment == THIRD_FRAGMENT)
            return (LocalShowView) mFuncView;
        return null;
    }

}
