/*
 * Shows the WiFi channel picker for the 2.4G or the 5G band, chosen by
 * DataContants.isInto5GWiFiSetView. The constructor posts message 3, which requests the channel
 * region and tells the activity to show progress (26). A success with tag 2208 then requests the
 * channel list for the same band. Other success tags, except 2204 and 2244, call
 * refreshChildValue, which posts message 1 to rebuild the region row and the channel rows from
 * data cached in mWiFiApInfoHandle. Save enables only when the tapped channel differs from the
 * first selected row, and it sends the chosen channel in a set command. Errors hide progress (27)
 * and pass the error text to the activity as message 212.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSAdapter;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSChooseAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiApInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.bean.WSChooseBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ChannelRegionInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ChannelRegionList;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由器WiFi-阶段-频道选择列表界面
 */
public class WSChannelCV extends WsCenterView implements AdapterView.OnItemClickListener, View.OnClickListener
{

	private Context context;

	private ArrayList<WSBean> mRegionBeans = new ArrayList<>();
	private List<WSChooseBean> mWsChooseBeans = new ArrayList<>();

	private WSChooseBean mWSChoosebean;

	private WSAdapter mRegionAdapter;
	private WSChooseAdapter wsChooseAdapter;

	private WiFiApInfoHandle mWiFiApInfoHandle;
	/**
	 * Written only by a tap on the channel list. Save starts disabled and only a tap enables it,
	 * so onClick always reads a tapped value.
	 */
	private int selectChannel;

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the view. Overriding dispatchMessage bypasses handleMessage: what 1 rebuilds the lists and
	 * what 3 sends the region request.
	 */
	private Handler mWSHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:

					addRegionList();

