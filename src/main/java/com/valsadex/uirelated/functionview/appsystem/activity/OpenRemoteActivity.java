/*
 * Shows the remote-access activation screen and drives it from the replies of an
 * OpenRemoteHandler. onCreate finds and fills the views, then asks the handler to load the P2P UID
 * and the payment list. Replies arrive through the callback methods of IShowRemoteInfoDialogRecall
 * and IOpenRemoteHandlerRecall, which may run on another thread. Each callback packs its arguments
 * into a Message, and mHandler applies it on the thread that built the activity, so view changes
 * stay on that thread. The activity toggles between a new and an original activation page, and
 * between the entry content and a success panel. A successful return from the payment screen
 * reloads the UID.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.adapter.PriceListAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.IOpenRemoteHandlerRecall;
import com.valsadex.uirelated.functionview.appsystem.handler.IShowRemoteInfoDialogRecall;
import com.valsadex.uirelated.functionview.appsystem.handler.OpenRemoteHandler;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.PriceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.RTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 实现开通功能的界面
 */
public class OpenRemoteActivity extends Activity implements View.OnClickListener, IShowRemoteInfoDialogRecall, IOpenRemoteHandlerRecall {
    /**主线程展示支付列表handler*/
    public static final int HANDLER_SHOW_PAYLIST = 5;
    /**支付完成页回调请求码*/
    public static final int PAYVIEW_CALLBACK_REQUESTCODE = 7;


    /**子线程展示或隐藏ProgressDialog*/
    private final int SHOWORHID_PROGRESS = 0;
    /**子线程弹出展示远程信息对话框*/
    private final int SHOWCDKEYINFODIALOG = 1;
    /**子线程更新远程展示界面*/
    private final int UPDATAREMOTESHOWSTATUS = 2;
    /**子线程使用兑换码开通远程*/
    private final int USECDKOPENREMOTE = 3;
    /**子线程更改页面并分辨不同的错误显示相对应的toast*/
    private final int HANDLERERRORMSG = 4;
    /**主线程更新支付列表的handler*/
    public static final int HANDLER_PRICELIST_OPEN = 6;



    /**头部布局*/
    private LinearLayout topBarLayout;
    /**头部左侧返回按钮*/
    private ImageView backBtnIV;
    /**头部中间名称*/
    private TextView topTitleTV;
    /**头部右图标*/
    private ImageView deleteBtnIV;
    /**内容布局*/
    private LinearLayout contentLayoutLL;
    /**
     * The success panel and its two texts; showOpenRemoteViewChageNew shows this panel in place of
     * contentLayoutLL.
     */
    private LinearLayout contentOpenSucLayoutLL;
    private TextView openSucTipTV;
    private TextView openSucTipDetailTv;
    /**展示远程状态*/
    private TextView showOpenStatusTV;
    /**展示远程有效期*/
    private TextView showOpenStatusTipTV;
    /**功能介绍*/
    private TextView showOpenRemoteTipTV;
    /**服务协议*/
    private TextView gotoServerProtocolBtnTV;
    /**CDKEY文字*/
    private TextView cdkeyTipTV;
    /**输入CDKEY-编号or序列号*/
    private EditText inputCdcodeET;
    /**立即兑换按钮*/
    private TextView exchangeCdkeyTV;
    /**支付项列表*/
    private ListView payListLV;

    /**旧设备开通页*/
    private LinearLayout oldOpenLayout;
    /**新设备开通页*/
    private LinearLayout newOpenLayout;
    /**开通提示*/
    private TextView newOpenTipTV;
    /**开通提示详情*/
    private TextView newOpenTipDetailTV;
    /**开通页立即开通*/
    private TextView newOpenBtnTV;
    /**修改实时兑换后续操作提示*/
    private TextView followTipTV;

    /**
     * Stays null until the first payment-list message; after that, each new list replaces it with
     * a fresh adapter.
     */
    private PriceListAdapter mPriceListAdapter;

    /**开通远程界面的handler*/
    private OpenRemoteHandler mOpenRemoteHandler;

