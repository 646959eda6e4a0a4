/*
 * Shows a speed gauge and a single test button for measuring the device's connection speed. A tap
 * disables the button and hands the work to DeviceSpeedTestHandler. The handler reports back
 * through the IDeviceCheckView callbacks. Each callback only posts a message to mHandler, which
 * updates the gauge and button on the thread that created the activity. The isShowing flag links a
 * test run to the status message that later re-enables the button when the device is online.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceSpeedTestHandler;
import com.valsadex.uirelated.functionview.appsystem.handler.IDeviceCheckView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.NetVelocityView;

public class DeviceSpeedTestActivity extends Activity implements View.OnClickListener ,IDeviceCheckView {

    private ImageView backTVBtn,delIVBtn;
    private TextView testSpeedBtn,topTitleTV;
    private LinearLayout topBarLayout;
    private NetVelocityView mNetVelocityView;

    /**
     * Built in initData with this activity as its view, so its results come back through
     * showInternetSpeed and errorRecall.
     */
    private DeviceSpeedTestHandler mDeviceSpeedTestHandler;

    /**
     * Message codes for mHandler; speed messages carry the reading in arg1.
     */
    private final int UPDATAINTERNETSPEED =1;
    private final int UPDATAINTERNETSTATUS =2;

    /**
     * Cleared each time a test starts and set by the first errorRecall(3), so only one status
     * message is posted per test run however often that callback repeats.
     */
    private boolean isShowing;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_smart_speedtest);
        // Order matters: the handler exists before any click can reach it, initListener needs the
        // views found by initView, and setComponetValue writes into topTitleTV.
        initData();
        initView();
        initListener();
        setComponetValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogWD.writeMsg(this,64,"onResume()");
        // Re-registered on every resume so the shared main frame points at this screen whenever it
        // is visible.
        MainFrameHandleInstance.getInstance().setCurrentContext(DeviceSpeedTestActivity.this);
    }

    private void initData(){
        LogWD.writeMsg(this,64,"initData()");
        mDeviceSpeedTestHandler =new DeviceSpeedTestHandler(DeviceSpeedTestActivity.this);
    }

    private void initView(){
        LogWD.writeMsg(this,64,"initView()");
        topBarLayout =(LinearLayout)findViewById(R.id.include_speedtest_toplayout);

        backTVBtn=(ImageView)topBarLayout.findViewById(R.id.app_topbar_left_image);
        backTVBtn.setVisibility(View.VISIBLE);
        backTVBtn.setImageResource(R.drawable.ic_app_back);

        topTitleTV =(TextView)topBarLayout.findViewById(R.id.app_topbar_center_text);

        delIVBtn =(ImageView)topBarLayout.findViewById(R.id.app_topbar_right_image);
        delIVBtn.setVisibility(View.INVISIBLE);

        mNetVelocityView =(NetVelocityView)findViewById(R.id.netVelocityView);

        testSpeedBtn =(TextView)findViewById(R.id.btn_testSpeed) ;
    }

    private void initListener(){
        LogWD.writeMsg(this,64,"initListener()");
        backTVBtn.setOnClickListener(DeviceSpeedTestActivity.this);
        testSpeedBtn.setOnClickListener(DeviceSpeedTestActivity.this);
    }

    private void setComponetValue(){
        LogWD.writeMsg(this,64,"setComponetValue()");
        topTitleTV.setText(Strings.getString(R.string.Setting_Label_SpeedTest_DeviceTest,DeviceSpeedTestActivity.this));
        testSpeedBtn.setText(Strings.getString(R.string.App_Label_DetectedSpeed,DeviceSpeedTestActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.app_topbar_left_image:
                this.finish();
                break;
            case R.id.btn_testSpeed:
                // The button stays disabled from here until an UPDATAINTERNETSTATUS message
                // re-enables it, which prevents a second test from starting while one is running.
                testSpeedBtn.setText(Strings.getString(R.string.App_Label_NetworkTesting,DeviceSpeedTestActivity.this));
                isShowing =false;
                testSpeedBtn.setEnabled(false);
                mDeviceSpeedTestHandler.getSpeed();
                break;
        }
    }

    @Override
    public void showInternetSpeed(int speed) {
        // Posting instead of touching the views keeps the gauge update on the handler's thread,
        // whatever thread the callback came from.
        Message updateStatusMsg =new Message();
        updateStatusMsg.what =UPDATAINTERNETSPEED;
        updateStatusMsg.arg1 =speed;
        mHandler.sendMessage(updateStatusMsg);
    }

    @Override
    public void showConnectDevicePB(boolean isShow) {
        LogWD.writeMsg(this,64,"showConnectDevicePB() isShow = "+isShow);
    }

    @Override
    public void errorRecall(int errLabel) {
        LogWD.writeMsg(this,64,"errorRecall() type = "+errLabel);
        switch(errLabel){
            case 2:
                // network unusable: reset the speed display
                Message noNetMsg =new Message();
                noNetMsg.what =UPDATAINTERNETSPEED;
                // The -1 sentinel selects the branch in handleMessage that zeroes the gauge and
                // restores the detect label.
                noNetMsg.arg1 =-1;
                mHandler.sendMessage(noNetMsg);
                break;
            case 3:
                if(!isShowing){
                    isShowing =true;
                    mHandler.sendEmptyMessage(UPDATAINTERNETSTATUS);
                }
                break;
        }

    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the activity.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Speed updates are left out of the log; only status messages are logged here.
            if(msg.what != UPDATAINTERNETSPEED){
                LogWD.writeMsg(this,64,"mHandler handleMessage() msgWhat = "+msg.what);
            }

            switch(msg.what){
                case UPDATAINTERNETSPEED:
                    int netSpeed=msg.arg1;
                    // With arg1 = 42 the gauge shows 42 and the button keeps the testing label,
                    // disabled. With -1 the gauge drops to 0 and the label resets, but the button
                    // stays disabled. Values below -1 change nothing.
                    if(netSpeed>=0){
                        mNetVelocityView.setSpeed(netSpeed);
                        testSpeedBtn.setText(Strings.getString(R.string.App_Label_NetworkTesting,DeviceSpeedTestActivity.this));
                        testSpeedBtn.setEnabled(false);
                    }else if(netSpeed == -1){
                        mNetVelocityView.setSpeed(0);
                        testSpeedBtn.setText(Strings.getString(R.string.App_Label_DetectedSpeed,DeviceSpeedTestActivity.this));
                        testSpeedBtn.setEnabled(false);
                    }

                    break;
                case UPDATAINTERNETSTATUS:
                    testSpeedBtn.setText(Strings.getString(R.string.App_Label_DetectedSpeed,DeviceSpeedTestActivity.this));
                    //当前网络可用才能进行测速
                    if(SearchAndRegistHandlerInstance.getInstance().ismIsOnline()){
                        testSpeedBtn.setEnabled(true);
                    }else{
                        mNetVelocityView.setSpeed(0);
                        testSpeedBtn.setEnabled(false);
                    }
                    break;
            }
        }
    };
}
