/*
 * Drives the remote-access purchase flow against a cloud server and the device. Each public
 * request method builds a URL and posts it as a Message to OpenRemoteThreadHandler, which runs on
 * a HandlerThread shared by every instance. That handler wraps the URL in a NoHttp JSON request
 * and queues it on RequestServer under the same what code, so remoteRequestListener can switch on
 * that code to parse the reply. Parsed results and error codes go back through
 * IOpenRemoteHandlerRecall, and the latest status reply is kept in remoteInfo and devType. After a
 * coupon opens remote access, the expiry, serial and uuid are pushed to the device through
 * WifiDeviceHandle, and the device's answer arrives in mRemoteCmdRecallHandle.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.filemanagersdk.utils.Constants;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.uirelated.otherabout.bean.PriceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.RequestServer;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenRemoteHandler {
    /**
     * Receives progress toggles, error codes and parsed data. Every callback uses it without a
     * null check, so it must be non-null.
     */
    private IOpenRemoteHandlerRecall viewRecall;                  //开通远程对回调

    private WifiDeviceHandle mWifiDeviceHandle = null;            //wifi命令操作对象
    private HandlerThread mHandlerThread;                       //核心线程
    private OpenRemoteThreadHandler mHandler;                   //核心线程的Handler
    /**
     * Created once under the class lock by the first instance and reused by later ones, so the
     * queued requests of all instances run one after another on one looper.
     */
    private static HandlerThread sHandlerThread;                //所有实例共用的核心线程

    /**
     * Each code is used twice: as Message.what for the worker handler and as the NoHttp request
     * what, so a reply lands in the matching switch case. The error and view codes are passed to
     * showErrorTip.
     */
    public static final int GETPAYLIST_HANDLER = 171;           //获取充值列表
    public static final int UPDATE_STATUS_OPEN_SUCCESS = 170;   //远程状态打开成功
    public static final int UPDATE_STATUS_GETINFO_SUCCESS = 169;//获取远程开通状态成功
    public static final int SHOWNEWOPENVIEW_HANDLER = 168;      //显示新界面
    public static final int USECDKEY_HANDLER = 167;             //使用优惠码
    public static final int GETCDKEYINFO_HANDLER = 166;         //获取优惠码信息
    public static final int GETREMOTESTATUS_HANDLER = 165;      //获取UUID
    public static final int SAVEDATA_ERROR = 164;               //保存数据失败
    public static final int OPENREMOTE_ERROR = 163;             //开通远程失败
    public static final int GETCDKEY_ERROR = 162;               //获取优惠码信息失败
    public static final int QUERYREMOTESTATUS_ERROR = 161;      //查询远程开通情况失败

    // 远程服务地址 (system property wd.remote.server)
    private static final String CLOUD_SERVER = System.getProperty("wd.remote.server", "https://cloud.example");
    private static final String API_SERVER = System.getProperty("wd.remote.server", "https://api.example");

    /**
     * Holds the keys expires, sn, uuid and days as built by getExpiresData. It is null until a
     * status reply carries usable data.
     */
    ArrayMap<String,String> remoteInfo;
    /**
     * Stays -1 until a status reply with a nonzero error code supplies devtype.
     */
    private int devType = -1;                                   //设备类型，默认为-1

    public OpenRemoteHandler(IOpenRemoteHandlerRecall viewRecall) {
        this.viewRecall = viewRecall;
        // Field initializers run before the constructor body, so mRemoteCmdRecallHandle is already
        // set when it is passed here.
        if (mWifiDeviceHandle == null) {
            //开辟与设备交互的命令通道
            mWifiDeviceHandle = new WifiDeviceHandle(mRemoteCmdRecallHandle);
        }
        if (mHandlerThread == null) {
            // The class lock keeps two instances constructed at the same moment from each starting
            // a thread.
            synchronized (OpenRemoteHandler.class) {
                if (sHandlerThread == null) {
                    sHandlerThread = new HandlerThread("OpenRemoteFlowThread");
                    sHandlerThread.start();
                }
            }
            mHandlerThread = sHandlerThread;
            // The handler is bound to the shared looper, so handleMessage runs on that thread
            // rather than on the caller's.
            mHandler = new OpenRemoteThreadHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * 通过服务器获取UUID
     */
    public void getP2PUidSetToDatabase() {
        LogWD.writeMsg(this, 64,
                "getP2PUidSetToDatabase()");
        String deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        String createUrl;
        // Only the vendor query value depends on the login device type. For example, serial ABC
        // gives a URL ending in "/media/iotcs/get?sn=ABC&vendor=" followed by the chosen vendor.
        if (Constants.loginDeviceType == Constants.LoginDdevice.SMARTHDDDEVICE){
            createUrl = CLOUD_SERVER + "/media/iotcs/get?sn="+deviceSN+"&vendor=valsadex";
        }else {
            createUrl = CLOUD_SERVER + "/media/iotcs/get?sn="+deviceSN+"&vendor=POWER7";
        }
        LogWD.writeMsg(this, 64,
                "getP2PUidSetToDatabase() UID请求的Url为: " + createUrl);

        //交给工作线程创建请求
        Message message = new Message();
        // message.obj carries the full URL, and handleMessage casts it back to String.
        message.what = GETREMOTESTATUS_HANDLER;
        message.obj = createUrl;
        mHandler.sendMessage(message);
    }

    /**
     * 通过服务器获取优惠码信息
     */
    public void getP2PCouponCodeInfo(String cdkey) {
        LogWD.writeMsg(this, 32768,
                "getP2PCouponCodeInfo() cdkey = " + cdkey);
        // Only the code is sent; looking up a coupon needs no device serial.
        String createUrl = CLOUD_SERVER + "/media/iotcs/coupon/info?code=" + cdkey;
        LogWD.writeMsg(this, 32768,
                "getP2PCouponCodeInfo() 获取优惠码信息Url为: " + createUrl);

        //交给工作线程创建请求
        Message message = new Message();
        message.what = GETCDKEYINFO_HANDLER;
        message.obj = createUrl;
        mHandler.sendMessage(message);
    }

    /**
     * 获取远程价格列表
     */
    public void getPayList(){
        LogWD.writeMsg(this, 32768,
                "getPayList()");

        // Unlike the other requests, this one goes to API_SERVER and carries no query parameters.
        String createUrl = API_SERVER + "/api/remote/get/pay/types";
        LogWD.writeMsg(this, 32768,
                "getPayList() 获取价格列表的Url为: " + createUrl);

        //交给工作线程创建请求
        Message message = new Message();
        message.what = GETPAYLIST_HANDLER;
        message.obj = createUrl;
        mHandler.sendMessage(message);
    }

    /**
     * 向服务器发送使用优惠码请求;
     */
    public void postUseCouponCodeSetP2P(int day,String code) {
        LogWD.writeMsg(this, 32768,
                "postUseCouponCodeSetP2P() useDay = "+day+" expireCode = "+code);
        String deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        String createUrl;
        if (Constants.loginDeviceType == Constants.LoginDdevice.SMARTHDDDEVICE) {
            // For example, day 30 and code K1 give a query ending in
            // "&days=30&vendor=...&code=K1". handleMessage sends this URL as a POST.
            createUrl = CLOUD_SERVER + "/media/iotcs/put?sn="+deviceSN+"&days="+day+"&vendor=valsadex&code="+code;
        }else {
            createUrl = CLOUD_SERVER + "/media/iotcs/put?sn="+deviceSN+"&days="+day+"&vendor=POWER7&code="+code;
        }
        LogWD.writeMsg(this, 32768,
                "postUseCouponCodeSetP2P() 开通远程Url为: " + createUrl);

        //交给工作线程创建请求
        Message message = new Message();
        message.what = USECDKEY_HANDLER;
        message.obj = createUrl;
        mHandler.sendMessage(message);
    }

    /**
     * 网络请求完成的回调
     */
    private OnResponseListener<JSONObject> remoteRequestListener = new OnResponseListener<JSONObject>() {
        @Override
        public void onStart(int what) {
            LogWD.writeMsg(this, 32768,
                    "remoteRequestListener onStart() what = "+what);
            // Progress is shown when each request starts and hidden again in onFinish.
            viewRecall.showOrHideProgress(true);
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            LogWD.writeMsg(this, 32768,
                    "remoteRequestListener onSucceed() what = "+what);
            int errorCode;
            switch (what) {
                // A zero error with a non-empty uuid means remote access is open, so the expiry
                // data is stored and reported as UPDATE_STATUS_GETINFO_SUCCESS. A zero error
                // without a uuid is reported as a query error.
                case GETREMOTESTATUS_HANDLER:
                    try {
                        JSONObject jsonObject = response.get();
                        errorCode = jsonObject.getInt("error");
                        if (errorCode == 0) {
                            String uuidStr = jsonObject.getString("uuid");
                            if (uuidStr != null && !uuidStr.isEmpty()) {
                                ArrayMap<String,String> info = getExpiresData(jsonObject,uuidStr);
                                //保存远程数据
                                setRemoteInfo(info);
                                //回调到UI层数据
                                viewRecall.updataRemoteStatus(UPDATE_STATUS_GETINFO_SUCCESS, info);
                            } else {
                                viewRecall.showErrorTip(QUERYREMOTESTATUS_ERROR);
                                LogWD.writeMsg(this, 64,
                                        "remoteRequestListener onSucceed() uid或sn为空.");
                            }
                        }else {
                            LogWD.writeMsg(this, 64,
                                    "remoteRequestListener onSucceed() errorCode = " + errorCode);
                            // With a nonzero error, devtype decides what comes next. Types 0 and 1
                            // still have their expiry data stored, and the view is told to show
                            // the opening screen through SHOWNEWOPENVIEW_HANDLER. Any other type
                            // is reported as a query error.
                            int devTypeInt = jsonObject.getInt("devtype");
                            setDevType(devTypeInt);
                            LogWD.writeMsg(this, 64,
                                    "remoteRequestListener onSucceed() devType = " + devTypeInt);

                            if (devTypeInt == 0 || devTypeInt == 1) {
                                String uuidStr = jsonObject.getString("uuid");
                                ArrayMap<String,String> info = getExpiresData(jsonObject,uuidStr);
                                //保存远程数据
                                setRemoteInfo(info);
                                viewRecall.showErrorTip(SHOWNEWOPENVIEW_HANDLER);

                            }else {
                                viewRecall.showErrorTip(QUERYREMOTESTATUS_ERROR);
                            }
                        }
                    }catch (Exception e) {
                        // Any missing field or parse failure in this branch, including one inside
                        // getExpiresData, is reported as a query error.
                        viewRecall.showErrorTip(QUERYREMOTESTATUS_ERROR);
                        LogWD.writeMsg(this, 64,
                                "remoteRequestListener onSucceed() 获取UUID解析异常.");
                        LogWD.writeMsg(e);
                    }
                    break;

                case GETCDKEYINFO_HANDLER:
                    try {
                        JSONObject jsonObject = response.get();
                        errorCode = jsonObject.getInt("error");
                        if (errorCode == 0) {
                            // The numbers are turned into strings for the map; for example, days
                            // 30 and used 0 become "30" and "0".
                            ArrayMap<String,String> info = new ArrayMap<>();
                            String code    = jsonObject.getString("code");
                            int days       = jsonObject.getInt("days");
                            int used       = jsonObject.getInt("used");

                            info.put("code",code);
                            info.put("days",String.valueOf(days));
                            info.put("used",String.valueOf(used));
                            viewRecall.showCDKEYInfoDialog(info);
                        } else {
                            viewRecall.showErrorTip(GETCDKEY_ERROR);
                            LogWD.writeMsg(this, 32768,
                                    "remoteRequestListener onSucceed() 获取优惠码信息错误处理");
                        }
                    }catch (Exception e) {
                        viewRecall.showErrorTip(GETCDKEY_ERROR);
                        LogWD.writeMsg(this, 32768,
                                "remoteRequestListener onSucceed() 获取优惠码信息解析异常");
                        LogWD.writeMsg(e);
                    }
                    break;

                case USECDKEY_HANDLER:
                    try {
                        JSONObject jsonObject = response.get();
                        errorCode = jsonObject.getInt("error");
                        if (errorCode == 0) {
                            // expires, sn and uuid are read here for the device command.
                            // getExpiresData then reads expires and sn again, plus days.
                            String expireTimeStr = jsonObject.getString("expires");
                            String devSN = jsonObject.getString("sn");
                            String uuidStr       = jsonObject.getString("uuid");

                            LogWD.writeMsg(this, 64,
                                    "remoteRequestListener onSucceed() 使用优惠码开通远程成功"
                                    + " expireTimeStr = " + expireTimeStr
                                    + " devSN = " + devSN
                                    + " uuidStr = " + uuidStr);
                            // remoteInfo is not updated in this branch; only the UI callback
                            // receives the new data.
                            ArrayMap<String,String> info = getExpiresData(jsonObject,uuidStr);
                            //回调到UI层数据
                            viewRecall.updataRemoteStatus(UPDATE_STATUS_OPEN_SUCCESS, info);
                            // Runs after the UI callback. The device's answer comes back through
                            // mRemoteCmdRecallHandle, which can still show SAVEDATA_ERROR.
                            mWifiDeviceHandle.sendSetP2PInfoToDevice(expireTimeStr, devSN, uuidStr);
                        } else {
                            viewRecall.showErrorTip(OPENREMOTE_ERROR);
                            LogWD.writeMsg(this, 32768,
                                    "remoteRequestListener onSucceed() 开通远程错误处理");
                        }

                    } catch (Exception e) {
                        viewRecall.showErrorTip(OPENREMOTE_ERROR);
                        LogWD.writeMsg(this, 32768,
                                "remoteRequestListener onSucceed() 开通远程解析异常");
                        LogWD.writeMsg(e);
                    }
                    break;

                case GETPAYLIST_HANDLER:
                    LogWD.writeMsg(this, 32768,
                            "remoteRequestListener onFailed() 获取价格列表成功");
                    // response.get() sits outside the try, and a JSONException inside the try only
                    // prints a stack trace, so no error tip reaches the view for this request.
                    JSONObject jsonObject = response.get();
                    try {
                        JSONArray priceArray = jsonObject.getJSONArray("data");
                        List<PriceInfoBean> priceList = new ArrayList<>();
                        // Each entry of data becomes one PriceInfoBean in array order, with id,
                        // month, price, original_price and tag copied over.
                        for (int i = 0;i < priceArray.length();i++){
                            PriceInfoBean priceInfo = new PriceInfoBean();
                            JSONObject priceObject = priceArray.getJSONObject(i);
                            priceInfo.setListID(priceObject.getInt("id"));
                            priceInfo.setListTime(priceObject.getInt("month"));
                            priceInfo.setDiscountPrice(priceObject.getInt("price"));
                            priceInfo.setOriginPrice(priceObject.getInt("original_price"));
                            priceInfo.setPriceTag(priceObject.getString("tag"));
                            priceList.add(priceInfo);
                        }
                        viewRecall.showGetPayList(priceList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // Handles network-level failure. Each request kind maps to its own error tip, except the
        // price list, which is only logged.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            LogWD.writeMsg(this, 32768,
                    "remoteRequestListener onFailed() what = "+what);
            switch (what) {

                case GETREMOTESTATUS_HANDLER:
                    viewRecall.showErrorTip(QUERYREMOTESTATUS_ERROR);
                    LogWD.writeMsg(this, 64,
                            "remoteRequestListener onFailed() 获取UUID失败.");
                    break;

                case GETCDKEYINFO_HANDLER:
                    viewRecall.showErrorTip(GETCDKEY_ERROR);
                    LogWD.writeMsg(this, 32768,
                            "remoteRequestListener onFailed() 获取优惠码信息失败");
                    break;

                case USECDKEY_HANDLER:
                    viewRecall.showErrorTip(OPENREMOTE_ERROR);
                    LogWD.writeMsg(this, 32768,
                            "remoteRequestListener onFailed() 开通远程失败");
                    break;

                case GETPAYLIST_HANDLER:
                    LogWD.writeMsg(this, 32768,
                            "remoteRequestListener onFailed() 获取价格列表失败");
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
            LogWD.writeMsg(this, 32768,
                    "remoteRequestListener onFinish() what = "+what);
            // Hides the progress shown in onStart once the request ends.
            viewRecall.showOrHideProgress(false);
        }
    };

    /**
     * 保存需要的远程数据
     */
    private ArrayMap<String,String> getExpiresData(JSONObject jsonObject,String uuidStr) throws JSONException {
        // Reads expires, sn and days from the reply and turns days into a string, so 365 becomes
        // "365". A missing field throws JSONException into the caller's catch.
        String expireTimeStr = jsonObject.getString("expires");
        String devSN = jsonObject.getString("sn");
        int days       = jsonObject.getInt("days");
        LogWD.writeMsg(this, 64,
                "getExpiresData() 获取UUID成功"
                + " expireTimeStr = " + expireTimeStr
                + " devSN = " + devSN
                + " uuidStr = " + uuidStr);

        ArrayMap<String, String> postInfo = new ArrayMap<>();
        postInfo.put("expires", expireTimeStr);
        postInfo.put("sn", devSN);
        postInfo.put("uuid", uuidStr);
        postInfo.put("days",String.valueOf(days));
        return postInfo;
    }

    /**
     * Receives the outcome of sendSetP2PInfoToDevice; commandSendID is only logged.
     */
    private WiFiCmdRecallHandle mRemoteCmdRecallHandle = new WiFiCmdRecallHandle() {

        @Override
        public void successRecall(int commandSendID) {
            LogWD.writeMsg(this, 64,
                    "successRecall() commandSendID = " + commandSendID);
            viewRecall.showOrHideProgress(false);
        }

        @Override
        public void errorRecall(int commandSendID) {
            LogWD.writeMsg(this, 64,
                    "errorRecall() commandSendID = " + commandSendID
                    + " errorCode = "+ mWifiDeviceHandle.getErrorCode());
            viewRecall.showOrHideProgress(false);
            // Hides the progress first, then reports that the device did not take the remote data.
            viewRecall.showErrorTip(SAVEDATA_ERROR);
        }
    };

    /**
     * Runs on the shared worker thread. It only builds requests and hands them to RequestServer;
     * parsing happens in remoteRequestListener.
     */
    private class OpenRemoteThreadHandler extends Handler {
        public OpenRemoteThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Request<JSONObject> getRequest;
            LogWD.writeMsg(this, 32768,
                    "OpenRemoteThreadHandler handleMessage() msgWhat = " + msg.what);
            switch (msg.what) {
                case GETREMOTESTATUS_HANDLER:
                    //创建Get请求
                    getRequest = NoHttp.createJsonObjectRequest((String) msg.obj, RequestMethod.GET);
                    RequestServer.getInstance().add(GETREMOTESTATUS_HANDLER,getRequest, remoteRequestListener);
                    break;
                case GETCDKEYINFO_HANDLER:
                    //创建Get请求
                    getRequest = NoHttp.createJsonObjectRequest((String) msg.obj, RequestMethod.GET);
                    RequestServer.getInstance().add(GETCDKEYINFO_HANDLER,getRequest, remoteRequestListener);
                    break;
                case USECDKEY_HANDLER:
                    //创建Post请求
                    getRequest = NoHttp.createJsonObjectRequest((String) msg.obj, RequestMethod.POST);
                    RequestServer.getInstance().add(USECDKEY_HANDLER,getRequest, remoteRequestListener);
                    break;
                case GETPAYLIST_HANDLER:
                    //创建Get请求
                    getRequest = NoHttp.createJsonObjectRequest((String) msg.obj, RequestMethod.GET);
                    RequestServer.getInstance().add(GETPAYLIST_HANDLER,getRequest, remoteRequestListener);
                    break;
            }
        }
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    /**
     * Returns the stored map itself, and null before the first usable status reply.
     */
    public ArrayMap<String, String> getRemoteInfo() {
        return remoteInfo;
    }

    public void setRemoteInfo(ArrayMap<String, String> remoteInfo) {
        this.remoteInfo = remoteInfo;
    }
}