    /**
     * initView must run before the handler is asked for data, so any reply that reaches mHandler
     * finds every view field already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_remote);

//		手机状态栏颜色适配
        SystemUtil.setStatusBarColor(OpenRemoteActivity.this);

//		初始化远程开通界面handler
        mOpenRemoteHandler = new OpenRemoteHandler(OpenRemoteActivity.this);

//		初始化界面
        initView();
//		默认加载p2pUID
        mOpenRemoteHandler.getP2PUidSetToDatabase();
//		开启获取支付列表
        mOpenRemoteHandler.getPayList();
    }

    @Override
    protected void onResume() {
        super.onResume();
//		更换展示远程的上下文为当前上下文
        MainFrameHandleInstance.getInstance().setCurrentContext(OpenRemoteActivity.this);
//		初始化LoadingDialog
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(OpenRemoteActivity.this);
    }

    /**
     * 初始化界面操作 ,初始化监听
     */
    private void initView() {
        LogWD.writeMsg(this, 32768, "initView()");

        // The back image, title and right image are looked up inside the included top bar, not the
        // whole window, because the ids belong to the shared top bar layout.
        topBarLayout = (LinearLayout) findViewById(R.id.include1_openRemoteView_topll);
        backBtnIV = (ImageView) topBarLayout.findViewById(R.id.app_topbar_left_image);
        backBtnIV.setImageResource(R.drawable.ic_app_back);
        backBtnIV.setVisibility(View.VISIBLE);
        topTitleTV = (TextView) topBarLayout.findViewById(R.id.app_topbar_center_text);

        deleteBtnIV = (ImageView) topBarLayout.findViewById(R.id.app_topbar_right_image);
        deleteBtnIV.setVisibility(View.INVISIBLE);


        contentLayoutLL = (LinearLayout) findViewById(R.id.ll_openRemoteView_content_layout);
        contentOpenSucLayoutLL = (LinearLayout) findViewById(R.id.ll_openRemoteView_content_openSuc_layout);
        openSucTipTV = (TextView) findViewById(R.id.tv_openRemoteView_openSuc_tip);
        openSucTipDetailTv = (TextView) findViewById(R.id.tv_openRemoteView_openSuc_tipDetail);
        // The assignment to a TextView field compiles, so RTextView is a TextView subtype, and the
        // cast fails at runtime if the layout uses another view class.
        showOpenStatusTV = (RTextView) findViewById(R.id.tv_openRemoteView_remotestatus);
        showOpenStatusTipTV = (TextView) findViewById(R.id.tv_openRemoteView_statustip);
        showOpenRemoteTipTV = (TextView) findViewById(R.id.tv_openRemoteView_optTip);
        gotoServerProtocolBtnTV = (TextView) findViewById(R.id.tv_openRemoteView_serverProtocol);
        cdkeyTipTV = (TextView) findViewById(R.id.tv_openRemoteView_CDKEY_title);
        inputCdcodeET = (EditText) findViewById(R.id.et_openRemoteView_inputCDKEY);
        exchangeCdkeyTV = (TextView) findViewById(R.id.tv_openRemoteView_NowExchange_btn);
        payListLV = (ListView) findViewById(R.id.lv_openRemoteView_payList);


        oldOpenLayout = (LinearLayout) findViewById(R.id.rl_openRemoteView_oldDev_open_layout);
        newOpenLayout = (LinearLayout) findViewById(R.id.ll_openRemoteView_new_open_layout);
        newOpenTipTV = (TextView) findViewById(R.id.tv_openRemoteView_open_tip);
        newOpenTipDetailTV = (TextView) findViewById(R.id.tv_openRemoteView_open_tip_detail);
        newOpenBtnTV = (TextView) findViewById(R.id.tv_openRemoteView_Open_btn);
        followTipTV = (TextView) findViewById(R.id.tv_openRemoteView_followTip);

        //隐藏支付列表和开通提示详情，显示后续操作提示
        payListLV.setVisibility(View.GONE);
        newOpenTipDetailTV.setVisibility(View.GONE);
        followTipTV.setVisibility(View.VISIBLE);

        // initView, initListener and setComponentValue run as a chain, each calling the next at
        // its end, so listeners and texts are only set once every view is found.
        initListener();
    }

