/*
 * Builds the transfer list screen inside a host view supplied by the caller, with three tabs
 * backed by a pager that holds an in-progress fragment, an upload fragment and a download
 * fragment. The two-argument constructor inflates the layout into the host's content container and
 * finds the tab labels and pager. It then creates the fragments and their adapter, and registers
 * itself with CopyPasteInstance as the copy-task delegate. Tab taps and page swipes keep the tab
 * backgrounds and the top-bar image in step with the current page. The top-bar image forwards its
 * click to whichever fragment is showing, and copy progress and completion callbacks are fanned
 * out to every fragment.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.filemanager.transfer.fragment.TransferBaseFragment;
import com.valsadex.uirelated.functionview.filemanager.transfer.fragment.TransferDownloadFragment;
import com.valsadex.uirelated.functionview.filemanager.transfer.fragment.TransferUploadFragment;
import com.valsadex.uirelated.functionview.filemanager.transfer.fragment.TransferingFragment;
import com.valsadex.uirelated.maincontrolpage.homepage.HomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.ViewPagerAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.view.LazThreeViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 传输列表
 */
public class TransferView extends RelativeLayout implements View.OnClickListener,LazThreeViewPager.OnPageChangeListener
,ITransferTaskDelegate{
    private Context mContext;
    protected RelativeLayout mParentview;
    private TextView mTransferUpload;
    private TextView mTransferDownload;
    private LazThreeViewPager mViewPager;
    protected TextView mTitle;
    protected RelativeLayout appTopBar;
    private ImageView mRightImage;
    private TextView mTransfering;

    /**
     * Page indexes; they must match the order in which fragments are added to mFragments in
     * initData.
     */
    protected final int TRANSFERING_FRAGMENT = 0;
    protected final int UPLOAD_FRAGMENT = 1;
    protected final int DOWNLOAD_FRAGMENT = 2;
    private ViewPagerAdapter mViewPagerAdapter;
    private TransferBaseFragment mTransferingFragment;
    private TransferBaseFragment mTransferUploadFragment;
    private TransferBaseFragment mTransferDownloadFragment;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Does no setup: views, fragments and the delegate registration stay unset, so only the
     * two-argument constructor yields a working screen.
     */
    public TransferView(Context context) {
        super(context);
    }

    public TransferView(Context context, View view) {
        super(context);
        this.mContext = context;
        // View lookup must come first, as initData and initListener use the views it finds.
        initView(view);
        initData();
        initListener();
    }

    private void initView(View view) {
        View con = View.inflate(mContext, R.layout.fragment_transfer, null);
        // The inflated layout must be added to the host before initChildView runs, since the tab
        // labels and pager are looked up through the host view and live inside that layout.
        initParentView(view,con);
        initChildView(view);
    }

    private void initChildView(View view) {
        mTransfering = (TextView) view.findViewById(R.id.app_transfer_transfering);
        mTransferUpload = (TextView) view.findViewById(R.id.app_transfer_upload);
        mTransferDownload = (TextView) view.findViewById(R.id.app_transfer_download);
        mViewPager = (LazThreeViewPager) view.findViewById(R.id.app_transfer_viewpager);
    }

    private void initParentView(View view,View con) {
        mParentview = (RelativeLayout) view.findViewById(R.id.app_show_contentview);
        mParentview.addView(con);
        appTopBar = (RelativeLayout) view.findViewById(R.id.app_topbar);
        mTitle = (TextView) view.findViewById(R.id.app_topbar_center_text);
        // The title is looked up through Strings with this view's context, like the tab labels in
        // initData.
        mTitle.setText(Strings.getString(R.string.App_Homepage_Label_Transfer,mContext));
        mRightImage = (ImageView) view.findViewById(R.id.app_topbar_right_image);
        // Starts with the edit-mode icon, matching the icon onPageSelected sets for the
        // in-progress page.
        mRightImage.setVisibility(View.VISIBLE);
        mRightImage.setImageResource(R.drawable.ic_join_edit_mode);
    }

    public void initData() {
        mTransfering.setText(Strings.getString(R.string.Transfer_Lable_Uploading,mContext));
        mTransferUpload.setText(Strings.getString(R.string.Transfer_Lable_Has_Upload,mContext));
        mTransferDownload.setText(Strings.getString(R.string.Transfer_Lable_Has_Download,mContext));
        mTransferingFragment = new TransferingFragment();
        mTransferUploadFragment = new TransferUploadFragment();
        mTransferDownloadFragment = new TransferDownloadFragment();

        // Add order fixes page positions 0, 1 and 2 to in-progress, upload and download, matching
        // the index constants.
        mFragments.add(mTransferingFragment);
        mFragments.add(mTransferUploadFragment);
        mFragments.add(mTransferDownloadFragment);

        // mContext must be a HomepageActivity, or this cast throws; the fragments are managed by
        // the child fragment manager of its third fragment.
        mViewPagerAdapter = new ViewPagerAdapter(((HomepageActivity)mContext).getmThirdFragment()
                .getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);

        // From here on the copy callbacks below reach this view.
        CopyPasteInstance.getInstance().setiTransferTaskDelegate(this);
    }

    private void initListener(){
        mTransfering.setOnClickListener(this);
        mTransferUpload.setOnClickListener(this);
        mTransferDownload.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
        mRightImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.app_transfer_transfering:
                // Each tab tap selects its page and repaints all three labels so only the chosen
                // one is highlighted; the same styling is set again in onPageSelected, so edits to
                // one should be mirrored in the other.
                mViewPager.setCurrentItem(TRANSFERING_FRAGMENT);
                mTransfering.setBackgroundResource(R.drawable.shape_blue_left_corner5);
                mTransferUpload.setBackgroundColor(getResources().getColor(R.color.appwhite));
                mTransferDownload.setBackgroundResource(R.drawable.shape_white_righ_tcorner5);
                break;
            case R.id.app_transfer_upload:
                mViewPager.setCurrentItem(UPLOAD_FRAGMENT);
                mTransfering.setBackgroundResource(R.drawable.shape_white_left_corner5);
                mTransferUpload.setBackgroundColor(getResources().getColor(R.color.apptakeaction));
                mTransferDownload.setBackgroundResource(R.drawable.shape_white_righ_tcorner5);
                break;
            case R.id.app_transfer_download:
                mViewPager.setCurrentItem(DOWNLOAD_FRAGMENT);
                mTransfering.setBackgroundResource(R.drawable.shape_white_left_corner5);
                mTransferUpload.setBackgroundColor(getResources().getColor(R.color.appwhite));
                mTransferDownload.setBackgroundResource(R.drawable.shape_blue_right_corner5);

                break;
            case R.id.app_topbar_right_image:
                topBarButtonClick();
                break;
            default:
                break;

        }

    }
    /**
     * Sends the top-bar action to the fragment on the current page; a position outside 0 to 2 does
     * nothing.
     */
    private void topBarButtonClick(){
        int currentIndex = mViewPager.getCurrentItem();
        if (currentIndex == TRANSFERING_FRAGMENT){
            // The null checks only matter if initData has not run, as with the one-argument
            // constructor.
            if (mTransferingFragment != null)
            mTransferingFragment.topButtonClic();
        }else if(currentIndex == UPLOAD_FRAGMENT){
            if (mTransferUploadFragment != null)
            mTransferUploadFragment.topButtonClic();
        }else if(currentIndex == DOWNLOAD_FRAGMENT){
            if (mTransferDownloadFragment != null)
            mTransferDownloadFragment.topButtonClic();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes land here: besides the tab styling, the top-bar image shows the edit-mode icon on
        // the in-progress page and the delete icon on the upload and download pages.
        switch (position){
            case TRANSFERING_FRAGMENT:
                mRightImage.setImageResource(R.drawable.ic_join_edit_mode);
                mTransfering.setBackgroundResource(R.drawable.shape_blue_left_corner5);
                mTransferUpload.setBackgroundColor(getResources().getColor(R.color.appwhite));
                mTransferDownload.setBackgroundResource(R.drawable.shape_white_righ_tcorner5);
                break;
            case UPLOAD_FRAGMENT:
                mRightImage.setImageResource(R.drawable.ic_app_delete);
                mTransfering.setBackgroundResource(R.drawable.shape_white_left_corner5);
                mTransferUpload.setBackgroundColor(getResources().getColor(R.color.apptakeaction));
                mTransferDownload.setBackgroundResource(R.drawable.shape_white_righ_tcorner5);
                break;
            case DOWNLOAD_FRAGMENT:
                mRightImage.setImageResource(R.drawable.ic_app_delete);
                mTransfering.setBackgroundResource(R.drawable.shape_white_left_corner5);
                mTransferUpload.setBackgroundColor(getResources().getColor(R.color.appwhite));
                mTransferDownload.setBackgroundResource(R.drawable.shape_blue_right_corner5);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void finishSngleCopyTaskCommandHandle(int errorcode, CopyTaskInfoBean copyTaskInfoBean) {

    }

    @Override
    public void finishAllCopyTaskCommandHandle() {
        // Every fragment is told its copy data changed, not just the visible one, so lists on the
        // other pages are current when the user switches.
        if(mTransferingFragment != null){
            mTransferingFragment.hasCopyDataAddOrRemove();
        }
        if(mTransferUploadFragment != null){
            mTransferUploadFragment.hasCopyDataAddOrRemove();
        }
        if(mTransferDownloadFragment != null){
            mTransferDownloadFragment.hasCopyDataAddOrRemove();
        }
    }

    @Override
    public void updataTransferProgress(int index, CopyTaskInfoBean copyTaskInfoBean) {
        // Every progress update is passed to all three fragments, each refreshing its own progress
        // display.
        if(mTransferingFragment != null){
            mTransferingFragment.updataCopyProcess();
        }
        if(mTransferUploadFragment != null){
            mTransferUploadFragment.updataCopyProcess();
        }
        if(mTransferDownloadFragment != null){
            mTransferDownloadFragment.updataCopyProcess();
        }
    }

}
