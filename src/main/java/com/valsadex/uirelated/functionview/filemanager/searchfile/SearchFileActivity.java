/*
 * Searches files under a path on the connected device and keeps a per-device history of search
 * keywords. onCreate finds the views, reads the DLNA type and current path from the intent extras,
 * chooses a data source by device type, loads the history from the database and sets the
 * listeners. Submitting a query or tapping a history entry starts an asynchronous search through
 * FileDataAcceptAndOperation and saves the keyword. Results come back through
 * acceptFileListDataSuccful, which replaces the history area with the result list. History is
 * keyed by the device serial number, read from the storage API when the device type is 2 and from
 * FunctionSwitch otherwise.
 */
package com.valsadex.uirelated.functionview.filemanager.searchfile;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.ExplorFileListAdapter;
import com.valsadex.uirelated.functionview.filemanager.searchfile.adapter.SearchHistoryAdapter;
import com.valsadex.uirelated.functionview.filemanager.searchfile.bean.SearchKeyInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 文件搜索Activity
 *
 */
public class SearchFileActivity extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener
        , AdapterView.OnItemClickListener, SearchHistoryAdapter.OnDeleteClickLisenser,IExplorerManagerDelegate {

    private SearchView mSearchView;

    private ImageView mBackBtn;

    private ImageView mSelectView;

    private TextView mSearchHistoryEmpty;

    private RelativeLayout mShowSearchHistory;

    private TextView mHistoryTitle;

    private ImageView mHistoryDelete;

    private ListView mHistoryListView;

    private ListView mSearchFileListView;

    /**
     * The same list object is given to SearchHistoryAdapter, so removing entries here changes what
     * the adapter shows once it is notified.
     */
    private List<SearchKeyInfoBean> mSeachHistorList;

    private SearchHistoryAdapter mSearchHistoryAdapter;

    /**
     * Read from the intent extras; passed to the data source constructor and to every search
     * query.
     */
    private int mDlnaType;

    /**
     * Root path of every search, also stored with each saved keyword.
     */
    private String mCurrentPath;

    /**
     * Created in setDataSourceParameter during onCreate, so it exists before any search can start.
     */
    private  FileDataAcceptAndOperation fileDataAcceptAndOperation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this,
                Strings.getString(R.string.App_CenterProgress_Loading, SearchFileActivity.this));

        SystemUtil.setStatusBarColor(this);
        // Views are looked up first because initData sets texts and hints and toggles visibility
        // on them; listeners are attached last, once the data is in place.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mSearchView = (SearchView) findViewById(R.id.action_search_file);
        mBackBtn = (ImageView) findViewById(R.id.search_back);
        mSelectView = (ImageView) findViewById(R.id.search_file_select);
        mSearchHistoryEmpty =(TextView) findViewById(R.id.search_history_empty);
        mShowSearchHistory = (RelativeLayout) findViewById(R.id.show_search_history);
        mHistoryTitle = (TextView) findViewById(R.id.search_history_title);
        mHistoryDelete = (ImageView) findViewById(R.id.search_history_delete);
        mHistoryListView = (ListView) findViewById(R.id.search_history_list);
        mSearchFileListView = (ListView) findViewById(R.id.search_file_list);
    }

    private void initData() {
        // The launching intent is expected to carry extras; getInt yields 0 when the DLNA type key
        // is absent.
        Bundle bundle = getIntent().getExtras();
        mDlnaType = bundle.getInt(Constant.DLNA_TYPE);
        mCurrentPath = bundle.getString(Constant.CURRENT_PATH);
        // Needs mDlnaType, so it runs after the extras are read.
        setDataSourceParameter();
        mSearchView.setQueryHint(Strings.getString(R.string.File_Label_Search, this));
        setSearchViewParameter();
        mHistoryTitle.setText(Strings.getString(R.string.Search_History_Lable, this));
        mSearchHistoryEmpty.setText(Strings.getString(R.string.Search_History_Empty, this));
        acceptSearchHistory();
    }

    /**
     * 设置数据源参数
     */
    private void setDataSourceParameter() {
        // Device type 2 selects data source mode 2, logged as "Storage"; any other value selects
        // mode 1, logged as "WIFI". This activity is passed as the delegate, so search results
        // arrive in its callbacks.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            LogWD.writeMsg(this , 2 , "Storage");
            fileDataAcceptAndOperation = new FileDataAcceptAndOperation(SearchFileActivity.this, 2, mDlnaType);
        } else {
            LogWD.writeMsg(this , 2 , "WIFI");
            fileDataAcceptAndOperation = new FileDataAcceptAndOperation(SearchFileActivity.this, 1, mDlnaType);
        }
    }

    private void acceptSearchHistory(){
        String str;
        // The serial number chosen here scopes the history to the current device.
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            str = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        }else{
            str = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        mSeachHistorList = DataBaseManager.getInstance().acceptSearchKeyInfoBean(str);
        // With no entries, the empty text is shown instead of the panel and no adapter is created,
        // so mSearchHistoryAdapter stays null until there is history at load time.
        if(mSeachHistorList.size() == 0){
            mShowSearchHistory.setVisibility(View.GONE);
            mSearchHistoryEmpty.setVisibility(View.VISIBLE);
        }else{
            mShowSearchHistory.setVisibility(View.VISIBLE);
            mSearchHistoryEmpty.setVisibility(View.GONE);
            mSearchHistoryAdapter = new SearchHistoryAdapter(this , mSeachHistorList ,this);
            mHistoryListView.setAdapter(mSearchHistoryAdapter);
        }
    }

    private void initListener(){
        mBackBtn.setOnClickListener(this);
        mSelectView.setOnClickListener(this);
        mHistoryDelete.setOnClickListener(this);
        mSearchView.setOnQueryTextListener(this);
        mHistoryListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The select button is wired but takes no action.
        switch (v.getId()){
            case R.id.search_back:
                finish();
                break;
            case R.id.search_history_delete:
                clearAllSearchHistory();
                break;
            case R.id.search_file_select:
                break;
        }
    }

    private void clearAllSearchHistory(){
        LogWD.writeMsg(this, 4096,"清除所有搜索记录");
        String deviceSN;
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        }else{
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        // The database is cleared first; the list and view change only on success, and on failure
        // a failure toast is shown and the history is left as it was.
        if(DataBaseManager.getInstance().clearSearchTableDataForDevSn(deviceSN)){
            mSeachHistorList.clear();
            // The adapter already holds this list, so this passes back the same reference before
            // redrawing.
            mSearchHistoryAdapter.setmSeachHistorList(mSeachHistorList);
            mSearchHistoryAdapter.notifyDataSetChanged();
            mShowSearchHistory.setVisibility(View.GONE);
            mSearchHistoryEmpty.setVisibility(View.VISIBLE);
        }else{
            UtilTools.showResultToast(SearchFileActivity.this, false);
        }
    }

    /**
     * 监听历史搜索记录的list
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into mSeachHistorList because the adapter shows that list in
        // order.
        String searchHistoryKey = mSeachHistorList.get(position).getmSearchHistoryKey();
        LogWD.writeMsg(this, 4096,"搜索 searchHistoryKey："  + searchHistoryKey);
        searchFileBegin(searchHistoryKey);
        // The chosen keyword is saved again with a fresh time stamp, as for a typed query.
        addSearchKey2Sql(searchHistoryKey);
    }

    /**
     * 删除一条历史搜索记录
     * @param searchKeyInfoBean
     */
    @Override
    public void onDeleteClick(SearchKeyInfoBean searchKeyInfoBean) {
        // The delete uses the serial number stored in the entry, not the current device's. remove
        // works by identity here because the adapter hands back the very object taken from this
        // list.
        if(DataBaseManager.getInstance().deleteSearchRecordFromDevsnAndKey(searchKeyInfoBean.getmSearchHistoryDevSN(),searchKeyInfoBean.getmSearchHistoryKey())){
            mSeachHistorList.remove(searchKeyInfoBean);
            mSearchHistoryAdapter.setmSeachHistorList(mSeachHistorList);
            mSearchHistoryAdapter.notifyDataSetChanged();
            // When the last entry is removed, the panel is swapped for the empty text.
            if(mSeachHistorList.size() == 0){
                mShowSearchHistory.setVisibility(View.GONE);
                mSearchHistoryEmpty.setVisibility(View.VISIBLE);
            }
        }else{
            UtilTools.showResultToast(SearchFileActivity.this , false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        LogWD.writeMsg(this, 4096,"搜索 searchText："  + query);
        searchFileBegin(query);
        addSearchKey2Sql(query);
        // Returning false lets SearchView also perform its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing starts no search; a search runs only on submit.
        return false;
    }

    private void searchFileBegin(String searchKey){
        // Results arrive asynchronously through the IExplorerManagerDelegate callbacks below, not
        // as a return value. A new search starts with no nodes held (the storage disk pages from
        // their count).
        fileDataAcceptAndOperation.getmFileNodeArrayManager().clearFileNodeList();
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptSearchFileList(mCurrentPath, searchKey, mDlnaType,0);
    }

    /**
     * 将搜索关键字存放到数据库中
     * @param searchText
     */
    private void addSearchKey2Sql(String searchText){
        String deviceSN;
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        }else{
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        //将要搜索的关键字等其他信息存放到数据库中
        SearchKeyInfoBean searchKeyInfoBean = new SearchKeyInfoBean();
        searchKeyInfoBean.setmSearchHistoryKey(searchText);
        searchKeyInfoBean.setmSearchHistoryDevSN(deviceSN);
        searchKeyInfoBean.setmSearchPath(mCurrentPath);
        // The time is stored as the decimal text of System.currentTimeMillis().
        searchKeyInfoBean.setmSearchTime(System.currentTimeMillis()+"");
        DataBaseManager.getInstance().saveSearchKeyInfoBean(searchKeyInfoBean);
    }

    private void setSearchViewParameter(){
        // Framework ids are resolved by name at runtime; the null checks skip styling when the
        // view is not found.
        int searchPlateId = mSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = (View) mSearchView.findViewById(searchPlateId);
        if (searchPlate!=null) {
            int searchTextId = searchPlate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView searchText = (TextView) searchPlate.findViewById(searchTextId);
            if (searchText != null) {
                searchText.setTextColor(Color.BLACK);
                searchText.setHintTextColor(Color.GRAY);
                // The single-argument setTextSize uses sp units.
                searchText.setTextSize(12);
                searchText.setGravity(Gravity.CENTER_VERTICAL);
                // The cast expects the text field's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchText.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                searchText.setLayoutParams(layoutParams);
            }

            // Both private framework fields are changed by reflection. Any failure, such as a
            // missing field or a null searchText, is caught and printed, leaving the default
            // cursor and plate background.
            try {
                //-----------------set cursor color-----------------//
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                int cursorColorId = R.drawable.search_cursor_color;
                mCursorDrawableRes.set(searchText,cursorColorId);

                // getDeclaredField looks only in the runtime class of mSearchView, not in its
                // superclasses.
                Field searchPlateField = mSearchView.getClass().getDeclaredField("mSearchPlate");
                searchPlateField.setAccessible(true);
                View mSearchPlate = (View) searchPlateField.get(mSearchView);
                mSearchPlate.setBackgroundColor(Color.TRANSPARENT);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void acceptFileListDataSuccful(List<FileNode> fileNodes) {
        // A successful search lists the results, as the file list shows them, in place of the history.
        LogWD.writeMsg(this, 4096,"搜索 fileNodes.size()："  + fileNodes.size());
        // A new adapter is built for each result set, with edit mode turned off so the rows are
        // browse-only.
        ExplorFileListAdapter searchFileAdapter = new ExplorFileListAdapter(this, fileNodes, null);
        searchFileAdapter.setmIsNotNeedEditMode(true);
        mSearchFileListView.setAdapter(searchFileAdapter);
        // Both history views are hidden so that only the result list is visible.
        mShowSearchHistory.setVisibility(View.GONE);
        mSearchHistoryEmpty.setVisibility(View.GONE);
        mSearchFileListView.setVisibility(View.VISIBLE);
    }

    /**
     * Search errors leave the screen unchanged.
     */
    @Override
    public void acceptFileListDataError(int byDlnaRestError) {

    }

    @Override
    public void operationSuccful(int deleteFile) {

    }

    @Override
    public void operationError(int deleteFile, int byDlnaRestError) {

    }
}