    //初始化监听
    private void initListener() {
        LogWD.writeMsg(this, 32768, "initListener()");

        // All four clickable views share this activity as listener, and onClick tells them apart
        // by view id.
        backBtnIV.setOnClickListener(this);
        gotoServerProtocolBtnTV.setOnClickListener(this);
        exchangeCdkeyTV.setOnClickListener(this);
        newOpenBtnTV.setOnClickListener(this);

        setComponentValue();
    }

    //设置页面显示文字
    private void setComponentValue() {
        LogWD.writeMsg(this, 32768, "setComponentValue()");

        // Every text goes through Strings.getString with this activity rather than the plain
        // resource lookup, so labels follow the app's own language setting.
        topTitleTV.setText(Strings.getString(R.string.App_Home_Label_OpenRemote, OpenRemoteActivity.this));
        showOpenStatusTV.setText(Strings.getString(R.string.App_Remote_Label_NoOpenRemote, OpenRemoteActivity.this));
        showOpenRemoteTipTV.setText(Strings.getString(R.string.App_Remote_Label_OpenRemoteFunction, OpenRemoteActivity.this));
        showOpenRemoteTipTV.setVisibility(View.VISIBLE);
        gotoServerProtocolBtnTV.setVisibility(View.VISIBLE);
        gotoServerProtocolBtnTV.setText(Strings.getString(R.string.App_Remote_Label_ServiceProtocol, OpenRemoteActivity.this));
        cdkeyTipTV.setText(Strings.getString(R.string.App_Remote_Label_CDKEY, OpenRemoteActivity.this));
        inputCdcodeET.setHint(Strings.getString(R.string.App_Remote_Msg_InputCDKEYTip, OpenRemoteActivity.this));
        exchangeCdkeyTV.setText(Strings.getString(R.string.App_Remote_Label_NowExchange, OpenRemoteActivity.this));
        newOpenTipTV.setText(Strings.getString(R.string.App_Home_Label_OpenRemote, OpenRemoteActivity.this));
        newOpenTipDetailTV.setText(Strings.getString(R.string.App_Remote_Msg_OpenRemoteTipDetail, OpenRemoteActivity.this));
        newOpenBtnTV.setText(Strings.getString(R.string.App_Remote_Label_Open, OpenRemoteActivity.this));
        followTipTV.setText(Strings.getString(R.string.App_Remote_Msg_FollowTip, OpenRemoteActivity.this));

        openSucTipTV.setText(Strings.getString(R.string.App_Remote_Label_HasOpenRemote, OpenRemoteActivity.this));
        openSucTipDetailTv.setText(Strings.getString(R.string.App_Remote_Msg_HasOpenRemoteTip, OpenRemoteActivity.this));

        // The screen starts on the new activation page with the entry content showing and the
        // success panel hidden.
        isShowNewOpenView(true);

        showOpenRemoteViewChageNew(false);
    }