					break;
				case 3:
					if (DataContants.isInto5GWiFiSetView == DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW) {
						mWiFiApInfoHandle.sendGet5GWifiChannelRegionCmd();
					} else {
						mWiFiApInfoHandle.sendGetWifiChannelRegionCmd();
					}
					// 显示进度
					WsWifiSettingCVActivity.sendEmptyMessage(26);
					break;
			}
		}
	};

	/**
	 * Receives replies for every command sent through mWiFiApInfoHandle, because the constructor
	 * registers this callback.
	 */
	private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle()
	{
		@Override
		public void successRecall(int cmdTag)
		{
			// After the region reply the channel list for the same band is requested at once.
			// Progress stays visible because another reply is still coming.
			if (cmdTag == 2208)
			{
				if (DataContants.isInto5GWiFiSetView == DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW) {
					mWiFiApInfoHandle.sendGet5GWifiChannelListCmd();
				} else {
					mWiFiApInfoHandle.sendGetWifiChannelListCmd();
				}
			} else if (cmdTag == 2204 || cmdTag == 2244)
			{
				// Tags 2204 and 2244 send 24 to the activity, then hide progress; they do not
				// rebuild the lists.
				WsWifiSettingCVActivity.sendEmptyMessage(24);
				WsWifiSettingCVActivity.sendEmptyMessage(27);
			} else
			{
				// Any other success tag rebuilds both lists from the handle's cache, then hides
				// progress.
				refreshChildValue();

				WsWifiSettingCVActivity.sendEmptyMessage(27);
			}
		}

		@Override
		public void errorRecall(int cmdTag)
		{
			// Progress is hidden first, so an error never leaves the dialog showing.
			WsWifiSettingCVActivity.sendEmptyMessage(27);

			Message msg = Message.obtain();
			msg.what = 212;
			msg.obj = "Error Recall " + mWiFiApInfoHandle.getErrorInfo();
			WsWifiSettingCVActivity.sendMessage(msg);
		}
	};

	public WSChannelCV(Context context)
	{
		super(context);
		this.context = context;

		initListener();
		mRegionAdapter = new WSAdapter(context, mRegionBeans);
		mSettingListview.setAdapter(mRegionAdapter);

		// The handle comes from the shared manager, and replies come to mWiFiCmdRecallHandle.
		mWiFiApInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiApInfoHandle(mWiFiCmdRecallHandle);

		// The region adapter is set before sendCmd, so a later message 1 has an adapter to notify.
		initChileValue();
		sendCmd();
	}

	@Override
	public void refreshChildValue()
	{
		super.refreshChildValue();

		mWSHandler.sendEmptyMessage(1);
	}

	private void initListener()
	{

		mSaveBtn.setOnClickListener(this);

		mSettingListview.setOnItemClickListener(this);

		mSettingListview2.setOnItemClickListener(this);
	}

	private void initChileValue()
	{
		mSaveBtn.setVisibility(View.VISIBLE);
		mSaveBtn.setText(Strings.getString(R.string.My_Function_Label_Save,context));// 保存
		mSaveBtn.setEnabled(false);
	}

	private void sendCmd()
	{
		mWSHandler.sendEmptyMessage(3);
	}


	/**
	 * 添加区域列表
	 */

	private void addRegionList()
	{
		// deleteObject nulls this list, so a message 1 that arrives late is ignored.
		if (mRegionBeans == null)
		{
			return;
		}

		mRegionBeans.clear();

		// The region row shows the country from the cached region info. It is the only row in
		// mRegionBeans.
		addBeansConflvList(R.string.Settings_Label_internet_Region, Strings.getString(R.string.Settings_Label_internet_Region,context), mWiFiApInfoHandle.getmChannelRegionInfo().getCountry(),
				true);

		mRegionAdapter.notifyDataSetChanged();
		// The channel rows depend on that country, so they are rebuilt after the region row.
		setRegionList();

	}

	/**
	 * Compares against the decimal text of the current channel. For example "6" matches when
	 * getChannel() returns 6, and "06" does not.
	 */
	private boolean getIsSelectThisChannel(String channel)
	{
		boolean isChSelect = false;

		if (channel.equals(String.valueOf(mWiFiApInfoHandle.getmWifiInfo().getChannel())))
		{
			isChSelect = true;
		}

		return isChSelect;
	}

	/**
	 * Fills mWsChooseBeans only from the first region entry whose country equals the current
	 * country. If no entry matches, the list stays empty. When getUserSetChannel() is 0 the "0"
	 * entry is selected and titled Auto, with the live channel added when it is nonzero, for
	 * example "Auto(6)". Otherwise each row is selected when it equals the live channel.
	 */
	private void getChannelwsChooseBeans()
	{
		WSChooseBean wsChooseBean;

		mWsChooseBeans.clear();

		ChannelRegionList mChannelRegionList = mWiFiApInfoHandle.getmChannelListInfo();

		// The list was already cleared above, so a missing channel list leaves no rows.
		if (mChannelRegionList == null)
		{
			return;
		}

		for (int i = 0; i < mChannelRegionList.getChannelRegionInfos().size(); i++)
		{
			if (mWiFiApInfoHandle.getmChannelRegionInfo().getCountry().equals(mChannelRegionList.getChannelRegionInfos().get(i).getCountry()))
			{
				ChannelRegionInfo mChannelRegionInfo = mChannelRegionList.getChannelRegionInfos().get(i);

				if (mChannelRegionInfo == null)
				{
					return;
				}

				for (int j = 0; j < mChannelRegionInfo.getChannelList().size(); j++)
				{
					wsChooseBean = new WSChooseBean();

					if (mWiFiApInfoHandle.getmWifiInfo().getUserSetChannel() == 0)
					{
						if (mChannelRegionInfo.getChannelList().get(j).equals("0"))
						{
							wsChooseBean.setChSelect(true);
							int channel = mWiFiApInfoHandle.getmWifiInfo().getChannel();
							if (channel != 0) {
								wsChooseBean.setWSChTitle(Strings.getString(R.string.Settings_Label_Auto, context) + "(" + channel + ")");
							} else {
								wsChooseBean.setWSChTitle(Strings.getString(R.string.Settings_Label_Auto, context));
							}
						} else
						{
							wsChooseBean.setChSelect(false);
							String sChannel = mChannelRegionInfo.getChannelList().get(j);
							wsChooseBean.setWSChTitle(sChannel);


						}
					}
					else
					{
						wsChooseBean.setChSelect(getIsSelectThisChannel(mChannelRegionInfo.getChannelList().get(j)));

						if (mChannelRegionInfo.getChannelList().get(j).equals("0"))
						{
							wsChooseBean.setWSChTitle(Strings.getString(R.string.Settings_Label_Auto, context));
						}
						else
						{
							wsChooseBean.setWSChTitle(mChannelRegionInfo.getChannelList().get(j));
						}


					}


					// Each entry is parsed with Integer.valueOf, so every channel text must be a
					// decimal number. The "0" entry gets value 0.
					wsChooseBean.setWSChValue(Integer.valueOf(mChannelRegionInfo.getChannelList().get(j)));
					mWsChooseBeans.add(wsChooseBean);
				}

				// If the live channel is not in this region's list, the first row is selected as
				// well. In auto mode that can leave the "0" row and row 0 both flagged.
				if (!isHaveMatcherChannel(mChannelRegionInfo))
				{
					mWsChooseBeans.get(0).setChSelect(true);
				}
				break;
			}
			else
			{
				continue;
			}
		}

	}

	/**
	 * Uses the same string comparison as getIsSelectThisChannel, but across the whole channel
	 * list, and stops at the first hit.
	 */
	private boolean isHaveMatcherChannel(ChannelRegionInfo mChannelRegionInfo)
	{
		boolean isChannel = false;

		for (String channel:mChannelRegionInfo.getChannelList())
		{
			if (channel.equals(String.valueOf(mWiFiApInfoHandle.getmWifiInfo().getChannel())))
			{
				isChannel = true;
				break;
			}
		}

		return isChannel;
	}

	/**
	 * 设置Region列表选项
	 */
	private void setRegionList()
	{
		getChannelwsChooseBeans();
		// A new adapter is created on every rebuild. There is no click listener argument, so taps
		// reach onItemClick through mSettingListview2.
		wsChooseAdapter = new WSChooseAdapter(context, mWsChooseBeans, null);
		mSettingListview2.setVisibility(View.VISIBLE);
		mSettingListview2.setAdapter(wsChooseAdapter);
		// The first selected row becomes the baseline that onItemClick compares taps against.
		for (WSChooseBean mWSChooseBean : mWsChooseBeans) {
			if (mWSChooseBean.isChSelect()) {
				mWSChoosebean = mWSChooseBean;
				break;
			}
		}
	}

	/**
	 * 列表数据
	 */
	private void addBeansConflvList(int titleID, String keyStr, String value, boolean isShow)
	{
		WSBean mWsBean = new WSBean();
		mWsBean.setTitleId(titleID);
		mWsBean.setWSTitle(keyStr);
		mWsBean.setWSInfo(value);
		mWsBean.setHasOnOff(false);
		mRegionBeans.add(mWsBean);
	}

	/**
	 * ListView条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// On the 5G band a tap on the region row does nothing. On 2.4G it pushes the region list
		// view.
		if (parent.getId() == R.id.setting_listview)
		{
			if (DataContants.isInto5GWiFiSetView != DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW) {
				WSRegionListCV mWSRegionListCV = new WSRegionListCV(context);
				mWSRegionListCV.setCvTitle(R.string.Settings_Label_internet_Region);
				sendAddNewView(mWSRegionListCV);
			}

		}
		else if (parent.getId() == R.id.setting_listview2)
		{
			WSChooseBean mWSChooseBean = (WSChooseBean) parent.getItemAtPosition(position);

			if (mWSChoosebean != null)
			{
				// Tapping the channel already in effect disables Save again. For example, baseline
				// 6 and a tap on 6 disable it, and a tap on 11 enables it.
				if (mWSChoosebean.getWSChValue() == mWSChooseBean.getWSChValue())
				{
					mSaveBtn.setEnabled(false);
				}
				else
				{
					mSaveBtn.setEnabled(true);
				}
			}
			else
			{
				mSaveBtn.setEnabled(true);
			}

			// All flags are cleared first, so exactly one row shows as selected after the tap.
			allnotSelect();

			mWSChooseBean.setChSelect(true);
			selectChannel = mWSChooseBean.getWSChValue();
			wsChooseAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.ws_main_okll_okbtn)
		{
			UtilTools.hideSoftKeyboard(context, getWindowToken());

			// The channel is written into the handle's cached WiFi info before the band's set
			// command is sent. The 2.4G command sends that same cached info.
			mWiFiApInfoHandle.setWiFiInfoChannel(selectChannel);
			if (DataContants.isInto5GWiFiSetView == DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW) {
				mWiFiApInfoHandle.sendSet5GWifiInfoCmd();
			} else {
				mWiFiApInfoHandle.sendSetWifiApCmd(mWiFiApInfoHandle.getmWifiInfo());
			}
			WsWifiSettingCVActivity.sendEmptyMessage(26);
		}
	}

	@Override
	public void deleteObject()
	{
		super.deleteObject();

		// The lists are dropped here. addRegionList checks for this and returns early.
		mWSChoosebean = null;
		mRegionBeans = null;
		mWsChooseBeans = null;
	}

	private void allnotSelect()
	{
		for (WSChooseBean mWSChooseBean : mWsChooseBeans)
		{
			mWSChooseBean.setChSelect(false);
		}
	}
}
