/*
 * Lists the storage cards of the registered device and lets the user pick one to format.
 * acceptRootFileList sends command 0x0000019A through the JNI communication instance, with this
 * activity as callback. recallHandleSuccess turns the returned AclDirList into StorageCardInfoBean
 * entries, and the handler builds the list adapter on the main thread. Tapping a card checks its
 * size through UStorageDeviceCommandAPI and makes it the only selection; getSelectCard then copies
 * selected card types into mStorageFormatSelect on a worker thread. The format button opens
 * FormatUStorageDialog with the handler and that list, and the handler's STORAGE_FORMAT_* cases
 * show progress, show the result and reload the list.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.UsbDiskInfo;
import com.filemanagersdk.httpserver.commandhandler.GetXmlData;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BackupPathSelectAdapter;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.FormatUStorageDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.List;

//格式化设备中的存储卡
public class WsFormatActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener,IRecallHandle
{

    private ListView mStorageCardList;
    private TextView mStorageFormat;
    private TextView mTvNotice;
    private TextView mTvNotice128;
    private BackupPathSelectAdapter storageFormatListAdapter;
    /**
     * mStorageFormatDeviceList holds one bean per card from the last reply, in reply order, so
     * list positions index it directly. mStorageFormatSelect holds card types (0 for USB, 1
     * otherwise), not positions.
     */
    private List<StorageCardInfoBean> mStorageFormatDeviceList = new ArrayList<>();
    private List<Integer> mStorageFormatSelect = new ArrayList<>();
    /**
     * 256*1024*1024 = 268435456 still fits in an int, and multiplying by 1024L widens the result
     * to long: 274877906944, that is 256 times 1024 cubed. A card whose reported size is larger
     * than this can't be selected.
     */
    private long mMaxSize=256*1024*1024*1024L;

	protected TextView mTitle;
	protected ImageView mBack;
    /**
     * These are handler message codes. GET_CARD_FORMAT re-runs getSelectCard, and the
     * STORAGE_FORMAT_* codes carry format start, end, result and cancel.
     */
    public static final int GET_CARD_INFO_END = 0;
    public static final int GET_CARD_FORMAT = 1;

    public static final int GET_CARD_FORMAT_END = 2;
    public static final int STORAGE_FORMAT_END = 3;
    public static final int STORAGE_FORMAT_END_START = 4;
    public static final int STORAGE_FORMAT_END_RESULRT = 5;
    public static final int STORAGE_FORMAT_CANCEL = 6;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_format);
		SystemUtil.setStatusBarColor(WsFormatActivity.this);
		initView();
		initData();
		initListener();
	}
	
	private void initView()
	{
		mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
		mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
		 mStorageCardList= (ListView) findViewById(R.id.ws_storage_format_lv);
		 mStorageFormat= (TextView) findViewById(R.id.ws_storage_format_tv);
		 mTvNotice = (TextView) findViewById(R.id.ws_storage_format_notice);
		 mTvNotice128= (TextView) findViewById(R.id.ws_storage_format_notice_128);
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		StorageCardInfoBean storageCardInfoBean = mStorageFormatDeviceList.get(i);
		UsbDiskInfo usbDiskInfo = new UsbDiskInfo();
		// getDiskInfo fills usbDiskInfo for the tapped card's type, and the code treats a return
		// of 0 as success.
		int result = UStorageDeviceCommandAPI.getInstance().getDiskInfo(usbDiskInfo, storageCardInfoBean.getCardType());
		// only cards whose size could be read and is within the limit can be selected
		if(result!=0||usbDiskInfo.getDiskAllSize()>mMaxSize)
		{
			return;
		}
		// Toggles the tapped card and clears all others, so at most one card is selected, and
		// tapping the selected card again leaves none. Example: with card 0 selected, tapping card
		// 1 gives 0 false and 1 true.
		for (int j = 0; j < mStorageFormatDeviceList.size(); j++) {
			if(j==i)
			{
				mStorageFormatDeviceList.get(j).setSelect(!mStorageFormatDeviceList.get(j).isSelect());
			}else {
				mStorageFormatDeviceList.get(j).setSelect(false);
			}
		}
		storageFormatListAdapter.notifyDataSetChanged();
		// getSelectCard rebuilds mStorageFormatSelect on a worker thread, and its
		// GET_CARD_FORMAT_END message updates the button.
		getSelectCard();

	}

	/**
	 * The handler is created with the activity on the main thread, so every case here can touch
	 * views even when the message came from the JNI callback or a worker thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			int code = msg.what;
			switch (code)
			{
				// Closes the progress dialog that initData opened and attaches a new adapter over
				// mStorageFormatDeviceList. This case also runs after a failed request.
				case GET_CARD_INFO_END:
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
					storageFormatListAdapter = new BackupPathSelectAdapter(WsFormatActivity.this, mStorageFormatDeviceList);
					mStorageCardList.setAdapter(storageFormatListAdapter);
					break;
				case GET_CARD_FORMAT:
                    getSelectCard();
					break;
				case GET_CARD_FORMAT_END:
				    // The format button is enabled only when at least one card type was collected.
				    if(mStorageFormatSelect.size()>0){
						mStorageFormat.setEnabled(true);
					}else {
						mStorageFormat.setEnabled(false);
					}

					break;
				// Once formatting ends, the list is reloaded: initData reopens the progress dialog
				// and sends the card request again.
				case STORAGE_FORMAT_END:
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);//关闭进度加载框
					initData();
					break;
				case STORAGE_FORMAT_END_START:
				    // msg.obj holds the card type as an Integer. Type 0 picks the internal name
				    // (the external one when FunctionSwitch.IS_FINGERPRINT_DISK is set); anything
				    // else picks the extraposition name (the SD card one when that switch is set).
				    // The dialog text is the formatting label, then ": ", then that name.
				    int index= (int) msg.obj;
				    String test="";
				    if (index ==0){
						if (FunctionSwitch.IS_FINGERPRINT_DISK){
							test=Strings.getString(R.string.External_Storage_Title,WsFormatActivity.this);
						}else {
							test=Strings.getString(R.string.App_Storage_Internal,WsFormatActivity.this);
						}
					}else {
						if (FunctionSwitch.IS_FINGERPRINT_DISK){
							test=Strings.getString(R.string.SDcard_Storage_Title,WsFormatActivity.this);
						}else {
							test=Strings.getString(R.string.App_Storage_Extraposition,WsFormatActivity.this);
						}
					}
					MainFrameHandleInstance.getInstance().initCenterProgressDialog(WsFormatActivity.this,Strings.getString(R.string.Settings_Label_Formatting_ProgerssLable,WsFormatActivity.this)+": "+test);
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);//显示进度加载框
					break;
				case STORAGE_FORMAT_END_RESULRT:
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);//关闭进度加载框
				String test2;
					int result= (int) msg.obj;

                    if (msg.arg1==0){
                        if (FunctionSwitch.IS_FINGERPRINT_DISK){
                            test2=Strings.getString(R.string.External_Storage_Title,WsFormatActivity.this);
                        }else {
                            test2=Strings.getString(R.string.App_Storage_Internal,WsFormatActivity.this);
                        }
                    }else {
                        if (FunctionSwitch.IS_FINGERPRINT_DISK){
                            test2=Strings.getString(R.string.SDcard_Storage_Title,WsFormatActivity.this);
                        }else {
                            test2=Strings.getString(R.string.App_Storage_Extraposition,WsFormatActivity.this);
                        }
                    }
					// msg.obj holds the result code: 0 shows the success toast, and any other
					// value shows the failure toast.
					UtilTools.showResultToast(WsFormatActivity.this, result==0?true:false);
					break;
				case STORAGE_FORMAT_CANCEL:
					// Re-enables the button that onClick disabled before opening the dialog.
					mStorageFormat.setEnabled(true);

					break;
				default:
					break;
			}
		}
	};

	/**
	 * Also called from STORAGE_FORMAT_END. Each call shows the progress dialog and sends a new
	 * card list request, and the reply or a failure closes the dialog through GET_CARD_INFO_END.
	 */
	private void initData() {
		mTitle.setText(Strings.getString(R.string.Settings_Label_Formatting,this));
		mBack.setImageResource(R.drawable.ic_app_back);
		mBack.setVisibility(View.VISIBLE);
		mStorageFormat.setText(Strings.getString(R.string.Settings_Label_Formatting,this));
		mTvNotice.setText(Strings.getString(R.string.Settings_Label_Formatting_No_PullOut_Device,this));
		mTvNotice128.setText(Strings.getString(R.string.Settings_Label_Formatting_MaxDeviceSize,this));
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);

		acceptRootFileList();
	}

	private void initListener()
	{
		mBack.setOnClickListener(this);
		mStorageFormat.setOnClickListener(this);
		mStorageCardList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.app_topbar_left_image: //返回按钮
			{
				WsFormatActivity.this.finish();
			}

			break;
			case R.id.ws_storage_format_tv:
			{
				// The button is disabled before the dialog opens, so a second tap can't open
				// another dialog; STORAGE_FORMAT_CANCEL or a later GET_CARD_FORMAT_END turns it
				// back on. The dialog gets the handler and the live mStorageFormatSelect list.
				if(mStorageFormatSelect.size()>0){
                    mStorageFormat.setEnabled(false);
                    FormatUStorageDialog formatUStorageDialog = new FormatUStorageDialog(WsFormatActivity.this, R.style.wdDialog, handler,mStorageFormatSelect);
                    formatUStorageDialog.show();
                }
			}
				break;
			default:
				break;
		}
	}

	//获取根目录列表
	public void acceptRootFileList()
	{
		LogWD.writeMsg(this, 2,"acceptRootFileList()");
		// The user name, device IP and port come from the registered user device info. The reply
		// returns to this activity's IRecallHandle methods, which tell it apart by task type ID
		// 0x0000019A.
		GetUserDirList getUserDirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(),
				SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(),
				SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(WsFormatActivity.this, 0x0000019A, getUserDirList);
	}
    private void acceptRootDirFinish(AclDirList aclDirList){

        // Clearing first keeps a reload from duplicating entries, and every bean starts
        // unselected, so a reload also drops the selection. The type is 0 when the device name
        // equals GetXmlData.USB and 1 otherwise; for example, a USB drive becomes type 0 and any
        // other device type 1.
        List<AclPathInfo> list = aclDirList.getListAclInfo();
        mStorageFormatDeviceList.clear();
        for (AclPathInfo aclPathInfo:list) {

            StorageCardInfoBean storageCardInfoBean = new StorageCardInfoBean();
            int type=1;
            if (GetXmlData.USB.equals(aclPathInfo.getDevName())){
                type=0;
            }
			LogWD.writeMsg(this,512,"converDirList cardType: "+type+"  type: "+aclPathInfo.getDevName());
			storageCardInfoBean.setCardType(type);
            storageCardInfoBean.setVolumeName(aclPathInfo.getName());
			storageCardInfoBean.setDefaultPath(aclPathInfo.getPath());
			storageCardInfoBean.setFileSystemType(aclPathInfo.getFileSystem());
            storageCardInfoBean.setSelect(false);
            mStorageFormatDeviceList.add(storageCardInfoBean);
        }
        // The adapter is built in the handler, so the ListView is updated on the main thread.
        handler.sendEmptyMessage(GET_CARD_INFO_END);
    }
	@Override
	public void recallHandleSuccess(TaskSend task, TaskReceive result) {
		//添加对cmd使用的判断
		int taskTypeID = task.getTaskSendInfo().getTaskTypeID();
		// Only the card list reply is handled; other task types are ignored.
		if(taskTypeID == 0x0000019A)
		{
			acceptRootDirFinish((AclDirList) result.getReceiveData());

		}
	}

	@Override
	public void recallHandleProcess(TaskSend task, TaskReceive result) {

	}
    private void getSelectCard(){
        new Thread(){
            @Override
            public void run() {
                // Runs on a new thread for each call. It clears the list, then collects the card
                // types of selected beans in list order, which gives at most one because
                // onItemClick keeps a single selection.
                mStorageFormatSelect.clear();
                for (int i = 0; i < mStorageFormatDeviceList.size(); i++) {
                    if(mStorageFormatDeviceList.get(i).isSelect()){
                        mStorageFormatSelect.add(mStorageFormatDeviceList.get(i).getCardType());
					}
                }
                handler.sendEmptyMessage(GET_CARD_FORMAT_END);

            }
        }.start();
    }
	@Override
	public void recallHandleError(TaskSend task, TaskReceive result) {
		// Both the error and exception callbacks go through acceptRootDirFailed, which acts only
		// for task type 0x0000019A.
		acceptRootDirFailed(task);
		int taskTypeID = task.getTaskSendInfo().getTaskTypeID();
		int errCode = result.getErrorinfo().getErrCode(); //结果码
	}

	@Override
	public void recallHandleException(TaskSend task, TaskReceive result) {
		acceptRootDirFailed(task);
	}

	/**
	 * A failed card list request closes the progress dialog that initData opened, leaves the list
	 * empty and says that it failed.
	 */
	private void acceptRootDirFailed(TaskSend task) {
		if(task.getTaskSendInfo().getTaskTypeID() == 0x0000019A)
		{
			// The GET_CARD_INFO_END case closes the dialog and attaches an adapter. runOnUiThread
			// posts the failure toast to the main thread, or runs it at once when already there.
			handler.sendEmptyMessage(GET_CARD_INFO_END);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UtilTools.showResultToast(WsFormatActivity.this, false);
				}
			});
		}
	}

}
