/*
 * Shows backed-up contacts as a list grouped by first spelling letter, with a side letter bar for
 * jumping between groups. With a non-empty device path, it downloads that backup through
 * ContactsBackupPathInstance, and a successful download is parsed by VCardHelperInstance, which
 * hands the list back through acceptContacts2FileFinish. Without a device path, it takes the list
 * held by MainFrameHandleInstance. In both cases groupingContact sets sort letters, sorts and
 * indexes the list on a worker thread, then posts GROUPING_CONTACT_FINISH so mHandler can hide the
 * progress dialog and bind the adapter or show the empty text. Side bar touches and list scrolling
 * both use the per-letter positions built during grouping.
 */
package com.valsadex.uirelated.functionview.contactsbackup.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.IUploadOrDownloadDelegate;
import com.valsadex.logicrelated.function.contactsbackup.VCardHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.contactsbackup.adapter.ContactDetailAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.CharacterParser;
import com.valsadex.uirelated.otherabout.valsadexUtil.PinyinComparator;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.SideBar;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ContactsBrowseView extends RelativeLayout implements SideBar.OnTouchingLetterChangedListener,
		AbsListView.OnScrollListener, IUploadOrDownloadDelegate, IReadOrWritePhoneContactsDelegate {
	private Context mContext;

	private TextView mNoBackupContact;
	private ListView mContactDetail;
	private SideBar mSideBar;
	private RelativeLayout mSideBarDialogRl;
	private TextView mSideBarDialog;
	
	//存放联系人列表
	private List<UserBean> mContactsList;
	//存放每个分类的首次索引位置
	private HashMap<String, Integer> mTypePosition = new HashMap<>();
	
	/**
	 * Posted both when grouping ends and when a download fails, so the handler covers success and
	 * failure; on failure the list is still null and the no-backup text is shown.
	 */
	public static final int GROUPING_CONTACT_FINISH = 10;
	/**
	 * A null or empty value selects the local-list branch in initData instead of downloading.
	 */
	private String mDevPath;

	public ContactsBrowseView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public ContactsBrowseView(Context context,String devPath) {
		super(context);
		this.mContext = context;
		this.mDevPath = devPath;
		init();
	}

	/**
	 * initView must run first, because initData writes into mNoBackupContact and initListener
	 * attaches to the list and side bar it looks up.
	 */
	private void init() {
		initView();
		initData();
		initListener();
	}

	private void initView() {
		View view = View.inflate(mContext, R.layout.view_contacts_browse, null);
		this.addView(view);

		mNoBackupContact = (TextView) view.findViewById(R.id.no_back_data);
		mContactDetail = (ListView) view.findViewById(R.id.backup_contact_detail);
		mSideBar = (SideBar) view.findViewById(R.id.backup_contact_detail_sidebar);
		mSideBarDialog = (TextView) view.findViewById(R.id.backup_contact_detail_dialog);
		mSideBarDialogRl = (RelativeLayout) view.findViewById(R.id.backup_contact_detail_dialog_rl);
	}

	public void initData() {

		mNoBackupContact
				.setText(Strings.getString(R.string.App_CenterProgress_Loading, mContext));

		if(!TextUtils.isEmpty(mDevPath)){
			MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
			ContactsBackupPathInstance.getInstance().downLoadOtherBackupContacts(mContext,mDevPath,this);
		}else{
			MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
			mContactsList = MainFrameHandleInstance.getInstance().getmContactsList();
			groupingContact();
		}
		
	}

	/**
	 * 开始分组联系人
	 * */
	private void groupingContact(){
		// Letter lookup and sorting run off the UI thread; views are only touched later in
		// mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				for(UserBean user : mContactsList){
					String userName = user.getUserName();
					// Users with no name keep their current sort letters; if those are null, they
					// are left out of mTypePosition below.
					if(userName != null){
						String firstName = CharacterParser.getOnlyFirstSpell(userName);
						user.setSortLetters(firstName);
						System.out.println("userName: " + userName + "  firstName: " + firstName);
					}
				}
				
				PinyinComparator pinyinComparator = new PinyinComparator();
				Collections.sort(mContactsList, pinyinComparator);
				
				// After sorting, the first index of each letter is recorded; e.g. sorted letters
				// A, A, B give {A:0, B:2}, because containsKey blocks the later A.
				for(int k =0; k <mContactsList.size();k++){
					String sortLetters = mContactsList.get(k).getSortLetters();
					if(sortLetters != null && !mTypePosition.containsKey(sortLetters)){
						mTypePosition.put(sortLetters,k);
					}
				}

				// mHandler was created with the constructing thread's looper, so the view updates
				// it performs run there rather than on this worker.
				mHandler.sendEmptyMessage(GROUPING_CONTACT_FINISH);
			}
		}).start();
		
	}
	
	/**
	 * 处理消息
	 * */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			int type = msg.what;
			switch (type) {
				case GROUPING_CONTACT_FINISH :
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
					// The list is null when the download failed, and empty when there is nothing
					// to show; both fall through to the no-backup message.
					if (mContactsList != null && mContactsList.size() > 0) {
						// 设置SideBar
						mSideBar.setTextView(mSideBarDialog, mSideBarDialogRl);
						mSideBar.setVisibility(VISIBLE);

						mNoBackupContact.setVisibility(GONE);
						mContactDetail.setVisibility(VISIBLE);

						// The adapter also receives mHandler and mTypePosition, so it shares the
						// same letter index and can post messages back here.
						ContactDetailAdapter mContactBrowseAdapter = new ContactDetailAdapter(mContext, mContactsList, mHandler,
								mTypePosition);
						mContactDetail.setAdapter(mContactBrowseAdapter);
					} else {
						mNoBackupContact.setText(Strings.getString(R.string.Contacts_No_Backup, mContext));
					}
					break;
				// Scrolls smoothly to the last contact; nothing in this class sends message 211,
				// and the handler is handed to the adapter.
				case 211:
					
					if (mContactDetail != null && mContactsList != null) {
						mContactDetail.smoothScrollToPosition(mContactsList.size() - 1);
					}
					break;
				
			}
		}
	};

	/**
	 * 侧边栏点击事件
	 */
	private void initListener() {

		// 侧边栏触摸事件
		mSideBar.setOnTouchingLetterChangedListener(this);
		//滑动联动侧边栏
		mContactDetail.setOnScrollListener(this);
	}

	/**
	 * 联动侧边栏 点击联动头部 根绝选中的A--Z定位相对应的列表
	 */
	@Override
	public void onTouchingLetterChanged(String s) {
		// Letters with no contacts have no entry, so touching them leaves the list where it is.
		if (mTypePosition.containsKey(s)) {
			Integer integer = mTypePosition.get(s);
			mContactDetail.setSelection(integer);
		}
	}

	/**
	 * 滑动时 侧边栏选中项跟随列表第一个可见项的字母
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// onScroll can fire before any list is loaded, or with an index past the end, so both
		// cases return early.
		if (mContactsList == null || firstVisibleItem >= mContactsList.size()) {
			return;
		}
		String letters = mContactsList.get(firstVisibleItem).getSortLetters();
		if (TextUtils.isEmpty(letters)) {
			return;
		}
		mSideBar.setSelectPosition(letters);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public String getmDevPath() {
		return mDevPath;
	}

	

	@Override
	public void uploadOrDownloadSuccessful(int type, String filePath,FileNode node) {
		//下载成功 开始读取联系人备份信息
		LogWD.writeMsg(this,2048,"下载成功 开始读取备份信息");
		// Parsing the downloaded file continues in acceptContacts2FileFinish, which starts the
		// grouping.
		VCardHelperInstance.getInstance().acceptContacts2File(filePath, this);
	}

	@Override
	public void uploadOrDownloadError(int type) {
		// mContactsList is never set on the download path before this, so the finish message shows
		// the no-backup text.
		mHandler.sendEmptyMessage(GROUPING_CONTACT_FINISH);
	}

	@Override
	public void checkContactsBackupEnvironment(boolean isFinish) {

	}

	

	@Override
	public void writeContacts2FileFinish(boolean isSuccessful) {

	}

	@Override
	public void writeContacts2FileProcess(int mPercent) {

	}

	@Override
	public void acceptContacts2FileFinish(List<UserBean> list) {
		LogWD.writeMsg(this,2048,"读取文件联系人数据成功");
		// Replaces the list with the parsed backup before regrouping, so grouping sorts and
		// indexes the downloaded contacts.
		mContactsList = list;
		groupingContact();
	}


	@Override
	public void acceptPhoneContactsFinish(List<UserBean> list) {

	}

	@Override
	public void writePhoneContactsFinish(boolean isSuccessful) {

	}

	@Override
	public void deleteContactsFinsish(boolean isSuccessful) {

	}

}