    /**
     * 显示开通远程新置页面还是原页面
     *
     * @param isShow
     */
    private void isShowNewOpenView(boolean isShow) {
        // The two calls below are the same only in the order of their arguments: true shows
        // newOpenLayout and the remote-function label, false shows oldOpenLayout and the
        // open-remote-function label.
        LogWD.writeMsg(this, 32768, "isShowNewOpenView() isShow = " + isShow);

        if (isShow) {
//			显示新设置页
            showOpenRemoteTipTV.setText(Strings.getString(R.string.App_Remote_Label_RemoteFunction, OpenRemoteActivity.this));
            oldOpenLayout.setVisibility(View.GONE);
            newOpenLayout.setVisibility(View.VISIBLE);
        } else {
//			显示原设置页
            showOpenRemoteTipTV.setText(Strings.getString(R.string.App_Remote_Label_OpenRemoteFunction, OpenRemoteActivity.this));
            oldOpenLayout.setVisibility(View.VISIBLE);
            newOpenLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the back image, the service-protocol text, the redeem button and the
        // new-page open button are handled, and any other id falls to the default case.
        switch (v.getId()) {
//			返回
            case R.id.app_topbar_left_image:
//			  隐藏下小键盘
                UtilTools.hideSoftKeyboard(OpenRemoteActivity.this, inputCdcodeET.getWindowToken());
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                finish();
                break;
//			服务协议
            case R.id.tv_openRemoteView_serverProtocol:
//			  暂时用toast提示
                UtilTools.showToast(OpenRemoteActivity.this, Strings.getString(R.string.App_Remote_Msg_WaitUpdate, OpenRemoteActivity.this));
                break;
//			立即兑换
            case R.id.tv_openRemoteView_NowExchange_btn:
//			  获取请求兑换码
                String makeSureCDKEY = inputCdcodeET.getText().toString();
                // isEmpty checks length only, so a code made of spaces is still sent to the
                // handler, while an empty field only shows a toast.
                if (!makeSureCDKEY.isEmpty()) {
                    // The code's details come back later through the callbacks, for example as
                    // USECDKOPENREMOTE or as an error type of 162.
                    mOpenRemoteHandler.getP2PCouponCodeInfo(makeSureCDKEY);
                } else {
                    UtilTools.showToast(OpenRemoteActivity.this, Strings.getString(R.string.App_Remote_Hint_InputAvailableRedeem, OpenRemoteActivity.this));
                }
                break;
//			开通页开通按钮响应
            case R.id.tv_openRemoteView_Open_btn:
                //以默认天数开通，不带兑换码
                mOpenRemoteHandler.postUseCouponCodeSetP2P(730, "");
                // The progress dialog stays open until something hides it, such as a
                // SHOWORHID_PROGRESS message with false.
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                break;
            default:
                break;
        }
    }

    /**
     * 读取开通远程成功后返回的uuid
     *
     * @param msg
     */
    @SuppressWarnings("unused")
    private void saveRemoteUUIDAndConnect(Message msg) {
        LogWD.writeMsg(this, 32768, "saveRemoteUUIDAndConnect()");

        // msg.obj must be an ArrayMap of String to String, or this unchecked cast fails with a
        // ClassCastException.
        ArrayMap<String, String> mVaule = (ArrayMap<String, String>) msg.obj;
        String uuid = mVaule.get("uuid");
        String mDeviceSn = FunctionSwitch.CURRENT_DEVICE_SN;

    }

    /**
     * 展示开通远程后页面变化
     *
     * @param msg
     */
    private void showOpenRemoteViewChage(Message msg) {
        LogWD.writeMsg(this, 32768, "showOpenRemoteViewChage()");

        // arg1 carries the open type that updataRemoteStatus puts into the message.
        int opentype = msg.arg1;

        ArrayMap<String, String> mValue = (ArrayMap<String, String>) msg.obj;

        // The status label is set to the opened text before the expiry is parsed, so it changes
        // even when parsing fails.
        showOpenStatusTV.setText(Strings.getString(R.string.App_Remote_Label_HasOpenRemote, OpenRemoteActivity.this));

        //显示有效期
        try {
            // expires must look like day-name, day, month abbreviation, year and time followed by
            // GMT. It is parsed and then printed as year-month-day.
            String hasNowSavetime = mValue.get("expires");
            // 'GMT' is matched only as literal text, so the time is read in the formatter's
            // default time zone; English locale is needed to parse the day and month names.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss 'GMT'", Locale.ENGLISH);
            Date mDate = sdf.parse(hasNowSavetime);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

            String mNowSaveTime = sdf2.format(mDate);

            showOpenStatusTipTV.setText(Strings.getString(R.string.App_Remote_Label_Validity, OpenRemoteActivity.this) + mNowSaveTime);
        } catch (Exception e) {
            // A null or badly shaped expires value throws NullPointerException or ParseException
            // here, which is logged, and the validity text keeps its old value.
            LogWD.writeMsg(e);
        }

        showOpenRemoteTipTV.setText(Strings.getString(R.string.App_Remote_Msg_DelayValidityTip, OpenRemoteActivity.this));


//		刷新结束之后，清空输入框
        inputCdcodeET.setText("");

        // Only an open type of 170 switches to the original page and shows the success toast,
        // while other values keep the page as it is.
        if (opentype == 170) {
//			成功开通远程，需要更换显示界面
            isShowNewOpenView(false);

            UtilTools.showToast(OpenRemoteActivity.this, Strings.getString(R.string.App_Remote_Msg_OpenRemoteSuccess, OpenRemoteActivity.this));
        }

    }

    /**
     * 点亮开通成功后的页面
     *
     * @param isOpenSuc    是否打开成功页面布局
     */
    private void showOpenRemoteViewChageNew(boolean isOpenSuc) {
        LogWD.writeMsg(this, 32768, "showOpenRemoteViewChageNew()");

        // The two areas are toggled as a pair, so the entry content and the success panel are
        // never shown together.
        if (isOpenSuc) {
            contentLayoutLL.setVisibility(View.GONE);
            contentOpenSucLayoutLL.setVisibility(View.VISIBLE);
        } else {
            contentLayoutLL.setVisibility(View.VISIBLE);
            contentOpenSucLayoutLL.setVisibility(View.GONE);
        }
    }


    /**
     * 调用mHandler发送 使用兑换码开通远程
     *
     * @param mVaule
     */
    @Override
    public void okClickHandler(ArrayMap<String, String> mVaule) {
        LogWD.writeMsg(this, 32768, "okClickHandler()");

        // A new Message is built per call, so messages sent close together each keep their own
        // arguments.
        Message msg = new Message();
        msg.what = USECDKOPENREMOTE;
        msg.obj = mVaule;
        // sendMessage queues the work on mHandler's looper, so the view changes below never run on
        // the thread that made the callback.
        mHandler.sendMessage(msg);
    }

    /**
     * 调用mHandler发送展示或隐藏ProgressDialog
     *
     * @param isShowOrHide
     */
    @Override
    public void showOrHideProgress(boolean isShowOrHide) {
        LogWD.writeMsg(this, 32768, "showOrHideProgress() isShow = " + isShowOrHide);

        Message msg = new Message();
        msg.what = SHOWORHID_PROGRESS;
        // The boolean is boxed into obj and unboxed again in the SHOWORHID_PROGRESS case.
        msg.obj = isShowOrHide;
        mHandler.sendMessage(msg);
    }

    /**
     * 调用mHandler发送 展示远程相关提示对话框
     *
     * @param mVaule
     */
    @Override
    public void showCDKEYInfoDialog(ArrayMap<String, String> mVaule) {
        LogWD.writeMsg(this, 32768, "showCDKEYInfoDialog()");

        Message msg = new Message();
        msg.what = SHOWCDKEYINFODIALOG;
        msg.obj = mVaule;
        mHandler.sendMessage(msg);
    }

    /**
     * 调用mHandler发送 更新远程相关状态
     *
     * @param opentype 用于区别兑换码以后类型
     * @param mVaule
     */
    @Override
    public void updataRemoteStatus(int opentype, ArrayMap<String, String> mVaule) {
        LogWD.writeMsg(this, 32768, "updataRemoteStatus()");

        Message msg = new Message();
        msg.what = UPDATAREMOTESHOWSTATUS;
        // The open type travels in arg1, and the map travels in obj.
        msg.arg1 = opentype;
        msg.obj = mVaule;
        mHandler.sendMessage(msg);
    }

    /**
     * 调用mHandler改变页面，并根据传递参数分辨错误类型
     *
     * @param errorType
     */
    @Override
    public void showErrorTip(int errorType) {
        LogWD.writeMsg(this, 32768, "updataRemoteStatus() errorType = " + errorType);

        Message msg = new Message();
        msg.what = HANDLERERRORMSG;
        msg.arg1 = errorType;
        mHandler.sendMessage(msg);
    }

    /**
     * 展示获取到的支付列表
     *
     * @param mPayList
     */
    @Override
    public void showGetPayList(List<PriceInfoBean> mPayList) {
        // mPayList must not be null, because size() is called before the message is posted.
        LogWD.writeMsg(this, 32768, "showGetPayList() payListSize = " + mPayList.size());

        Message msg = new Message();
        msg.what = HANDLER_SHOW_PAYLIST;
        msg.obj = mPayList;
        mHandler.sendMessage(msg);
    }

    /**
     * 处理子线程handler调用函数
     */
    @SuppressWarnings("unused")
    Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogWD.writeMsg(this, 32768, "mHandler handleMessage() msgWhat = " + msg.what);

            switch (msg.what) {
//			    开始或者隐藏ProgressDialog
                case SHOWORHID_PROGRESS:
                    // The cast unboxes obj, so it must be a non-null Boolean.
                    boolean isShowNow = (boolean) msg.obj;
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(isShowNow);
                    break;
                case SHOWCDKEYINFODIALOG:
                    ArrayMap<String, String> mShowDialogVaule = (ArrayMap<String, String>) msg.obj;
                    break;
                case UPDATAREMOTESHOWSTATUS:
//				    改变远程状态
                    saveRemoteUUIDAndConnect(msg);
                    // Any status update swaps the entry content for the success panel, whatever
                    // open type arg1 holds.
                    showOpenRemoteViewChageNew(true);
                    break;
                case USECDKOPENREMOTE:
//				    兑换优惠码
                    ArrayMap<String, String> mUseVaule = (ArrayMap<String, String>) msg.obj;
                    // days must be a decimal integer string, because Integer.valueOf parses it.
                    String mDaysToAdd = mUseVaule.get("days");
                    int toAddDays = Integer.valueOf(mDaysToAdd);
                    String code = mUseVaule.get("code");

//	                使用优惠码开通P2P守护时间
                    mOpenRemoteHandler.postUseCouponCodeSetP2P(toAddDays, code);
                    break;
                case HANDLERERRORMSG:
                    int errorType = msg.arg1;
                    // 161 and 164 only write a log entry, 162 also shows a toast, 168 goes back to
                    // the new page, and 163 goes back to the new page and shows a failure toast.
                    // Any other error type does nothing.
                    switch (errorType) {
//		            	获取远程信息失败
                        case 161:
                            LogWD.writeMsg(this, 32768, "\u83b7\u53d6\u8fdc\u7a0b\u4fe1\u606f\u5931\u8d25");
                            break;
//					    获取优惠码返回count小于1
                        case 162:
                            LogWD.writeMsg(this, 32768, "\u83b7\u53d6\u4f18\u60e0\u7801\u4fe1\u606f\u5931\u8d25");
                            UtilTools.showToast(OpenRemoteActivity.this, Strings.getString(R.string.App_Remote_Input_Right_Identify, OpenRemoteActivity.this));
                            break;
//			            保存数据出错
                        case 164:
                            LogWD.writeMsg(this, 32768, "\u4fdd\u5b58\u6570\u636e\u51fa\u9519");
                            break;
//			            展示远程
                        case 168:
                            isShowNewOpenView(true);
                            break;
//			            开通失败
                        case 163:
                            isShowNewOpenView(true);
                            UtilTools.showToast(OpenRemoteActivity.this, Strings.getString(R.string.App_Remote_Msg_OpenRemoteFailure, OpenRemoteActivity.this));
                            break;
                        default:
                            break;
                    }
                    break;
                case HANDLER_SHOW_PAYLIST:
//				刷新ListView数据
                    List<PriceInfoBean> result = (List<PriceInfoBean>) msg.obj;
                    // Both branches build a new adapter from the new list and give it mHandler, so
                    // the list always shows the latest result.
                    if (mPriceListAdapter == null) {
                        mPriceListAdapter = new PriceListAdapter(OpenRemoteActivity.this, result, mHandler);

                        // payListLV was set GONE in initView, and this case does not change its
                        // visibility.
                        payListLV.setAdapter(mPriceListAdapter);
                    } else {
                        mPriceListAdapter = null;
                        mPriceListAdapter = new PriceListAdapter(OpenRemoteActivity.this, result, mHandler);
                        payListLV.setAdapter(mPriceListAdapter);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for PAYVIEW_CALLBACK_REQUESTCODE that comes back with RESULT_OK reloads
        // the UID, while a cancelled payment or any other request code is ignored.
        if (requestCode == PAYVIEW_CALLBACK_REQUESTCODE && resultCode == RESULT_OK) {
//			支付页面返回成功时，刷新远程UUID
            if (mOpenRemoteHandler != null) {
                // The null check skips the reload if no handler has been created.
                mOpenRemoteHandler.getP2PUidSetToDatabase();
            }
        }

    }
}
